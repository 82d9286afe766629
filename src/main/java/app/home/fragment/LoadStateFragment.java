/*
 * Switches a screen between loading, error and content states. Each switch first empties both the
 * loading and error containers, then makes exactly one of the loading container, error container
 * or content view visible. Subclasses supply these views, the loading layout and renderContent.
 * showContent stores the content before rendering it. The error layout's reload button, if
 * present, calls onReload, which does nothing by default.
 */
package app.home.fragment;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import io.moreless.tide2.R;
import com.tencent.mars.xlog.Log;

import io.moreless.tide2.base.TideFragment;
import io.moreless.tide3.base.view.ViewUtilsKt;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

public abstract class LoadStateFragment<T> extends TideFragment {

    /**
     * Tag for the state-change log lines.
     */
    private final String tag = "BaseLoadFragment";

    /**
     * Default error layout; subclasses can return another one from getErrorLayout.
     */
    private final int errorLayout = R.layout.layout_loading_error;

    public final T getData() {
        return data;
    }

    /**
     * Last content given to showContent. It stays null until then and is kept through later
     * showLoading or showError calls.
     */
    private T data;

    public abstract int getLoadingLayout();

    @NotNull
    public abstract ViewGroup getLoadingContainer();

    @NotNull
    public abstract ViewGroup getErrorContainer();

    @NotNull
    public abstract View getContentView();

    public int getErrorLayout() {
        return errorLayout;
    }

    public abstract void renderContent(@Nullable T content);

    public void showError() {
        Log.i(tag, "onLoadError: ");
        // Emptying both containers first keeps repeated calls from stacking inflated layouts.
        getErrorContainer().removeAllViews();
        getLoadingContainer().removeAllViews();
        ViewUtilsKt.inflateLayout(getErrorContainer(), getErrorLayout(), false, 2, null);
        ViewUtilsKt.setViewVisible(getErrorContainer(),
                true, 0, 2, null);
        ViewUtilsKt.setViewVisible(getContentView(),
                false, 0, 2, null);
        ViewUtilsKt.setViewVisible(getLoadingContainer(),
                false, 0, 2, null);
        // A layout without btn_reload simply gets no reload handling.
        View reloadButton = getErrorContainer().findViewById(R.id.btn_reload);
        if (reloadButton != null) {
            reloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    onReload();
                }
            });
        }
    }

    /**
     * Override this to restart loading from the error state.
     */
    public void onReload() {
    }

    public void showContent(@Nullable T content) {
        Log.i(tag, "onLoadSuccess: ");
        getErrorContainer().removeAllViews();
        getLoadingContainer().removeAllViews();
        ViewUtilsKt.setViewVisible(getContentView(),
                true, 0, 2, null);
        ViewUtilsKt.setViewVisible(getErrorContainer(),
                false, 0, 2, null);
        ViewUtilsKt.setViewVisible(getLoadingContainer(),
                false, 0, 2, null);
        // Stored before renderContent so that getData already returns the new content inside it.
        data = content;
        renderContent(content);
    }

    public void showLoading() {
        Log.i(tag, "onLoading: ");
        getErrorContainer().removeAllViews();
        getLoadingContainer().removeAllViews();
        // A fresh loading layout is inflated on each call, because the container was just emptied.
        ViewUtilsKt.inflateLayout(getLoadingContainer(), getLoadingLayout(), false, 2, null);
        ViewUtilsKt.setViewVisible(getErrorContainer(),
                false, 0, 2, null);
        ViewUtilsKt.setViewVisible(getContentView(),
                false, 0, 2, null);
        ViewUtilsKt.setViewVisible(getLoadingContainer(),
                true, 0, 2, null);
    }

    private HashMap viewCache;

    @Override
    public void clearViewCache() {
        HashMap map = this.viewCache;
        if (map != null)
            map.clear();
    }

    @Override
    public View findCachedView(int id) {
        // Same view cache as in the tab fragment: returns null without caching while no view
        // exists.
        if (this.viewCache == null)
            this.viewCache = new HashMap();
        View cachedView = (View) this.viewCache.get(id);
        if (cachedView == null) {
            View view = getView();
            if (view == null)
                return null;
            cachedView = view.findViewById(id);
            this.viewCache.put(id, cachedView);
        }
        return cachedView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the cache keeps views of the destroyed hierarchy from being returned later.
        clearViewCache();
    }
}
