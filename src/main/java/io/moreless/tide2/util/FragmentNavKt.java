package io.moreless.tide2.util;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.lll_2;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.lII_2;
import androidx.fragment.app.llII_2;

import io.moreless.tide2.activity.FragmentHostActivity;
import io.moreless.tide2.base.BaseActivity;
import io.moreless.tide2.base.TideFragment;
import io.moreless.tide2.base.TransitionHost;
import io.moreless.tide2.model.TransitionConfig;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class FragmentNavKt {

    public static final void subscribe(BaseActivity $this$subscribe) {
        TransitionHost.TransitionHelper.executeAfterResumedDefault($this$subscribe, false, new Function1() {
            public final void onResumed(BaseActivity activity) {
                $this$subscribe.trackPageView();
            }

            @Override
            public Object invoke(Object o) {
                onResumed((BaseActivity) o);
                return Unit.I;
            }
        }, 1, null);
    }

    /**
     * Returns false when the fragment is not hosted by a FragmentHostActivity. Otherwise it pops
     * the back stack, or finishes the activity.
     */
    public static final boolean navigateBack(Fragment $this$navigateBack) {
        Object activity = $this$navigateBack.llIlII();
        if (!(activity instanceof FragmentHostActivity)) {
            activity = null;
        }
        FragmentHostActivity host = (FragmentHostActivity) activity;
        if (host == null) {
            return false;
        } else {
            host.popBackStackOrFinish();
            return true;
        }
    }

    public static final void subscribeAlt(TideFragment $this$subscribeAlt) {
        TransitionHost.TransitionHelper.executeAfterResumedDefault($this$subscribeAlt, false, new Function1() {
            public final void navigate(TideFragment fragment) {
                navigateBack($this$subscribeAlt);
            }

            @Override
            public Object invoke(Object o) {
                navigate((TideFragment) o);
                return Unit.I;
            }
        }, 1, null);
    }

    /**
     * The mask bits 2, 4 and 8 set tag, bundle and transitionConfig to null when the caller
     * omitted them.
     */
    public static boolean pushFragmentClass$default(Fragment fragment, Class cls, String str, Bundle bundle, TransitionConfig transitionConfig, int i, Object obj) {
        if ((i & 2) != 0) {
            str = null;
        }
        if ((i & 4) != 0) {
            bundle = null;
        }
        if ((i & 8) != 0) {
            transitionConfig = null;
        }
        return pushFragmentClass(fragment, cls, str, bundle, transitionConfig);
    }

    /**
     * Returns false without a FragmentHostActivity host. The current fragment's lIlIIlI value is
     * handed on with the push, and it is null when there is no current fragment.
     */
    public static final boolean pushFragmentClass(Fragment $this$pushFragmentClass, Class<? extends Fragment> fragmentClass, String tag, Bundle arguments, TransitionConfig transitionConfig) {
        String wrappedTag;
        Object activity = $this$pushFragmentClass.llIlII();
        if (!(activity instanceof FragmentHostActivity)) {
            activity = null;
        }
        FragmentHostActivity host = (FragmentHostActivity) activity;
        if (host == null) {
            return false;
        }
        Fragment it = host.getCurrentFragment();
        if (it != null) {
            wrappedTag = it.lIlIIlI();
        } else {
            wrappedTag = null;
        }
        FragmentHostActivity.pushFragmentClass$default(host, fragmentClass, tag, arguments, transitionConfig, wrappedTag, 0, 32, null);
        return true;
    }

    public static final boolean pushFragment(Fragment $this$pushFragment, Fragment fragment, String tag, TransitionConfig transitionConfig) {
        Object activity = $this$pushFragment.llIlII();
        if (!(activity instanceof FragmentHostActivity)) {
            activity = null;
        }
        FragmentHostActivity host = (FragmentHostActivity) activity;
        if (host == null) {
            return false;
        }
        FragmentHostActivity.pushFragment$default(host, fragment, tag, transitionConfig, 0, 8, null);
        return true;
    }

    /**
     * Refuses to show the dialog if the context is not an lII_2 or the activity is finishing or
     * destroyed. It also refuses when a fragment with this tag already exists, which avoids
     * showing duplicates. Any exception from showing is logged and reported as false.
     */
    public static final boolean showDialogSafely(lll_2 $this$showSafely, Context context, String tag) {
        Object obj = context;
        if (!(obj instanceof lII_2)) {
            obj = null;
        }
        lII_2 activity = (lII_2) obj;
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return false;
        }
        llII_2 manager = activity.lIIIlI();
        if (manager.llIIIl(tag) != null) {
            return false;
        }
        try {
            $this$showSafely.llIIlIlI(manager, tag);
            return true;
        } catch (Exception exception) {
            com.tencent.mars.xlog.Log.i("UriExtension", "show: [tag:" + tag + "]  exception : " + exception + " ");
            return false;
        }
    }
}
