/*
 * Preference that shows wake-up scenes as a vertical RecyclerView inside its own layout.
 * WakeSceneAdapter holds the scene list and the current user. Its playingSceneId is the stored
 * wake scene, drawn expanded, and its selectedSceneId is the scene being previewed, drawn as
 * playing. SceneActions is bound into each row and routes taps to login or download, to saving the
 * wake scene in SharedPreferences, to toggling a preview on a ScenePlayer, or to opening an info
 * page. The preference's onBindViewHolder must run before setScenes, updateSceneItem or any
 * action, because the adapter, layout manager and player are lateinit and are created there.
 */
package io.moreless.tide3.sleep.settings.preference

import android.content.Context
import prefs.delegate.CacheStore
import android.content.SharedPreferences
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.databinding.DataBindingUtil
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import io.moreless.tide2.R
import io.moreless.tide2.activity.LoginActivity
import io.moreless.tide2.binding.SceneItemBinding2
import io.moreless.tide2.download.SceneDownloadManager
import io.moreless.tide2.download.ScenePlayer
import io.moreless.tide2.download.ScenePlayer.PlayerState
import io.moreless.tide2.download.SharedPreferencesHolder
import io.moreless.tide2.download.TideLog
import io.moreless.tide2.download.TideUserManager
import io.moreless.tide2.model.Scene
import io.moreless.tide2.model.User
import io.moreless.tide2.model.event.SceneDownloadEvent
import io.moreless.tide2.preferences.AppPreferences.SleepPrefs
import io.moreless.tide2.service.SceneDownloaderService
import io.moreless.tide2.util.dpToPx
import io.moreless.tide3.explore.WebviewActivity

@Suppress("unused")
class LightWakeUpScenesPreference(context: Context, attrs: AttributeSet) : androidx.preference.Preference(context, attrs) {

    /**
     * Each public setter below triggers a rebind, so rows always reflect the current list, user
     * and ids.
     */
    class WakeSceneAdapter : RecyclerView.Adapter<WakeSceneAdapter.ViewHolder>() {

        var scenes: List<Scene>? = null
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        override fun getItemCount(): Int {
            return scenes?.size ?: 0
        }

        var user: User? = null
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        private var sceneActions: SceneActions? = null

        /**
         * The old row is refreshed before the field changes and the new row after it, so only the
         * two affected rows rebind instead of the whole list.
         */
        var selectedSceneId: String? = null
            set(value) {
                val oldValue = field
                if (null != oldValue) {
                    val oldIndex = indexOfScene(oldValue)
                    notifyItemChanged(oldIndex)
                }

                field = value

                if (null != field) {
                    val newIndex = indexOfScene(field!!)
                    notifyItemChanged(newIndex)
                }
            }

        var playingSceneId: String? = null
            set(value) {
                val oldValue = field
                if (null != oldValue) {
                    val oldIndex = indexOfScene(oldValue)
                    notifyItemChanged(oldIndex)
                }

                field = value

                if (null != field) {
                    val newIndex = indexOfScene(field!!)
                    notifyItemChanged(newIndex)
                }
            }

        /**
         * The !! can only succeed when scenes is set; onBindViewHolder is safe because
         * getItemCount is 0 while scenes is null.
         */
        fun getScene(pos: Int): Scene {
            return scenes!![pos]
        }

        /**
         * Linear scan that returns the first matching position; it returns -1 when scenes is null
         * or no id matches, e.g. id "b" in [a, b, c] gives 1.
         */
        fun indexOfScene(sceneId: String?): Int {
            if (scenes != null) {
                for ((i, scene) in scenes!!.withIndex()) {
                    if (scene.id == sceneId) {
                        return i
                    }
                }
            }
            return -1
        }

        fun setActions(sceneActions: SceneActions) {
            this.sceneActions = sceneActions
        }

