/*
 * Opens any fragment class by name in one shared host activity. launch packs the fragment name,
 * theme, full-screen flag and title flag into the intent, and onCreate reads them back before and
 * after the host's own setup. The caller's args travel in the same extras bundle, so the hosted
 * fragment and these flags share one key space.
 */
package io.moreless.tide3.base.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import io.moreless.tide2.R

/**
 * Hosts a settings page (any fragment class) opened from a module. The theme, full-screen mode and
 * whether the page title is shown come from the launch.
 */
class GeneralSettingFragmentActivity : BaseContentFragmentActivity() {

    /**
     * A launch without the fragment extra yields an empty name, which is passed to the base class
     * unchanged.
     */
    override fun getFragmentName(): String = intent.getStringExtra(EXTRA_FRAGMENT) ?: ""

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme and the window flag are applied before super.onCreate so they are in place
        // when the layout is inflated; a theme of 0 keeps the manifest theme.
        val theme = intent.getIntExtra(EXTRA_THEME, 0)
        if (theme != 0) setTheme(theme)
        if (intent.getBooleanExtra(EXTRA_FULL_SCREEN, false)) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
        super.onCreate(savedInstanceState)
        // Looked up after super.onCreate so the layout exists; a layout without this view is
        // skipped.
        findViewById<View>(R.id.hostStatusBarSpace)?.visibility =
            if (intent.getBooleanExtra(EXTRA_SHOWS_TITLE, false)) View.VISIBLE else View.GONE
    }

    companion object {
        const val EXTRA_FRAGMENT = "io.moreless.tide3.extra.FRAGMENT"
        const val EXTRA_THEME = "io.moreless.tide3.extra.THEME"
        const val EXTRA_FULL_SCREEN = "io.moreless.tide3.extra.FULL_SCREEN"
        const val EXTRA_SHOWS_TITLE = "io.moreless.tide3.extra.SHOWS_TITLE"

        /**
         * Opens [fragmentClassName] with [args]. A [requestCode] of 0 or more starts it for a
         * result.
         */
        @JvmStatic
        @JvmOverloads
        fun launch(
            activity: Activity,
            fragmentClassName: String,
            args: Bundle? = null,
            theme: Int = 0,
            requestCode: Int = -1,
            isFullScreen: Boolean = false,
            showsTitle: Boolean = false
        ) {
            val intent = Intent(activity, GeneralSettingFragmentActivity::class.java)
                .putExtra(EXTRA_FRAGMENT, fragmentClassName)
                .putExtra(EXTRA_THEME, theme)
                .putExtra(EXTRA_FULL_SCREEN, isFullScreen)
                .putExtra(EXTRA_SHOWS_TITLE, showsTitle)
            // Merged after the flags, so a key in args equal to one of the EXTRA_ keys replaces
            // the value set above.
            if (args != null) intent.putExtras(args)
            if (requestCode >= 0) {
                activity.startActivityForResult(intent, requestCode)
            } else {
                activity.startActivity(intent)
            }
        }
    }
}
