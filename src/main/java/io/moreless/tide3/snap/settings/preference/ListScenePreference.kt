/*
 * Shows a list of scenes as a group of checkable rows, saves the id of the chosen scene, and plays
 * a preview when a row is tapped. onAttachedToHierarchy adds a placeholder row and builds a
 * SceneLoader. Each result it delivers runs updateScenes, which rebuilds the rows and fills the
 * lockCondition and noLockCondition index lists. Each SceneItemPreference reads those lists and
 * the parent's currentSceneId when it binds. Row clicks go back to handleSceneSelection, which
 * changes the saved selection, the playing preview, or both, and every change ends in
 * refreshSelectionState. Download events from EventBus, received between onAttached and
 * onDetached, update single rows and reload the list when a download finishes.
 */
package io.moreless.tide3.snap.settings.preference

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.LifecycleOwner
import androidx.preference.Preference
import androidx.preference.PreferenceGroup
import androidx.preference.PreferenceViewHolder
import androidx.preference.PreferenceManager
import androidx.preference.PreferenceFragmentCompat
import io.moreless.tide2.R
import io.moreless.tide2.activity.LoginActivity
import io.moreless.tide2.binding.SceneListItemBinding
import io.moreless.tide2.download.SceneDownloadManager
import io.moreless.tide2.download.ScenePlayer
import io.moreless.tide2.download.TideLog
import io.moreless.tide2.download.TideUserManager
import io.moreless.tide2.datasource.SceneLoader
import io.moreless.tide2.model.Scene
import io.moreless.tide2.model.User
import io.moreless.tide2.model.event.SceneDownloadEvent
import io.moreless.tide2.service.SceneDownloaderService
import io.moreless.tide2.util.getActivity
import io.moreless.tide2.util.observers.observeResponse
import io.moreless.tide2.util.PreferenceUtils
import io.moreless.tide2.util.XmlParsing
import io.moreless.tide3.base.view.setVisibleIf
import io.moreless.tide3.explore.WebviewActivity
import com.google.android.exoplayer2.audio.AudioAttributes
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.xmlpull.v1.XmlPullParser

open class ListScenePreference(context: Context, attrs: AttributeSet?) : PreferenceGroup(context, attrs) {
    private var user: User? = null
    private val sceneKey: String
    /**
     * selectedSceneId is the saved choice, and refreshSelectionState uses it only as the fallback
     * for getPersistedString. currentSceneId is the scene being previewed, and it is never saved.
     */
    private var selectedSceneId: String? = null
    private var currentSceneId: String? = null
    /**
     * Compared by identity (===) in refreshSelectionState, handleSceneSelection and updateScenes,
     * so the loader must return this same instance for those checks to match.
     */
    private val emptyScene: Scene?
    private val silentScene: Scene
    private val showDescription: Boolean
    /**
     * Stays false until the first accepted setSelectedSceneId, so the first call saves its id even
     * when the saved value already equals it.
     */
    private var hasSelection = false
    private lateinit var stubPreference: Preference
    private lateinit var demoPlayer: ScenePlayer
    private lateinit var liveScenes: SceneLoader
    /**
     * Audio attributes given to the preview player in onAttached; subclasses can override them.
     */
    open fun getDemoMode(): AudioAttributes {
        return AudioAttributes.DEFAULT
    }

    private var memberEnabled = false
    /**
     * Read once in onAttachedToHierarchy to decide whether silentScene is offered to the loader.
     */
    open val isMemberEnabled: Boolean
        get() = memberEnabled

    init {
        // Attribute index 2 (sceneKey) is required: a missing value makes the !! throw. Index 0
        // (showDescription) defaults to false.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ListScenePreference)
        setLayoutResource(io.moreless.tide2.R.layout.preference_list_scene_group)
        typedArray.getBoolean(1, getTitle() != null)
        sceneKey = typedArray.getString(2)!!
        showDescription = typedArray.getBoolean(0, false)

        emptyScene = Scene.empty(sceneKey)
        silentScene = Scene.SILENT
        typedArray.recycle()
    }

    private fun playScene(scene: Scene) {
        setCurrentSceneId(scene.id)
        demoPlayer.playScene(scene, false)
    }

