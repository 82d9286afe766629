/*
 * Builds a shared detail screen from subclass-supplied parts: a header, a content area and a cover
 * image. Around them it adds a collapsing title bar, a demo player button, a users strip and an
 * optional favourite toggle. In onActivityCreated the item comes either from getPreloadedData or
 * from createLoadCall run on the IO context, and in both cases it reaches showContent, which then
 * tracks the page view. Progress passed to onScrollProgress fades in the title bar and re-tints
 * the top icons between the colours returned by the four colour getters. The findCachedView cache,
 * the demo player and the EventBus registration are all released in onDestroyView2.
 */
package app.home.fragment

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.graphics.drawable.DrawableCompat
import androidx.lifecycle.lifecycleScope
import androidx.vectordrawable.graphics.drawable.ArgbEvaluator

import io.moreless.tide2.R
import io.moreless.tide2.AnalyticsTracker
import io.moreless.tide2.TideApplication
import io.moreless.tide2.activity.LoginActivity
import io.moreless.tide2.common.view.AvatarsView
import io.moreless.tide2.common.view.constraint.WindowInsetsSpace
import io.moreless.tide2.error.HttpStatusException
import io.moreless.tide2.download.ScenePlayer
import io.moreless.tide2.download.TideUserManager
import io.moreless.tide2.util.ColorUtils
import io.moreless.tide2.util.showToast
import androidx.core.content.ContextCompat
import io.moreless.tide2.util.dpToPxRounded
import io.moreless.tide2.util.navigateBack
import io.moreless.tide2.util.animation.applyDuration
import io.moreless.tide2.util.animation.applyInterpolator
import io.moreless.tide3.base.view.MultiLineTextView
import io.moreless.tide3.base.view.currentAnimator
import io.moreless.tide3.base.view.screenRect
import io.moreless.tide3.base.view.onClickDebounced
import io.moreless.tide3.explore.view.ColorUtils.withAlpha
import io.moreless.tide3.scene.player.ScenePlaybackManager

import ad.banner.AvatarsReport
import app.core.player.event.PlayerStateEvent
import app.ui.fragment.network.executeBody
import app.util.GradientDrawables
import app.ui.fragment.launchWithExceptionCatch
import app.ui.fragment.withIoContext
import app.ui.fragment.withMainContext
import retrofit2.awaitResponse
import app.net.call.ResponseHelper

import kotlinx.coroutines.CoroutineScope

import okhttp3.ResponseBody

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import retrofit2.Call
import retrofit2.Response

import java.util.HashMap
import java.util.concurrent.TimeUnit

abstract class BaseDetailFragment<T>: LoadStateFragment<T>() {

    // string resource of the tracking event sent when the demo is played; -1 disables tracking
    private val demoTrackingEventRes: Int = -1
    /**
     * Created lazily on the first demo tap, or injected by a subclass through setPlayer; stays
     * null until then, so every use goes through a safe call.
     */
    private var player: ScenePlayer? = null
    /**
     * Lazy so that one listener instance is reused each time it is attached to the player, rather
     * than a new object per tap.
     */
    private val playerLazy = lazy {

        object : ScenePlayer.StateListener {
            override fun onStateChanged(state: ScenePlayer.PlayerState) {
                when (state) {
                    // Spins the loading drawable by animating its level across the full 0 to 10000
                    // drawable level range every 3 seconds, endlessly. The animator is stored on
                    // the view as currentAnimator so the PLAYING and IDLE branches can find and
                    // cancel it.
                    ScenePlayer.PlayerState.DOWNLOADING -> {
                        (findCachedView(R.id.sceneBufferIcon) as ImageView).apply {
                            this.setImageResource(R.drawable.ic_btn_scene_demo_loading_rotate)
                            val animator = ObjectAnimator.ofInt(this.drawable, "level", 0, 10000)
                            animator.applyInterpolator(LinearInterpolator())
                            animator.applyDuration(3, TimeUnit.SECONDS)
                            animator.repeatCount = ValueAnimator.INFINITE
                            animator.repeatMode = ValueAnimator.RESTART
                            animator.start()
                            (findCachedView(R.id.sceneBufferIcon) as ImageView?)?.currentAnimator = animator
                        }
                    }
                    // Swaps to the pause icon and cancels any running loading animation; when
                    // nothing is stored, the safe call does nothing.
                    ScenePlayer.PlayerState.PLAYING ->  {
                        (findCachedView(R.id.sceneBufferIcon) as ImageView).apply {
                            setImageResource(R.drawable.ic_btn_scene_demo_pause)
                            val curAnimator: Animator? = (findCachedView(R.id.sceneBufferIcon) as ImageView?)?.currentAnimator
                            curAnimator?.cancel()
                        }
                    }
                    // Back to the earphone icon once the demo stops, again cancelling the loading
                    // spin so it does not keep running under the new image.
                    ScenePlayer.PlayerState.IDLE -> {
                        (findCachedView(R.id.sceneBufferIcon) as ImageView).apply {
                            setImageResource(R.drawable.ic_btn_scene_demo_earphone)
                            val curAnimator: Animator? = (findCachedView(R.id.sceneBufferIcon) as ImageView?)?.currentAnimator
                            curAnimator?.cancel()
                        }

                    }
                }

            }
        }

    }

