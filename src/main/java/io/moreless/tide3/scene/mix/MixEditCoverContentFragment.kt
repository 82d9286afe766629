/*
 * Runs the cover step of mix-scene editing: a horizontal list whose first slot shows a generated
 * cover bitmap and whose other slots show daily pictures, a large preview of the current mix
 * state, and save and publish actions. All state lives in the activity-scoped
 * SceneMixEditViewModel; a click sets the cover id LiveData, whose observer redraws the list and
 * scrolls to the selected slot. Saving builds the track list and name, moves to an IO coroutine,
 * and picks cover data from the cover id. It then uploads the bitmap or takes the daily picture
 * URL, and sends the scene to SceneApi. A normal save stores the returned scene in the database,
 * regenerates its background images and hands it back as the activity result, while publish
 * submits it for review. View wiring happens in onActivityCreated, after onCreateView has inflated
 * the layout that the synthetic view references read.
 */
package io.moreless.tide3.scene.mix

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melnelio.opengl.MixSceneView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.qiniu.android.storage.UploadManager
import com.qiniu.android.storage.UploadOptions
import app.explore.group.LayoutListAdapter
import app.ui.fragment.launchWithExceptionCatch
import app.util.GridMetrics
import app.ui.fragment.withMainContext
import app.net.call.ResponseHelper
import io.moreless.tide2.R
import io.moreless.tide2.AnalyticsTracker
import io.moreless.tide2.api.SceneApi
import io.moreless.tide2.api.TideServices
import io.moreless.tide2.api.UploadTokenApi
import io.moreless.tide2.base.TideFragment
import io.moreless.tide2.announcement.dialog.ToastDialogFragment
import io.moreless.tide2.announcement.dialog.TideToastDialogs
import io.moreless.tide2.database.TideDatabase
import io.moreless.tide2.download.MarketChannel
import io.moreless.tide2.download.FileUtils
import io.moreless.tide2.download.SceneFiles.blurredTarget
import io.moreless.tide2.download.SceneFiles.homeBackgroundTarget
import io.moreless.tide2.error.HttpStatusException
import io.moreless.tide2.model.CoverData
import io.moreless.tide2.model.DailyPic
import io.moreless.tide2.model.LocalizedString
import io.moreless.tide2.model.Scene
import io.moreless.tide2.model.TrackInfo
import io.moreless.tide2.preferences.scene
import io.moreless.tide2.util.dpToPx
import io.moreless.tide2.helper.deleteSceneImage
import io.moreless.tide2.helper.generateBlurBackground
import io.moreless.tide2.helper.generateHomeBackground
import io.moreless.tide2.util.navigateBack
import io.moreless.tide2.util.showDialogSafely
import io.moreless.tide2.util.showToast
import io.moreless.tide2.util.showToast
import io.moreless.tide3.focus.focusscreen.ApplicationHolder
import io.moreless.tide3.glide.QiniuImageUrl
import io.moreless.tide3.scene.SceneRepositoryProvider
import kotlinx.android.synthetic.main.fragment_mix_cover_content.*
import java.io.FileOutputStream
import java.util.UUID
import kotlin.math.roundToInt

class MixEditCoverContentFragment : TideFragment() {

    init {
        // fragment transitions targeting the cover content
        setEnterTransition(androidx.transition.Fade().apply {
            addTarget(io.moreless.tide2.R.id.ll_mix_cover_content)
            setInterpolator(AccelerateDecelerateInterpolator())
            setDuration(350L)
        })
        setReturnTransition(androidx.transition.Fade().apply {
            addTarget(io.moreless.tide2.R.id.ll_mix_cover_content)
            setInterpolator(AccelerateDecelerateInterpolator())
            setDuration(350L)
        })
        setExitTransition(androidx.transition.Fade().apply {
            addTarget(io.moreless.tide2.R.id.ll_mix_cover_content)
            setInterpolator(AccelerateDecelerateInterpolator())
            setDuration(350L)
        })
        setReenterTransition(androidx.transition.Fade().apply {
            addTarget(io.moreless.tide2.R.id.ll_mix_cover_content)
            setInterpolator(AccelerateDecelerateInterpolator())
            setDuration(350L)
        })
        // With overlap disabled, the incoming fade waits until the outgoing fade has finished, so
        // two copies of the cover content never fade at the same time.
        setAllowEnterTransitionOverlap(false)
        setAllowReturnTransitionOverlap(false)
    }

