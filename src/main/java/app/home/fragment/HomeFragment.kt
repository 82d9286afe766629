/*
 * Inflates the home layout and fills its scene pager from the live list of stored scenes, which is
 * observed for as long as the view lives. It wires the practice entries to HomeActivity routes and
 * the scene button to SceneActivity. Between onStart and onStop it is registered on the default
 * EventBus, and each HomeUtils event it receives rebinds every page. The pages are child
 * fragments, so shouldShowImmerse checks the child manager for a resumed immersive one.
 */
package app.home.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.viewpager2.widget.ViewPager2
import io.moreless.tide2.R
import io.moreless.tide2.activity.HomeActivity
import io.moreless.tide2.base.TideFragment
import io.moreless.tide2.database.TideDatabase
import io.moreless.tide3.home.HomeBottomTab
import io.moreless.tide3.home.HomeUtils
import io.moreless.tide3.home.ImmersiveBackgroundFragment
import io.moreless.tide3.home.ScenePagerAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Tab 0 of the home screen: the stored scenes as looping pages (ScenePagerAdapter), the focus, sleep,
 * nap and breathing entries and the bottom tab bar.
 */
class HomeFragment : TideFragment() {

    /**
     * Set in onViewCreated; until then the event handler has no adapter to refresh and does
     * nothing.
     */
    private var pagerAdapter: ScenePagerAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_home, container, false)

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        val adapter = ScenePagerAdapter(this)
        pagerAdapter = adapter
        view.findViewById<ViewPager2>(R.id.vp_scene_page).adapter = adapter
        // HomeActivity keeps one HomeFragment and replaces it in and out of its container: the
        // pager's saved page fragments belong to the child manager of the last time it was shown,
        // so that state is not kept (restoring it fails, "Fragment no longer exists").
        view.findViewById<ViewPager2>(R.id.vp_scene_page).isSaveEnabled = false
        // Observing with the view's lifecycle owner ends the observation when the view is
        // destroyed, so a recreated view never gets a second observer. Each emission replaces the
        // adapter's scene list.
        TideDatabase.getInstance().sceneDao().getAllScenesLive().observe(viewLifecycleOwner, Observer {
            adapter.setScenes(it)
        })
        // Marks tab 0, this screen, as selected in the bottom bar.
        view.findViewById<HomeBottomTab>(R.id.home_bottom_tab).setupTabs(0, this)
        // Each entry view routes through HomeActivity with its key, using the clicked view's
        // context.
        mapOf(R.id.ll_focus to HomeActivity.tabKey, R.id.ll_sleep to HomeActivity.sleepKey, R.id.ll_snap to HomeActivity.napKey,
            R.id.ll_breathe to HomeActivity.breathKey).forEach { (id, key) ->
            view.findViewById<View>(id).setOnClickListener { HomeActivity.route(key, it.context) }
        }
        view.findViewById<View>(R.id.fl_scene_btn).setOnClickListener { startActivity(android.content.Intent(it.context, io.moreless.tide3.scene.SceneActivity::class.java)) }
    }

    override fun onStart() {
        super.onStart()
        // Registered only while started, so HomeUtils events posted while the fragment is stopped
        // are not delivered to it.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    /**
     * True while the page shown is an immersive one (a mix scene playing its own animation); the
     * scene pages then leave out their paused marker.
     */
    fun shouldShowImmerse(): Boolean =
        childFragmentManager.fragments.any { it is ImmersiveBackgroundFragment && it.isResumed }

    /** The player changed state: the pages are rebound so each shows the current play state. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun playerStateChanged(event: HomeUtils) {
        // notifyDataSetChanged rebinds every page.
        pagerAdapter?.notifyDataSetChanged()
    }
}
