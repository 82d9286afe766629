/*
 * Handles failure of the bind sign-in task by setting result code 2 on the Google auth activity
 * and finishing it. Each step runs only if the holder still yields the activity. The Object
 * overload is the Function1 entry failUi calls: it casts the argument and returns Unit.
 */
package io.moreless.tide2.activity.auth;

import android.app.Activity;

import io.moreless.tide2.util.WeakValueHolder;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.reflect.KProperty;

final class GoogleBindFailure extends Lambda implements Function1 {
    final WeakValueHolder holder;
    final KProperty weakThisRef;

    public final void invoke(Exception error) {
        // The activity is fetched and null-checked separately for each step; setResult comes
        // before finish so the caller receives code 2.
        Activity activity = (GoogleAuthActivity) holder.getValueIfNotNull(null, weakThisRef);
        if (activity != null) {
            activity.setResult(2);
        }
        Activity sameActivity = (GoogleAuthActivity) holder.getValueIfNotNull(null, weakThisRef);
        if (sameActivity != null) {
            sameActivity.finish();
        }
    }

    @Override
    public Object invoke(Object error) {
        invoke((Exception) error);
        return Unit.INSTANCE;
    }

    GoogleBindFailure(WeakValueHolder holder, KProperty weakThisRef) {
        // Arity one, for the single error argument.
        super(1);
        this.holder = holder;
        this.weakThisRef = weakThisRef;
    }
}
