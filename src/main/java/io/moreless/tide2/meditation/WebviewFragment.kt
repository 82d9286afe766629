/*
 * Hosts a web page in a WebView under a title bar whose colors, status-bar style and share button
 * follow the page's scroll. onActivityCreated sets up the WebView and checks the argument URI's
 * host to decide whether to expose WebViewJavascriptBridge. For some users it also appends a
 * freshly fetched tide_login_code, then loads through loadCurrentUrl; PageWebViewClient and
 * ProgressChromeClient then drive the progress bar, the error layout and the title. The url and
 * loadError fields are shared by those clients and the reload button, so the error layout only
 * ever reflects the URL last recorded in url. Results for request code 201 and SessionChangedEvent
 * events are passed on to the bridge, and onDestroyView tears the WebView down and unregisters
 * from EventBus.
 */
package io.moreless.tide2.meditation

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.lifecycle.lifecycleScope
import androidx.vectordrawable.graphics.drawable.ArgbEvaluator
import app.ui.fragment.network.toValue
import app.ui.fragment.launchWithExceptionCatch
import app.ui.fragment.withMainContext
import app.jsbridge.WebViewJavascriptBridge
import app.jsbridge.WebViewJavascriptBridge.BridgeException
import app.report.share.SceneActions
import app.report.share.ShareInfo
import io.moreless.tide2.R as AppR
import com.tencent.mars.xlog.Log as XLog
import io.moreless.tide2.R
import io.moreless.tide2.TideApplication
import io.moreless.tide2.activity.FragmentHostActivity
import io.moreless.tide2.api.TideServices
import io.moreless.tide2.api.UserApi
import io.moreless.tide2.base.TideFragment
import io.moreless.tide2.common.view.TideButton
import io.moreless.tide2.common.view.constraint.WindowInsetsSpace
import io.moreless.tide2.download.DimenUtil
import io.moreless.tide2.download.MarketChannel
import io.moreless.tide2.download.TideUserManager
import io.moreless.tide2.model.event.MemberPurchaseEvent
import io.moreless.tide2.model.event.SessionChangedEvent
import io.moreless.tide2.preferences.title
import io.moreless.tide2.preferences.uri
import io.moreless.tide2.preferences.cardAnalyzerKey
import io.moreless.tide2.preferences.url_sharehelper
import io.moreless.tide2.util.getScreenHeight
import io.moreless.tide2.util.getScreenWidth
import io.moreless.tide2.util.setStatusBarLight
import io.moreless.tide2.util.completeIfPending
import io.moreless.tide2.util.dpToPx
import io.moreless.tide2.util.failIfPending
import io.moreless.tide2.util.navigateBack
import io.moreless.tide3.base.view.detachFromParent
import io.moreless.tide3.base.view.onSingleClick
import io.moreless.tide3.base.view.visibleIf
import io.moreless.tide3.explore.WebviewActivity
import io.moreless.tide3.home.WebShareFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject
import kotlin.math.roundToInt

class WebviewFragment : TideFragment(), SceneActions {

    /**
     * Assigned in onActivityCreated before any page load starts; reading it earlier throws, which
     * is why onPageFinished checks isInitialized. onActivityResult and onSessionChangedEvent read
     * it without that check.
     */
    lateinit var webViewJavascriptBridge: WebViewJavascriptBridge

    /**
     * The URL last loaded or navigated to; onReceivedError compares failing requests against it,
     * and getChannelName reports it to the share flow.
     */
    var url: String? = null
    /**
     * Setting it shows the share icon when the value is non-null and hides it when null; the
     * change is posted to the view's queue and is dropped if there is no view yet.
     */
    var shareListener: ShareInfo? = null
        set(newValue) {
            field = newValue
            view?.findViewById<ImageView>(R.id.ic_share)?.post {
                view?.findViewById<AppCompatImageView>(R.id.ic_share)
                    ?.visibleIf(newValue != null)
            }
        }