        override fun onBindViewHolder(holder: ViewHolder, i: Int) {
            val scene = getScene(i)
            val binding = holder.binding

            binding.coverImage.apply {
                binding.listener = sceneActions
                binding.scene = scene
                // isExpanded marks the stored wake scene, and isSelected marks member-only scenes
                // the current user cannot use, either because nobody is logged in or because
                // memberAvailable is false.
                binding.isExpanded = this@WakeSceneAdapter.playingSceneId == scene.id
                binding.isSelected = scene.isMemberOnly() && (user == null || !user!!.memberAvailable)
                // Only the scene currently being previewed shows PLAYING; every other row shows
                // IDLE, which getPlayIconRes maps to the play icon.
                val state = if (this@WakeSceneAdapter.selectedSceneId == scene.id) {
                    PlayerState.PLAYING
                } else {
                    PlayerState.IDLE
                }
                binding.wakeUpInfo = state
                // Seeds the row with the download state kept by SceneDownloadManager, so a
                // recycled or newly shown row starts with current progress even without a fresh
                // event.
                binding.onSceneDownloadEvent(SceneDownloadManager.companion.get(holder.itemView.context).getEvent(scene.id))
                // Loads the scene cover center-cropped with 16dp rounded corners; the listener
                // fades the image in once it is ready.
                Glide.with(context).load(scene)
                        .transform(CenterCrop(), RoundedCorners(context.dpToPx(16f).toInt()))
                        .listener(WakeSceneGlideListener(this))
                        .into(this)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, type: Int): ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val binding = DataBindingUtil.inflate<SceneItemBinding2>(
                    inflater, R.layout.preference_light_wake_up_scene_item, parent, false)
            return ViewHolder(binding, binding.root)
        }

        class ViewHolder(val binding: SceneItemBinding2, view: View) : RecyclerView.ViewHolder(view)

        private class WakeSceneGlideListener(private val coverImage: AppCompatImageView) : RequestListener<Drawable> {
            override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>, dataSource: DataSource, b: Boolean): Boolean {
                // Returning false lets Glide still set the drawable on the target after the fade
                // starts.
                coverImage.animate().alpha(1f).setDuration(300).start()
                return false
            }

