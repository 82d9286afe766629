/*
 * Thin activity around WebviewFragment. The intent extras become the fragment arguments unchanged.
 * The companion builds every page address from the web host with pageUri() and funnels all openers
 * through start(), which packs the uri and an optional title into the extras. handleUrlLoading
 * sorts links tapped inside a page into three routes: the web view itself, the app's scheme
 * dispatcher, or the system.
 */
package io.moreless.tide3.explore

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import io.moreless.tide2.R
import io.moreless.tide2.activity.scheme.SchemeUrlHandler
import io.moreless.tide2.api.TideServices
import io.moreless.tide2.meditation.WebviewFragment
import io.moreless.tide2.preferences.title
import io.moreless.tide2.preferences.uri

/**
 * Hosts WebviewFragment for one page: the membership page (optionally for one feature), the
 * optimisation / fix guides on the web host, or any http link. Extras: Bundle.uri, Bundle.title.
 */
class WebviewActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)
        // Added only on first creation; after a recreation the fragment manager restores the
        // existing fragment, so adding here again would stack a second web view.
        if (savedInstanceState == null) {
            // A missing extras bundle becomes an empty one, so the fragment always receives
            // arguments.
            val fragment = WebviewFragment().apply { arguments = intent.extras ?: Bundle() }
            supportFragmentManager.beginTransaction()
                .replace(R.id.webview_container, fragment, "webview")
                .commit()
        }
    }

    companion object {
        /** Java callers that hold the companion through this field. */
        @JvmField
        val companion: Companion = this

        /**
         * Paths relative to the web host, appended as already-encoded segments, so the slash in
         * the guide paths stays a path separator.
         */
        const val PATH_MEMBER = "member"
        const val PATH_OPTIMIZE_GUIDE = "guides/optimize"
        const val PATH_FIX_GUIDE = "guides/fix"

        /** A page on the web host, e.g. https://<web host>/member?feature=scenes. */
        fun pageUri(path: String, query: Map<String, String?> = emptyMap()): Uri {
            val builder = Uri.Builder().scheme("https")
                .authority(TideServices.Companion.instance.webHost)
                .appendEncodedPath(path)
            // Null or empty values are dropped rather than sent as empty parameters. openVip with
            // a null source therefore yields plain /member with no query.
            query.forEach { (key, value) -> if (!value.isNullOrEmpty()) builder.appendQueryParameter(key, value) }
            return builder.build()
        }

        /** Opens a page in this activity; an empty subtitle keeps the page's own title. */
        fun start(context: Context, uri: Uri, subTitle: String?, newTask: Boolean) {
            val intent = Intent(context, WebviewActivity::class.java)
            intent.putExtras(Bundle().apply {
                // The uri is always set; the title key is left out entirely when subTitle is null
                // or empty.
                this.uri = uri
                if (!subTitle.isNullOrEmpty()) this.title = subTitle
            })
            // Starting an activity from a context that is not an Activity, such as the application
            // or a service, requires NEW_TASK. Callers can also force it.
            if (newTask || context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        /** The optimisation guide (keeping the app alive overnight). */
        fun start(context: Context) = startOptimizeGuide(context)

        /** The membership page for one feature (the feature_* strings). */
        fun start(context: Context, feature: String) = openFeature(context, feature, false)

        /** Chart cards lead to the optimisation guide as well. */
        fun open(context: Context) = startOptimizeGuide(context)

        /**
         * No subtitle is passed, so the guide pages keep their own titles; the same holds for
         * every opener below.
         */
        fun startOptimizeGuide(context: Context) = start(context, pageUri(PATH_OPTIMIZE_GUIDE), null, false)

        fun startFixGuide(context: Context) = start(context, pageUri(PATH_FIX_GUIDE), null, false)

        /**
         * All openVip overloads end in the four-argument form, filling in a null source and/or
         * newTask false.
         */
        fun openVip(context: Context) = openVip(context, null, false)

        fun openVip(context: Context, newTask: Boolean) = openVip(context, null, newTask)

        fun openVip(context: Context, source: String?) = openVip(context, source, false)

        /** The membership page; source names the screen that led there. */
        fun openVip(context: Context, source: String?, newTask: Boolean) =
            start(context, pageUri(PATH_MEMBER, mapOf("source" to source)), null, newTask)

        /** Java form of openVip with the default-argument mask (bit 1 = source, bit 2 = newTask). */
        fun `openVip$default`(companion: Companion, context: Context, source: String?, newTask: Boolean, mask: Int, marker: Any?) =
            companion.openVip(context, if (mask and 1 != 0) null else source, if (mask and 2 != 0) false else newTask)

        /**
         * The feature is sent as the "feature" query parameter; an empty feature string is dropped
         * by pageUri, leaving plain /member.
         */
        fun openFeature(context: Context, feature: String) = openFeature(context, feature, false)

        fun openFeature(context: Context, feature: String, newTask: Boolean) =
            start(context, pageUri(PATH_MEMBER, mapOf("feature" to feature)), null, newTask)

        /**
         * Same page as openFeature, kept under another name.
         */
        fun openMemberPage(context: Context, feature: String, newTask: Boolean) = openFeature(context, feature, newTask)

        /** The membership page, for the member-only lists (alarm scenes, wake-up scenes). */
        fun Context.openFeature() = openVip(this)

        /**
         * Like the Context.openFeature extension, this always opens the plain membership page.
         */
        fun Context.openPage() = openVip(this)

        fun Context.startWebview() = openVip(this)

        /**
         * A link clicked inside a page: http(s) links stay in the web view, app links go to the
         * scheme dispatcher, anything it does not take (tel:, market:, ...) to the system.
         */
        fun handleUrlLoading(activity: Activity, view: WebView?, url: String?): Boolean {
            // A null url is not handled here and returns false; every non-null url returns true
            // below.
            url ?: return false
            val uri = Uri.parse(url)
            return when (uri.scheme?.lowercase()) {
                "http", "https" -> {
                    // Loads into the same web view; with a null view the link is swallowed and
                    // nothing happens.
                    view?.loadUrl(url)
                    true
                }
                else -> {
                    try {
                        // App links go through the scheme dispatcher; others to the system.
                        if (!SchemeUrlHandler.dispatch(activity, uri, "", null)) {
                            // Falls back to a plain VIEW intent only when the dispatcher returns
                            // false for the uri.
                            activity.startActivity(Intent(Intent.ACTION_VIEW, uri))
                        }
                    } catch (e: Exception) {
                        // Failures here, such as no app installed for the link, are only logged.
                        // The link still counts as handled, so the page does not try to load it.
                        com.tencent.mars.xlog.Log.printErrStackTrace("WebviewActivity", e, "no app for $url")
                    }
                    true
                }
            }
        }
    }
}
