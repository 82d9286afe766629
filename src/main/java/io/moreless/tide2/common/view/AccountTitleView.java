/*
 * Builds a title header: a vertical layout that inflates the login title layout into itself, takes
 * its title and subtitle from styled XML attributes and hides the subtitle when none is given.
 * Later calls can replace the title or show a new subtitle, and child views are found through a
 * small id cache.
 */
package io.moreless.tide2.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.moreless.tide2.R;
import io.moreless.tide3.base.view.ViewUtilsKt;

import java.util.HashMap;

public final class AccountTitleView extends LinearLayout {
    private HashMap viewCache;
    private final AttributeSet attrs;

    public AccountTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.attrs = attrs;

        this.setOrientation(VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(context);
        int layoutId = R.layout.view_login_title;
        inflater.inflate(layoutId, this);
        TypedArray array;
        if (context != null) {
            array = context.obtainStyledAttributes(attrs, R.styleable.AccountTitleView);
            // Index 1 of the styleable array is read as the title and index 0 as the subtitle.
            String title = array.getString(1);
            String subTitle = array.getString(0);
            array.recycle();
            ((TextView)this.findCachedView(R.id.labelTitleTv)).setText((CharSequence)title);
            if (TextUtils.isEmpty((CharSequence)subTitle)) {
                TextView subtitleView = (TextView)this.findCachedView(R.id.labelSubtitleTv);
                ViewUtilsKt.setVisible(subtitleView, false, 0, 2, (Object)null);
            } else {
                ((TextView)this.findCachedView(R.id.labelSubtitleTv)).setText((CharSequence)subTitle);
            }
        }

    }

    public final AttributeSet getAttrs() {
        return this.attrs;
    }

    public final void setSubTitle(String string) {

        // Empty or null text leaves the subtitle as it was; otherwise it is made visible again in
        // case the constructor hid it.
        if (!TextUtils.isEmpty((CharSequence)string)) {
            TextView subtitleView = (TextView)this.findCachedView(R.id.labelSubtitleTv);
            boolean visible = true;
            ViewUtilsKt.setVisible(subtitleView, visible, 0, 2, (Object)null);
            ((TextView)this.findCachedView(R.id.labelSubtitleTv)).setText((CharSequence)string);
        }
    }

    public final void setTile(String s) {
        ((TextView)this.findCachedView(R.id.labelTitleTv)).setText((CharSequence)s);
    }

    /**
     * Looks each id up once and keeps the view in a map made on first use; a null result is stored
     * as null, so that id is searched again on the next call.
     */
    public View findCachedView(int id) {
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
}
