/*
 * Builds a report share screen from a fixed outer layout that holds a scene background, a close
 * button and a ViewStub, into which each subclass's own layout is inflated and data-bound.
 * onCreate has a fixed order: the stub's layout and inflate listener are set before inflate, so
 * binding is assigned during inflation; the view model is created next; then initViews, the
 * lifecycle owner, the share-enabled flag, initData and setupShareButton follow. getBinding and
 * getViewModel throw if read before those assignments. Views of the outer layout are looked up
 * through a per-activity id cache.
 */
package app.report.share;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.Observer;

import app.resource.BaseNetworkViewModel;
import app.util.LiveDataFactory;

import io.moreless.tide2.R;
import io.moreless.tide2.model.Scene;
import io.moreless.tide2.model.SceneKt;
import io.moreless.tide2.preferences.AppPreferences.ScenePrefs;
import io.moreless.tide2.util.BooleanExtKt;
import io.moreless.tide3.scene.SceneImageLoader;

import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public abstract class BaseShareActivity<ReportContentBinding extends ViewDataBinding, ReportViewModel extends BaseNetworkViewModel> extends BaseReportShareActivity {

    /**
     * Assigned by the ViewStub inflate listener in onCreate; read it through getBinding, which
     * fails fast while it is still null.
     */
    public ReportContentBinding binding;

    public ReportViewModel viewModel;

    /**
     * Before inflation has run, this throws UninitializedPropertyAccessException naming
     * "dataBinding" instead of returning null.
     */
    public final ReportContentBinding getBinding() {
        ReportContentBinding binding = this.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("dataBinding");
            throw null;
        }
        return binding;
    }

    /**
     * Null until createViewModel's result is stored in onCreate; reading earlier throws with the
     * name "viewModel".
     */
    public final ReportViewModel getViewModel() {
        ReportViewModel viewModel = this.viewModel;
        if (viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            throw null;
        }
        return viewModel;
    }

    public final void setBinding(ReportContentBinding binding) {
        this.binding = binding;
    }

    @Override
    protected Map<String, String> buildExtraParams(Map<String, String> params, Bundle savedInstanceState) {
        // Mutates and returns the caller's map, adding the rec-status key with the int string for
        // false.
        params.put(getString(R.string.tracking_map_key_rec_status), BooleanExtKt.toIntString(false));
        return params;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_activity_base_report_share_layout);

        // Scene Background
        SceneKt.getSceneLiveData(LiveDataFactory.toLiveData(ScenePrefs.INSTANCE.getSceneId()))
                .observe(this, new Observer<Scene>() {
                    @Override
                    public final void onChanged(Scene it) {
                        // Runs on each Scene emitted for the stored scene id and loads its image
                        // into the cached background view, passing the ultrathin dark overlay
                        // color.
                        SceneImageLoader.loadScene$default(it, (AppCompatImageView) findCachedView(io.moreless.tide2.R.id.iv_background), R.color.overlay_dark_ultrathin, null, 4, null);
                    }
                });

        // View Setting
        ((ViewStub) findViewById(io.moreless.tide2.R.id.fl_scene_share_container)).
                setLayoutResource(getLayoutId());

        ((ViewStub) findViewById(io.moreless.tide2.R.id.fl_scene_share_container)).
                setOnInflateListener(new ViewStub.OnInflateListener() {
                    @Override
                    public final void onInflate(ViewStub viewStub, View inflated) {
                        ViewDataBinding binding = DataBindingUtil.bind(inflated);
                        Intrinsics.checkNotNull(binding);
                        setBinding((ReportContentBinding) binding);
                    }
                });
        ((ViewStub) findViewById(io.moreless.tide2.R.id.fl_scene_share_container)).inflate();

        // Click Event
        findCachedView(io.moreless.tide2.R.id.closeButton).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        finish();
                    }
                });


        // View Model
        viewModel = createViewModel();


        // Runs after the binding and viewModel are set, so subclass code can use both.
        initViews();
        getBinding().setLifecycleOwner(this);

        // Sharing is enabled only when both checks are true; for example isOffline true with
        // isNetworkConnected false gives false.
        boolean isShareable = getViewModel().isOffline() && getViewModel().isNetworkConnected();
        setShareEnabled(isShareable);


        // initData receives the saved state after the views and share flag are ready, and the
        // share button is set up last.
        initData(savedInstanceState);
        setupShareButton();
    }

    protected abstract void initViews();

    protected abstract int getLayoutId();

    protected abstract void setShareEnabled(boolean isShareable);

    protected abstract void initData(Bundle savedInstanceState);

    protected abstract ReportViewModel createViewModel();


    /**
     * Per-activity cache from view id to view; a null lookup is stored but still retried on the
     * next call, because get returns null for it.
     */
    private HashMap viewCache;


    @Override
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }
}