    /**
     * Scoped to the host activity, so the selection, name and bitmap survive when this fragment is
     * swapped for MixEditNameFragment and back.
     */
    val mixViewModel: SceneMixEditViewModel by activityViewModels()

    /**
     * Lazy because requireContext only works once the fragment is attached; one dialog is created
     * and reused for every save.
     */
    val savingDialog: ToastDialogFragment by lazy {
        TideToastDialogs.newInstance(requireContext(), io.moreless.tide2.R.string.alert_saving_label)
    }
    private val TAG = "MixEditCoverContent"

    /**
     * A view model with no scene forces the cover to be resolved again; otherwise
     * Scene.needUpdateCover decides.
     */
    private fun checkNeedsCoverUpdate(targetScene: Scene): Boolean {
        val scene = mixViewModel.scene
        return scene?.needUpdateCover(targetScene) ?: true
    }

    /**
     * Finds the daily picture whose date equals the cover id and shifts by one for the null
     * placeholder at adapter slot 0. Example: a match at dailyPics[2] gives 2, then 3 after the
     * increment. An empty tag (gradient) or no match leaves -1, which becomes 0 and scrolls to the
     * generated cover. A null picture counts as an empty date, which cannot match because empty
     * tags skip the loop.
     */
    private fun scrollToSelectedDate() {
        var targetIndex = -1
        val currentTag = mixViewModel.getCoverIdLiveData().value

        if (!currentTag.isNullOrEmpty()) {
            val dailyPics = mixViewModel.dailyPicsLiveData.value
            if (dailyPics != null) {
                var index = 0
                for (pic in dailyPics) {
                    val date = pic?.date ?: ""
                    if (date == currentTag) {
                        targetIndex = index
                        break
                    }
                    index++
                }
            }
        }

        // the adapter shows the generated cover before the daily pictures
        targetIndex++

        if (targetIndex >= 0) {
            androidx.recyclerview.widget.RecyclerViewHelpers.scrollToIndex(
                recycler_view.layoutManager as LinearLayoutManager, targetIndex, true
            )
        }
    }

    /**
     * Blocking network work that must run off the main thread. It writes the mix-state bitmap as a
     * quality-100 JPEG into a cache file named from localId plus the current time. It then fetches
     * one "scene_covers" upload token, uploads synchronously and returns a URL built from the
     * response key. The mix state must hold a Bitmap, or the cast throws; resolveCoverUrl checks
     * this before calling.
     */
    private fun uploadBitmap2(targetScene: Scene): String {
        val name = targetScene.localId + System.currentTimeMillis().toString()
        val file = FileUtils.cacheFile(requireContext(), name)
        FileOutputStream(file).use { out ->
            val bitmap = mixViewModel.mixStateLiveData.value as Bitmap
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
        }

        val uploadManager = UploadManager()
        val options = UploadOptions(null, null, true, null, null)
        val token = TideServices.Companion.instance.getApi(UploadTokenApi::class.java)
            .getUploadTokens("scene_covers", 1)
            .execute().let { ResponseHelper.requireBody(it) }
            .tokens
            .first()
        val info = uploadManager.syncPut(file, null, token, options)
        // A failed upload throws with the storage status code, so no URL is returned and the scene
        // keeps its old cover URL.
        if (!info.isOK) {
            throw HttpStatusException(info.statusCode)
        }

        val urlString = "https://images.example/" + info.response.getString("key")

        Log.d(
            TAG,
            "uploadBitmap() called ${targetScene.coverUrl},${info.response.getString("key")},${info.response.getString("hash")}"
        )

        return urlString
    }

