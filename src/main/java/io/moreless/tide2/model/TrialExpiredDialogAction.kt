/*
 * Opens the in-app web page named by the feature_scenes string resource when this no-argument
 * callback is invoked.
 */
package io.moreless.tide2.model

import android.content.Context
import io.moreless.tide2.R
import io.moreless.tide3.explore.WebviewActivity

private class TrialExpiredDialogAction(private val context: Context) : () -> Unit {

    override fun invoke() {
        WebviewActivity.start(context, context.getString(R.string.feature_scenes))
    }

}
