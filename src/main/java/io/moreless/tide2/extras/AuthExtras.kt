/*
 * Writes and reads the sign-in and bind result extras on an Intent under private keys;
 * @file:JvmName lets Java call them as static AuthExtras methods.
 */
@file:JvmName("AuthExtras")

package io.moreless.tide2.extras

import android.content.Intent
import android.os.Bundle
import io.moreless.tide2.model.User

/**
 * Extras of the result a sign-in activity returns with RESULT_OK: the signed-in user, the session token (the
 * cookies of the login response) and the login type it signed in with.
 */
private const val EXTRA_USER = "tide.auth.user"
private const val EXTRA_TOKEN = "tide.auth.token"
private const val EXTRA_LOGIN_TYPE = "tide.auth.loginType"

/**
 * The chained putExtra calls return the same intent, so the caller can pass the result straight to
 * setResult.
 */
fun putLoginResult(intent: Intent, user: User, token: String, loginType: String): Intent =
        intent.putExtra(EXTRA_USER, user).putExtra(EXTRA_TOKEN, token).putExtra(EXTRA_LOGIN_TYPE, loginType)

/**
 * A bind result carries only the user, so tokenFromExtras and loginTypeFromExtras return null for
 * it.
 */
fun putBindResult(intent: Intent, user: User): Intent = intent.putExtra(EXTRA_USER, user)

fun userFromExtras(extras: Bundle): User? = extras.getParcelable(EXTRA_USER)

fun tokenFromExtras(extras: Bundle): String? = extras.getString(EXTRA_TOKEN)

fun loginTypeFromExtras(extras: Bundle): String? = extras.getString(EXTRA_LOGIN_TYPE)