    /**
     * A Bitmap state is uploaded and a DailyPic state gives its picUrl. Any other value, null
     * included, sets coverUrl to null, which then fails the require check in uploadMixScene.
     */
    private fun resolveCoverUrl(scene: Scene) {
        Log.d(TAG, "dateCoverUrl() called ")
        if (mixViewModel.mixStateLiveData.value is Bitmap) {
            // Custom cover - upload bitmap
            scene.coverUrl = uploadBitmap2(scene)
        } else {
            // Daily cover - resolve from selection
            val pic = mixViewModel.mixStateLiveData.value as? DailyPic
            scene.coverUrl = pic?.picUrl
        }
        Log.d(TAG, "dateCoverUrl() called with: scene = ${scene.coverData}")
    }

    private fun uploadMixScene(targetScene: Scene, isPublish: Boolean = false) {
        // Tracks are sent as stub scenes carrying only the id, with volume 100 when the view model
        // has no entry for that scene.
        val tracks = arrayListOf<TrackInfo>()
        for (curScene in mixViewModel.scenes) {
            val volume = mixViewModel.trackVolumes[curScene.id] ?: 100
            tracks.add(
                TrackInfo(
                    scene = Scene(id = curScene.id),
                    volume = volume
                )
            )
        }
        // disable button
        ttv_title.findViewById<FrameLayout>(R.id.fl_right_container).isEnabled = false
        targetScene.trackInfos = tracks
        val sceneName = mixViewModel.sceneName.value ?: ""
        targetScene.name = LocalizedString.Map(mapOf("en" to sceneName))

        // A fresh localId keeps the later localId!! in the update call and the cache file name in
        // uploadBitmap2 from seeing null.
        if (targetScene.localId == null) {
            targetScene.localId = UUID.randomUUID().toString()
        }

        // The dialog opens before the launch, and every outcome dismisses it: onError, both
        // publish branches and the save branch.
        savingDialog.showDialogSafely(requireContext(), "loading")
        lifecycleScope.launchWithExceptionCatch(
            kotlinx.coroutines.Dispatchers.IO,
            // onError and onFinally run on the IO thread of the launch: their view work goes to the UI thread
            onError = {
                activity?.runOnUiThread {
                context?.showToast(io.moreless.tide2.R.string.mix_scene_edit_save_failed_toast)
                savingDialog.dismissAllowingStateLoss()
                }
            },
            onFinally = {
                activity?.runOnUiThread {
                ttv_title?.findViewById<FrameLayout>(R.id.fl_right_container)?.isEnabled = true
                }
            }
        ) {
            val currentTag = mixViewModel.getCoverIdLiveData().value ?: ""
            // tags of up to four characters select a gradient cover, longer ones a daily picture date
            if (currentTag.length <= 4) {
                // The gradient cover stores the seed as its id. Example: the slot-0 click stores
                // "", length 0, so the cover becomes the seed with type "gradient"; a picture's
                // date longer than four characters becomes a "daily_pic" cover.
                targetScene.coverData = CoverData(mixViewModel.seed.toString(), "gradient")
            } else {
                targetScene.coverData = CoverData(currentTag, "daily_pic")
            }
            if (checkNeedsCoverUpdate(targetScene)) {
                resolveCoverUrl(targetScene)
            }
            // An empty URL throws IllegalArgumentException, which goes to onError: a failure
            // toast, the dialog closes, and onFinally re-enables the button.
            require(!targetScene.coverUrl.isNullOrEmpty()) { "no bitmap " }
            val sceneApi = TideServices.Companion.instance.createApi(SceneApi::class.java)
            // Publish relies only on the HTTP status: success closes the activity, and failure
            // just closes the dialog and stays on this screen.
            if (isPublish) {
                val response = sceneApi
                    .submitReviewerScene(targetScene)
                    .execute()
                if (response.isSuccessful) {
                    withMainContext {
                        savingDialog.dismissAllowingStateLoss()
                        requireContext().showToast("上传成功")
                        activity?.finish()
                    }
                } else {
                    withMainContext {
                        savingDialog.dismissAllowingStateLoss()
                        requireContext().showToast("上传失败，请确认是否是审阅者")
                    }
                }
            } else {
                val resScene = sceneApi
                    .updateMixedScene(targetScene.localId!!, targetScene)
                    .execute()
                    .let { ResponseHelper.requireBody(it) }
                // The scene returned by the server gets full Scene objects from the view model as
                // its tracks, replacing the id-only stubs that were sent, with the same default
                // volume of 100.
                val trackInfos = arrayListOf<TrackInfo>()
                mixViewModel.scenes.forEach { scene ->
                    val volume = mixViewModel.trackVolumes[scene.id] ?: 100
                    trackInfos.add(TrackInfo(scene, volume))
                }
                resScene.trackInfos = trackInfos
                val sceneRepository = TideDatabase.getInstance().sceneDao()
                // The old row and images are cleared before new backgrounds are made and the scene
                // is written. get() waits for the deletion, so updateScenes cannot run before it.
                sceneRepository.deleteScene(requireContext(), resScene.id).get()
                deleteSceneImage(resScene)
                generateBlurBackground(resScene, blurredTarget(requireContext(), resScene))
                generateHomeBackground(resScene, homeBackgroundTarget(requireContext(), resScene))
                Log.d(TAG, "uploadMixScene() called")

                val db = TideDatabase.getInstance()
                db.sceneDao().updateScenes(listOf(resScene))

                // The saved scene goes back through the Bundle.scene extension with RESULT_OK
                // before the activity finishes; if the activity is already gone, only the dialog
                // is dismissed.
                withMainContext {
                    savingDialog.dismissAllowingStateLoss()
                    activity?.let { currentActivity ->
                        val resultIntent = Intent()
                        val bundle = Bundle()
                        bundle.scene = resScene
                        resultIntent.putExtras(bundle)
                        currentActivity.setResult(Activity.RESULT_OK, resultIntent)
                        currentActivity.finish()
                    }
                }
            }
        }
    }