    private fun playerListener() = playerLazy.value

    protected fun getPlayer(): ScenePlayer? = player

    protected fun setPlayer(player: ScenePlayer) {
        this.player = player
    }

    /**
     * Default colour pairs for the scroll fade. The title goes from the transparent primary colour
     * to W0, while both icon colours are W0, so icons keep one tint unless a subclass overrides
     * the getters.
     */
    private var titleColorFrom: Int = ColorUtils.getAppColor(R.color.background_transparent_light_Primary)
    private var titleColorTo: Int = ColorUtils.getAppColor(R.color.fix_light_W0)
    private var iconColorFrom: Int = ColorUtils.getAppColor(R.color.fix_light_W0)
    private var iconColorTo: Int = ColorUtils.getAppColor(R.color.fix_light_W0)


    /**
     * Read through the application context because this initializer runs when the fragment is
     * constructed. Replaced by applyBackgroundColor and returned from getBackgroundDark.
     */
    private var backgroundColor = ContextCompat.getColor(TideApplication.appContext, R.color.detail_bg_defalut)
    override fun getBackgroundDark() = backgroundColor

    /**
     * The base value is -1, so the demo-play event is only sent when a subclass returns a positive
     * string resource id.
     */
    open fun getDemoTrackingEventRes(): Int = demoTrackingEventRes

    open fun getTitleColorFrom(): Int = titleColorFrom
    open fun getTitleColorTo(): Int = titleColorTo
    open fun getIconColorFrom(): Int = iconColorFrom
    open fun getIconColorTo(): Int = iconColorTo

    /**
     * Stores the colour first so later onScrollProgress calls tint the title bar with it. The
     * bottom bar gets a gradient from fully transparent to fully opaque of that colour, and the
     * inset space below it is filled solid.
     */
    open fun applyBackgroundColor(color: Int) {
        backgroundColor = color
        (findCachedView(R.id.fl_content_container) as FrameLayout).setBackgroundColor(color)
        (findCachedView(R.id.ll_bottom) as LinearLayout).background = GradientDrawables.Companion.createGradient(
                0.315f,
                withAlpha(color, 0.0f),
                withAlpha(color, 1.0f), false)
        (findCachedView(R.id.v_bottom) as WindowInsetsSpace).setBackgroundColor(color)
    }

