/*
 * Shows a grid of scenes with a sound control bar and keeps both in step with the shared player,
 * stored preferences and EventBus events. onCreateView inflates the layout and lets subclasses add
 * a title. onActivityCreated then registers for events, builds the adapter and binders, attaches
 * listeners and starts observing the view model, in that order. The chosen scene id reaches
 * moduleSceneItemViewBinder from stored preferences and from a preference listener, and player
 * events redraw every row. onScenesChanged is an empty hook for subclasses.
 */
package io.moreless.tide3.scene

import android.content.SharedPreferences
import prefs.delegate.CacheStore
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager

import io.moreless.tide2.R
import com.melnelio.opengl.MixSceneView

import io.moreless.tide2.TideApplication
import io.moreless.tide2.AnalyticsTracker
import io.moreless.tide2.base.TideFragment
import io.moreless.tide2.announcement.dialog.ToastDialogFragment
import io.moreless.tide2.announcement.dialog.TideToastDialogs
import io.moreless.tide2.download.SharedPreferencesHolder
import io.moreless.tide2.model.Scene
import io.moreless.tide2.model.event.SceneDownloadEvent
import io.moreless.tide2.preferences.AppPreferences
import io.moreless.tide2.util.toIntString
import io.moreless.tide3.base.view.SceneControlView
import io.moreless.tide3.explore.view.SceneItemDecoration
import io.moreless.tide3.scene.manager.MoreItem
import io.moreless.tide3.scene.manager.MoreSceneBinder
import io.moreless.tide3.scene.item.StartMixSceneItem as MixSceneItem
import io.moreless.tide3.scene.manager.ModuleSceneItemViewBinder
import io.moreless.tide3.scene.manager.SpacerItemViewBinder
import io.moreless.tide3.scene.manager.SpacerItemViewBinder.SpacerItem
import io.moreless.tide3.scene.manager.SubtitleItemBinder
import io.moreless.tide3.scene.manager.TitleItemViewBinder
import io.moreless.tide3.scene.manager.TitleItemViewBinder.TitleItem
import io.moreless.tide3.scene.mix.SceneMixEditActivity
import app.explore.group.ExploreRegistryKt
import app.core.player.event.SceneChangedEvent
import app.core.player.event.PlayerStateEvent

import kotlinx.android.synthetic.main.fragment_general_scene.*
import kotlinx.android.synthetic.main.fragment_general_scene.view.*
import kotlinx.android.synthetic.main.item_start_mix_scene.view.*

import me.drakeet.multitype.MultiTypeAdapter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Suppress("LeakingThis")
open class GeneralSceneFragment : TideFragment() {
    protected val moreItems: MutableList<Any> = mutableListOf()
    /**
     * Searched by indexOfScene: only Scene entries are matched, and any other row type in the list
     * is skipped.
     */
    protected val sceneItems: MutableList<Any> = mutableListOf()

    /**
     * Fetched once when the fragment is constructed, with the application context, so it does not
     * depend on this fragment's view or activity.
     */
    private val player = SceneRepositoryProvider.instance.get(TideApplication.appContext)

    protected lateinit var scenesAdapter: MultiTypeAdapter
    protected val sceneItemDecoration = SceneItemDecoration()
    protected lateinit var moduleSceneItemViewBinder: ModuleSceneItemViewBinder
    protected lateinit var addMoreItemViewBinder: MoreSceneBinder
    private var progressDialog: ToastDialogFragment? = null

    private var sceneIdKey: String = "id"