    /**
     * Compared with "black" in onScrollProgress while progress is below 0.5: an empty string
     * leaves the status bar alone, any other value calls setStatusBarLight(value == "black").
     */
    var startStatusColor: String = ""
    /**
     * Same rule as startStatusColor, applied once progress is above 0.5.
     */
    var endStatusColor: String = ""
    /**
     * Set by onReceivedError for the main URL and cleared by the reload button; while true,
     * onPageFinished keeps the error layout in place instead of showing the WebView.
     */
    var loadError = false
    /**
     * With no view only the field changes; onActivityCreated later shows a non-empty value in
     * place of the title from the arguments.
     */
    var title = ""
        set(value) {
            field = value
            view?.findViewById<TextView>(R.id.tv_title_manager)?.text = value
            updateScrollAlpha()
        }

    /** The page's title bar; null while the page has no view. */
    val titleView: android.view.View?
        get() = view?.findViewById(R.id.ll_title)

    private val tag = "WebviewFragment"

    /**
     * Registered as the "mobile" JavaScript interface for every page, whatever its host.
     */
    private val jsBridge = JsContentHeightBridge()

    /**
     * Only logs; alpha changes from the share flow have no visual effect here.
     */
    override fun changeAlpha(alpha: Float) {
        Log.d(tag, "changeAlpha(): alpha = $alpha")
    }

    /** The page offers no image of its own to share (the web share builds one from the link). */
    override fun createShareImage(continuation: kotlin.coroutines.Continuation<in Bitmap>): Any? = null

    /**
     * Called when the share flow closes; fades the preview mask out.
     */
    override fun onDismiss() {
        Log.d(tag, "onShareFinish(): ")
        fadeOutSharePreview()
    }

    /**
     * The share-scene callbacks below all delegate to SceneActions.DefaultSceneActions, passing
     * this fragment in.
     */
    override fun isFullScreen(): Boolean = SceneActions.DefaultSceneActions.defaultEnabled(this)

    override fun getTrackingId(): Int = AppR.string.tracking_on_scene_web_sharing_show

    /**
     * Returns an empty string when no URL has been set.
     */
    override fun getChannelName(): String = url ?: ""

    override fun getOverrideEnabled(target: app.ui.share.ShareTarget): Boolean? = SceneActions.DefaultSceneActions.defaultBoolean(this, target)

    override fun isTargetVisible(target: app.ui.share.ShareTarget): Boolean = SceneActions.DefaultSceneActions.defaultVisible(this, target)

    override fun getShareStyle(target: app.ui.share.ShareTarget): app.ui.share.ShareStyle? = SceneActions.DefaultSceneActions.defaultRenderer(this, target)

    override fun addTrackingParams(params: MutableMap<String, String>): MutableMap<String, String> = SceneActions.DefaultSceneActions.defaultTrackingParams(this, params)

    override fun isTouchOutside(x: Int, y: Int): Boolean = SceneActions.DefaultSceneActions.defaultTouch(this, x, y)

    override fun onTargetSelected(target: app.ui.share.ShareTarget) = SceneActions.DefaultSceneActions.defaultSelect(this, target)

    /**
     * Animates sharePreviewMask's alpha from its current value to 0 over 500 ms; the view stays
     * attached, only transparent. Does nothing when the fragment has no view.
     */
    private fun fadeOutSharePreview() {
        view?.findViewById<AppCompatImageView>(R.id.sharePreviewMask)?.let {
            ObjectAnimator.ofFloat(
                it,
                View.ALPHA,
                0f
            ).apply {
                duration = 500
                start()
            }
        }
    }

