/*
 * Shows the home page's empty state, with a view model taken from the activity's store so it is
 * not scoped to this fragment. Tapping the add-more text opens the scene classification screen
 * with its back flag set to false. Tapping the empty image turns the shared loading flag from true
 * to false, and only when it is true. Child views are found once and kept in a map cache, which
 * onDestroyView empties.
 */
package io.moreless.tide3.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.MutableLiveData;

import com.tencent.mars.xlog.Log;

import io.moreless.tide2.R;
import io.moreless.tide2.base.TideFragment;
import io.moreless.tide3.explore.ScenesClassificationActivity;
import io.moreless.tide2.preferences.BundleArgsKt;
import kotlin.Lazy;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import java.util.HashMap;

public final class HomeEmptyFragment extends TideFragment {
    /**
     * The view model is created on the first getViewModel call, from the activity's store and the
     * activity's default factory.
     */
    private final Lazy viewModel$delegate = FragmentViewModelLazyKt.createViewModelLazy(this,
            Reflection.getOrCreateKotlinClass(HomeViewModel.class), new ViewModelOwner(this), new ViewModelFactory(this));

    private final String tag = "HomeEmptyFragment";

    private HashMap _$_findViewCache;

    private HomeViewModel getViewModel() {
        return (HomeViewModel) viewModel$delegate.getValue();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(io.moreless.tide2.R.layout.fragment_home_empty, container, false);
    }

    /**
     * The empty state is the view model's loading flag, so both names refer to one LiveData.
     */
    private MutableLiveData<Boolean> getEmptyLiveData() {
        return getViewModel().getLoadingLiveData();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.i(tag, "onViewCreated:  [view:" + view + "]  [savedInstanceState:" + savedInstanceState + "] ");

        findCachedView(R.id.tv_add_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                Intent intent = new Intent(HomeEmptyFragment.this.getContext(), ScenesClassificationActivity.class);
                Bundle extras = new Bundle();
                BundleArgsKt.setScenesClassificationsIsBack(extras, false);
                Unit unit = Unit.INSTANCE;
                HomeEmptyFragment.this.startActivity(intent.putExtras(extras));
            }
        });

        findCachedView(R.id.iv_scene_empty).setOnClickListener(new View.OnClickListener() {
            @Override 
            public final void onClick(View it) {
                // areEqual also handles a null value, so a flag that was never set is left alone;
                // postValue applies the change later on the main thread.
                if (Intrinsics.areEqual(HomeEmptyFragment.this.getEmptyLiveData().getValue(), Boolean.TRUE)) {
                    HomeEmptyFragment.this.getEmptyLiveData().postValue(Boolean.FALSE);
                }
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        Log.i(tag, "onResume: ");
    }


    @Override
    public void onStop() {
        super.onStop();
        Log.i(tag, "onStop: ");
    }

    @Override
    public void onDestroyView() {
        Log.i(tag, "onDestroyView: ");
        super.onDestroyView();
        // The cache is emptied after super, so views from the destroyed hierarchy are not handed
        // out once a new view is created.
        this.clearViewCache();
    }

    @Override
    public void clearViewCache() {
        HashMap cache = this._$_findViewCache;
        if (cache != null) {
            cache.clear();
        }

    }
    @Override
    public View findCachedView(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(id);
        if (view == null) {
            View root = this.getView();
            if (root == null) {
                return null;
            }

            view = root.findViewById(id);
            this._$_findViewCache.put(id, view);
        }
        return view;
    }
}