    /**
     * Reacts only to changes of the sceneDownloadEventId key and does nothing while the fragment
     * is detached. It re-reads the stored value rather than trusting the change, then pushes it to
     * the binder.
     */
    private val preferenceListener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
        context?.let {
            if (AppPreferences.ScenePrefs.INSTANCE.sceneDownloadEventId.key != key) return@OnSharedPreferenceChangeListener
            setSceneId(
                CacheStore.read(
                    SharedPreferencesHolder.get(it),
                    AppPreferences.ScenePrefs.INSTANCE.sceneDownloadEventId
                )
            )
        }
    }

    /**
     * Linear scan that returns the sceneItems position of the first Scene whose id equals the
     * given one, or -1. A null id matches only a Scene whose id is also null.
     */
    private fun indexOfScene(id: String?): Int {
        for (i in 0 until sceneItems.size) {
            val item = sceneItems[i]
            if (item !is Scene) continue
            if (item.id == id) return i
        }
        return -1
    }

    private fun bindListeners() {
        context?.let { context ->
            SharedPreferencesHolder.get(context).registerOnSharedPreferenceChangeListener(preferenceListener)
            // The tracked "on" value is the inverse of the current state, logged before
            // clickToggle2, so it records the state the click asks for.
            scv_view.setToggleListener {
                AnalyticsTracker.defaultTracker.tracker.onEvent(
                    context.getString(R.string.tracking_on_scene_toggle_click), mapOf(
                        context.getString(R.string.tracking_map_key_module) to getTrackingModule(),
                        context.getString(R.string.tracking_map_key_on) to (!player.isPlaying).toIntString()
                    )
                )
                player.clickToggle2()
            }
            scv_view.setSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    // Only user drags store and show the volume, so programmatic setSoundVolume
                    // calls do not write back into preferences.
                    if (fromUser) {
                        CacheStore.write(preferences, AppPreferences.ScenePrefs.INSTANCE.sceneVolume, progress)
                        scv_view.setSoundVolume(progress)
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                    scv_view.showControls()
                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    scv_view.hideControls()
                    // Writes the final position once more when the drag ends, falling back to 90
                    // if no SeekBar is passed.
                    CacheStore.write(preferences, AppPreferences.ScenePrefs.INSTANCE.sceneVolume, seekBar?.progress ?: 90)
                }

            })
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        EventBus.getDefault().register(this)
        // Must run first: bindListeners and observeViewModel use scenesAdapter and
        // moduleSceneItemViewBinder, which are lateinit and only set inside setupRecyclerView.
        initViews()
        bindListeners()
        observeViewModel()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_general_scene, container, false)
        // The hook's return value is ignored, so an override must add its own view to ll_title.
        createTitleView(view.ll_title)
        return view
    }

    protected open fun createTitleView(container: ViewGroup): View? = null

    override fun onDestroyView() {
        super.onDestroyView()
        // Undoes both registrations, but only while a context is still available.
        context?.let {
            EventBus.getDefault().unregister(this)
            SharedPreferencesHolder.get(it).unregisterOnSharedPreferenceChangeListener(preferenceListener)
        }
    }

    open fun observeViewModel() {
        context?.let { context ->
            with(ViewModelProviders.of(this).get(SceneViewModel::class.java)) {
                // Both observers use viewLifecycleOwner, so they are dropped when the view is
                // destroyed, not when the fragment is.
                repository.observe(viewLifecycleOwner, Observer { scenes ->
                    onScenesChanged(scenes)
                })
                sceneId.observe(viewLifecycleOwner, Observer { id ->
                    moduleSceneItemViewBinder.onSceneIdChanged(id)
                })
            }
            val sceneId = CacheStore.read(
                SharedPreferencesHolder.get(context),
                AppPreferences.ScenePrefs.INSTANCE.sceneDownloadEventId
            )
            // Only a non-empty stored id is applied; otherwise the binder keeps whatever id it
            // already has.
            if (sceneId != "") setSceneId(sceneId)
            // Repeats the volume and icon setup from initViews after the view model is wired.
            scv_view.setSoundVolume(
                CacheStore.read(preferences, AppPreferences.ScenePrefs.INSTANCE.sceneVolume)
            )
            scv_view.setSoundIcon(player.isPlaying, true)
        }
    }

    open fun setupRecyclerView() {
        context?.let {
            rv_content.addItemDecoration(sceneItemDecoration)
            // With a span count of 3, a Scene or MoreItem fills one span, giving three per row,
            // while a TitleItem fills all three spans.
            rv_content.layoutManager =
                GridLayoutManager(
                    getActivity(), 3
                ).apply {
                    spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {

                        // Header strings, titles, spacers, the mix item and the manager's rows take the full row.
                        override fun getSpanSize(position: Int): Int {
                            // scenesAdapter is assigned further down, but this lookup only reads
                            // it during layout, after the adapter is attached at the end of this
                            // block.
                            val isWholeLineItem = scenesAdapter.items[position] is String
                                    || scenesAdapter.items[position] is TitleItem
                                    || scenesAdapter.items[position] is SpacerItem
                                    || scenesAdapter.items[position] is io.moreless.tide3.scene.manager.SceneManagerItem
                                    || scenesAdapter.items[position] is io.moreless.tide3.scene.manager.SceneManagerSection
                            return if (scenesAdapter.items[position] is MixSceneItem || isWholeLineItem) 3 else 1
                        }
                    }
                }
            scenesAdapter = MultiTypeAdapter()
            scenesAdapter.setHasStableIds(true)
            scenesAdapter.register(String::class.java, SubtitleItemBinder())
            // Falls back to false when there are no arguments or the isDark flag is absent.
            moduleSceneItemViewBinder = ModuleSceneItemViewBinder(arguments?.getBoolean("isDark", false) ?: false, this)
            scenesAdapter.register(Scene::class.java, moduleSceneItemViewBinder)
            scenesAdapter.register(TitleItem::class.java, TitleItemViewBinder())
            scenesAdapter.register(SpacerItem::class.java, SpacerItemViewBinder())
            addMoreItemViewBinder = MoreSceneBinder()
            scenesAdapter.register(MoreItem::class.java, addMoreItemViewBinder)
            rv_content.adapter = scenesAdapter
            ExploreRegistryKt.registerBinder(scenesAdapter, MixSceneItem::class, R.layout.item_start_mix_scene) { data: MixSceneItem, view: View ->
                if (view.mix_scene_view.renderer.time == 0.0f) {
                    view.mix_scene_view.renderer.time = 3.77941391f
                }
                view.setOnClickListener {
                    // Opens the mix editor with the scene-manager tracking value as its source and
                    // no extra argument.
                    SceneMixEditActivity.launcher.start(
                        view.context,
                        R.string.tracking_map_value_scene_manager,
                        null
                    )
                }
            }
        }
    }

    protected open fun initViews() {
        // Stays null if the fragment has no context; it is only ever dismissed, in
        // onSceneDownloadEvent.
        progressDialog = context?.let { TideToastDialogs.newInstance(it) }
        setupRecyclerView()
        scv_view.setSoundVolume(CacheStore.read(preferences, AppPreferences.ScenePrefs.INSTANCE.sceneVolume))
        scv_view.setSoundIcon(player.isPlaying, true)
    }

    open fun onScenesChanged(scenes: List<Scene>?) {}

    /**
     * Called from the preference listener and from observeViewModel. It needs
     * moduleSceneItemViewBinder to exist, so it must not run before setupRecyclerView.
     */
    fun setSceneId(sceneId: String) {
        sceneIdKey = sceneId
        moduleSceneItemViewBinder.setSceneId(sceneId)
    }

    open fun getTrackingModule() = ""

    /**
     * Default EventBus thread mode, so this runs on whatever thread posts the event.
     */
    @Subscribe
    fun onSceneDownloadEvent(event: SceneDownloadEvent) {
        // Events for scenes that are not in sceneItems are ignored, so other lists' downloads
        // raise no toast here.
        if (indexOfScene(event.id) < 0) return

        // Only the FINISHED state acts: it dismisses the dialog, then shows the failure toast when
        // error is non-null and the success toast otherwise.
        if (event.state == SceneDownloadEvent.State.FINISHED) {
            progressDialog?.dismissAllowingStateLoss()
            context?.let {
                if (event.error != null) {
                    TideToastDialogs.newInstanceWithDuration(it, R.string.toast_update_failed, R.drawable.icon_update_failed).show(
                        getChildFragmentManager(), "update.failed"
                    )
                } else {
                    TideToastDialogs.newInstanceWithDuration(it, R.string.toast_updated, R.drawable.icon_update_succeed).show(
                        getChildFragmentManager(), "update.succeed"
                    )
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun playerSceneChanged(ps: SceneChangedEvent) {
        // Redraws every row so the binders can reflect the newly selected scene.
        scenesAdapter.notifyDataSetChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun playerStateChanged(ps: PlayerStateEvent) {
        // Refreshes the control bar's icon and all rows from the player's current playing state.
        scv_view.setSoundIcon(player.isPlaying)
        scenesAdapter.notifyDataSetChanged()
    }
}