    /**
     * hasValue is true when the saved value, falling back to selectedSceneId, differs from id. For
     * example, with "a" saved, a call with "a" before any selection still saves "a" but skips
     * notifyChanged. A call rejected by callChangeListener changes nothing, yet the final refresh
     * still puts the checkmarks back on the saved id.
     */
    fun setSelectedSceneId(id: String?) {
        val hasValue = getPersistedString(selectedSceneId) != id
        if ((hasValue || !hasSelection) && callChangeListener(id)) {
            selectedSceneId = id
            hasSelection = true
            persistString(id)
            if (hasValue) {
                notifyChanged()
            }
        }
        refreshSelectionState()
    }

    override fun onAttached() {
        super.onAttached()
        val ctx = getContext()!!
        demoPlayer = ScenePlayer(ctx).apply {
            setMode(getDemoMode())
        }
        // liveScenes is assigned in onAttachedToHierarchy, so this depends on that method having
        // run first.
        liveScenes.load()
        EventBus.getDefault().register(this)
    }

    override fun onAttachedToHierarchy(manager: PreferenceManager) {
        super.onAttachedToHierarchy(manager)
        // Throws ClassCastException if the hosting activity is not a LifecycleOwner.
        val owner = getContext().getActivity() as LifecycleOwner
        stubPreference = createStubPreference(getContext())
        addPreference(stubPreference)
        val ctx = getContext()!!
        val silent = if (!isMemberEnabled) null else silentScene
        liveScenes = SceneLoader(ctx, sceneKey, silent, emptyScene)
        // The user is read again before every rebuild, so lock and download actions follow the
        // current membership.
        observeResponse(liveScenes, owner, { scenes: List<Scene> ->
            user = TideUserManager.get(getContext()!!).user
            updateScenes(scenes)
        }, { e: Exception ->
            TideLog.e(message = "Failed to load scenes", throwable = e)
        })
        // The loading placeholder shows only while the loader has no value yet.
        stubPreference.setVisible(liveScenes.getValue() == null)
        stubPreference.setTitle(io.moreless.tide2.R.string.preference_title_list_scene_loading)
    }

    /**
     * Clearing currentSceneId also refreshes the checkmarks through setCurrentSceneId.
     */
    private fun stopPlayback(clearCurrent: Boolean) {
        demoPlayer.stop()
        setCurrentSceneId(null)
    }

    private fun setCurrentSceneId(id: String?) {
        currentSceneId = id
        refreshSelectionState()
    }

    /**
     * The empty scene is checked when the saved id is null or blank; every other row is checked
     * when its id equals the saved id. Rows that are not scene rows, such as the placeholder, are
     * skipped. Each setChecked call rebinds its row.
     */
    private fun refreshSelectionState() {
        val currentId = getPersistedString(selectedSceneId)
        val preferenceCount = getPreferenceCount()

        for (i in 0 until preferenceCount) {
            val preference: Preference? = PreferenceUtils.get(this, i)
            if (preference !is SceneItemPreference) {
                continue
            }
            if (preference.scene === emptyScene) {
                preference.setChecked(currentId.isNullOrBlank())
            } else {
                preference.setChecked(currentId == preference.scene.id)
            }
        }
    }

    /**
     * Moving the parser to the first start tag lets Preference read that tag's attributes. use
     * closes the parser afterwards.
     */
    private  fun createStubPreference(context: Context): Preference {
        return context.resources.getXml(io.moreless.tide2.R.xml.preference_no_divider_below).use {
            XmlParsing.skipToEventType(it, XmlPullParser.START_TAG)
            Preference(context, it)
                    .apply { setShouldDisableView(false) }
        }
    }

    /**
     * Works in two steps. First, a downloaded scene becomes the selection, but a member-only scene
     * is selected only when memberAvailable is true; otherwise the selection is cleared. Second,
     * the preview is handled: the empty scene clears both ids, the silent scene selects SILENT and
     * stops playback, tapping the scene already playing stops it, and any other scene starts
     * playing.
     */
    private fun handleSceneSelection(scene: Scene) {
        if(scene.downloaded){
            if (scene.isMemberOnly()) {
                setSelectedSceneId(if (user?.memberAvailable == true) scene.id else null)
            }
            else{
                setSelectedSceneId(scene.id)
            }
        }

        if (scene === emptyScene) {
            setCurrentSceneId(null)
            setSelectedSceneId(null)
            stopPlayback(false)
        } else if (scene === silentScene) {
            setSelectedSceneId(Scene.SILENT.id)
            stopPlayback(false)
        } else if (currentSceneId == scene.id) { //double hit should cancel demo
            stopPlayback(false)
        } else {
            playScene(scene)
        }
    }