    /**
     * Runs after onCreateView, so every findCachedView lookup here finds the inflated layout,
     * including views from the two stubs.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        (findCachedView(R.id.iv_left_first) as ImageView).setOnClickListener {dispatchBackPress(true)}
        (findCachedView(R.id.fl_demo) as FrameLayout?)?.onClickDebounced {
            // Uses the fragment context when attached, falling back to the application context.
            if(player == null) {
                player = ScenePlayer(context?:TideApplication.appContext)
            }
            // Re-attached on every tap; because of playerLazy it is always the same listener.
            player?.setListener(playerListener())
            // An idle player hands control to the onIdle hook and records the tap. In any other
            // state, such as downloading or playing, the tap stops the demo instead.
            if (player?.state == ScenePlayer.PlayerState.IDLE) {
                onIdle()
                if(getDemoTrackingEventRes() > 0) {
                    AnalyticsTracker.defaultTracker.tracker.onEvent(getString(getDemoTrackingEventRes()), buildTrackingParams(mutableMapOf<String, String>()))
                }
            } else {
                player?.stop()
            }
        }

        // Hands the scroll view to the base class as its scrollTarget.
        scrollTarget = findCachedView(R.id.scroll_view) as ScrollView

        // Preloaded data is shown at once, without a loading state and without calling
        // onItemsLoaded.
        if(getPreloadedData() != null) {
            val itemData: T = getPreloadedData()!!
            showContent(itemData)

        } else {
            val loadCall = createLoadCall()
            if (loadCall != null) {
                showLoading()
                // Any exception from the request, from requireBody or from onItemsLoaded ends in
                // showError instead of showContent.
                lifecycleScope.launchWithExceptionCatch(onError = {
                    showError()
                }) {

                    // the subclass hook runs on the IO context, before the content is shown
                    val itemData = withIoContext {
                        // Blocking execute is acceptable here because it runs inside
                        // withIoContext; onItemsLoaded therefore also runs off the main thread.
                        val item = ResponseHelper.requireBody(loadCall.execute())
                        onItemsLoaded(item)
                        item
                    }
                    showContent(itemData)

                }
            } else {
                // With neither preloaded data nor a call there is nothing to show, so the screen
                // closes and a toast is raised.
                navigateBack()
                context?.let { it.showToast("para error") }
            }
        }
        // Favourite controls exist only when a subclass supplies a helper; otherwise the button
        // keeps its layout state. The helper's list is loaded immediately.
        if(getHelperOrNull() != null) {
            getHelperOrNull()?.loadList(lifecycleScope)
            // Requests the opposite of the button's current activated state, so a tap on an
            // activated button asks to unfavourite.
            favouriteButton().setOnClickListener {
                toggleFavorite(!favouriteButton().isActivated)
            }
            favouriteButton().setImageResource(R.drawable.ic_btn_album_like_stateful)
            favouriteButton().visibility = View.VISIBLE
        }
        (findCachedView(R.id.iv_left_second) as ImageView).visibility = (findCachedView(R.id.iv_right_second) as ImageView).visibility
        // Paired with the unregister in onDestroyView2; onPlayerStateChanged receives events only
        // between the two calls.
        EventBus.getDefault().register(this)
    }
    override fun onDestroyView2() {
        super.onDestroyView2()
        // Stops the demo and detaches the listener so no state callback reaches views that no
        // longer exist. The view cache is cleared last because its entries belong to the destroyed
        // hierarchy.
        player?.stop()
        player?.setListener(null)
        EventBus.getDefault().unregister(this)
        clearViewCache()
    }

    open fun onIdle() {

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Each ViewStub must get its layoutResource before inflate is called; the stubs are then
        // replaced by the subclass header and content layouts.
        val view = inflater.inflate(R.layout.fragment_base_detail, container, false)
        view.findViewById<ViewStub>(R.id.vs_head).run {
            layoutResource = getHeadLayoutRes()
            inflate()
        }
        view.findViewById<ViewStub>(R.id.vs_content).run {
            layoutResource = getContentLayoutRes()
            inflate()
        }
        // Cover height comes from the subclass and is set before the view is returned, so the
        // first layout pass already uses it.
        view.findViewById<ImageView>(R.id.iv_cover).layoutParams.height = getCoverHeight()

        return view
    }

    /**
     * Progress runs from 0 to 1. The shader alpha, the title colour and the title bar background
     * alpha all follow it directly, blending each getter pair with ArgbEvaluator.
     */
    @SuppressLint("RestrictedApi")
    override fun onScrollProgress(progress: Float) {
        super.onScrollProgress(progress)
        (findCachedView(R.id.iv_shader) as AppCompatImageView).alpha = progress
        val argbEvaluator = ArgbEvaluator.getInstance()
        val color = argbEvaluator.evaluate(progress, getTitleColorFrom(), getTitleColorTo()) as Int
        val backgroundColor = getBackgroundDark()
        (findCachedView(R.id.tv_title) as TextView).setTextColor(color)
        (findCachedView(R.id.wis_title) as WindowInsetsSpace).setBackgroundColor(withAlpha(backgroundColor, progress))
        (findCachedView(R.id.fl_title) as FrameLayout).setBackgroundColor(withAlpha(backgroundColor, progress))

        // Icon backgrounds fade out while padding shrinks from 8dp to 5dp. At progress 0.5, alpha
        // is (255 * 0.5).toInt() = 127 and padding is 6.5dp, rounded to pixels by dpToPxRounded.
        val alpha = (255 * (1 - progress)).toInt()
        val backPadding = (findCachedView(R.id.iv_left_first) as ImageView).context.dpToPxRounded(8 - progress * 3)
        val iconColor = argbEvaluator.evaluate(progress, getIconColorFrom(), getIconColorTo()) as Int
        listOf(
                findCachedView(R.id.iv_left_first) as ImageView,
                findCachedView(R.id.iv_right_first) as ImageView,
                findCachedView(R.id.iv_right_second) as ImageView
        ).forEach {

            it.background.alpha = alpha
            it.setPadding(backPadding, backPadding, backPadding, backPadding)
            DrawableCompat.setTint(it.drawable, iconColor)
            it.invalidate()
        }

        // Same treatment as the other icons, but an activated button keeps the pink tint at every
        // progress value.
        favouriteButton().run {
            background.alpha = alpha
            setPadding(backPadding, backPadding, backPadding, backPadding)
            if (isActivated) {
                DrawableCompat.setTint(this.drawable, ContextCompat.getColor(requireContext(), R.color.tide_dark_Pink))
            } else {
                DrawableCompat.setTint(this.drawable, iconColor)
            }
            invalidate()

        }

    }