            override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Drawable>, b: Boolean): Boolean {
                // Failures are only logged; returning false keeps Glide's normal failure handling.
                TideLog.instance.error(message = "Glide unable to load Scene coverUri", throwable = e)
                return false
            }
        }
    }

    inner class SceneActions {
        fun onItemClick(scene: Scene) {
            // Without a logged-in user the tap opens login and starts no download.
            if (wakeSceneAdapter.user == null) {
                LoginActivity.companion.start(context, null)
                return
            }
            SceneDownloaderService.startDownload(context, scene, scene.isFree)
        }

        /**
         * Persists the scene id as the wake scene and moves the expanded highlight to its row.
         */
        fun onItemFavorite(scene: Scene) {
            CacheStore.write(preferences, SleepPrefs.INSTANCE.wakeSceneId, scene.id)
            wakeSceneAdapter.playingSceneId = scene.id
        }

        /**
         * Acts as a toggle: tapping the scene already being previewed stops playback, and tapping
         * any other scene selects it and plays it.
         */
        fun onItemPlay(scene: Scene) {
            if (wakeSceneAdapter.selectedSceneId == scene.id) {
                stopPlayback(false)
            } else {
                wakeSceneAdapter.selectedSceneId = scene.id
                demoPlayer.playScene(scene, true)
            }
        }

        fun onItemInfo(scene: Scene) {
            context?.let {
                with(WebviewActivity) { it.openFeature() }
            }
        }
    }

    /**
     * Read once at construction, and shared by SceneActions and onBindViewHolder for the stored
     * wake scene id.
     */
    val preferences: SharedPreferences = SharedPreferencesHolder.get(context)
    /**
     * setScenes falls back to the adapter's playingSceneId while this is null.
     */
    private var selectedSceneId: String? = null
    private lateinit var demoPlayer: ScenePlayer
    lateinit var wakeSceneAdapter: WakeSceneAdapter
    private lateinit var linearLayoutManager: LinearLayoutManager
    lateinit var recyclerView: RecyclerView

    init {
        layoutResource = R.layout.preference_light_wake_up_scenes
    }

    /**
     * The XML default is read as a string, matching the string that onSetInitialValue persists.
     */
    override fun onGetDefaultValue(a: TypedArray, index: Int): Any? {
        return a.getString(index)
    }

    override fun onSetInitialValue(defaultValue: Any?) {
        // Stores the XML default only when given; a non-string default persists nothing.
        (defaultValue as? String)?.let { persistString(it) }
    }

    override fun onAttached() {
        super.onAttached()

    }

    /**
     * Builds a fresh adapter and player on every bind. Any earlier player is stopped first so two
     * previews cannot overlap. The expanded row is then restored from the stored wake scene id,
     * falling back to Scene.SHUFFLE_WAKE when nothing is stored.
     */
    override fun onBindViewHolder(holder: androidx.preference.PreferenceViewHolder?) {
        super.onBindViewHolder(holder)
        holder?.let {
            recyclerView = holder.itemView.findViewById(io.moreless.tide2.R.id.rv)!!
            linearLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            recyclerView.layoutManager = linearLayoutManager
            // The cast throws unless the RecyclerView's animator is a SimpleItemAnimator. Turning
            // off change animations makes the frequent notifyItemChanged calls for download
            // progress rebind rows in place, without a crossfade.
            val itemAnimator = recyclerView.itemAnimator as (SimpleItemAnimator)
            itemAnimator.supportsChangeAnimations = false
            wakeSceneAdapter = WakeSceneAdapter().also {
                it.setActions(SceneActions())
            }
            recyclerView.adapter = wakeSceneAdapter
            if (::demoPlayer.isInitialized) demoPlayer.stop()
            demoPlayer = ScenePlayer(context!!)
            wakeSceneAdapter.user = TideUserManager.get(context!!).user

            val sceneId = CacheStore.read(preferences, SleepPrefs.INSTANCE.wakeSceneId)
            if (sceneId.isNullOrEmpty()) {
                wakeSceneAdapter.playingSceneId = Scene.SHUFFLE_WAKE.id
            } else {
                wakeSceneAdapter.playingSceneId = sceneId
            }
        }
    }

    override fun onDetached() {
        // Stops any preview when the preference leaves the screen; this is skipped if onBindViewHolder
        // has not run, since demoPlayer and the adapter are lateinit.
        if (::demoPlayer.isInitialized) stopPlayback(true)
        super.onDetached()
    }

    /**
     * Clearing selectedSceneId returns the previewed row to IDLE through the adapter setter.
     */
    private fun stopPlayback(silent: Boolean) {
        demoPlayer.stop()
        wakeSceneAdapter.selectedSceneId = null
    }

    /**
     * Only rows currently laid out are updated. Off-screen rows get their state from
     * SceneDownloadManager when they are next bound.
     */
    fun updateSceneItem(index: Int, event: SceneDownloadEvent) {
        val view = linearLayoutManager.findViewByPosition(index)
        if (null != view) {
            (recyclerView.findContainingViewHolder(view) as WakeSceneAdapter.ViewHolder)
                    .binding.onSceneDownloadEvent(event)
        }
    }

    /**
     * The scenes setter already rebinds everything; the extra notify targets the highlighted row.
     * For example, with [A, B, C] and playingSceneId B the position is 1, and an id not in the
     * list gives -1, which is raised to 0.
     */
    fun setScenes(scenes: List<Scene>?) {
        wakeSceneAdapter.scenes = scenes

        if (!scenes.isNullOrEmpty()) {
            val position = scenes.indexOfFirst { scene ->
                scene.id == (selectedSceneId ?: wakeSceneAdapter.playingSceneId)
            }.coerceAtLeast(0)
            wakeSceneAdapter.notifyItemChanged(position)
        }
    }

    companion object {
        @JvmStatic
        fun getPlayIconRes(state: PlayerState?): Int {
            return when (state) {
                PlayerState.PLAYING, PlayerState.DOWNLOADING -> R.drawable.icon_immersive_pause
                else -> R.drawable.icon_immersive_play
            }
        }
    }

}
