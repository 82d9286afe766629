/*
 * Provides a fragment base that inflates a given layout, observes a LoadLiveData supplied by the
 * subclass, and switches the screen between error, loading and content states as each Resource
 * arrives. The data source is observed once the activity is created. It is asked to load when idle
 * on every resume, and onReload reloads it with a loading state. View lookups go through
 * findCachedView, which keeps findViewById results in a map that onDestroyView clears, so a
 * recreated view never gets views from the old hierarchy. showNoDataLayout replaces the list with
 * an empty-state panel whose text and buttons depend on the login state.
 */
package app.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.Observer;

import app.resource.LoadLiveData;
import app.resource.Resource;
import io.moreless.tide2.R;
import io.moreless.tide2.activity.LoginActivity;
import io.moreless.tide2.common.view.TideButton;
import io.moreless.tide2.download.TideUserManager;
import io.moreless.tide3.base.view.ViewUtilsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public abstract class BaseLoadFragment<T> extends LoadStateFragment<T> {
    /**
     * Layout inflated by onCreateView. Every constructor routes through BaseLoadFragment(int), and
     * the no-argument one ends up with fragment_load_base.
     */
    private final int layoutRes;
    /**
     * Created on first lookup rather than at construction, filled by findCachedView and emptied by
     * clearViewCache.
     */
    private HashMap viewCache72;
    /**
     * Set only in BaseLoadFragment(int), so tag2 is always "BaseLoadFragment" and loadNeeded is
     * always true; subclasses change resume loading by overriding isLoadNeeded.
     */
    private final String tag2;
    private final boolean loadNeeded;

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume, so returning to the screen can trigger a load again; a null data
        // source means there is nothing to load.
        if (this.isLoadNeeded()) {
            LoadLiveData dataSource = this.getDataSource();
            if (dataSource != null) {
                dataSource.loadIfIdle();
            }
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LoadLiveData dataSource = this.getDataSource();
        if (dataSource != null) {
            // Bound to the view lifecycle owner, so updates stop reaching this observer once the
            // fragment's view is destroyed.
            dataSource.observe(this.getViewLifecycleOwner(), new Observer<Resource>() {
                @Override
                public final void onChanged(Resource it) {
                    com.tencent.mars.xlog.Log.i(BaseLoadFragment.getTag(BaseLoadFragment.this), "onObserver: ");
                    // Error is checked before loading and success, so a Resource flagged as more
                    // than one shows the error. A Resource matching none of the three leaves the
                    // screen unchanged.
                    if (it.isError()) {
                        BaseLoadFragment.this.showError();
                    } else if (it.isLoading()) {
                        BaseLoadFragment.this.showLoading();
                    } else if (it.isSuccess()) {
                        BaseLoadFragment fragment = BaseLoadFragment.this;
                        Object data = it.getData();
                        // A success carrying null data throws here instead of passing null to
                        // showContent.
                        Intrinsics.checkNotNull(data);
                        fragment.showContent(data);
                    }

                }
            });
        }

        // Null when the layout has no tb_login view, in which case no click handler is set.
        TideButton loginButton = (TideButton) this.findCachedView(R.id.tb_login);
        if (loginButton != null) {
            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    Intent intent = new Intent(BaseLoadFragment.this.getContext(), LoginActivity.class);
                    BaseLoadFragment.this.startActivity(intent);
                }
            });
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(this.layoutRes, container, false);
    }

    @Override
    public ViewGroup getErrorContainer() {
        // The cast requires fl_error to be a FrameLayout in the inflated layout; any other view
        // type throws ClassCastException.
        return (FrameLayout) this.findCachedView(R.id.fl_error);
    }

    @Override
    public ViewGroup getLoadingContainer() {
        return (FrameLayout) this.findCachedView(R.id.fl_loading);
    }

    public abstract LoadLiveData<T> getDataSource();

    @Override
    public void onReload() {
        LoadLiveData dataSource = this.getDataSource();
        if (dataSource != null) {
            dataSource.loadWithLoading();
        }

    }

    @Override
    public ViewGroup getContentView() {
        // Looks the view up directly, bypassing the cache. requireView throws
        // IllegalStateException when no view exists yet or it has been destroyed.
        return (ViewGroup) this.requireView().findViewById(io.moreless.tide2.R.id.fl_content_container);
    }

    public boolean isLoadNeeded() {
        return this.loadNeeded;
    }

    /**
     * Shows the layout_no_data panel and hides recyclerView. Icon and text are replaced only for
     * positive resource ids, so 0 or -1 keep what the layout already shows. When the user is
     * logged out, the sign-in label overrides contentRes, tb_login is shown, and tb_start is
     * hidden whatever startEnable says. Example: logged in, iconRes -1, a string id, startEnable
     * true sets only the text, hides tb_login and shows tb_start.
     */
    protected final void showNoDataLayout(int iconRes, int contentRes, boolean startEnable) {
        ViewUtilsKt.setVisibleWithDefaults(this.findCachedView(R.id.layout_no_data), true, 0, 2, null);
        if (iconRes > 0) {
            ((AppCompatImageView) this.findCachedView(R.id.iv_no_data)).setImageResource(iconRes);
        }

        boolean notLoggedIn = !TideUserManager.Companion.getInstance().isLoggedIn();
        if (notLoggedIn) {
            AppCompatTextView noDataText = (AppCompatTextView) this.findCachedView(R.id.tv_no_data);
            noDataText.setText(this.getString(io.moreless.tide2.R.string.sign_in_to_favorite_label));
        } else if (contentRes > 0) {
            ((AppCompatTextView) this.findCachedView(R.id.tv_no_data)).setText(this.getString(contentRes));
        }

        ViewUtilsKt.setVisibleWithDefaults(this.findCachedView(R.id.tb_login), notLoggedIn, 0, 2, null);
        this.findCachedView(R.id.tb_start).setVisibility(!notLoggedIn && startEnable ? View.VISIBLE : View.GONE);
        ViewUtilsKt.setVisibleWithDefaults(this.findCachedView(R.id.recyclerView), false, 0, 2, null);
    }

    // Each set bit in mask replaces the matching argument with its default value.
    public static void showNoDataLayoutWithDefaults(BaseLoadFragment fragment, int iconRes, int contentRes, boolean startEnable, int mask, Object superCall) {
        // A non-null superCall is rejected before any default is applied.
        if (superCall != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: showNoDataLayout");
        } else {
            // The defaults are -1, -1 and false, and -1 fails the positive checks in
            // showNoDataLayout. Example: mask 5 turns iconRes into -1 and startEnable into false,
            // keeping only contentRes from the caller.
            if ((mask & 1) != 0) {
                iconRes = -1;
            }

            if ((mask & 2) != 0) {
                contentRes = -1;
            }

            if ((mask & 4) != 0) {
                startEnable = false;
            }

            fragment.showNoDataLayout(iconRes, contentRes, startEnable);
        }
    }

    // Bit 1 of mask selects the default layout.
    public BaseLoadFragment(int layout, int mask, DefaultConstructorMarker marker) {
        // With bit 1 set the layout argument is ignored; the no-argument constructor relies on
        // this by passing 0 with mask 1.
        this((mask & 1) != 0 ? io.moreless.tide2.R.layout.fragment_load_base : layout);
    }

    /**
     * Static accessor for the private tag2, used as the log tag by the observer in
     * onActivityCreated.
     */
    public static final String getTag(BaseLoadFragment fragment) {
        return fragment.tag2;
    }

    @Override
    public void clearViewCache() {
        if (this.viewCache72 != null) {
            this.viewCache72.clear();
        }

    }

    @Override
    public View findCachedView(int viewId) {
        if (this.viewCache72 == null) {
            this.viewCache72 = new HashMap();
        }

        // Keys are boxed Integers. A cached null, from an id absent from the layout, reads as a
        // miss, so it is searched again on the next call.
        View view = (View) this.viewCache72.get(viewId);
        if (view == null) {
            View root = this.getView();
            // With no view there is nothing to search and nothing is cached, so a later call after
            // onCreateView can still succeed.
            if (root == null) {
                return null;
            }

            view = root.findViewById(viewId);
            this.viewCache72.put(viewId, view);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing after the view is destroyed stops findCachedView from returning views of the
        // old hierarchy once the view is recreated.
        this.clearViewCache();
    }

    public BaseLoadFragment() {
        this(0, 1, null);
    }

    public BaseLoadFragment(int layout) {
        this.layoutRes = layout;
        this.tag2 = "BaseLoadFragment";
        this.loadNeeded = true;
    }
}
