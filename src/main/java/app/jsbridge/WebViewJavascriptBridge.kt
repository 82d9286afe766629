/*
 * Exposes native functions to page scripts through a JavaScript interface and returns each result
 * by calling a named JavaScript callback. A script calls `call` with a JSON message naming a
 * handler, a callback and optional data. `dispatch` runs the matching entry in the `handlers`
 * table, registered in `init`. A plain value is sent back at once, while a Kovenant promise is
 * answered when it settles. Every reply is serialized with Gson as `{"succ": ...}` or `{"error":
 * ...}` and evaluated on the WebView's thread. The `pendingResult` deferred is shared with code
 * that receives the result of the purchase activity.
 */
package app.jsbridge

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebView
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import io.moreless.tide2.R
import io.moreless.tide2.HuaweiInitializer
import io.moreless.tide2.TideApplication
import io.moreless.tide2.activity.scheme.SchemeUrlHandler
import io.moreless.tide2.api.TideServices
import io.moreless.tide2.api.UserApi
import io.moreless.tide2.download.BatteryOptimization
import io.moreless.tide2.download.CommonUtils
import io.moreless.tide2.download.JsonConfig
import io.moreless.tide2.download.TideUserManager
import io.moreless.tide2.billing.play.PlayBillingManager
import io.moreless.tide2.extension.moshi.RgbaColorAdapter
import io.moreless.tide2.meditation.WebShareUrl
import io.moreless.tide2.meditation.WebviewFragment
import io.moreless.tide2.model.payment.GooglePlayPaymentMethod
import io.moreless.tide2.model.payment.PaymentMethod
import io.moreless.tide2.util.completeIfPending
import io.moreless.tide2.util.dpToPx
import io.moreless.tide2.util.navigateBack
import app.ui.fragment.network.executeBody
import app.ui.fragment.launchWithExceptionCatch
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import nl.komponents.kovenant.Deferred
import nl.komponents.kovenant.Promise
import nl.komponents.kovenant.combine.combine
import nl.komponents.kovenant.deferred
import nl.komponents.kovenant.task
import nl.komponents.kovenant.then
import org.json.JSONArray
import org.json.JSONObject
import kotlin.math.roundToInt

