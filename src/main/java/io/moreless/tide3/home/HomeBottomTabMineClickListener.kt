package io.moreless.tide3.home

import android.view.View
import io.moreless.tide2.activity.HomeActivity

/**
 * Selects tab 2 (mine).
 */
internal class HomeBottomTabMineClickListener(private val activity: HomeActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.selectTab(2)
    }
}