    /**
     * Passed to WebViewJavascriptBridge as a lambda, so it is built each time the bridge asks for
     * it; requireView throws if that happens after the view is destroyed. Pixel sizes are
     * converted with DimenUtil.pxToDp before being reported.
     */
    private fun getDeviceInfo(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
        put("brand", Build.BRAND)
        put("model", Build.MODEL)
        val application = TideApplication.getInstance()
        put(
            "language",
            application.getString(AppR.string.value_language_key_bcp47)
        )
        put("version", "3.9.2")
        put("system", Build.VERSION.SDK_INT)
        put("platform", "Android")
        put("SDKVersion", "1.1.1")
        // The inset spacers' heights are read as laid out, so they are 0 if layout has not
        // happened yet.
        val statusBarHeight = requireView().findViewById<WindowInsetsSpace>(R.id.stableTop).height
        val navigationBarHeight =
            requireView().findViewById<WindowInsetsSpace>(R.id.navigationBarSpace).height
        put("statusBarHeight", DimenUtil.pxToDp(statusBarHeight.toFloat()))
        put("navigationBarHeight", DimenUtil.pxToDp(navigationBarHeight.toFloat()))
        put("isDarkMode", false)
        put("isDebugMode", MarketChannel.isDebugBuild())
        put("apiDomain", Uri.parse(TideServices.getInstance().customHost).authority)
        application?.let { ctx ->
            val screenWidth = ctx.getScreenWidth()
            val screenHeight = ctx.getScreenHeight()
            // The safe area starts below the status bar plus the title bar. Example: a status bar
            // of 80 px and a title bar of 150 px give top = 230 px; with a 2400 px screen and a 60
            // px navigation bar the safe height is 2400 - 230 - 60 = 2110 px, each value then
            // converted to dp.
            val top = statusBarHeight + requireView().findViewById<ConstraintLayout>(R.id.ll_title).height
            put("screenWidth", DimenUtil.pxToDp(screenWidth.toFloat()))
            put("screenHeight", DimenUtil.pxToDp(screenHeight.toFloat()))
            val safeArea = JSONObject()
            safeArea.put("left", DimenUtil.pxToDp(0f))
            safeArea.put("top", DimenUtil.pxToDp(top.toFloat()))
            safeArea.put("right", DimenUtil.pxToDp(0f))
            safeArea.put("bottom", DimenUtil.pxToDp(navigationBarHeight.toFloat()))
            safeArea.put("width", DimenUtil.pxToDp(screenWidth.toFloat()))
            safeArea.put("height", DimenUtil.pxToDp((screenHeight - top - navigationBarHeight).toFloat()))
            put("safeArea", safeArea)
        }
    }

    /**
     * Decides whether a page gets the WebViewJavascriptBridge interface and a login code: the host
     * must equal the configured webHost exactly or be one of the three listed domains or a
     * subdomain of one.
     */
    private fun isTrustedHost(host: String): Boolean = when {
        host == TideServices.getInstance().webHost -> true
        // Because isDomainOrSubdomain checks for a leading dot, both tide.fm and a.tide.fm match,
        // but xtide.fm does not.
        isDomainOrSubdomain(host, "tide.fm") -> true
        isDomainOrSubdomain(host, "moreless.io") -> true
        isDomainOrSubdomain(host, "mls-cdn.com") -> true
        else -> false
    }

    // 只匹配该域名本身或其子域名
    private fun isDomainOrSubdomain(host: String, domain: String): Boolean =
        host == domain || host.endsWith(".$domain")

