/*
 * Shows the account dashboard: avatar, nickname, joined-days text, a membership banner, shortcut
 * rows that open other screens, and a child DashboardFragment. User data arrives from
 * TideUserManager when the view is created and on each resume, and from SessionChangedEvent
 * through EventBus. Every path goes through bindUser, which renders either the logged-out state or
 * the user's info, then fills a TidePlusResBean and hands it to bindPlusBanner. loadVipTipsConfig
 * fetches tip text in the background; on success it stores the config and rebinds the current
 * user, so the banner tip can change after the first render. Registering with EventBus in
 * onViewCreated is paired with unregistering in onDestroyView.
 */
package io.moreless.tide2.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope

import prefs.delegate.CacheStore
import app.ui.fragment.launchWithExceptionCatch

import io.moreless.tide2.R
import io.moreless.tide2.TideApplication
import io.moreless.tide2.activity.account.ProfileActivity
import io.moreless.tide2.activity.reminder.RemindersActivity
import io.moreless.tide2.AnalyticsTracker
import io.moreless.tide2.api.AppApi
import io.moreless.tide2.api.TideServices
import io.moreless.tide2.base.TideFragment
import io.moreless.tide2.download.CommonUtils
import io.moreless.tide2.download.DataSyncManager
import io.moreless.tide2.download.MarketChannel
import io.moreless.tide2.download.TideUserManager
import io.moreless.tide2.extension.databinding.ImageBindings
import io.moreless.tide2.membership.model.SubscribeInfoResolver
import io.moreless.tide2.model.TidePlusResBean
import io.moreless.tide2.model.User
import io.moreless.tide2.model.VipTipsConfig
import io.moreless.tide2.model.event.SessionChangedEvent
import io.moreless.tide2.model.payment.PaymentMethod
import io.moreless.tide2.notice.NoticeActivity
import io.moreless.tide2.preferences.AppPreferences
import io.moreless.tide2.util.UserAccountStatus
import io.moreless.tide2.util.setNavigationBarLightMode
import io.moreless.tide2.util.setStatusBarLight
import io.moreless.tide2.util.dpToPx
import io.moreless.tide2.util.executeForBody
import io.moreless.tide3.base.view.setVisible
import io.moreless.tide3.base.view.shrinkTextToFit
import io.moreless.tide3.daily.DailyFavoriteActivity
import io.moreless.tide3.explore.WebviewActivity
import io.moreless.tide3.focus.focusscreen.ApplicationHolder
import io.moreless.tide3.meditation.recent.MeditationRecentActivity

import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.android.synthetic.main.fragment_mine.*