    /**
     * Slot 0 always holds null and shows coverBitmap; every other slot loads its daily picture
     * through QiniuImageUrl. Slot 0 counts as selected when the tag is null or at most four
     * characters long, which matches the gradient rule in uploadMixScene. Other slots are selected
     * when their date equals the tag. A click stores the date, or "" for slot 0, and the observer
     * in onActivityCreated refreshes the list.
     */
    private val coverAdapter: LayoutListAdapter<DailyPic> by lazy {
        LayoutListAdapter<DailyPic>(io.moreless.tide2.R.layout.mix_cover_item) { itemView, item, index ->
            val currentTag = mixViewModel.getCoverIdLiveData().value

            val isSelected = if (index == 0 && (currentTag?.length ?: 0) <= 4) {
                true
            } else {
                item?.date == currentTag
            }

            itemView.findViewById<FrameLayout>(R.id.fl_selected).visibility =
                if (isSelected) View.VISIBLE else View.GONE

            Glide.with(itemView)
                .load(if (index == 0) mixViewModel.coverBitmap.value else item?.picUrl?.let {
                    QiniuImageUrl(it)
                })
                .placeholder(io.moreless.tide2.R.drawable.bg_round_radius_8_w4)
                .transform(
                    CenterCrop(), RoundedCorners(itemView.context.dpToPx(8f).toInt())
                )
                .into(itemView.findViewById<ImageView>(R.id.mix_scene_view))

            itemView.setOnClickListener {
                mixViewModel.getCoverIdLiveData().setValue(item?.date ?: "")
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Items are 3:4, so the list height is the four-column span width divided by 0.75; a 300
        // px span gives 400 px.
        val layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        recycler_view.apply {
            // set height
            this.layoutParams.height = (GridMetrics.INSTANCE.getSpanWidth(4) / 0.75).roundToInt()
            this.layoutManager = layoutManager
            this.addItemDecoration(MixSpacingDecoration())
            this.adapter = coverAdapter
        }

        val updateButton = tv_update_cover
        val uploadButton = tv_upload_manager
        // The regenerate and publish buttons appear only in debug builds.
        uploadButton.visibility = if (MarketChannel.INSTANCE.isDebugBuild()) View.VISIBLE else View.GONE
        updateButton.visibility = if (MarketChannel.INSTANCE.isDebugBuild()) View.VISIBLE else View.GONE
        // Captures a new frame from the activity's MixSceneView with a random seed in [0, 1000).
        // postValue can be called from whichever thread captureFrame calls back on, and the
        // coverBitmap observer then redraws slot 0.
        updateButton.setOnClickListener {
            val parentFragment = activity as? SceneMixEditActivity
            val mixView = parentFragment?.findViewById<MixSceneView>(R.id.mix_scene_view) ?: return@setOnClickListener
            val randomSeed = (Math.random() * 1000).toFloat()
            mixView.captureFrame(randomSeed) {
                mixViewModel.coverBitmap.postValue(it)
            }
        }
        mixViewModel.sceneName.observe(viewLifecycleOwner, Observer {
            tv_name_cover.text = it
            tv_scene_name.text = it
        })
        mixViewModel.getCoverIdLiveData().observe(viewLifecycleOwner, Observer {
            coverAdapter.notifyDataSetChanged()
            scrollToSelectedDate()
        })
        mixViewModel.dailyPicsLiveData.observe(viewLifecycleOwner, Observer {
            // Prepending null puts the generated cover at slot 0, which both the adapter binding
            // and the +1 in scrollToSelectedDate assume.
            coverAdapter.updateItems(it.toMutableList<DailyPic?>().apply {
                add(0, null)
            })
            scrollToSelectedDate()
        })
        mixViewModel.coverBitmap.observe(viewLifecycleOwner, Observer {
            coverAdapter.notifyDataSetChanged()
        })
        // A DailyPic preview loads its URL, and any other value, such as a Bitmap, goes to Glide
        // directly. A null value skips loading, so the previous image stays.
        mixViewModel.mixStateLiveData.observe(viewLifecycleOwner, Observer {
            val imageUrl = when (it) {
                is DailyPic -> {
                    it.picUrl
                }
                else -> {
                    it
                }
            }
            if (it != null) {
                val coverView = iv_cover
                Glide.with(requireActivity())
                    .load(imageUrl)
                    .placeholder(io.moreless.tide2.R.drawable.bg_round_radius_16_w4)
                    .transform(
                        CenterCrop(), RoundedCorners(coverView.context.dpToPx(16f).toInt())
                    )
                    .into(coverView)
            }
        })
        // Swaps the parent's container for MixEditNameFragment and adds the change to the back
        // stack, so pressing back returns to this screen.
        tv_scene_name.setOnClickListener {
            val ft = parentFragment?.fragmentManager?.beginTransaction()
            ft?.replace(
                io.moreless.tide2.R.id.fl_cover_content_container, MixEditNameFragment::class.java, null
            )
            ft?.addToBackStack(null)
            ft?.commitAllowingStateLoss()
        }

        ttv_title.setLeftClickListener {
            AnalyticsTracker.defaultTracker.tracker.onEvent(
                ApplicationHolder.getApplication().getString(io.moreless.tide2.R.string.tracking_on_mix_back_click), null
            )
            parentFragment?.navigateBack()
        }
        tv_next.setOnClickListener {
            AnalyticsTracker.defaultTracker.tracker.onEvent(
                ApplicationHolder.getApplication().getString(io.moreless.tide2.R.string.tracking_on_mix_save_click), null
            )
            // Saving updates the scene passed in the intent under "tide.scene", or a new Scene
            // when none was passed; the debug upload button always publishes a new Scene.
            val scene = requireActivity().intent.extras?.getParcelable<Scene>("tide.scene") ?: Scene()
            uploadMixScene(scene)
        }
        uploadButton.setOnClickListener {
            uploadMixScene(Scene(), true)
        }
    }

    /**
     * The synthetic view references used in onActivityCreated resolve against the view returned
     * here.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(io.moreless.tide2.R.layout.fragment_mix_cover_content, container, false)
    }

}