    /**
     * Both lists hold list indices as strings, such as "3". Rows compare them with their own view
     * tag when they bind.
     */
    val lockCondition = ArrayList<String>()
    val noLockCondition = ArrayList<String>()

    private fun updateScenes(scenes: List<Scene>?) {
        // Clean all old preferences
        val preferencesToRemove: MutableList<Preference> = ArrayList()
        for (i in 0 until getPreferenceCount()) {
            val preference: Preference?=PreferenceUtils.get(this, i)
            if (preference === stubPreference) {
                continue
            }
            if (preference != null) {
                preferencesToRemove.add(preference)
            }

        }
        for (preference in preferencesToRemove) {
            removePreference(preference)
        }
        if (scenes != null && !scenes.isEmpty()) {
            stubPreference.setVisible(false)
            // One parser supplies the attributes for every row and is closed after the loop.
            val parser = getContext().resources.getXml(io.moreless.tide2.R.xml.preference_no_divider_below)
            XmlParsing.skipToEventType(parser, XmlPullParser.START_TAG)
            lockCondition.clear()
            noLockCondition.clear()
            for ((idx, scene) in scenes.withIndex()) {
                val preference = SceneItemPreference(getContext(), parser, scene)
                preference.setKey("scene_" + scene.id)
                preference.setTitle(scene.name.toString(getContext()))
                if (scene === emptyScene && showDescription) {
                    val description: String? = scene.description?.toString(getContext())
                    preference.setSummary(description)
                }
                // A null user counts as a non-member. For example, a member-only scene for a
                // non-member goes only into lockCondition, even if it is not downloaded. A free
                // scene that is not downloaded goes into noLockCondition.
                val isLock = scene.isMemberOnly() && user?.memberAvailable != true
                val isLoadCondition = !scene.downloaded && !isLock
                if(isLock){
                    lockCondition.add(idx.toString())
                }
                else if(isLoadCondition){
                    noLockCondition.add(idx.toString())

                }
                addPreference(preference)
            }
            parser.close()
            // Runs after the rebuild so that the new rows get their checkmarks.
            refreshSelectionState()
        } else {
            // Reached when the list is null or empty.
            stubPreference.setVisible(true)
            stubPreference.setTitle(io.moreless.tide2.R.string.preference_title_list_scene_empty)
        }
    }

