package io.moreless.tide3.home

import android.view.View
import io.moreless.tide2.activity.HomeActivity

/**
 * Selects tab 1 (explore).
 */
internal class HomeBottomTabExploreClickListener(private val activity: HomeActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.selectTab(1)
    }
}
