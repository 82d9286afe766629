/*
 * Adds a title bar to the loading fragment. It inflates fragment_load_base_with_title, makes
 * iv_left_first navigate back, calls the subclass's initViews hook, and fades tv_title as
 * fl_content_container scrolls. Its setup runs after the parent has registered its observer and
 * login button. Its own view cache replaces the parent's for every findCachedView call on this
 * fragment.
 */
package app.home.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;


import io.moreless.tide2.R;
import io.moreless.tide2.TideApplication;
import io.moreless.tide2.util.DimensionKt;
import io.moreless.tide2.util.FragmentNavKt;
import io.moreless.tide3.base.view.RecycleViewWithShader;

import java.util.HashMap;

public abstract class BaseTitleFragment<T> extends BaseLoadFragment<T> {
    private boolean shaderEnabled;
    /**
     * Replaces the parent's viewCache72, because findCachedView and clearViewCache are both
     * overridden; lookups made from BaseLoadFragment's methods also land here.
     */
    private HashMap viewCache74;

    /**
     * Returns shaderEnabled in place of the parent's always-true loadNeeded, and that decides
     * whether onResume calls loadIfIdle.
     */
    @Override
    public boolean isLoadNeeded() {
        return this.shaderEnabled;
    }

    public void setTitleAlpha(float scrollAlpha) {
        // Receives each alpha from the scroll callback; throws NullPointerException if the layout
        // lacks tv_title.
        this.findCachedView(R.id.tv_title).setAlpha(scrollAlpha);
    }

    public abstract void initViews();

    @Override
    public void clearViewCache() {
        if (this.viewCache74 != null) {
            this.viewCache74.clear();
        }

    }

    @Override
    public View findCachedView(int viewId) {
        if (this.viewCache74 == null) {
            this.viewCache74 = new HashMap();
        }

        View view = (View) this.viewCache74.get(viewId);
        if (view == null) {
            View root = this.getView();
            if (root == null) {
                return null;
            }

            view = root.findViewById(viewId);
            this.viewCache74.put(viewId, view);
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // By this point super.onActivityCreated has set up the observer and login button. The
        // layout must contain iv_left_first, since the lookup is not null-checked.
        this.findCachedView(R.id.iv_left_first).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                FragmentNavKt.navigateBack(BaseTitleFragment.this);
            }
        });
        // initViews runs before the content container gets its scroll offset and callback.
        this.initViews();
        RecycleViewWithShader contentContainer = (RecycleViewWithShader) this.findCachedView(R.id.fl_content_container);
        float maxOffsetDp = 44.0F;
        Context appContext = TideApplication.Companion.getAppContext();
        // 44 dp is converted to pixels with the application context and truncated to int.
        contentContainer.setMaxScrollOffset((int) DimensionKt.dpToPx(appContext, maxOffsetDp));
        ((RecycleViewWithShader) this.findCachedView(R.id.fl_content_container)).setScrollCallBack(new RecycleViewWithShader.ScrollCallback() {
            @Override
            public void onScrolled(float alpha) {
                BaseTitleFragment.this.setTitleAlpha(alpha);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }

    public BaseTitleFragment() {
        super(io.moreless.tide2.R.layout.fragment_load_base_with_title);
    }
}