import nl.komponents.kovenant.ui.successUi

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MineFragment : TideFragment() {
    /**
     * Last user passed to bindUser, where null means logged out. Only bindUser assigns it, and the
     * user-info row reads it to choose between the login and profile screens.
     */
    var user: User? = null
        private set

    /**
     * Null until a tips request succeeds. While null, the banner tip falls back to the fixed
     * first-month discount string.
     */
    private var vipTipsConfig: VipTipsConfig? = null

    /**
     * The refresh is launched in lifecycleScope but not awaited, so bindUser runs at once with
     * whatever user the manager already holds; this method does not rebind with the refreshed
     * result. The tips request is sent again on every resume.
     */
    override fun onResume() {
        super.onResume()
        val userManager = TideUserManager.get(TideApplication.appContext)
        lifecycleScope.launchWithExceptionCatch {
            userManager.refreshUserInfoWithIO()
        }
        bindUser(userManager.user)
        loadVipTipsConfig()
    }

    /**
     * The new-notice flag is read from preferences on every start, so the dot reflects changes
     * made while another screen was in front.
     */
    override fun onStart() {
        super.onStart()
        val hasNewNotice = CacheStore.read(preferences, AppPreferences.StatePrefs.INSTANCE.hasNewNotice)
        profileImageDotNoLogin.setVisible(hasNewNotice)
    }

    /**
     * bindUser runs before the listeners are set because it relies only on the view existing.
     * commitAllowingStateLoss lets the child fragment replacement go through even if state has
     * already been saved, instead of throwing.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindUser(TideUserManager.get(view.context).user)
        setupScrollListener()
        setupClickListeners()
        EventBus.getDefault().register(this)
        val childFM = childFragmentManager.beginTransaction()
        childFM.replace(R.id.fl_dashboard_container, DashboardFragment())
        childFM.commitAllowingStateLoss()
        home_bottom_tab.setupTabs(2, this)
    }

    /**
     * Sets light status and navigation bar styling on the host window. The sync is gated on a
     * non-null context, but it is given the application context.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        activity?.window?.let {
            it.setStatusBarLight(true)
            it.setNavigationBarLightMode(true)
        }

        context?.let {
            Log.d("MineFragment", "syncAll.")
            DataSyncManager.getInstance(TideApplication.appContext).syncAll()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_mine, container, false)

    /**
     * Pairs with the register call in onViewCreated. Without it, a recreated view would register
     * the same fragment again, and EventBus rejects a subscriber that is already registered.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Returns without wiring anything if the fragment has no context. The captured context is then
     * reused by every click handler below.
     */
    private fun setupClickListeners() {
        val context = context ?: return
        tv_all.setOnClickListener {
            val intent = Intent(context, TideCalendarActivity::class.java)
            startActivity(intent)
        }

        // post defers each call until after layout, when measuredWidth holds the row's real width,
        // so each label can shrink to fit its row. The safe calls skip a label the synthetic
        // accessor cannot find.
        ll_notify.post { tv_notify?.shrinkTextToFit(ll_notify.measuredWidth) }
        ll_favorite.post { tv_favorite?.shrinkTextToFit(ll_favorite.measuredWidth) }
        ll_recent.post { tv_recent?.shrinkTextToFit(ll_recent.measuredWidth) }
        ll_massage.post { tv_message?.shrinkTextToFit(ll_massage.measuredWidth) }
        ll_setting.post { tv_setting?.shrinkTextToFit(ll_setting.measuredWidth) }

        // Each row handler logs an analytics event with no parameters and then opens its screen.
        // All rows except favorites pass their visible label as the "param_title" extra.
        ll_notify.setOnClickListener {
            AnalyticsTracker.defaultTracker.tracker.onEvent(
                    getString(R.string.tracking_on_dashboard_reminder_click), emptyMap())
            val intent = Intent(context, RemindersActivity::class.java)
            intent.putExtra("param_title", tv_notify.text.toString())
            startActivity(intent)
        }
        ll_favorite.setOnClickListener {
            AnalyticsTracker.defaultTracker.tracker.onEvent(
                    getString(R.string.tracking_on_dashboard_daily_favorite_click), emptyMap())
            val intent = Intent(context, DailyFavoriteActivity::class.java)
            startActivity(intent)
        }
        ll_recent.setOnClickListener {
            AnalyticsTracker.defaultTracker.tracker.onEvent(
                    getString(R.string.tracking_on_dashboard_recent_meditation_click), emptyMap())
            val intent = Intent(context, MeditationRecentActivity::class.java)
            intent.putExtra("param_title", tv_recent.text.toString())
            startActivity(intent)
        }
        ll_massage.setOnClickListener {
            AnalyticsTracker.defaultTracker.tracker.onEvent(
                    getString(R.string.tracking_on_dashboard_message_click), emptyMap())
            val intent = Intent(context, NoticeActivity::class.java)
            intent.putExtra("param_title", tv_message.text.toString())
            startActivity(intent)
        }
        ll_setting.setOnClickListener {
            AnalyticsTracker.defaultTracker.tracker.onEvent(
                    getString(R.string.tracking_on_dashboard_more_setting_click), emptyMap())
            val intent = Intent(context, DashBoardSettingActivity::class.java)
            intent.putExtra("param_title", tv_setting.text.toString())
            startActivity(intent)
        }

        // Uses the user field as set by the last bindUser call, not a fresh lookup, to pick
        // between login and profile.
        ll_user_info.setOnClickListener {
            AnalyticsTracker.defaultTracker.tracker.onEvent(
                    getString(R.string.tracking_on_auth_click),
                    mapOf(getString(R.string.tracking_param_name_from) to "dashboard"))
            if (user == null) {
                startActivity(Intent(context, LoginActivity::class.java))
            } else {
                ProfileActivity.start(context)
            }
        }

        ll_plus.setOnClickListener {
            AnalyticsTracker.defaultTracker.tracker.onEvent(
                    getString(R.string.tracking_on_dashboard_vip_click), emptyMap())
            WebviewActivity.openVip(context, false)
        }
    }

    /**
     * Returns early when there is no view, because every synthetic view accessor below needs one.
     * In that case the user field is not updated either. The title is copied from the nickname
     * after it has been set, so it shows either the nickname or the sign-in label.
     */
    private fun bindUser(user: User?) {
        if (view == null) return
        this.user = user
        if (user == null) {
            showLoggedOutState()
        } else {
            showUserInfo(user)
        }
        tv_title_manager.text = tv_user_nickname.text
    }

    /**
     * Builds the API with the stored session cookie and requests tips for the current region and
     * market channel. successUi delivers the result on the UI thread. On failure the error is only
     * logged and any previous config is kept.
     */
    private fun loadVipTipsConfig() {
        val sessionId = CacheStore.read(preferences, AppPreferences.SessionPrefs.INSTANCE.getCookiesFor(ApplicationHolder.getApplication()))
        val service = TideServices.Companion.instance
        val api = service.createApi(AppApi::class.java, sessionId)

        val promise = api.getVipTipsConfig(
                CommonUtils.getRegion(),
                MarketChannel.INSTANCE.getChannel(ApplicationHolder.getApplication())
        ).executeForBody()
        promise successUi {
            updateVipTipsConfig(it)
        }
        promise.fail {
            Log.e("Mine", it.message ?: "null")
        }
    }

    /**
     * Rebinds the whole header with the current user, so the new tip reaches either the logged-out
     * banner or the non-member branch of bindVipStatus.
     */
    fun updateVipTipsConfig(config: VipTipsConfig?) {
        vipTipsConfig = config
        bindUser(user)
    }

    /**
     * ThreadMode.MAIN makes this handler run on the main thread, where the view updates in
     * bindUser must happen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSessionChangedEvent(event: SessionChangedEvent) {
        bindUser(event.user)
    }

    /**
     * Resets the header to the sign-in state and builds a banner bean with the non-member styling.
     * The tip choice here mirrors the else branch of bindVipStatus, so the two should be changed
     * together.
     */
    private fun showLoggedOutState() {
        ImageBindings.loadAvatar(userInfoAvatar, Uri.EMPTY.toString())
        tv_user_nickname.text = getString(R.string.label_login_signin)
        tv_user_tips.text = getString(R.string.label_dashboard_tide_summary)
        val bean = TidePlusResBean()
        bean.tvPlusTipColor = R.color.fix_light_W0
        bean.membershipLabel = R.string.mine_vip_subscribe_label
        bean.joinVisible = View.VISIBLE
        if (vipTipsConfig == null) {
            bean.tip = resources.getString(R.string.mine_vip_discount_first_month_label)
        } else {
            // With a config present, canRestore picks the withSubscription text; otherwise it
            // picks the withoutSubscription text.
            if (PaymentMethod.canRestore(ApplicationHolder.getApplication())) {
                bean.tip = vipTipsConfig!!.withSubscription.text().toString()
            } else {
                bean.tip = vipTipsConfig!!.withoutSubscription.text().toString()
            }
        }
        bindPlusBanner(bean)
    }

    /**
     * Applies every field of the bean to the banner views. Fields the caller did not set keep
     * TidePlusResBean's own defaults. The boolean resource member_landing_cn selects the alternate
     * plus picture and a 16sp join label instead of 18sp. Both branches use 4dp of right padding.
     */
    private fun bindPlusBanner(bean: TidePlusResBean) {
        ll_plus.setBackgroundResource(bean.bgRes)
        tv_join.setVisibility(bean.joinVisible)
        tv_join.text = bean.joinLabel
        tv_join.setTextColor(resources.getColor(bean.joinLabelColor))
        tv_scene_pass.setVisibility(bean.showScenePass)
        tv_scene_pass.setTextColor(resources.getColor(bean.scenePassLabelColor))
        if (resources.getBoolean(R.bool.member_landing_cn)) {
            iv_tide_plus.setImageResource(R.drawable.pic_tide_plus_cn)
            val paddingLeft = ApplicationHolder.getApplication().dpToPx(3f).toInt()
            val paddingRight = ApplicationHolder.getApplication().dpToPx(4f).toInt()
            tv_join.textSize = 16f
            iv_tide_plus.setVisibility(bean.ivTidePlusVisible)
            iv_tide_plus.imageTintList = resources.getColorStateList(bean.plusTint)
            tv_join.setPadding(0, paddingLeft, paddingRight, 0)
        } else {

            val paddingRight = ApplicationHolder.getApplication().dpToPx(4f).toInt()
            tv_join.textSize = 18f
            iv_tide_plus.setVisibility(bean.ivTidePlusVisible)
            iv_tide_plus.imageTintList = resources.getColorStateList(bean.plusTint)
            tv_join.setPadding(0, 0, paddingRight, 0)
        }
        tv_plus_tip.setTextColor(resources.getColor(bean.tvPlusTipColor))
        tv_membership.text = getString(bean.membershipLabel)
        tv_membership.setBackgroundResource(bean.bgMembershipRes)
        tv_membership.setTextColor(resources.getColor(bean.membershipLabelColor))
        iv_attr.setImageResource(bean.attrRes)
        tv_plus_tip.text = bean.tip
    }

    /**
     * The when branches are tested in order and the first match wins: VIP active or expiring, VIP
     * lifetime, scene pass active or expiring, scene pass lifetime, VIP expired, scene pass
     * expired, then no membership. A user whose VIP is active and whose scene pass has expired
     * therefore sees the VIP banner.
     */
    private fun bindVipStatus(user: User) {
        val dateFormatter = getString(R.string.general_date_default_format_yyyy_mmm_d);
        val bean = TidePlusResBean()
        when {
            UserAccountStatus.getVipStatus(user) == User.Vip.Status.ACTIVATED || UserAccountStatus.getVipStatus(user) == User.Vip.Status.WILL_EXPIRE -> {
                val type = SubscribeInfoResolver.resolveCurrentSubscribeInfo(user)
                // When the subscription type is unknown (zero or below) or its expiry time has
                // passed, a generic expiry-date label is used. Otherwise the label comes from
                // subscription_types_date at index subscribeType − 1. For example, subscribeType 2
                // uses entry 1 filled with the formatted date, so the array must have at least
                // subscribeType entries.
                if (type.subscribeType <= 0 || Date().time >= type.expiredAt) {
                    bean.tip = resources.getString(R.string.label_member_label_subscription_and_expiration_date, SimpleDateFormat(dateFormatter).format(user.vip!!.expiredAt))
                } else {
                    val value = resources.getStringArray(R.array.subscription_types_date)[(type.subscribeType) - 1]
                    bean.tip = String.format(value, SimpleDateFormat(dateFormatter).format(user.vip!!.expiredAt))
                }
            }
            UserAccountStatus.getVipStatus(user) == User.Vip.Status.LIFETIME -> {
                bean.tip = getString(R.string.label_honer_lifetime)
            }
            // Uses the same type and expiry rule as the VIP branch, but the date comes from
            // scene_pass. The sound-pass styling is then applied over the default bean.
            UserAccountStatus.getScenePassStatus(user) == User.Vip.Status.ACTIVATED || UserAccountStatus.getScenePassStatus(user) == User.Vip.Status.WILL_EXPIRE -> {
                val dreamPass = SubscribeInfoResolver.resolveScenePassSubscribeInfo(user)
                val type = dreamPass.subscribeType
                if (type <= 0 || Date().time >= dreamPass.expiredAt) {
                    bean.tip = resources.getString(R.string.label_member_label_subscription_and_expiration_date, SimpleDateFormat(dateFormatter).format(user.scene_pass!!.expiredAt))
                } else {

                    val value = resources.getStringArray(R.array.subscription_types_date)[type - 1]
                    bean.tip = String.format(value, SimpleDateFormat(dateFormatter).format(user.scene_pass!!.expiredAt))

                }
                applySoundPassStyle(bean)
            }
            // applySoundPassStyle never touches tip, so it makes no difference whether it runs
            // before or after the tip is set.
            UserAccountStatus.getScenePassStatus(user) == User.Vip.Status.LIFETIME -> {
                applySoundPassStyle(bean)
                bean.tip = getString(R.string.label_honer_lifetime)
            }
            // Expired VIP gets gray, expired-state resources and a visible join label in the
            // expired color. The tip shows the former expiry date of vip.
            UserAccountStatus.getVipStatus(user) == User.Vip.Status.EXPIRED -> {
                bean.tip = resources.getString(R.string.mine_vip_expired_at, SimpleDateFormat(dateFormatter).format(user.vip!!.expiredAt))
                bean.plusTint = R.color.vip_expired_color
                bean.tvPlusTipColor = R.color.label_dark_L3
                bean.attrRes = R.drawable.pic_tide_plus_attr_gray
                bean.bgRes = R.drawable.bg_dashboard_tide_plus_expired
                bean.bgMembershipRes = R.drawable.border_tide_plus_membership_expired
                bean.membershipLabelColor = R.color.fix_light_W1
                bean.joinVisible = View.VISIBLE
                bean.joinLabelColor = R.color.vip_expired_color
                bean.membershipLabel = R.string.mine_vip_subscribe_label
            }
            // Expired scene pass combines expired colors with the sound-pass picture. It also sets
            // an explicit join label, which the VIP-expired branch leaves at its default.
            UserAccountStatus.getScenePassStatus(user) == User.Vip.Status.EXPIRED -> {
                bean.tip = resources.getString(R.string.mine_vip_expired_at, SimpleDateFormat(dateFormatter).format(user.scene_pass!!.expiredAt))
                bean.showScenePass = View.VISIBLE
                bean.joinLabel = getString(R.string.mine_vip_join_label)
                bean.joinVisible = View.VISIBLE
                bean.showScenePass = View.VISIBLE
                bean.scenePassLabelColor = R.color.vip_expired_color
                bean.attrRes = R.drawable.pic_sound_pass_attr
                bean.joinLabelColor = R.color.vip_expired_color
                bean.ivTidePlusVisible = View.INVISIBLE
                bean.plusTint = R.color.vip_expired_color
                bean.tvPlusTipColor = R.color.label_dark_L3
                bean.bgRes = R.drawable.bg_dashboard_tide_plus_expired
                bean.bgMembershipRes = R.drawable.border_tide_plus_membership_expired
                bean.membershipLabelColor = R.color.fix_light_W1
                bean.membershipLabel = R.string.mine_vip_subscribe_label
            }
            else -> {
                // No active, lifetime or expired membership was found, so this branch uses the
                // same tip rule as the logged-out state.
                if (vipTipsConfig == null) {
                    bean.tip = resources.getString(R.string.mine_vip_discount_first_month_label)
                } else {
                    if (PaymentMethod.canRestore(ApplicationHolder.getApplication())) {
                        bean.tip = vipTipsConfig!!.withSubscription.text().toString()
                    } else {
                        bean.tip = vipTipsConfig!!.withoutSubscription.text().toString()
                    }
                }
                bean.tvPlusTipColor = R.color.fix_light_W0
                bean.membershipLabel = R.string.mine_vip_subscribe_label
                bean.joinVisible = View.VISIBLE
            }
        }
        bindPlusBanner(bean)
    }

    /**
     * Shared by the scene-pass active and lifetime branches. INVISIBLE hides the plus icon but
     * keeps its space in the layout.
     */
    private fun applySoundPassStyle(bean: TidePlusResBean) {
        bean.showScenePass = View.VISIBLE
        bean.scenePassLabelColor = R.color.fix_light_W0
        bean.ivTidePlusVisible = View.INVISIBLE
        bean.attrRes = R.drawable.pic_sound_pass_attr
        bean.bgRes = R.drawable.gradient_sound_pass
        bean.bgMembershipRes = R.drawable.border_tide_sound_membership
        bean.membershipLabelColor = R.color.fix_light_W0
    }

    /**
     * The avatar is requested at 80dp converted to pixels for both sides. getQuantityString picks
     * the plural form from joinedDays and also uses it as the format argument, so 1 gives the
     * singular form with "1".
     */
    private fun showUserInfo(user: User) {
        ImageBindings.loadAvatar(userInfoAvatar, user.avatar(requireContext().dpToPx(80f).toInt(), requireContext().dpToPx(80f).toInt()))
        tv_user_nickname.text = user.nickname
        tv_user_tips.text = resources.getQuantityString(R.plurals.label_joined_tide_days, user.joinedDays, user.joinedDays)
        bindVipStatus(user);
    }

    /**
     * maxScrollHeight is 98dp in pixels as a Float, so scrollY / maxScrollHeight is a fractional
     * alpha. At density 2 the limit is 196px; scrollY 98 gives alpha 0.5. Past 196 the shadow
     * shows and the title becomes fully opaque.
     */
    private fun setupScrollListener() {
        val context = this.context ?: return
        val maxScrollHeight = context.dpToPx(98f)
        scrollview.setOnScrollChangeListener { _: NestedScrollView?, _: Int, scrollY: Int, _: Int, _: Int ->
            if (scrollY > maxScrollHeight) {
                iv_shader.setVisible(true)
                tv_title_manager.alpha = 1f
            } else {
                iv_shader.setVisible(false)
                tv_title_manager.alpha = scrollY / maxScrollHeight
            }
        }
    }
}
