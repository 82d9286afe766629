/*
 * Shows the mix cover screen, whose background image follows the mix state held in the
 * activity-scoped SceneMixEditViewModel; on first creation it also adds a child cover-content
 * fragment. The view model is reached lazily through the activity's store and factory, so it is
 * the same instance the hosting activity observes. Views are looked up through a per-view cache
 * that is emptied in onDestroyView, and the fade transitions on the cover frame are set up once in
 * the constructor.
 */
package io.moreless.tide3.scene.mix;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.Observer;
import androidx.transition.Transition;

import app.image.transform.ColorTransformation;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import io.moreless.tide2.R;
import io.moreless.tide2.model.DailyPic;
import io.moreless.tide3.scene.SceneImageTarget;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.internal.Reflection;

public final class MelneLioFragment extends Fragment {
    private HashMap viewCache;
    private final kotlin.Lazy viewModel = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(SceneMixEditViewModel.class), new ViewModelStoreProvider(this), new ViewModelFactoryProvider(this));

    /**
     * Every transition fades only fl_mix_cover: enter and re-enter take 350 ms, while exit and
     * return take 500 ms.
     */
    public MelneLioFragment() {
        Transition transition = new androidx.transition.Fade();
        transition.addTarget(R.id.fl_mix_cover);
        transition.setInterpolator(new AccelerateDecelerateInterpolator());
        transition.setDuration(350L);
        Unit unit = Unit.INSTANCE;
        setEnterTransition(transition);

        Transition transition2 = new androidx.transition.Fade();
        transition2.addTarget(R.id.fl_mix_cover);
        transition2.setInterpolator(new AccelerateDecelerateInterpolator());
        transition2.setDuration(500L);
        setReturnTransition(transition2);

        Transition transition3 = new androidx.transition.Fade();
        transition3.addTarget(R.id.fl_mix_cover);
        transition3.setInterpolator(new AccelerateDecelerateInterpolator());
        transition3.setDuration(500L);
        setExitTransition(transition3);

        Transition transition4 = new androidx.transition.Fade();
        transition4.addTarget(R.id.fl_mix_cover);
        transition4.setInterpolator(new AccelerateDecelerateInterpolator());
        transition4.setDuration(350L);
        setReenterTransition(transition4);

        // With overlap disabled, the enter and return fades wait for the outgoing fragment's
        // transition to finish instead of running at the same time.
        setAllowEnterTransitionOverlap(false);
        setAllowReturnTransitionOverlap(false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only on a fresh start: after recreation the child fragment manager restores the cover
        // content itself, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.add(R.id.fl_cover_content_container, MixEditCoverContentFragment.class, null);
            transaction.commitAllowingStateLoss();
        }
        // Gives the background a click listener that does nothing, so taps on it are consumed
        // there.
        findViewCached(io.moreless.tide2.R.id.iv_background).setOnClickListener(NoOpClickListener.INSTANCE);
        // Observed with the view's lifecycle owner, so the observer is removed when this view is
        // destroyed and added again with the next view.
        getViewModel().getMixStateLiveData().observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public final void onChanged(Object state) {
                if (state != null) {
                    // A DailyPic loads its picture URL center-cropped, blurred with radius 25 and
                    // sampling 4, then tinted with fix_dark_G3. Any other non-null state goes to
                    // Glide as the model itself and is only center-cropped. Both cases cross-fade
                    // over 500 ms.
                    if (state instanceof DailyPic) {
                        int tintColor = ContextCompat.getColor(MelneLioFragment.this.requireContext(), R.color.fix_dark_G3);
                        MelneLioFragment fragment = MelneLioFragment.this;
                        int backgroundId = io.moreless.tide2.R.id.iv_background;
                        ((RequestBuilder) Glide.with((ImageView) fragment.findViewCached(backgroundId))
                                .asBitmap().load(((DailyPic) state).getPicUrl())
                                .transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new jp.wasabeef.glide.transformations.BlurTransformation(25, 4),
                                new ColorTransformation(tintColor))).transition(com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions.withCrossFade(500))
                                .into(new SceneImageTarget((ImageView) MelneLioFragment.this.findViewCached(backgroundId)));
                    } else {
                        MelneLioFragment fragment = MelneLioFragment.this;
                        int backgroundId = io.moreless.tide2.R.id.iv_background;
                        ((RequestBuilder) Glide.with((ImageView) fragment.findViewCached(backgroundId))
                                .asBitmap().load(state).centerCrop()).transition(com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions.withCrossFade(500))
                                .into(new SceneImageTarget((ImageView) MelneLioFragment.this.findViewCached(backgroundId)));
                    }
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mix_cover, container, false);
    }

    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }


    /**
     * Returns the cached view if there is one; otherwise searches the current root view and caches
     * the result. When getView is null (before onCreateView returns or after the view is gone),
     * this returns null without caching. A lookup that finds nothing stores null, which reads as a
     * miss, so that id is searched again next time.
     */
    public View findViewCached(int resId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(resId));
        if (view != null) {
            return view;
        }
        View root = getView();
        if (root == null) {
            return null;
        }
        View findViewById = root.findViewById(resId);
        this.viewCache.put(Integer.valueOf(resId), findViewById);
        return findViewById;
    }


    public final SceneMixEditViewModel getViewModel() {
        return (SceneMixEditViewModel) this.viewModel.getValue();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }
}