    class SceneItemPreference(
            context: Context,
            attrs: AttributeSet?,
            val scene: Scene) : Preference(context, attrs) {
        /**
         * Created on the first bind and reused for later binds of this row.
         */
        private var binding: SceneListItemBinding? = null

        fun updateDownloadState(event: SceneDownloadEvent?) {
            binding?.downloadEvent = event
        }

        fun hideDownloadProgress() {
            binding?.apply {
                downloadAction.setVisibleIf(false)
            }
        }
        private var checked = false

        /**
         * notifyChanged triggers a rebind, and the rebind picks the checked or unchecked icon.
         */
        fun setChecked(value: Boolean) {
            checked = value
            notifyChanged()
        }

        init {
            setLayoutResource(io.moreless.tide2.R.layout.v3_preference_list_scene)
            setWidgetLayoutResource(io.moreless.tide2.R.layout.v3_preference_widget_list_scene)
            setSingleLineTitle(true)
        }

        override fun onBindViewHolder(holder: PreferenceViewHolder) {
            super.onBindViewHolder(holder)
            val itemView = holder.findViewById(io.moreless.tide2.R.id.itemContent)
            itemView?.setBackground(null)
            // A row whose parent is not a ListScenePreference gets only the default binding.
            val owner = getParent() as? ListScenePreference ?: return
            // The visualizer is enabled only on the row whose scene is currently previewed.
            holder.findViewById(io.moreless.tide2.R.id.visualizerView)
                    .setEnabled(scene.id == owner.currentSceneId)
            holder.findViewById(io.moreless.tide2.R.id.ic_plus).setVisibility(if (scene.isMemberOnly()) View.VISIBLE else View.GONE)

            val listWidget =  holder.findViewById(io.moreless.tide2.R.id.listSceneWidget)


            if (binding == null) {
                binding = DataBindingUtil.bind<SceneListItemBinding>(listWidget)
                        ?: SceneListItemBinding.bind(listWidget)
                }
            // The tag is matched against the scene indices in lockCondition/noLockCondition
            // (the alarm sound pages hold this list first: its own row at 0, the hidden stub none, scene 0 at 1).
            holder.itemView.setTag(holder.adapterPosition - 1)
            // The latest event is read from SceneDownloadManager on every bind, so a recycled row
            // shows current progress even if it missed the EventBus event.
            val event: SceneDownloadEvent? = SceneDownloadManager.companion.get(getContext())
                    .getEvent(scene.id)
            binding!!.downloadEvent = event

            listWidget.findViewById<AppCompatImageView>(R.id.selectAction).apply {
                setImageResource(if (checked) io.moreless.tide2.R.drawable.icon_checked
                else io.moreless.tide2.R.drawable.icon_uncheck)
            }


            // The unlock button opens the scene page, and the download button starts a download.
            // Each button is shown only when the row's tag is in the matching list.
            var showAction = owner.lockCondition.contains(holder.itemView.tag.toString())
            listWidget.findViewById<AppCompatImageView>(R.id.unlockAction).setVisibleIf(showAction)
            listWidget.findViewById<AppCompatImageView>(R.id.unlockAction).setOnClickListener{
                owner.actions.openSceneWebpage(scene)
            }
            showAction = owner.noLockCondition.contains(holder.itemView.tag.toString())
            listWidget.findViewById<AppCompatImageView>(R.id.downloadAction).setVisibleIf(showAction)
            listWidget.findViewById<AppCompatImageView>(R.id.downloadAction).setOnClickListener{
                owner.actions.downloadScene(scene)
            }
            binding!!.executePendingBindings()

        }

        override fun onClick() {
            val parent = getParent() as? ListScenePreference
            parent?.handleSceneSelection(scene)

        }
    }

    fun ignoreSceneEvent(event: PreferenceFragmentCompat?) {
        // NO-OP
    }

    /**
     * The key must use the same "scene_" prefix that updateScenes sets. FINISHED reloads the list,
     * so updateScenes recalculates the downloaded and lock state of every row.
     */
    @Subscribe
    fun onSceneDownloadEvent(event: SceneDownloadEvent) {
        val preference: Preference? = findPreference<Preference>("scene_" + event.id)
        (preference as? SceneItemPreference)?.updateDownloadState(event)
        if (event.state == SceneDownloadEvent.State.FINISHED) {
            // Download completed, auto-refresh
            liveScenes.load()
        }
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        holder.setDividerAllowedBelow(false)

    }

    override fun onDetached() {
        // Unregistering first means no download event reaches a preference that has been detached.
        EventBus.getDefault().unregister(this)
        stopPlayback(true)
        super.onDetached()
    }

    /**
     * The saved value wins over the XML default. Passing it through setSelectedSceneId sets
     * hasSelection and refreshes the checkmarks.
     */
    override fun onSetInitialValue(value: Any?) {
        val id: String? = getPersistedString(value as? String)
        setSelectedSceneId(id)
    }

    override fun onGetDefaultValue(typedArray: TypedArray, index: Int): String? {
        return typedArray.getString(index)
    }

    /**
     * Inner class, so its methods read and write the outer user field.
     */
    private val actions = SceneActions()

    inner class SceneActions {
        // Without a logged-in user, LoginActivity opens and nothing is downloaded. After a
        // download starts, the row's download button is hidden.
        fun downloadScene(scene: Scene) {
            // Refresh the user; downloading requires a logged-in user
            user = TideUserManager.get(getContext()!!).user;
            if (user == null) {
                LoginActivity.companion.start(getContext()!!, null)
                return
            }
            SceneDownloaderService.startDownload(getContext(), scene, scene.isFree)
            val preference: Preference? = findPreference<Preference>("scene_" + scene.id);
            (preference as? SceneItemPreference)?.hideDownloadProgress()

        }

        fun openSceneWebpage(scene: Scene?) {
            // Returns without doing anything when the preference has no context.
            val context: Context = getContext() ?: return
            with(WebviewActivity) { context.startWebview() }
        }
    }
}