class WebViewJavascriptBridge(
    private val page: WebviewFragment,
    private val webView: WebView,
    private val systemInfoProvider: () -> Map<String, Any?>
) {
    /**
     * Set by "requestTransaction" and reachable through the getter and setter, so whoever receives
     * the result of request code 201 can settle it; a newer request replaces the older one.
     */
    private var pendingResult: Deferred<Any?, Exception>? = null
    /**
     * Maps a handler name to a function taking the message's "data" object; it may return a value,
     * Unit, a promise, or throw to produce an error reply.
     */
    private val handlers: MutableMap<String, (JSONObject) -> Any?> = LinkedHashMap()
    @get:JvmName("gsonLazy")
    private val gson by lazy {
        // Custom adapters let values holding JSONObject or JSONArray go through those converters
        // rather than Gson's reflection on their fields.
        GsonBuilder()
            .registerTypeAdapter(JSONObject::class.java, JsonObjectConverter())
            .registerTypeAdapter(JSONArray::class.java, JsonArrayConverter())
            .create()
    }

    /**
     * True when the battery feature is unavailable or no request is needed, so devices without the
     * feature report that optimization is ignored.
     */
    private fun isIgnoringBatteryOptimizations(): Boolean {
        return BatteryOptimization.instance.let {
            !(it.isAvailable() && it.needsRequest(false))
        }
    }

    /**
     * Reads `obj[key].light` as a color string and passes the parsed Int to the handler; if the
     * key or "light" is missing, the handler is not called.
     */
    private fun JSONObject.applyColorOption(
        key: String,
        colorHandler: (Int) -> Unit
    ) {
        optJSONObject(key)?.optString("light", null)?.let { colorStr ->
            colorHandler(RgbaColorAdapter.fromJson(colorStr))
        }
    }

    init {
        // The provider is called on each request, so the map is rebuilt every time rather than
        // cached.
        handlers["getSystemInfo"] = {
            systemInfoProvider()
        }

        handlers["getUserInfo"] = {
            TideUserManager.instance.user ?: throw BridgeException("not logined")
        }

        // Replies as `{"succ":{"isIgnoring":true}}` when no request is needed.
        handlers["isIgnoringBatteryOptimizationsEnabled"] = {
            wrapResult(isIgnoringBatteryOptimizations(), "isIgnoring")
        }

        // Completes only after the user returns from the system prompt, then re-checks the state;
        // `completeIfPending` keeps a second callback from settling it twice.
        handlers["requestIgnoringBatteryOptimizationsInfo"] = {
            deferred<Any?, Exception>().also { cb ->
                val activity = page.activity
                if (activity != null) {
                    BatteryOptimization.instance.requestBatteryOptimization(activity, 211) {
                        cb.completeIfPending(wrapResult(isIgnoringBatteryOptimizations(), "isIgnoring"))
                    }
                } else {
                    // This throw escapes the handler, so dispatch turns it into an error reply
                    // instead of leaving a promise that never settles.
                    throw BridgeException("page finished")
                }
            }.promise
        }

        handlers["openSchemeURL"] = { obj ->
            val url = obj.optString("url")
            val ctx = page.context ?: throw BridgeException("context is null")
            SchemeUrlHandler.dispatchUrl(ctx, Uri.parse(url), from = ctx.getString(R.string.tracking_map_value_webview))
        }

        // Returns Unit, which sendValue turns into null and toJsonResponse into an empty object,
        // so the script gets `{"succ":{}}`.
        handlers["setLoadingPlaceholder"] = { /*ignore*/ }

        // The work is queued on the main thread within the page lifecycle and the handler returns
        // null right away, so the script gets success before the bar changes; failures inside are
        // only logged.
        handlers["setNavigationBar"] = { obj ->
            page.lifecycleScope.launch(Dispatchers.Main + CoroutineExceptionHandler { _, e ->
                Log.e("WebViewJavascriptBridge", "setNavigationBar failed", e)
            }) {
                // Only the "light" variant of each style is used; a missing style object leaves
                // the page's current value.
                obj.optJSONObject("statusBarStyle")?.let { statusBarStyle ->
                    val startColor = statusBarStyle.optString("light")
                    page.startStatusColor = startColor
                }
                obj.optJSONObject("statusBarStyleAfterFadeIn")?.let { statusBarStyleAfterFadeIn ->
                    val endColor = statusBarStyleAfterFadeIn.optString("light")
                    page.endStatusColor = endColor
                }
                if (obj.has("thresholdForFadeIn")) {
                    // Values come in dp and are stored in pixels, so 50 at density 2.0 becomes
                    // 100.
                    val scrollOffset = obj.optInt("thresholdForFadeIn", page.scrollOffset)
                    page.scrollOffset = TideApplication.appContext.dpToPx(scrollOffset.toFloat()).roundToInt()
                }

                if (obj.has("distanceForFadeIn")) {
                    val scrollRange = obj.optInt("distanceForFadeIn", 100)
                    page.scrollRange = TideApplication.appContext.dpToPx(scrollRange.toFloat()).roundToInt()
                }

                // Each color is applied only when its key has a "light" entry, so partial updates
                // keep other colors as they were.
                obj.applyColorOption("titleColor") {
                    page.backgroundDark = it
                }
                obj.applyColorOption("buttonColor") {
                    page.textColorDark = it
                }
                obj.applyColorOption("backgroundColor") {
                    page.backgroundLight = it
                }
                obj.applyColorOption("titleColorAfterFadeIn") {
                    page.tintColorDark = it
                }
                obj.applyColorOption("buttonColorAfterFadeIn") {
                    page.iconColorDark = it
                }
                obj.applyColorOption("backgroundColorAfterFadeIn") {
                    page.textColorLight = it
                }

                // Set unconditionally; a message with no "title" clears it to an empty string.
                page.title = obj.optString("title")
                Log.d("WebViewJavascriptBridge", "set title() called ${page.titleView == null} ${page.title}")
                // "shareMessage" is itself a JSON string, parsed a second time into a share
                // description.
                if (obj.has("shareMessage")) {
                    val shareMessage = obj.getString("shareMessage")
                    val share = JsonConfig.moshi.adapter(WebShareUrl::class.java).fromJson(shareMessage)
                    page.shareListener = share
                }
            }
            null
        }

        handlers["getLoginCode"] = {
            if (TideUserManager.instance.isLoggedIn) {
                // `task` runs the blocking network call on Kovenant's worker context and returns a
                // promise, so the reply comes later as `{"code": ...}`.
                task {
                    val body = TideServices.Companion.instance.createApi(UserApi::class.java)
                        .let { api -> api.getLoginCode() }
                        .executeBody()
                    wrapResult(body.code, "code")
                }
            } else {
                throw BridgeException("not logined")
            }
        }

        handlers["requestTransaction"] = { obj ->
            if (TideUserManager.instance.isLoggedIn) {
                // These three fields are read with getString, so a missing one throws and becomes
                // an error reply; "tag" is optional and defaults to empty.
                val method = obj.getString("paymentMethod")
                val productID = obj.getString("productID")
                val type = obj.getString("type")
                val tag = obj.optString("tag")
                PaymentMethod.get(method)?.let { method1 ->
                    val ctx = page.context ?: throw BridgeException("page finished")
                    val startIntent = method1.intent(ctx, productID, tag, type)
                    // The promise handed back to the script settles only when something completes
                    // the deferred stored next.
                    page.startActivityForResult(startIntent, 201)
                    pendingResult = deferred()
                    pendingResult!!.promise
                } ?: throw BridgeException("can't find pay method")
            } else {
                throw BridgeException("not logined")
            }
        }

        // Uses the first available method that can restore on this context; once its restore
        // succeeds, the user profile is refreshed in the background.
        handlers["restorePayments"] = {
            val ctx = page.context ?: throw BridgeException("page finished")
            PaymentMethod.available()
                .firstOrNull { it.canRestore(ctx) }
                ?.restorePayments()
                ?.success {
                    // The refresh runs apart from the reply, so the script hears of the restore
                    // before user data is updated.
                    GlobalScope.launchWithExceptionCatch {
                        TideUserManager.instance.refreshUserInfoWithIO()
                    }
                } ?: throw BridgeException("can't find valid method")
        }

        handlers["canRestore"] = {
            PaymentMethod.canRestore(TideApplication.appContext)
        }

        // Groups product ids by type, for example a,b of "sub" and c of "inapp" giving
        // {"sub":[a,b],"inapp":[c]}; entries without a productID are dropped.
        handlers["getProductsInfoWithIds"] = { obj ->
            val method = obj.optString("paymentMethod")
            val ids =
                LinkedHashMap<String, MutableList<String>>().also { target ->
                    obj.optJSONArray("products")?.let { toList(it) }?.forEach {
                        if (it is JSONObject) {
                            val id = it.optString("productID")
                            val type = it.optString("type")
                            if (id.isNotEmpty()) {
                                target.getOrPut(type) { ArrayList() }
                                    .add(id)
                            } else {
                                // ignore
                            }
                        }
                    }
                }
            if (ids.isEmpty()) throw BridgeException("ids is empty")
            PaymentMethod.get(method)?.let {
                // Chains one query per type, merging each pair of lists, so results arrive as one
                // list in the order types first appeared and any failed query fails the whole
                // reply.
                var request: Promise<List<Any?>, Exception>? = null
                ids.entries.forEach { entry ->
                    val curRequest = it.queryProductInfo(TideApplication.appContext, entry.value, entry.key)
                    if (request == null) {
                        request = curRequest
                    } else {
                        request = combine(request!!, curRequest).then { pair -> pair.first + pair.second }
                    }
                }
                wrapResult(request ?: throw BridgeException("ids is empty"), "products")
            } ?: throw BridgeException("can't find pay method")
        }

        handlers["getSupportedPaymentMethods"] = {
            wrapResult(PaymentMethod.available().map { it.method }, "method")
        }

        handlers["getLoginState"] = {
            TideUserManager.instance.isLoggedIn
        }

        // Only works when the method registered as "googleplay" has the Google Play type; anything
        // else gives an error.
        handlers["getGooglePurchasedLogs"] = {
            (PaymentMethod.get("googleplay") as? GooglePlayPaymentMethod)
                ?.let { wrapResult(it.queryPurchaseHistory(), "logs") }
                ?: throw BridgeException("can't find googleplay ")
        }

        handlers["getHuaweiPurchasedLogs"] = {
            (PaymentMethod.get("huawei") as? HuaweiInitializer.HuaweiPaymentMethod)
                ?.let { wrapResult(it.queryPurchaseHistory(), "logs") }
                ?: throw BridgeException("not supported")
        }

        handlers["getRegion"] = {
            wrapResult(CommonUtils.getRegion(TideApplication.appContext), "region")
        }

        // The return value of navigateBack is sent as the reply.
        handlers["closeWebview"] = {
            page.navigateBack()
        }

        // Returns null at once; refresh errors are only logged and never reach the script.
        handlers["freshUserInfo"] = {
            GlobalScope.launchWithExceptionCatch(onError = {
                com.tencent.mars.xlog.Log.i("WebViewJavascriptBridge", "freshUserInfo: $it")
            }) {
                TideUserManager.instance.refreshUserInfoWithIO()
            }
            null
        }

        handlers["openHuaweiSubscriptionManager"] = {
            PaymentMethod.get("huawei")?.gotoSubscriptionManager() ?: throw BridgeException("not supported")
        }

        // Returns the parsed share object, or null when parsing yields nothing, in which case no
        // share screen opens.
        handlers["shareArticle"] = { json ->
            JsonConfig.moshi.adapter(WebShareUrl::class.java).fromJson(json.getString("shareMessage"))
                ?.also {
                    page.showShareFragment(it)
                }
        }
    }

    // A promise result is mapped when it resolves, any other value is wrapped at once
    private fun wrapResult(result: Any?, key: String): Any {
        // A promise is mapped when it resolves and a failure passes through unchanged; any other
        // value is wrapped at once, so true with "isIgnoring" becomes {"isIgnoring": true}.
        return if (result is Promise<*, *>) {
            (result as Promise<Any?, Exception>).then { mapOf(key to it) }
        } else {
            mapOf(key to result)
        }
    }

    /**
     * Any exception thrown while the handler runs, including JSON lookups, is turned into an error
     * reply on the same callback.
     */
    private fun dispatch(callbackName: String, data: JSONObject, f: (JSONObject) -> Any?) {
        try {
            when (val result = f(data)) {
                is Promise<*, *> -> handlePromise(callbackName, result)
                else -> sendValue(result, callbackName)
            }
        } catch (e: Exception) {
            sendErrorResponse(callbackName, e)
        }
    }

    /**
     * Replies once, on success or failure; a failure that is not an Exception is sent with a null
     * error.
     */
    private fun handlePromise(callbackName: String, promise: Promise<*, *>) {
        promise.success {
            sendValue(it, callbackName)
        }.fail { e ->
            sendErrorResponse(callbackName, e as? Exception)
        }
    }

    private fun sendValue(result: Any?, callbackName: String) {
        // Handlers that end in a statement yield Unit, which is sent as null so it is not
        // serialized as an object.
        sendResponse(callbackName, if (result is Unit) null else result)
    }

    private fun sendResponse(callbackName: String, result: Any?) {
        evaluateCallback(callbackName, toJsonResponse(result))
    }

    /**
     * Picks the error code in order: payment status code, then billing response code, then the
     * BridgeException code, else -1.
     */
    private fun sendErrorResponse(callbackName: String, error: Exception?) {
        val code: Int
        val desc: String
        val msg: String
        when (error) {
            is BridgeException -> {
                code = error.errorCode
                desc = error.errorDesc
                msg = error.errorMessage
            }
            else -> {
                code = -1
                desc = ""
                msg = error?.toString() ?: ""
            }
        }
        val realCode = (error as? PlayBillingManager.BillingException)?.responseCode ?: code
        val responseCode = (error as? HuaweiInitializer.HuaweiPaymentMethod.PaymentStatusException)?.code ?: realCode
        // The map puts `desc` under "errorMsg" and the exception's message or `toString()` under
        // "errorDesc".
        evaluateCallback(callbackName, errorJson(mapOf("errorMsg" to desc, "errorCode" to responseCode, "errorDesc" to msg)))
    }

    /**
     * Copies the elements as they are, so nested objects stay JSONObject and JSON nulls stay
     * JSONObject.NULL.
     */
    fun toList(array: JSONArray): List<Any> {
        return (0 until array.length()).mapTo(ArrayList(array.length())) {
            array.get(it)
        }
    }

    fun getPage(): WebviewFragment = page

    fun getPendingResult(): Deferred<Any?, Exception>? = pendingResult

    fun setPendingResult(result: Deferred<Any?, Exception>) {
        pendingResult = result
    }

    /**
     * JavaScript interface calls arrive off the UI thread, so evaluation is posted to the
     * WebView's thread; the script's return value is only logged.
     */
    fun evaluateCallback(callbackName: String, params: String) {
        com.tencent.mars.xlog.Log.i(TAG, "evaluateJavascript:  [callbackName:$callbackName]  [params:$params] ")
        webView.post {
            // `params` is inserted verbatim as the argument list, so it must already be valid
            // JavaScript, such as the JSON made by toJsonResponse.
            webView.evaluateJavascript("javascript:$callbackName($params)", ValueCallback<String> { response ->
                com.tencent.mars.xlog.Log.d(TAG, "evaluateJavascript : response:$response")
            })
        }
    }

    /**
     * Expects a message such as {"name":"getRegion","callback":"cb1","data":{}}; an empty string
     * or a missing callback is dropped with no reply.
     */
    @Suppress("unused")
    @JavascriptInterface
    fun call(s: String) {
        com.tencent.mars.xlog.Log.i(TAG, "call:  [response:$s] ")
        if (s == "") return
        val json = JSONObject(s)
        val name = json.optString("name")
        val callbackName = json.optString("callback")
        if (callbackName.isEmpty()) return
        // A missing or non-object "data" becomes an empty object, so handlers never get null.
        val data = json.optJSONObject("data") ?: JSONObject()
        if (handlers.containsKey(name)) {
            dispatch(callbackName, data, handlers[name]!!)
        } else {
            // Unknown handler names still get a reply, so the script is not left waiting.
            evaluateCallback(callbackName, errorJson(mapOf("msg" to "native method not exist!")))
        }
    }

    @Suppress("unused")
    @JavascriptInterface
    fun register(s: String) {
        // Only logs what the page registers; nothing is stored.
        com.tencent.mars.xlog.Log.i(TAG, "register:  [registers:$s] ")
    }

    fun notifyBridgeLoaded() {
        // Calls the loaded function with no arguments to tell the page the native side is ready.
        evaluateCallback("setupWebViewJavascriptBridgeLoaded", "")
    }

    fun getGson(): Gson {
        return gson
    }

    /**
     * Carries a message, description and code into error replies; a plain Exception becomes code
     * -1 with its `toString()`.
     */
    class BridgeException(
        val errorMessage: String,
        val errorDesc: String = "",
        val errorCode: Int = -1
    ) : Exception(), Parcelable {
        override fun describeContents(): Int = 0
        /**
         * Writes the fields in the order createFromParcel reads them; changing one order without
         * the other would mix up the fields.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest?.writeString(errorMessage)
            dest?.writeString(errorDesc)
            dest?.writeInt(errorCode)
        }

        companion object CREATOR : Parcelable.Creator<BridgeException> {
            override fun createFromParcel(parcel: Parcel?): BridgeException {
                return BridgeException(parcel!!.readString()!!, parcel.readString()!!, parcel.readInt())
            }

            override fun newArray(size: Int): Array<BridgeException?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * A null body becomes an empty object, so success replies always look like {"succ": ...} with
     * a value.
     */
    fun toJsonResponse(body: Any?): String {
        return gson.toJson(
            mapOf("succ" to (body ?: Any()))
        )
    }

    fun errorJson(body: Any?): String {
        return gson.toJson(
            mapOf("error" to body)
        )
    }

    companion object {
        const val TAG = "WebViewJavascriptBridge"
    }
}
