/*
 * Shows the login screen as a ViewPager with a phone tab and a password tab, linked to a
 * TabLayout. It opens on the tab matching the loginType argument. The Navigator companion builds
 * that argument bundle and pushes this fragment with a fade transition, and the same bundle is
 * handed to each page. While resumed it listens on the default EventBus for verify-code events to
 * show or hide a progress bar. Views are found through an id cache that is cleared with the view.
 */
package io.moreless.tide2.fragment.account.login

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import io.moreless.tide2.R
import io.moreless.tide2.R.id
import io.moreless.tide2.adapter.CachedFragmentPagerAdapter
import io.moreless.tide2.base.TideFragment
import io.moreless.tide2.model.TransitionConfig
import io.moreless.tide2.model.event.SendVerifyCodeRequestEvent
import io.moreless.tide2.model.event.SendVerifyCodeResponseEvent
import io.moreless.tide2.preferences.loginType
import io.moreless.tide2.preferences.password
import io.moreless.tide2.preferences.username
import io.moreless.tide2.util.getPageFragment
import io.moreless.tide2.util.pushFragmentClass
import io.moreless.tide2.util.setStatusBarLight
import io.moreless.tide2.ui.view.ToolbarIcons
import io.moreless.tide3.base.view.setVisibleIf
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class AccountRouter : TideFragment() {

    companion object Navigator {

        /**
         * Order must match the adapter's tabs, because the index of loginType here picks the
         * initial page.
         */
        private val loginTypes = arrayOf("phone", "username")

        fun openPhoneLogin(from: Fragment) {
            val args = Bundle()
            args.loginType = "phone"
            from.pushFragmentClass(
                AccountRouter::class.java, "tide.login.LoginFragment",
                args,
                TransitionConfig.fade(R.id.loginFragment, intArrayOf(R.id.loginTabLayout))
            )
        }

        /**
         * Credentials are optional; nulls go into the bundle as given.
         */
        fun openPswLogin(from: Fragment, username: String? = null, password: String? = null) {
            val args = Bundle()
            args.loginType = "username"
            args.username = username
            args.password = password
            from.pushFragmentClass(
                AccountRouter::class.java, "tide.login.LoginFragment",
                args,
                TransitionConfig.fade(R.id.loginFragment, intArrayOf(R.id.loginTabLayout))
            )
        }
    }

    private var viewCache: HashMap<Int, View?>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_login, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Checked because EventBus throws when the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onPause() {
        super.onPause()
        // Paired with onResume, so events arrive only while resumed.
        EventBus.getDefault().unregister(this)
    }

    /**
     * The adapter is set before setupWithViewPager so tabs take their titles from getPageTitle;
     * currentItem is set last and the tabs follow it.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        ToolbarIcons.applyBackArrow(findCachedView(R.id.toolbar) as Toolbar, context)
        (findCachedView(R.id.toolbar) as Toolbar).setNavigationOnClickListener { activity?.onBackPressed() }
        activity?.window?.setStatusBarLight(true)
        (findCachedView(R.id.loginViewPager) as ViewPager).adapter =
            LoginPagerAdapter(
                context!!,
                childFragmentManager,
                arguments
            )
        (findCachedView(R.id.loginViewPager) as ViewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            // Only pages implementing PageVisibilityListener are told they became visible.
            override fun onPageSelected(position: Int) {
                val fragment = (findCachedView(R.id.loginViewPager) as ViewPager).getPageFragment(position)
                (fragment as? PageVisibilityListener)?.onPageVisible()
            }
        })
        (findCachedView(R.id.loginTabLayout) as TabLayout).setupWithViewPager(findCachedView(R.id.loginViewPager) as ViewPager)
        (findCachedView(R.id.loginViewPager) as ViewPager).currentItem = loginTypes.indexOf(accountLoginType())
    }

    /**
     * Shown while a verify-code request is pending, hidden by the matching response event.
     */
    @Subscribe
    fun onSendVerifyCodeRequest(event: SendVerifyCodeRequestEvent) {
        (findCachedView(R.id.progressBar) as ProgressBar).setVisibleIf(true)
    }

    @Subscribe
    fun onSendVerifyCodeResponse(event: SendVerifyCodeResponseEvent) {
        (findCachedView(R.id.progressBar) as ProgressBar).setVisibleIf(false)
    }

    /**
     * Pages are created by class name via Fragment.instantiate, so each needs a public no-argument
     * constructor; all receive the same args.
     */
    private class LoginPagerAdapter(private val context: Context,
                                    fm: FragmentManager,
                                    private val args: Bundle?) : CachedFragmentPagerAdapter(fm) {

        private val tabs = listOf(
            TabSpec(
                LoginPhoneFragment::class.java,
                context.getString(R.string.tab_phone_login)
            ),
            TabSpec(LoginPswFragment::class.java, context.getString(R.string.tab_psw_login))
        )

        override fun getCount(): Int = tabs.size

        override fun getItem(position: Int): Fragment =
            Fragment.instantiate(context, tabs[position].cls.name, args)

        override fun getPageTitle(position: Int): CharSequence = tabs[position].title

        data class TabSpec(val cls: Class<out Fragment>, val title: CharSequence)

    }

    interface PageVisibilityListener {
        fun onPageVisible()
    }

    /**
     * Throws if arguments or loginType are missing; both Navigator methods set them.
     */
    fun accountLoginType(): String = arguments!!.loginType!!

    /**
     * Same tab layout id passed to TransitionConfig.fade by both Navigator methods.
     */
    override fun getExcludedIds(): IntArray {
        return intArrayOf(R.id.loginTabLayout)
    }

    override fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * Looks each id up once under the root view; with no root view it returns null, and a null
     * lookup is retried on the next call.
     */
    override fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = getView() ?: return null
            view = view.findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing here keeps lookups from returning views of the destroyed hierarchy after the
        // view is recreated.
        clearViewCache()
    }
}