    /**
     * Settings and JavaScript interfaces are applied before the first loadUrl, because an
     * interface added with addJavascriptInterface only becomes visible to pages loaded after it is
     * added.
     */
    @SuppressLint("SetJavaScriptEnabled")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val webView = requireView().findViewById<WebView>(R.id.webView)
        webView.settings.apply {
            loadsImagesAutomatically = true
            javaScriptEnabled = true
            domStorageEnabled = true
            defaultTextEncodingName = "utf-8"
            mixedContentMode =
                WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE // webview支持https页面嵌套http资源，需要开启支持
        }
        // Gives the base class a scroll range of 100 dp, converted to whole pixels.
        setScrollRange(TideApplication.getInstance().dpToPx(100f).roundToInt())
        webView.addJavascriptInterface(jsBridge, "mobile")
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)

        // The page URI comes from the fragment arguments; when it or its host is null, trustedHost
        // stays false.
        val uri: Uri? = arguments?.uri
        XLog.i(tag, "onActivityCreated:  [uri :$uri] ")
        var trustedHost = false
        uri?.host?.let {
            trustedHost = isTrustedHost(it)
        }

        // Created for every page, but exposed to JavaScript as WebViewJavascriptBridge only when
        // the host passed isTrustedHost; getDeviceInfo is passed as a lambda so it reads the
        // laid-out view when called.
        webViewJavascriptBridge = WebViewJavascriptBridge(this, webView) { getDeviceInfo() }
        if (trustedHost) {
            webView.addJavascriptInterface(webViewJavascriptBridge, "WebViewJavascriptBridge")
        }
        webView.webViewClient = PageWebViewClient()
        webView.webChromeClient = ProgressChromeClient()
        // wis_extra is shown only for pages that do not get the bridge.
        requireView().findViewById<FrameLayout>(R.id.wis_extra).visibleIf(
            !trustedHost
        )
        // Without a context nothing is loaded, no click listeners are set and the fragment is not
        // registered with EventBus.
        if (context != null) {
            // Logged-in users on an allowed host get a login code appended before the page loads;
            // everyone else loads the argument URI as it is. If fetching the code fails, onError
            // falls back to loading the original URI.
            if (TideUserManager.instance.isLoggedIn && trustedHost) {
                lifecycleScope.launchWithExceptionCatch(onError = {
                    XLog.i(tag, "get login code failed: $it")
                    url = uri.toString()
                    loadCurrentUrl()
                }) {
                    val result = withMainContext {
                        TideServices.getInstance().createApi(UserApi::class.java)
                            .getLoginCode().toValue()
                    }
                    XLog.i(tag, "get login code success")
                    // trustedHost can only be true when uri and its host are non-null, so the !!
                    // holds on this path.
                    val queryParameterNames = uri!!.queryParameterNames
                    // Rebuilds the query without any existing tide_login_code and then appends the
                    // new one, so the parameter appears only once. Example:
                    // ?a=1&tide_login_code=old becomes ?a=1&tide_login_code=<new code>.
                    val builder = uri.buildUpon().clearQuery()
                    queryParameterNames.forEach {
                        if (it != "tide_login_code")
                            builder.appendQueryParameter(it, uri.getQueryParameter(it))
                    }
                    builder.appendQueryParameter("tide_login_code", result.code)
                    url = builder.toString()
                    loadCurrentUrl()
                }
            } else {
                url = uri.toString()
                loadCurrentUrl()
            }

            webView.init()
            requireView().findViewById<AppCompatImageView>(R.id.iv_left_first)
                .setOnClickListener {
                    navigateBack()
                }
            // Shows the argument title first, then the title field if it was set to a non-empty
            // value before the view existed.
            requireView().findViewById<TextView>(R.id.tv_title_manager).text = arguments?.title ?: ""
            if (title.isNotEmpty()) {
                requireView().findViewById<TextView>(R.id.tv_title_manager).text = title
            }
            // reload
            requireView().findViewById<TideButton>(R.id.btn_reload).setOnClickListener {
                // Clears the error flag before reloading, so a successful reload lets
                // onPageFinished hide the error layout again.
                loadError = false
                requireView().findViewById<WebView>(R.id.webView).reload()
            }
            // Registered only on this path; onDestroyView unregisters.
            EventBus.getDefault().register(this)
        }
    }

    /**
     * Handles request code 201 only. Each outcome is broadcast as a MemberPurchaseEvent and
     * settles the bridge's pending result, if there is one, so the page's JavaScript call gets an
     * answer.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            201 -> {
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        lifecycleScope.launchWithExceptionCatch {
                            TideUserManager.instance.refreshUserInfoWithIO()
                        }
                        // On success, user info is refreshed in the background and the pending
                        // result completes with a bare Any().
                        webViewJavascriptBridge.getPendingResult()?.completeIfPending(Any())
                        EventBus.getDefault().post(MemberPurchaseEvent(resultCode))
                    }
                    Activity.RESULT_CANCELED -> {
                        val event = MemberPurchaseEvent(resultCode)
                        EventBus.getDefault().post(event)
                        // Cancellation fails the pending result with the event's resultMessage and
                        // the result code as the error details.
                        webViewJavascriptBridge.getPendingResult()?.failIfPending(
                            BridgeException(
                                "cancled",
                                event.resultMessage(),
                                resultCode
                            )
                        )
                    }
                    else -> {
                        EventBus.getDefault().post(MemberPurchaseEvent(resultCode))
                        // Any other result code uses the BridgeException sent back under
                        // jsPayError, or a generic one carrying the result code when the intent or
                        // the extra is absent.
                        val error = data?.getParcelableExtra<BridgeException>("jsPayError")
                            ?: BridgeException("pay error", errorCode = resultCode)
                        webViewJavascriptBridge.getPendingResult()?.failIfPending(error)
                    }
                }
            }
        }
    }

    /*
     * 检查webview能否后退，如果可以，执行后退操作
     */
    override fun dispatchBackPress(longClick: Boolean): Boolean {
        // Back steps through the WebView's history first; the base class handles it only when
        // there is no history left.
        if (requireView().findViewById<WebView>(R.id.webView).canGoBack()) {
            requireView().findViewById<WebView>(R.id.webView).goBack()
            return true
        }
        return super.dispatchBackPress(longClick)
    }

    /**
     * Re-tints the title bar, status area, title text and close icon on every scroll update by
     * interpolating each color pair with progress: 0 gives the first color of the pair, 1 the
     * second.
     */
    @SuppressLint("RestrictedApi")
    override fun onScrollProgress(progress: Float) {
        super.onScrollProgress(progress)
        if (view != null) {
            val evaluator = ArgbEvaluator.getInstance()
            val bgColor =
                evaluator.evaluate(progress, backgroundLight, textColorLight) as Int
            requireView().findViewById<ConstraintLayout>(R.id.ll_title).setBackgroundColor(bgColor)
            requireView().findViewById<WindowInsetsSpace>(R.id.stableTop)
                .setBackgroundColor(bgColor)
            val textColor =
                evaluator.evaluate(progress, backgroundDark, tintColorDark) as Int
            requireView().findViewById<TextView>(R.id.tv_title_manager).setTextColor(textColor)

            val lColor =
                evaluator.evaluate(progress, textColorDark, iconColorDark) as Int
            // ContextCompat.getDrawable can return null, and the !! makes a missing resource
            // throw; a fresh drawable is fetched and tinted on each call.
            val buttonSrc = ContextCompat.getDrawable(
                TideApplication.getInstance(),
                AppR.mipmap.ic_action_toolbar_close_black
            )!!
            DrawableCompat.setTint(
                buttonSrc,
                lColor
            )
            requireView().findViewById<AppCompatImageView>(R.id.iv_left_first)
                .setImageDrawable(buttonSrc)

            // The status bar style switches at the halfway point: progress 0.3 with
            // startStatusColor "black" calls setStatusBarLight(true), 0.8 uses endStatusColor
            // instead, and exactly 0.5 changes nothing.
            activity?.window?.let {
                if (progress < 0.5 && startStatusColor.isNotEmpty()) {
                    it.setStatusBarLight(startStatusColor == "black")
                }
                if (progress > 0.5 && endStatusColor.isNotEmpty()) {
                    it.setStatusBarLight(endStatusColor == "black")
                }
            }
            // The share click handler is reset on each scroll update and reads shareListener only
            // when tapped, so it always uses the current value.
            requireView().findViewById<AppCompatImageView>(R.id.ic_share).onSingleClick {
                shareListener?.let {
                    showShareFragment(it)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The layout must contain every view id this class reads through requireView(), or those
        // calls fail.
        return inflater.inflate(AppR.layout.fragment_meditation_article, container, false)
    }

    override fun getPageName(): String = "Web"

    override fun getPageType(): Int = -1

    /**
     * 内部类：WebView 客户端
     */
    private inner class PageWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            XLog.i(tag, "shouldOverrideUrlLoading:  [view:$view]  [url:$url] ")
            if (requireView().findViewById<WebView>(R.id.webView).url?.startsWith("file:///android_asset/") == true) {
                // 本地页面，不跳转
                return true
            } else {
                // url is recorded before the decision, so onReceivedError treats a failure of this
                // target as a main-page error.
                this@WebviewFragment.url = url
                return activity?.let {
                    WebviewActivity.handleUrlLoading(it, requireView().findViewById(
                        R.id.webView
                    ), url)
                } ?: false
            }
        }

        override fun shouldOverrideUrlLoading(
            view: WebView?,
            request: WebResourceRequest?
        ): Boolean {
            return super.shouldOverrideUrlLoading(view, request)
        }

        /**
         * Shows the progress bar at 1 so it appears before the first progress callback.
         */
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            getView()?.findViewById<ProgressBar>(R.id.progress_bar)?.progress = 1
            getView()?.findViewById<ProgressBar>(R.id.progress_bar)?.visibility = View.VISIBLE
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            XLog.i(tag, "onPageFinished() called with: view = [$view], url = [$url]")
            // 未出错时，隐藏错误页，把webview设置为可见
            if (!loadError) {
                getView()?.findViewById<LinearLayout>(R.id.layout_loading_error)
                    ?.visibility = View.GONE
                getView()?.findViewById<WebView>(R.id.webView)
                    ?.visibility = View.VISIBLE
            }
            getView()?.findViewById<ProgressBar>(R.id.progress_bar)?.visibility = View.GONE
            // Then replaces the title with the document title, under the conditions checked in
            // updateTitle.
            updateTitle(view, url)
            // The isInitialized check keeps a page that finishes before the bridge is assigned
            // from throwing UninitializedPropertyAccessException.
            if (this@WebviewFragment::webViewJavascriptBridge.isInitialized) {
                webViewJavascriptBridge.notifyBridgeLoaded()
            }
        }

        override fun onReceivedError(
            view: WebView?,
            request: WebResourceRequest?,
            error: WebResourceError?
        ) {
            super.onReceivedError(view, request, error)
            XLog.i(tag, "onReceivedError() called with:  request = [${request?.url}]")
            // The code and description are read only on API 23 and above, where WebResourceError
            // exposes them.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                XLog.i(tag, "onReceivedError() called with:  code = [${error?.errorCode}]")
                XLog.i(tag, "onReceivedError() called with:  description= [${error?.description}]")
            }
            // Only an error whose request URL string equals url switches to the error layout; a
            // failing image or stylesheet leaves the page as it is, and so does a URL that differs
            // only by a trailing slash.
            if (url == request?.url?.toString()) {
                loadError = true
                getView()?.findViewById<WebView>(R.id.webView)?.visibility = View.GONE
                getView()?.findViewById<LinearLayout>(R.id.layout_loading_error)
                    ?.visibility = View.VISIBLE
            }
        }

        /**
         * Returns early when the view, its title or the URL's host is null. Example: the title
         * "Daily article" on host tide.fm is shown, while a title that contains "tide.fm", such as
         * the URL the WebView reports for a page without a title, is ignored.
         */
        private fun updateTitle(view: WebView?, url: String?) {
            val title = view?.title ?: return
            Uri.parse(url).host?.let { host ->
                XLog.i(tag, "updateTitle:  [title:$title]  [url:$url] ")
                if (title.isNotEmpty() && host.isNotEmpty() && !title.contains(host)) {
                    getView()?.findViewById<TextView>(R.id.tv_title_manager)?.text = title
                }
            }
        }
    }

    /**
     * 内部类：ProgressBar
     */
    private inner class ProgressChromeClient : WebChromeClient() {
        /**
         * Copies load progress (0 to 100) into the progress bar; onPageFinished hides it.
         */
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            getView()?.findViewById<ProgressBar>(R.id.progress_bar)
                ?.progress = newProgress
        }
    }

    /**
     * Does nothing unless the host activity is a FragmentHostActivity. Otherwise it adds
     * WebShareFragment on top of the activity's container under the tag "web.share" and puts it on
     * the back stack, so back removes it.
     */
    fun showShareFragment(shareHelper: ShareInfo) {
        (activity as? FragmentHostActivity)?.let { fragmentActivity ->
            val transaction = fragmentActivity.supportFragmentManager.beginTransaction()
            val fragment = fragmentActivity.supportFragmentManager.fragmentFactory
                .instantiate(fragmentActivity.classLoader, WebShareFragment::class.java.name).apply {
                    arguments = Bundle().apply {
                        // The share data and tracking key reach WebShareFragment only through this
                        // arguments Bundle.
                        url_sharehelper = shareHelper
                        cardAnalyzerKey = AppR.string.tracking_on_scene_web_sharing_show
                    }
                }
            transaction.add(fragmentActivity.containerId, fragment, "web.share")
            transaction.addToBackStack("web.share")
            transaction.commit()
        }
    }

    /**
     * Exposed to page JavaScript as "mobile", so a page can report its content height and the
     * WebView is resized to match.
     */
    inner class JsContentHeightBridge {
        @JavascriptInterface
        fun onGetWebContentHeight(height: String) {
            // Non-numeric input is ignored: "1200" sets a 1200 px height, while "1200px" does
            // nothing. The number is used as pixels with no dp conversion.
            val contentHeight = height.toIntOrNull() ?: return
            // JavaScript interface methods run on a WebView background thread, so the layout
            // change is posted to the UI thread through the view; it is skipped if the view is
            // gone by then.
            view?.post {
                val webView = view?.findViewById<WebView>(R.id.webView) ?: return@post
                // The cast assumes the WebView's parent is a RelativeLayout; any other parent
                // layout throws ClassCastException here.
                val params = webView.layoutParams as RelativeLayout.LayoutParams
                params.height = contentHeight
                webView.layoutParams = params
            }
        }
    }

    /**
     * Resumes the WebView after the fragment, pairing with onPause below.
     */
    override fun onResume() {
        super.onResume()
        view?.findViewById<WebView>(R.id.webView)?.onResume()
    }

    override fun onPause() {
        // The WebView is paused before super.onPause, so page scripts stop while the fragment is
        // still valid.
        view?.findViewById<WebView>(R.id.webView)?.onPause()
        super.onPause()
    }

    /**
     * Tells the page that user info changed by calling the JavaScript callback userInfoDidUpdated
     * with an empty argument. Registration happens only after the bridge is assigned, so it is
     * initialized whenever this runs.
     */
    @Subscribe
    fun onSessionChangedEvent(sessionChangedEvent: SessionChangedEvent) {
        webViewJavascriptBridge.evaluateCallback("userInfoDidUpdated", "")
    }

    /** The title bar follows the page's scroll: onScrollProgress is driven by this web view. */
    private fun WebView.init() {
        setScrollTarget(this)
    }

    /**
     * Does nothing if url is null or the view is gone; the url field keeps its value either way.
     */
    private fun loadCurrentUrl() {
        XLog.i(tag, "set url: $url")
        url?.let {
            view?.findViewById<WebView>(R.id.webView)?.loadUrl(it)
        }
    }

    /**
     * History and form data are cleared and about:blank is loaded, then the WebView is removed
     * from its parent before destroy(), since WebView.destroy expects it to be out of the view
     * hierarchy. All of this runs before super.onDestroyView, while the view is still reachable.
     */
    override fun onDestroyView() {
        view?.findViewById<WebView>(R.id.webView)?.let {
            it.clearHistory()
            it.clearFormData()
            it.loadUrl("about:blank")
            it.detachFromParent()
            it.destroy()
        }
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

}
