/*
 * Click handler that opens WebviewActivity from the clicked view's context, if present.
 */
package io.moreless.tide3.dashboard.view.sleep

import android.view.View

import io.moreless.tide3.explore.WebviewActivity

internal object GuideClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        v?.context?.let {
            WebviewActivity.start(it)
        }
    }
}
