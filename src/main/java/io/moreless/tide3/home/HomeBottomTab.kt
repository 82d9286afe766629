package io.moreless.tide3.home

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import io.moreless.tide2.R
import io.moreless.tide2.R as TideR
import io.moreless.tide2.activity.HomeActivity
import io.moreless.tide2.database.TideDatabase
import io.moreless.tide2.database.dao.AnnouncementFilter
import io.moreless.tide2.database.dao.DialogFilter
import java.util.Date
import io.moreless.tide3.base.view.setVisibleIf

/**
 * Bottom bar with three tabs, positions 0, 1 and 2; the layout is inflated into this view, so
 * every findViewById below searches only its own children.
 */
class HomeBottomTab(context: Context, attributes: AttributeSet) : FrameLayout(context, attributes) {

    init {
        View.inflate(context, R.layout.layout_home_bottom_tab, this)
    }

    fun setupTabs(curTabPosition: Int, fragment: Fragment) {
        // When the view sits in a context other than HomeActivity, nothing is wired: no click
        // listeners, no dot observer and no styling.
        val activity = context as? HomeActivity
        activity?.let {
            findViewById<FrameLayout>(TideR.id.fl_home_button).setOnClickListener(HomeBottomTabHomeClickListener(it))
            findViewById<FrameLayout>(TideR.id.fl_explore_button).setOnClickListener(HomeBottomTabExploreClickListener(it))
            findViewById<FrameLayout>(TideR.id.fl_mine_button).setOnClickListener(HomeBottomTabMineClickListener(it))

            // Tied to the fragment's view lifecycle, so the observer stops when that view is
            // destroyed. setupTabs must run after the fragment's view exists, or
            // viewLifecycleOwner throws.
            TideDatabase.getInstance().announcementFilter().listExploreUnread(Date()).observe(fragment.viewLifecycleOwner, Observer {
                val chatList = DialogFilter.filterDialog(it, true)
                // The dot is shown only when the filtered list is non-empty and the explore tab
                // (1) is not the current one; on an empty list the plain icon returns.
                if (chatList.size > 0 && curTabPosition != 1) {
                    findViewById<ImageView>(TideR.id.iv_btn_explore).setVisibleIf(false)
                    findViewById<ImageView>(TideR.id.iv_btn_explore_with_dot).setVisibleIf(true)
                } else {
                    findViewById<ImageView>(TideR.id.iv_btn_explore).setVisibleIf(true)
                    findViewById<ImageView>(TideR.id.iv_btn_explore_with_dot).setVisibleIf(false)
                }
            })

            //UI相关
            context?.let {
                // Position 0 uses a light tint on a transparent background; the home icon at 0.64
                // stands out against the other two at 0.25.
                if (curTabPosition == 0) {
                    val colorStateList = ContextCompat.getColorStateList(it, R.color.fix_light_W0)
                    findViewById<ImageView>(TideR.id.iv_btn_explore).imageTintList = colorStateList
                    findViewById<ImageView>(TideR.id.iv_btn_explore).alpha = 0.25f
                    findViewById<ImageView>(TideR.id.iv_btn_mine).imageTintList = colorStateList
                    findViewById<ImageView>(TideR.id.iv_btn_mine).alpha = 0.25f
                    findViewById<ImageView>(TideR.id.iv_btn_home).imageTintList = colorStateList
                    findViewById<ImageView>(TideR.id.iv_btn_home).alpha = 0.64f

                    // The dot icon's drawable is swapped to match the background, while its
                    // visibility is left to the observer.
                    findViewById<ImageView>(TideR.id.iv_btn_explore_with_dot).setImageResource(R.drawable.icon_explore_with_dot_trans)
                } else if (curTabPosition == 1) {
                    //discovery tab
                    val colorStateList = ContextCompat.getColorStateList(it, R.color.fix_dark_G0)
                    findViewById<ImageView>(TideR.id.iv_btn_explore).imageTintList = colorStateList
                    findViewById<ImageView>(TideR.id.iv_btn_explore).alpha = 0.75f
                    findViewById<ImageView>(TideR.id.iv_btn_mine).imageTintList = colorStateList
                    findViewById<ImageView>(TideR.id.iv_btn_mine).alpha = 0.1f
                    findViewById<ImageView>(TideR.id.iv_btn_home).imageTintList = colorStateList
                    findViewById<ImageView>(TideR.id.iv_btn_home).alpha = 0.10f

                    findViewById<ImageView>(TideR.id.iv_btn_explore_with_dot).setImageResource(R.drawable.icon_explore_with_dot_white)
                } else if (curTabPosition == 2) {
                    //mine tab
                    val colorStateList = ContextCompat.getColorStateList(it, R.color.fix_dark_G0)
                    findViewById<ImageView>(TideR.id.iv_btn_explore).imageTintList = colorStateList
                    findViewById<ImageView>(TideR.id.iv_btn_explore).alpha = 0.1f
                    findViewById<ImageView>(TideR.id.iv_btn_mine).imageTintList = colorStateList
                    findViewById<ImageView>(TideR.id.iv_btn_mine).alpha = 0.75f
                    findViewById<ImageView>(TideR.id.iv_btn_home).imageTintList = colorStateList
                    findViewById<ImageView>(TideR.id.iv_btn_home).alpha = 0.1f

                    findViewById<ImageView>(TideR.id.iv_btn_explore_with_dot).setImageResource(R.drawable.icon_explore_with_dot_white)
                }

                // Only position 0 gets the transparent background and dark separator; every other
                // value, including positions outside 0 to 2, gets the white background and light
                // separator.
                findViewById<LinearLayout>(TideR.id.ll_home_bottom_tab).setBackgroundResource(
                    if (curTabPosition == 0) R.drawable.bg_home_bottom_tran else R.drawable.bg_home_bottom_white)
                findViewById<View>(TideR.id.v_home_bottom_divider).setBackgroundColor(
                    ContextCompat.getColor(it, if (curTabPosition == 0) R.color.separator_dark_Non_opaque else R.color.separator_light_Non_Opaque))
            }
        }
    }

}