    /**
     * The force flag is ignored: back always stops the demo, leaves the screen and reports the
     * press as handled.
     */
    override fun dispatchBackPress(force: Boolean): Boolean {
        player?.stop()
        navigateBack()
        return true
    }

    open fun favouriteButton(): ImageView {
        return findCachedView(R.id.iv_right_first) as ImageView
    }

    abstract fun getHeadLayoutRes(): Int
    abstract fun getContentLayoutRes(): Int
    abstract fun getCoverHeight(): Int

    /**
     * A null report hides both the avatars and the count. The plural form is picked with a count
     * of 0 in that case; when users is present, its count picks both the plural form and the shown
     * number.
     */
    fun setUsers(users: AvatarsReport?) {
        (findCachedView(R.id.usersAvatars) as AvatarsView?)?.visibility = if (users == null) View.GONE else View.VISIBLE
        (findCachedView(R.id.usersAvatars) as AvatarsView?)?.setAvatars(users?.avatars)
        (findCachedView(R.id.usersCount) as TextView?)?.visibility = if (users != null) View.VISIBLE else View.GONE
        (findCachedView(R.id.usersCount) as TextView?)?.text = resources.getQuantityString(
                R.plurals.label_scene_detail_users_count, users?.count ?: 0, users?.count)
    }

    /** The same for content that reports its users as UsingStats. */
    fun setUsers(stats: ad.banner.UsingStats?) {
        (findCachedView(R.id.usersAvatars) as AvatarsView?)?.visibility = if (stats == null) View.GONE else View.VISIBLE
        (findCachedView(R.id.usersAvatars) as AvatarsView?)?.setAvatars(stats?.avatars)
        (findCachedView(R.id.usersCount) as TextView?)?.visibility = if (stats != null) View.VISIBLE else View.GONE
        (findCachedView(R.id.usersCount) as TextView?)?.text = resources.getQuantityString(
                R.plurals.label_scene_detail_users_count, stats?.count ?: 0, stats?.count)
    }

    /** Re-tints the favourite button after its activated state changed, as onScrollProgress does. */
    fun updateRightSecondAction() {
        // Uses getIconColorFrom, the tint at scroll progress 0, rather than the colour for the
        // current scroll position.
        favouriteButton().run {
            if (isActivated) {
                DrawableCompat.setTint(this.drawable, ContextCompat.getColor(requireContext(), R.color.tide_dark_Pink))
            } else {
                DrawableCompat.setTint(this.drawable, getIconColorFrom())
            }
            invalidate()
        }
    }

    /**
     * The title bar text is always set; the large name view may be missing from a subclass layout,
     * hence the nullable cast.
     */
    fun setTitle(title: CharSequence) {
        (findCachedView(R.id.tv_title) as TextView).text = title
        (findCachedView(R.id.tv_name) as MultiLineTextView?)?.let { nameTv ->
            nameTv.text = title
            // Posted so lineCount is known after layout. A title wrapping onto more than one line
            // is shrunk to 24 and measured again after one more post.
            nameTv.post {
                (findCachedView(R.id.tv_name) as MultiLineTextView?)?.let { nameView ->
                    if (nameView.lineCount > 1) {
                        nameView.setTextSize(24f)
                        nameView.post {
                            val bounds = nameView.screenRect
                            // Scroll offset is the name's top on screen minus the heights of the
                            // inset space and title bar. For example, top 600px with 80px and
                            // 150px gives 370px. The range is the name view's height.
                            setScrollOffset(bounds.top - (findCachedView(R.id.wis_title) as WindowInsetsSpace).height - (findCachedView(R.id.fl_title) as FrameLayout).height)
                            setScrollRange(nameView.height)
                        }
                    } else {
                        val bounds = nameView.screenRect
                        setScrollOffset(bounds.top - (findCachedView(R.id.wis_title) as WindowInsetsSpace).height - (findCachedView(R.id.fl_title) as FrameLayout).height)
                        setScrollRange(nameView.height)
                    }
                }
            }
        }
    }

    /**
     * Error and loading share the same container, so an error replaces the spinner in place.
     */
    override fun getErrorContainer(): ViewGroup {
        return findCachedView(R.id.fl_loading) as FrameLayout
    }

    override fun getLoadingContainer(): ViewGroup {
        return findCachedView(R.id.fl_loading) as FrameLayout
    }

