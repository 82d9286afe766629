/*
 * Wraps an inflated layout that holds a static image, a Lottie view and a label, all reached
 * through findCachedView so that each id is looked up once. The constructor inflates that layout
 * before applying the XML attributes, because the setters it calls find the children through the
 * cache. Showing an animation hides the static image and enables resumeLottie. If an analytics key
 * is set, dispatchTouchEvent sends it with the current params on each release.
 */
package io.moreless.tide2.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import io.moreless.tide2.R;
import io.moreless.tide2.AnalyticsTracker;
import io.moreless.tide3.base.view.TideLottieAnimationView;
import io.moreless.tide3.base.view.ViewUtilsKt;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Bottom bar button that shows either a static icon or a Lottie animation with a label. It reports
 * an analytics event each time a touch is released.
 */
public final class ModuleBottomActionButton extends FrameLayout {
    /**
     * Starts as an empty insertion-ordered map, so a key set without params still sends a map;
     * setAnalyzerParams replaces it with the caller's own map, not a copy.
     */
    private Map<String, String> analyzerParams = new LinkedHashMap<>();
    /**
     * Null means releases send no event.
     */
    private String analyzerKey;
    /**
     * Maps view ids to found views; created on the first lookup.
     */
    private HashMap viewCache;
    /**
     * Gates resumeLottie; it is set by setLottieAnimation or setLottieAnim, and setLottieAnim
     * changes no visibility.
     */
    private boolean lottieEnabled;

    public final String getAnalyzerKey() {
        return this.analyzerKey;
    }

    public final Map<String, String> getAnalyzerParams() {
        return this.analyzerParams;
    }

    public final String getText() {
        return ((TextView) findCachedView(R.id.tv_lottie_name)).getText().toString();
    }

    public final void resumeLottie() {
        if (this.lottieEnabled) {
            ViewUtilsKt.syncLottieAnimation((TideLottieAnimationView) findCachedView(R.id.iv_lottie_btn));
        }
    }

    public final void setAnalyzerKey(String key) {
        this.analyzerKey = key;
    }

    public final void setAnalyzerParams(Map<String, String> map) {
        this.analyzerParams = map;
    }

    public final void setIcon(int src) {
        // 0 means "no resource", so the current icon is kept.
        if (src == 0) {
            return;
        }
        ((AppCompatImageView) findCachedView(R.id.iv_normal_btn)).setImageResource(src);
        // The same image also becomes the Lottie view's background, so it appears behind the
        // animation as well.
        findCachedView(R.id.iv_lottie_btn).setBackgroundResource(src);
    }

    public final void setIconAlpha(float alpha) {
        TideLottieAnimationView lottie_anim = (TideLottieAnimationView) findCachedView(R.id.iv_lottie_btn);
        // Only the Lottie view's alpha changes; the static image keeps its own.
        lottie_anim.setAlpha(alpha);
    }

    public final void setLottieAnim(boolean enabled) {
        this.lottieEnabled = enabled;
    }

    /**
     * An empty or null name leaves the static icon visible. A real name swaps to the Lottie view
     * and turns on resumeLottie.
     */
    public final void setLottieAnimation(String lottieName) {
        if (TextUtils.isEmpty(lottieName))
            return;
        TideLottieAnimationView lottie_anim = (TideLottieAnimationView) findCachedView(R.id.iv_lottie_btn);
        lottie_anim.setAnimation(lottieName);
        AppCompatImageView iv_normal_btn = (AppCompatImageView) findCachedView(R.id.iv_normal_btn);
        // The static image is hidden with GONE rather than INVISIBLE, so it no longer takes space
        // in the layout.
        iv_normal_btn.setVisibility(View.GONE);
        lottie_anim.setVisibility(View.VISIBLE);
        this.lottieEnabled = true;
    }

    public final void setNormalIcon(int src) {
        if (src == 0) {
            return;
        }
        ((AppCompatImageView) findCachedView(R.id.iv_normal_btn)).setImageResource(src);
        findCachedView(R.id.iv_lottie_btn).setBackgroundResource(src);
    }

    public final void setText(String text) {
        ((TextView) findCachedView(R.id.tv_lottie_name)).setText(text);
    }

    public final void setTextAlpha(float alpha) {
        findCachedView(R.id.tv_lottie_name).setAlpha(alpha);
    }

    public final void setText(int resID) {
        if (resID == 0) {
            return;
        }
        ((TextView) findCachedView(R.id.tv_lottie_name)).setText(resID);
    }

    public ModuleBottomActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.v3_view_module_bottom_action_button, this, true);

        // Attributes are read only when inflated from XML. A missing text or lottie name is
        // handled by the setters, and a missing icon comes back as 0.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ModuleBottomActionButton);
            // Styleable indexes: 1 is the label text, 0 the icon and 2 the Lottie asset name.
            String localText = a.getString(1);
            int localIcon = a.getResourceId(0, 0);
            String localLottie = a.getString(2);
            a.recycle();
            setText(localText);
            setIcon(localIcon);
            // Called last, so a given animation hides the static icon that setIcon has just
            // filled.
            setLottieAnimation(localLottie);
        }
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        // One event is logged per release and none is logged for down or
        // move. The touch is still passed on whether or not a key is set.
        if (ev != null && ev.getAction() == MotionEvent.ACTION_UP) {
            String key = this.analyzerKey;
            if (key != null) {
                AnalyticsTracker.defaultTracker.getTracker().onEvent(key, this.analyzerParams);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }
        // A missing id stores null, which the next call treats as not cached and looks up again.
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }
}
