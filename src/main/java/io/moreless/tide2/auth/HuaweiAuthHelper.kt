/*
 * Sign-in and binding with a Huawei ID run in two steps. startLogin and startBinding return an
 * already-resolved promise that carries a Huawei sign-in intent and a request code for the caller
 * to launch. When that activity returns, handleSignInResult or handleBindResult parses the result
 * intent. On success, it sends the Huawei ID token to the Tide API on a background task, and a
 * deferred promise reports the outcome. queryBinding asks the API for the current Huawei binding
 * and wraps the reply in an AuthResult.
 */
package io.moreless.tide2.auth

import android.content.Context
import android.content.Intent
import com.huawei.hmf.tasks.Task
import com.huawei.hms.common.ApiException
import com.huawei.hms.support.hwid.HuaweiIdAuthManager
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParamsHelper
import com.huawei.hms.support.hwid.result.AuthHuaweiId
import com.tencent.mars.xlog.Log
import io.moreless.tide2.api.TideServices
import io.moreless.tide2.api.UserApi
import io.moreless.tide2.model.User
import io.moreless.tide2.model.requestBody.HuaweiTokenRequestBodyV2
import io.moreless.tide2.util.executeForBody
import io.moreless.tide2.util.weak
import remote.core.network.response.unwrap
import nl.komponents.kovenant.Promise
import nl.komponents.kovenant.deferred
import nl.komponents.kovenant.task
import nl.komponents.kovenant.then

/**
 * The handler for signing in with and binding a Huawei account.
 */
class HuaweiAuthHelper protected constructor() : AuthProvider("huawei"){

    private var logTag: String ?= null
    /**
     * Shared by startLogin and startBinding, so both flows request the same data: the default
     * Huawei auth parameters plus an ID token and an access token.
     */
    private fun buildSignInIntent(context: Context): Intent {
        val authParams =
            HuaweiIdAuthParamsHelper(HuaweiIdAuthParams.DEFAULT_AUTH_REQUEST_PARAM)
                .setIdToken()
                .setAccessToken()
                .createParams()
        return HuaweiIdAuthManager.getService(context,authParams).signInIntent
    }

    /**
     * Nothing asynchronous happens here: the deferred is resolved before its promise is returned.
     * The request code 1003 differs from the 1002 used in startBinding.
     */
    override fun startLogin(context: Context): Promise<AuthResult, Exception> {
        return deferred<AuthResult, Exception>().apply {
            resolve(AuthResult.IntentResult(
                buildSignInIntent(context),
                1003
            ))
        }.promise
    }

    override fun startBinding(context: Context): Promise<AuthResult, Exception> {
        return deferred<AuthResult, Exception>().apply {
            resolve(AuthResult.IntentResult(
                buildSignInIntent(context),
                1002
            ))
        }.promise
    }
    /**
     * Send the Huawei ID token from the Huawei sign in result to Tide API to bind the Huawei account.
     * @param intent The result intent of the Huawei sign in.
     * @return The updated user model with Huawei as provider.
     */
    fun handleBindResult(context: Context, intent: Intent): Promise<User, Exception> {
        // The promise is returned at once and settled later, either by the background task or
        // straight away in the failure branch.
        val resultBinding = deferred<User, Exception>()
        val authHuaweiIdTask: Task<AuthHuaweiId> =
            HuaweiIdAuthManager.parseAuthResultFromIntent(
                intent
            )
        // The parsed task is only read here, never awaited, so its outcome is expected to be known
        // already.
        if (authHuaweiIdTask.isSuccessful) {
            val huaweiAccount: AuthHuaweiId = authHuaweiIdTask.result
            Log.d(logTag, huaweiAccount.displayName + " signIn success ")
            Log.d(logTag, "AccessToken: *** huaweiAccount.idToken: ***")
            // The context is held weakly while the background task is pending. If the context is
            // gone when the task runs, the task throws InterruptedException and the returned
            // promise is rejected.
            val weakContext by weak(context)
            task {
                val tServices = TideServices.Companion.get(weakContext ?: throw InterruptedException())
                val userApi = tServices.createApi(UserApi::class.java)
                // unwrap turns the API response into the User that resolves the promise. Any error
                // it throws ends up in the fail branch below.
                huaweiAccount.idToken.let { userApi.bindHuawei(HuaweiTokenRequestBodyV2(it)) }.unwrap()
            }.success { user ->
                resultBinding.resolve(user)
            }.fail {
                resultBinding.reject(it)
                Log.i(
                    logTag,
                    "bindHUAWEI error: $it "
                )
            }
        } else {
            // On failure, only the Huawei status code is kept, both in the log and in the
            // rejection message.
            val e: ApiException =
                authHuaweiIdTask.exception as ApiException
            Log.d(logTag, "bind failed: " + e.statusCode)
            val exception = Exception("Failed to Huawei bind: " + e.statusCode)
            resultBinding.reject(exception)
        }
        return resultBinding.promise
    }

    override fun queryBinding(context: Context): Promise<AuthResult, Exception> {
        val tServices = TideServices.Companion.get(context)
        val userApi = tServices.createApi(UserApi::class.java)
        // The request runs through executeForBody, and the response body is mapped into an
        // UnbindSuccess result.
        return userApi.huaweiBinding.executeForBody()
            .then {
                AuthResult.UnbindSuccess(it)
            }
    }

    /**
     * Sign in to Tide API with the Huawei ID token from the Huawei sign in result.
     * @param intent The result intent of the Huawei sign in.
     * @return The sign in result.
     */
    fun handleSignInResult(context: Context, intent: Intent): Promise<AuthResult, Exception> {
        val result = deferred<AuthResult, Exception>()
        val authHuaweiIdTask: Task<AuthHuaweiId> =
            HuaweiIdAuthManager.parseAuthResultFromIntent(
                intent
            )
        if (authHuaweiIdTask.isSuccessful) {
            val huaweiAccount: AuthHuaweiId = authHuaweiIdTask.result
            Log.d(logTag, huaweiAccount.displayName + " signIn success ")
            Log.d(logTag, "AccessToken: *** huaweiAccount.idToken: ***")


            // Same pattern as handleBindResult, but executeLogin builds the AuthResult from the
            // login call.
            val weakContext by weak(context)
            task {
                val tServices = TideServices.Companion.get(weakContext ?: throw InterruptedException())
                val userApi = tServices.createApi(UserApi::class.java)
                // Success resolves the result promise; a failure of the task rejects it.
                huaweiAccount.idToken.let { AuthProvider.companion.executeLogin(userApi.loginHuawei(HuaweiTokenRequestBodyV2(it))) }
            }.success { r -> result.resolve(r) }
                .fail { result.reject(it) }
        } else {
                    // Sign-in failure rejects the promise with the Huawei status code, for example
                    // "Failed to Huawei sign in: " followed by the code.
                    val e: ApiException =
                        authHuaweiIdTask.exception as ApiException
                    Log.d(logTag, "signIn failed: " + e.statusCode)
                    result.reject(
                        Exception("Failed to Huawei sign in: " + e.statusCode)
                    )

        }
        return result.promise
    }
}