    override fun getContentView(): ViewGroup {
        return findCachedView(R.id.fl_content_container) as FrameLayout
    }

    /**
     * Returning null here when getPreloadedData is also null makes onActivityCreated close the
     * screen.
     */
    abstract fun createLoadCall(): Call<T>?

    abstract fun getPreloadedData(): T?
    open fun onItemsLoaded(item: T) {

    }

    /**
     * Every path that shows content, preloaded or loaded, also attempts a page view event.
     */
    override fun showContent(data: T?) {
        super.showContent(data)

        trackPageView()

    }

    /**
     * Returns early while getData() is null, so no page view is sent before the base class holds
     * data.
     */
    override fun trackPageView() {
        if (getData() == null) {
            return
        }
        super.trackPageView()
    }

    abstract fun getAlbumKey(): String

    /**
     * Hits and successful lookups are cached by id; a failed lookup returns null and is not
     * cached, so it is retried on the next call.
     */
    override fun findCachedView(layoutId: Int): View? {
        var viewIdCache = mViewCache.get(layoutId)
        if (viewIdCache == null) {
            viewIdCache = view?.findViewById(layoutId) ?: return null
            mViewCache.put(layoutId, viewIdCache)
        }
        return viewIdCache
    }
    private var mViewCache: HashMap<Int, View?> = HashMap()

    override fun clearViewCache() {
        mViewCache.clear()
    }



    /***************************  favourite *************/
    private var helper: FavouriteHelp<T>? = null
    /**
     * Returns null in this class, which leaves the favourite feature off; subclasses override it
     * to enable it.
     */
    open fun getHelperOrNull(): FavouriteHelp<T>? {
        return helper
    }

    /**
     * Without login it only opens the login screen and sends no request.
     */
    private fun toggleFavorite(favourite: Boolean) {
        if (!TideUserManager.instance.isLoggedIn) {
            startActivity(Intent(context, LoginActivity::class.java))
            return
        }
        getHelperOrNull()?.run {
            // The button is disabled for the duration of the request so repeated taps cannot send
            // duplicates; onFinally re-enables it, and so does the empty-key early return.
            favouriteButton().isClickable = false
            val albumId = getAlbumKey()
            if (albumId.isEmpty()) {
                favouriteButton().isClickable = true
                return
            }
            lifecycleScope.launchWithExceptionCatch(onError = {
                it.printStackTrace()
                if(!favouriteButton().isActivated) {
                    requireContext().showToast(R.string.meditation_favorite_failed_toast)
                }
            }, onFinally = {
                favouriteButton()?.isClickable = true
            }) {
                val basicResultResponse: Response<ResponseBody> =
                    (if(favourite) favouriteCall() else unfavouriteCall()).awaitResponse()
                // A non-2xx reply is turned into HttpStatusException so it takes the same onError
                // path as network failures. On success, the list is reloaded through the helper.
                if(basicResultResponse.isSuccessful) {
                    requireContext().showToast(if(favourite) R.string.favourite_success_toast else R.string.cancle_favourite_toast)
                    loadList(lifecycleScope)
                } else {
                    throw HttpStatusException(basicResultResponse.code())
                }
            }
            // Sent right after the request is launched, so it records the tap whether or not the
            // request later succeeds. The event name is the string resource returned by the
            // helper's getPageCount.
            AnalyticsTracker.defaultTracker.tracker.onEvent(getString(getPageCount()), buildTrackingParams(mutableMapOf(getString(R.string.tracking_map_key_album_id) to albumId)))

        }
    }


    interface FavouriteHelp<T>{
        fun fetchItems(): Call<List<T>>
        
        fun getPageCount(): Int

        fun favouriteCall(): Call<ResponseBody>
        fun unfavouriteCall(): Call<ResponseBody>

        /**
         * Fetches the list on the IO context and delivers it to onListReady on the main context,
         * inside launchWithExceptionCatch. It runs once when the screen starts and again after
         * each successful toggle.
         */
        fun loadList(scope: CoroutineScope) {
            scope.launchWithExceptionCatch {
                val loadList = withIoContext { fetchItems().executeBody() }
                withMainContext {
                    onListReady(loadList)
                }
            }
        }

        fun onListReady(list: List<T>)

    }


    /**
     * Stops the demo player whenever a player state event arrives while ScenePlaybackManager is
     * playing, so the demo and the main playback do not run together.
     */
    @Subscribe
    fun onPlayerStateChanged(event: PlayerStateEvent) {
        if(ScenePlaybackManager.getInstance().isPlaying) {
            player?.stop()
        }
    }

}
