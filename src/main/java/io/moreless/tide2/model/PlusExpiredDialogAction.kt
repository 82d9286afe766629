/*
 * Opens the in-app web page whose address is the feature_scenes string resource when called as a
 * no-argument callback.
 */
package io.moreless.tide2.model

import android.content.Context
import io.moreless.tide2.R
import io.moreless.tide3.explore.WebviewActivity

private class PlusExpiredDialogAction(private val context: Context) : () -> Unit {

    override fun invoke() {
        WebviewActivity.start(context, context.getString(R.string.feature_scenes))
    }

}
