/*
 * Runs as the Kovenant task body for the bind flow and reads the signed-in Google account from the
 * sign-in result intent.
 */
package io.moreless.tide2.activity.auth;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class GoogleBindSignInFromIntent extends Lambda<GoogleSignInAccount> implements Function0<GoogleSignInAccount> {
    final Intent intent;

    @Override
    public final GoogleSignInAccount invoke() {
        // The ApiException is passed on unchecked, as the caller expects
        @SuppressWarnings("unchecked")
        Class<RuntimeException> exceptionType = (Class<RuntimeException>) (Class<?>) ApiException.class;
        // Returns the account, or throws the ApiException the sign-in failed with; either
        // exception rejects the task's promise, which routes to GoogleBindFailure.
        Object account = GoogleSignIn.getSignedInAccountFromIntent(intent).getResult(exceptionType);
        // A null account raises NullPointerException, which likewise rejects the promise.
        Intrinsics.checkNotNull(account);
        return (GoogleSignInAccount) account;
    }

    GoogleBindSignInFromIntent(Intent intent) {
        super(0);
        this.intent = intent;
    }
}
