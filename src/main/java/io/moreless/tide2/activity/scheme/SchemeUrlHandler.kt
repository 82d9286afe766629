/*
 * Single entry for opening links in the app. Every dispatch overload logs the Uri and hands it to
 * one shared SchemeUrlDispatcher, whose listener opens the screen and is set when the object
 * initializes. tide links with a known host go to SchemeHost.handle, and web links go to
 * WebviewActivity. A null title or caller type becomes an empty string.
 */
package io.moreless.tide2.activity.scheme

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import io.moreless.tide2.download.TideLog
import io.moreless.tide2.preferences.uri
import io.moreless.tide2.preferences.title
import io.moreless.tide3.explore.WebviewActivity

object SchemeUrlHandler {

    @JvmOverloads
    fun dispatch(context: Context, uri: Uri, title: String? = "", callerType: String? = ""): Boolean {
        com.tencent.mars.xlog.Log.i(TAG, "dispatch: [uri:" + uri + "]  ")
        return dispatcher.dispatch(context, uri, title ?: "", callerType ?: "")
    }

    /** [dispatch] under the names its callers use; [from] is the caller type the tracking reports. */
    @JvmStatic
    @JvmOverloads
    fun dispatchUrl(context: Context, uri: Uri, title: String = "", from: String = ""): Boolean =
        dispatch(context, uri, title, from)

    @JvmStatic
    @JvmOverloads
    fun dispatchUrlWithDefaults(context: Context, uri: Uri, title: String = "", from: String = ""): Boolean =
        dispatch(context, uri, title, from)

    private const val TAG = "SchemeUrlHandler"
    /**
     * Declared before the init block, so it already exists when init attaches the listener; placed
     * after it, init would find it null.
     */
    private val dispatcher: SchemeUrlDispatcher = SchemeUrlDispatcher(null)

    init {
        val typeHandler = object : SchemeUrlDispatcher.DispatchListener {
            override fun onSchemeUrl(activity: Context?, uri: Uri?, scheme: SchemeType?, host: SchemeHost?, subTitle: String, callerType: String?): Boolean {
                com.tencent.mars.xlog.Log.i(TAG, "onSchemeUrlHandle: [uri:" + uri + "]  [scheme:" + scheme + "]  [host:" + host + "]  [title:" + subTitle + "] ")
                if (activity != null && scheme != null && uri != null) {
                    try {
                        // A tide link whose host is unknown opens nothing but still returns true.
                        if (scheme == SchemeType.TIDE && host != null) {
                            host.handle(activity, uri, dispatcher, callerType)
                        } else if (SchemeType.isHttpScheme(scheme)) {
                            // With no title the start helper opens the page; with a title, the
                            // link and title travel as Bundle extras instead.
                            if ((subTitle.length == 0)) {
                                WebviewActivity.Companion.start(activity, uri, subTitle, false)
                            } else {
                                val bundle = Bundle()
                                bundle.uri = uri
                                bundle.title = subTitle
                                val intent = Intent(activity, WebviewActivity::class.java)
                                intent.putExtras(bundle)
                                activity.startActivity(intent)
                            }
                        }

                        return true
                    } catch (e: Throwable) {
                        // A failure while opening the screen is only logged, and the link still
                        // counts as handled.
                        TideLog.debug(throwable = e)
                    }
                }

                // Every path reports true, including links skipped for a null context, scheme or
                // Uri.
                return true
            }
        }
        dispatcher.setListener(typeHandler)
    }
}
