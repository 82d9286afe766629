/*
 * Base activity for a shareable report screen. onCreate makes the window transparent and sets the
 * entry transition. setupShareButton wires the share button to log an event named by
 * getReportType, store the card's y, compute the card's vertical offset and show
 * ShareCardFragment. Through the SceneActions callbacks, changeAlpha fades six report views by 1 −
 * alpha and slides the card by the offset times alpha, and onDismiss returns both to rest.
 * createShareImage renders the card view into the shared bitmap, and the Companion starts a report
 * screen from the foreground activity or the application context.
 */
package app.report.share;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;

import io.moreless.tide2.AnalyticsTracker;
import io.moreless.tide2.R;
import io.moreless.tide2.TideApplication;
import io.moreless.tide2.activity.BaseActivity;
import io.moreless.tide2.ForegroundTracker;
import io.moreless.tide2.util.DimensionKt;
import io.moreless.tide2.util.WindowUtils;
import io.moreless.tide3.base.view.ViewUtilsKt;

import app.share.dailynote.DailyNoteShareImageCreator;
import app.ui.share.ShareStyle;
import app.ui.share.ShareTarget;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import kotlin.ranges.RangesKt;
import kotlin.collections.ArraysKt;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class BaseReportShareActivity extends BaseActivity implements SceneActions {
    /**
     * Year-to-second timestamp joined by underscores, formatted in the device's default locale.
     */
    private final SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.getDefault());
    /**
     * Taken once when the activity is constructed, so formatCreatedAt returns the same text for
     * the activity's whole life.
     */
    private final Date createdAt = new Date();
    private float savedY;
    /**
     * computeOffset sets this equal to targetOffset. Until then it stays 0, and while it is 0
     * applyTranslation does nothing.
     */
    private float translationRange;
    private float targetOffset;
    /**
     * Created lazily by findCachedView; it maps a view id to the view found for it.
     */
    private HashMap viewCache;
    public static final BaseReportShareActivity.Companion Companion = new BaseReportShareActivity.Companion(null);

    /**
     * Applies the same alpha to six report views. Each id must exist in the layout, because a null
     * view throws NullPointerException at setAlpha.
     */
    private final void setViewsAlpha(float alpha) {
        Iterator iterator = ArraysKt.asList(new View[]{this.findCachedView(R.id.closeButton), this.findCachedView(R.id.mainText), this.findCachedView(R.id.secondText), this.findCachedView(R.id.avatarsCl), this.findCachedView(R.id.shareBtn), this.findCachedView(R.id.ll_recommend)}).iterator();

        while(iterator.hasNext()) {
            View it = (View)iterator.next();
            it.setAlpha(alpha);
        }

    }

    /**
     * The card that is captured for the image, moved by applyTranslation and hit-tested by
     * isTouchOutside.
     */
    protected abstract View getShareCardView();

    /**
     * Used as a string resource id; that string is the analytics event name sent when the share
     * button is pressed.
     */
    public abstract int getReportType();

    @Override
    public Object createShareImage(Continuation<? super Bitmap> continuation) {
        // A boolean resource decides whether the composed image may carry a QR code.
        boolean allowQrCode = this.getResources().getBoolean(io.moreless.tide2.R.bool.value_share_qr_enabled);
        return DailyNoteShareImageCreator.INSTANCE.createImage(this, ViewUtilsKt.captureViewBitmap(this.getShareCardView()), allowQrCode, true, continuation);
    }

    /**
     * Finds the offset that takes the card's top from its current screen position to half the free
     * screen height, less 96 dp. Example: with a 2000 px screen, a card 1000 px high whose top is
     * at 700, and density 1, (2000 − 1000) / 2 = 500 and 500 − 700.5 − 96 = −296.5, so the card
     * rises 296.5 px.
     */
    private final void computeOffset(boolean animated) {
        android.view.View view = this.getShareCardView();
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        final float viewTop = (float)loc[1] + 0.5F;
        final int screenHeight = WindowUtils.getScreenHeight(this);
        final int viewHeight = view.getHeight();
        // Integer division, so an odd difference loses its half pixel.
        final int visibleCenter = (screenHeight - viewHeight) / 2;
        this.targetOffset = (float)visibleCenter - viewTop - DimensionKt.dpToPxRounded(this, 96.0F);
        this.translationRange = this.targetOffset;
    }

    private final void applyTranslation(float alpha) {
        android.view.View view = this.getShareCardView();
        float range = this.translationRange;
        // Zero means no offset has been computed, or the card is already in place, so the card is
        // left where it is.
        if (range == 0.0F) {
            return;
        }
        // Negative alpha is clamped to 0. For example, alpha 0.5 with a range of −296.5 gives
        // translationY −148.25.
        view.setTranslationY(range * RangesKt.coerceAtLeast(alpha, 0.0F));
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish, so the report leaves with push_down_out_report and no enter
        // animation for the screen beneath.
        this.overridePendingTransition(0, io.moreless.tide2.R.anim.push_down_out_report);
    }

    @Override
    public boolean isFullScreen() {
        return SceneActions.DefaultSceneActions.defaultEnabled(this);
    }

    @Override
    public Boolean getOverrideEnabled(ShareTarget target) {
        switch (target) {
            case WALLPAPER:
                return false;
            default:
                return null;
        }
    }

    @Override
    public Map<String, String> addTrackingParams(Map<String, String> params) {
        // Fills the given map in place and returns that same map.
        SceneActions.DefaultSceneActions.defaultTrackingParams(this, params);
        return params;
    }

    public final String formatCreatedAt() {
        return this.timestampFormat.format(this.createdAt);
    }

    /**
     * Needs the content view in place, because shareBtn is looked up with findViewById when this
     * is called.
     */
    protected final void setupShareButton() {
        this.findViewById(io.moreless.tide2.R.id.shareBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                AnalyticsTracker tracker = AnalyticsTracker.defaultTracker.getTracker();
                BaseReportShareActivity activity = BaseReportShareActivity.this;
                AnalyticsTracker.TrackerUtils.onEvent$default(tracker, activity.getString(activity.getReportType()), null, 2, null);
                // The card position and the offset are stored before the fragment is shown, so
                // translationRange already holds the new offset when changeAlpha is next called.
                BaseReportShareActivity.setSavedY(BaseReportShareActivity.this, BaseReportShareActivity.this.getShareCardView().getY());
                BaseReportShareActivity.recomputeOffset(BaseReportShareActivity.this, true);
                ShareCardFragment fragment = ShareCardFragment.Companion.newInstance(BaseReportShareActivity.this, false);
                fragment.show(BaseReportShareActivity.this.getSupportFragmentManager(), "tide.report_share_card");
            }
        });
    }

    public void resetOffset() {
        // Recomputes the offset from where the card is now.
        this.computeOffset(false);
    }

    @Override
    public boolean isTargetVisible(ShareTarget target) {
        return SceneActions.DefaultSceneActions.defaultVisible(this, target);
    }

    @Override
    public void changeAlpha(float alpha) {
        Log.d("BaseReportShareActivity", "changeAlpha() called with: alpha = " + alpha);
        this.setViewsAlpha(1.0F - alpha);
        this.applyTranslation(alpha);
    }

    /** The share sheet closed: the card goes back and the report's views show again. */
    @Override
    public void onDismiss() {
        changeAlpha(0.0F);
    }

    @Override
    public ShareStyle getShareStyle(ShareTarget target) {
        return SceneActions.DefaultSceneActions.defaultRenderer(this, target);
    }

    @Override
    public boolean isTouchOutside(int x, int y) {
        // x and y are screen coordinates, and any point outside the card's bounds counts as
        // outside.
        return !ViewUtilsKt.containsScreenPoint(this.getShareCardView(), x, y);
    }

    @Override
    public void onTargetSelected(ShareTarget target) {
        SceneActions.DefaultSceneActions.defaultSelect(this, target);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        // The window is made transparent and both system bars are taken out of light mode.
        WindowUtils.makeWindowTransparent(window);
        WindowUtils.setStatusBarLight(window, false);
        WindowUtils.setNavigationBarLightMode(window, false);
        // The report slides in with push_up_in_report while the screen beneath fades out.
        this.overridePendingTransition(io.moreless.tide2.R.anim.push_up_in_report, io.moreless.tide2.R.anim.tide3_activity_fade_out);
    }

    /**
     * Returns the cached view for an id and looks it up only once. A null lookup is stored as null
     * but looked up again next time, because get returns null either way.
     */
    public android.view.View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    /**
     * These static accessors let the anonymous click listener set savedY and run computeOffset.
     */
    public static final void setSavedY(BaseReportShareActivity activity, float y) {
        activity.savedY = y;
    }

    public static final void recomputeOffset(BaseReportShareActivity activity, boolean animated) {
        activity.computeOffset(animated);
    }

    public BaseReportShareActivity() {
    }

    /** Starts the report screen the function makes the intent of; see Companion.start. */
    public static void launch(Function1<? super Context, ? extends Intent> createIntent) {
        Companion.start(createIntent);
    }

    public static final class Companion {
        public final void start(Function1<? super Context, ? extends Intent> createIntent) {
            // createIntent gets the foreground activity if there is one, and otherwise the
            // application context.
            ContextWrapper context = ForegroundTracker.INSTANCE.getCurrentActivity();
            if (context == null) {
                context = TideApplication.Companion.getAppContext();
            }

            Intent intent = createIntent.invoke(context);
            if (context instanceof Activity) {
                context.startActivity(intent);
            } else {
                // FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a context that
                // is not an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // setFlags overwrites the intent's flags, so any flags createIntent set are
                // replaced rather than kept.
                context.startActivity(intent);
            }

        }

        private Companion() {
        }

        /**
         * Only forwards to the private constructor; the static Companion field is built through
         * it.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
