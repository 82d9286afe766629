/*
 * Hosts a text share card over a plain overlay view and serves as the card's scene actions
 * callback. Once the activity is created, it reads the share info from the arguments. It shows the
 * card in the child fragment manager, or keeps one already restored under the same tag; if the
 * info is missing it shows an error toast. Most action methods pass through to
 * DefaultSceneActions. Dismissing the card pops the activity's back stack, and alpha changes fade
 * the overlay.
 */
package io.moreless.tide3.home;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.tencent.mars.xlog.Log;

import app.report.share.SceneActions;
import app.report.share.SceneActions.DefaultSceneActions;
import app.report.share.ShareCardFragment;
import app.report.share.ShareInfo;
import app.ui.share.ShareStyle;
import app.ui.share.ShareTarget;
import io.moreless.tide2.base.TideFragment;
import io.moreless.tide2.preferences.BundleArgsKt;
import io.moreless.tide2.util.ContextUtils;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.Map;

public final class WebShareFragment extends TideFragment implements SceneActions {

    private HashMap viewCache99;
    public ShareCardFragment shareDialog;
    private final String tag = "WebShareFragment";

    @Override
    public int getFromId() {
        // Without arguments the id is 0.
        Bundle args = this.getArguments();
        return args != null ? BundleArgsKt.getCardAnalyzerKey(args) : 0;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The overlay has no layout resource, only a background color, because the card itself
        // lives in the dialog.
        View view = new View(this.getContext());
        view.setBackgroundResource(io.moreless.tide2.R.color.gauss_overlay);
        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Null when there are no arguments or they lack share info; that case falls through to the
        // toast below.
        ShareInfo param = this.getShareParams();
        if (param != null) {
            // A share card that the child manager restored is reused.
            ShareCardFragment restored = (ShareCardFragment) this.getChildFragmentManager().findFragmentByTag("tide.share_dialog");
            // The restored card is kept, and no second card is shown over it.
            if (restored != null) {
                this.shareDialog = restored;
                return;
            }
            ShareCardFragment dialog = ShareCardFragment.Companion.newTextInstance(
                    this.requireContext(), param, false, false);
            this.shareDialog = dialog;
            // A null card throws before show is reached.
            if (dialog == null) {
                Intrinsics.throwUninitializedPropertyAccessException("scf");
                throw null;
            }

            // The dialog is shown with the fragment manager from getChildFragmentManager() under the tag
            // "tide.share_dialog".
            dialog.show(this.getChildFragmentManager(), "tide.share_dialog");
            // param is already known to be non-null here, so a shown card always returns before
            // the toast.
            if (param != null) {
                return;
            }
        }

        // Reached only when no share info was found; shows the parameter-error toast.
        ContextUtils.showToast(this.requireContext(), "参数错误");
        Unit unit = Unit.INSTANCE;
    }

    public final ShareInfo getShareParams() {
        Bundle args = this.getArguments();
        return args != null ? BundleArgsKt.getUrl_sharehelper(args) : null;
    }

    @Override
    public int getTrackingId() {
        return io.moreless.tide2.R.string.tracking_on_scene_sharing_option_click;
    }

    @Override
    public void clearViewCache() {
        HashMap cache = this.viewCache99;
        if (cache != null) {
            cache.clear();
        }

    }

    @Override
    public View findCachedView(int id) {
        if (this.viewCache99 == null) {
            this.viewCache99 = new HashMap();
        }

        View view = (View) this.viewCache99.get(id);
        if (view == null) {
            View root = this.getView();
            if (root == null) {
                return null;
            }

            view = root.findViewById(id);
            this.viewCache99.put(id, view);
        }
        return view;
    }

    @Override
    public String getChannelName() {
        return "";
    }

    @Override
    public boolean isFullScreen() {
        return DefaultSceneActions.defaultEnabled(this);
    }

    @Override
    public Boolean getOverrideEnabled(ShareTarget target) {
        return DefaultSceneActions.defaultBoolean(this, target);
    }

    @Override
    public Map<String, String> addTrackingParams(Map<String, String> params) {
        DefaultSceneActions.defaultTrackingParams(this, params);
        return params;
    }


    @Override
    public Object createShareImage(Continuation<? super Bitmap> continuation) {
        return null;
    }

    @Override
    public void onDismiss() {
        Log.i(this.tag, "onShareFinish: ");
        FragmentActivity activity = this.getActivity();
        if (activity != null) {
            FragmentManager manager = activity.getSupportFragmentManager();
            if (manager != null) {
                manager.popBackStack();
            }
        }

    }


    @Override
    public void onTargetSelected(ShareTarget target) {
        DefaultSceneActions.defaultSelect(this, target);
    }

    @Override
    public void changeAlpha(float alpha) {
        Log.i(this.tag, "changeAlpha:  [alpha:" + alpha + "] ");
        View view = this.getView();
        if (view != null) {
            view.setAlpha(alpha);
        }

    }

    @Override
    public boolean isTouchOutside(int first, int second) {
        return true;
    }


    @Override
    public boolean isTargetVisible(ShareTarget target) {
        return DefaultSceneActions.defaultVisible(this, target);
    }

    @Override
    public ShareStyle getShareStyle(ShareTarget target) {
        return DefaultSceneActions.defaultRenderer(this, target);
    }

}
