/*
 * Shows a pager of daily-note share previews under a share-card sheet, and adds a wallpaper share
 * target. For members, the wallpaper path gets storage permission, downloads the day's picture
 * through Glide and copies it into the public Pictures/Tide folder. It then asks the user whether
 * to set the picture. Without wallpaper-flag support it first tries the system crop-and-set
 * screen; otherwise, or if that fails, it stores the file in wallpaperFile and opens
 * WallpaperOptionsSheet, which calls back into applyWallpaperTarget. Because scf is lateinit and
 * only restoreArguments assigns it, restoreArguments must run before onStart2, dismissShareDialog
 * or isTargetVisible touch it.
 */
package io.moreless.tide3.daily

import android.animation.Animator
import android.annotation.TargetApi
import android.app.WallpaperManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaScannerConnection
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import com.bumptech.glide.Glide
import io.moreless.tide2.R
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import app.report.share.BaseSceneFragment
import app.report.share.SceneActions
import app.report.share.ShareCardFragment
import app.ui.share.ShareStyle
import app.ui.share.ShareTarget
import io.moreless.tide2.AnalyticsTracker
import io.moreless.tide2.activity.AlertActivity
import io.moreless.tide2.base.sheet.OptionsSheetFragment
import io.moreless.tide2.core.DeviceCapabilities
import io.moreless.tide2.download.TideLog
import io.moreless.tide2.download.TideUserManager
import io.moreless.tide2.preferences.dailyPic
import io.moreless.tide2.model.DailyPic
import io.moreless.tide2.util.DateHelper
import io.moreless.tide2.util.ensureDirectory
import io.moreless.tide2.util.showToast
import io.moreless.tide2.util.weak
import io.moreless.tide3.daily.fragment.BaseShareImageFragment
import io.moreless.tide3.daily.adapter.SharePagerAdapter
import io.moreless.tide3.explore.WebviewActivity
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.android.synthetic.main.fragment_daily_note_share.*
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import nl.komponents.kovenant.Promise
import nl.komponents.kovenant.task
import nl.komponents.kovenant.then
import nl.komponents.kovenant.ui.failUi
import nl.komponents.kovenant.ui.successUi

class DailyNoteShareFragment : BaseSceneFragment(), SceneActions {
    /**
     * Used as the Log tag for the scan and crop failures in triggerShowSetDialog.
     */
    private val logTag = "DailyNoteShareActivity"

    /**
     * The share-card sheet, reused from the child fragment manager when present, otherwise created
     * and shown in restoreArguments.
     */
    private lateinit var scf: ShareCardFragment

    /**
     * While true, changeAlpha leaves the preview's alpha as it is.
     */
    private var previewLocked = false

    /**
     * The saved picture that applyWallpaperTarget decodes; triggerShowSetDialog assigns it right
     * before the options sheet is shown.
     */
    private var wallpaperFile: File? = null

    /**
     * Which screens receive the picture; ALL sets the home and lock screens with two separate
     * calls.
     */
    private enum class WallpaperTarget { HOME, LOCK, ALL }

    /**
     * Decodes wallpaperFile and calls setBitmap on a background task, then shows a toast on the
     * main thread. The flag argument needs API 24. If the weakly read context is gone when the
     * task runs, nothing is set; if it is gone when the result arrives, no toast appears.
     */
    @TargetApi(24)
    private fun applyWallpaperTarget(target: WallpaperTarget) {
        val weakThis by weak(context)
        val promise = task {
            val context = weakThis
            if (context != null) {
                val manager = context.getSystemService(Context.WALLPAPER_SERVICE) as WallpaperManager
                val file = wallpaperFile
                if (file != null) {
                    val bitmap = BitmapFactory.decodeStream(file.inputStream())
                    when (target) {
                        // A null crop hint applies the whole bitmap, and true lets the system back
                        // the wallpaper up.
                        WallpaperTarget.HOME -> manager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_SYSTEM)
                        WallpaperTarget.LOCK -> manager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_LOCK)
                        // The lock flag is set only after the system flag succeeds; if the first
                        // call throws, the task fails and failUi shows the failure toast.
                        WallpaperTarget.ALL -> {
                            manager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_SYSTEM)
                            manager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_LOCK)
                        }
                    }
                }
            }
        }
        promise successUi {
            val context = weakThis
            if (context != null) context.showToast(R.string.toast_message_wallpaper_set)
        }
        // Both failure types, decode or setBitmap, end here, are logged, and give the same toast.
        promise failUi { e ->
            TideLog.instance.error(throwable = e)
            val context = weakThis
            if (context != null) context.showToast(R.string.toast_message_wallpaper_set_failed)
        }
    }

    /**
     * Turns the file into a content Uri and starts the system crop-and-set screen for it. A
     * missing context, or any exception while building or starting the intent, fails the returned
     * promise, which lets the caller fall back to its own options sheet.
     */
    private fun callStartCropWallpaper(file: File): Promise<Unit, Exception> {
        val weakThis by weak(context)
        return task {
            val context: Context = weakThis ?: throw Exception("context is null.")
            (context.getSystemService(Context.WALLPAPER_SERVICE) as WallpaperManager).let { manager ->
                val uri = file.asContentUri(context)
                val intent = manager.getCropAndSetWallpaperIntent(uri)
                context.startActivity(intent)
            }
        }
    }

    /**
     * Downloads and saves the picture, makes it visible to the gallery, then asks whether to set
     * it as wallpaper. The positive button picks between the system crop screen and the options
     * sheet, depending on DeviceCapabilities.
     */
    private fun triggerShowSetDialog() {
        // Read later in the positive button: without wallpaper-flag support, the system crop
        // screen is tried first.
        val cropComplete = DeviceCapabilities.instance
        val weakThis by weak(this)
        val fragment = weakThis ?: return
        val context = fragment.context ?: return
        val wallpaperPromise = downloadWallpaperFile()
        wallpaperPromise successUi { file ->
            // Let the gallery pick up the saved picture
            try {
                // The saved file is announced as image/jpeg, matching its .jpg name, so gallery
                // apps list it.
                MediaScannerConnection.scanFile(context, arrayOf(file.path),
                        arrayOf("image/jpeg"), null)
            } catch (e: NullPointerException) {
                Log.e(logTag, e.message ?: "")
            }

            val activity = this.activity
            // The download finishes some time later, so the dialog is only built if the host
            // activity still exists and is not finishing.
            if (activity != null && !activity.isFinishing) {
                AlertDialog.Builder(context).also { builder ->
                    builder.setTitle(getString(R.string.label_wallpaper_set_tips))
                    builder.setMessage(getString(R.string.label_wallpaper_save_then_set_tips))
                    // The cancel button only closes the dialog; the saved file stays in the
                    // gallery.
                    builder.setNegativeButton(getString(R.string.label_wallpaper_action_cancel)) { _, _ -> }
                    builder.setPositiveButton(getString(R.string.label_wallpaper_action_set)) { _, _ ->
                        if (!cropComplete.supportsWallpaperFlags()) {
                            // Hand the picture to the system crop screen, fall back to own options on failure
                            callStartCropWallpaper(file) failUi { e ->
                                Log.e(logTag, e.toString())
                                // Assigned before the sheet opens, because each of the sheet's
                                // options calls applyWallpaperTarget, which reads this field.
                                wallpaperFile = file
                                WallpaperOptionsSheet().show(
                                        childFragmentManager, "set_wallpaper_options")
                            }
                        } else {
                            wallpaperFile = file
                            WallpaperOptionsSheet().show(
                                    childFragmentManager, "set_wallpaper_options")
                        }
                    }
                }.create().show()
            }
        }
        // Uses failUi, so this callback runs on the main thread, where it shows a toast.
        wallpaperPromise.failUi { e ->
            TideLog.instance.error(throwable = e)
            // Download, folder and copy failures all share the wallpaper failure toast.
            context.showToast(R.string.toast_message_wallpaper_set_failed)
        }
    }

    /**
     * Chains two background stages: Glide downloads the picture, then the file is copied into
     * Pictures/Tide. The name comes from the picture's date, so a date string D gives
     * tide_wallpaper_D.jpg. Saving twice on the same day overwrites that file.
     */
    private fun downloadWallpaperFile(): Promise<File, Exception> {
        val dailyPic = getDailyPic()
        val weakThis by weak(this)
        val downloadPic = task {
            // If the fragment is gone, the chain fails with InterruptedException and the caller's
            // failUi shows the failure toast.
            val fragment = weakThis ?: throw InterruptedException()
            Glide.with(fragment).download(dailyPic.picUrl).submit()
        }
        // picFileth is Glide's download future; get() blocks this worker stage until the file is
        // ready or the download throws.
        val saveToGallery = downloadPic then { picFileth ->
            val picturesFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            val targetFolder = File(picturesFolder, "Tide")
            // If the folder cannot be ensured, IOException fails the promise instead of letting
            // the copy fail later.
            if (!targetFolder.ensureDirectory(true)) {
                throw IOException()
            }
            val wallpaperFile = File(targetFolder, "tide_wallpaper_${dailyPic.date}.jpg")
            // Both streams are closed by use even when the copy throws.
            picFileth.get().inputStream().use { stream ->
                FileOutputStream(wallpaperFile).use { fileStream ->
                    stream.copyTo(fileStream)
                }
            }
            wallpaperFile
        }
        return saveToGallery
    }

    /**
     * Sets up the preview pager with a bundle that carries the daily picture for its pages. An
     * offscreen limit of 2 keeps up to two pages on each side of the current one alive. The
     * indicator follows the pager.
     */
    override fun restoreArguments(args: Bundle?) {
        val context = this.context ?: return

        val contentFragmentManager = childFragmentManager
        val contentFragmentBundle = Bundle()
        contentFragmentBundle.dailyPic = getDailyPic()
        val pagerAdapter = SharePagerAdapter(context, contentFragmentManager, contentFragmentBundle)

        noteSharePreviewPager.adapter = pagerAdapter
        noteSharePreviewPager.offscreenPageLimit = 2

        sharePagerIndicator.setupWithViewPager(noteSharePreviewPager)

        // A share card that the child manager restored is reused.
        scf = childFragmentManager.findFragmentByTag("tide.daily_note_share_dialog") as? ShareCardFragment
            ?: ShareCardFragment.newInstance(context).also { it.show(childFragmentManager, "tide.daily_note_share_dialog") }
    }

    /**
     * On every start, asks the share card to refresh the wallpaper option; getShareStyle picks
     * that option's icon from the current user's membership.
     */
    override fun onStart2() {
        super.onStart2()
        scf.refreshShareOption(ShareTarget.WALLPAPER)
    }

    /**
     * Throws NullPointerException when the arguments carry no dailyPic; every tracking, channel
     * and download call depends on it.
     */
    fun getDailyPic(): DailyPic {
        val pic = arguments?.dailyPic
        return pic!!
    }

    fun dismissShareDialog() {
        // Dismisses only while the card is attached. dismissAllowingStateLoss also works after the
        // host's state has been saved.
        if (scf.getFragmentManager() != null) {
            scf.dismissAllowingStateLoss()
        }
    }

    override fun getTrackingId(): Int = R.string.tracking_on_daily_sharing_option_click

    /**
     * The date entry is null when parsedDate is null; otherwise it holds the ISO-formatted date.
     */
    override fun addTrackingParams(map: MutableMap<String, String?>): MutableMap<String, String?> {
        map["date"] = getDailyPic().parsedDate?.let { date ->
            DateHelper.formatIsoDate(date)
        }
        return map
    }

    /**
     * Fills the same date entry as addTrackingParams.
     */
    override fun buildTrackingParams(map: MutableMap<String, String?>): MutableMap<String, String?> {
        map["date"] = getDailyPic().parsedDate?.let { date ->
            DateHelper.formatIsoDate(date)
        }
        return map
    }

    /**
     * Combines the current page's type name with the picture date. For example, type name T and
     * date D give tide_daily_note_T_D. If the page is not a BaseShareImageFragment, string
     * interpolation writes "null" for the name.
     */
    override fun getChannelName(): String {
        val name = noteSharePreviewPager.let { pager ->
            val fragment = findFragmentAt(pager, pager.currentItem)
            (fragment as? BaseShareImageFragment)?.getTypeName()
        }
        return "tide_daily_note_${name}_${getDailyPic().date}"
    }

    /**
     * Connects the caller's continuation to generateShareBitmap. It returns the bitmap directly,
     * or COROUTINE_SUSPENDED and resumes the continuation later.
     */
    override fun createShareImage(continuation: Continuation<in Bitmap?>): Any? =
        suspend { generateShareBitmap() }.startCoroutineUninterceptedOrReturn(continuation)

    /**
     * Renders only the page currently shown; it returns null if that page is not a
     * BaseShareImageFragment.
     */
    suspend fun generateShareBitmap(): Bitmap? {
        val pager = noteSharePreviewPager
        val fragment = findFragmentAt(pager, pager.currentItem)
        val page = fragment as? BaseShareImageFragment ?: return null
        return page.generateShareBitmap()
    }

    /**
     * Forces the wallpaper target to be enabled and returns null for every other target.
     */
    override fun getOverrideEnabled(option: ShareTarget): Boolean? = when (option) {
        ShareTarget.WALLPAPER -> true
        else -> null
    }

    /**
     * The wallpaper icon shows save for members or scene-pass holders and a lock for everyone
     * else; other targets get null.
     */
    override fun getShareStyle(option: ShareTarget): ShareStyle? = when (option) {
        ShareTarget.WALLPAPER -> {
            val member = TideUserManager.instance.user
            ShareStyle(R.string.action_wallpaper,
                    if (member != null && member.memberOrScenePassAvailable) {
                        R.mipmap.ic_daily_wallpaper_save
                    } else {
                        R.mipmap.ic_daily_wallpaper_lock
                    }, R.color.fill_light_F4, android.R.color.transparent,
                    0, R.color.tide_light_Gold)
        }
        else -> null
    }

    override fun changeAlpha(alpha: Float) {
        if (previewLocked) return
        sharePreviewCl.alpha = alpha
    }

    /**
     * Handles a wallpaper tap itself and returns true; for every other target it does nothing and
     * returns false. A non-member is tracked, sent to the wallpaper feature web page and counted
     * under channel "plus". A member is counted under "wallpaper", and after resume the storage
     * permission is requested before the set dialog.
     */
    override fun isTargetVisible(option: ShareTarget): Boolean {
        when (option) {
            ShareTarget.WALLPAPER -> {
                val member = TideUserManager.instance.user
                if (member == null || !member.memberOrScenePassAvailable) {
                    AnalyticsTracker.defaultTracker.tracker.onEvent("member_landing_wallpaper_opened", emptyMap())
                    context?.let {
                        WebviewActivity.start(it, getString(R.string.feature_wallpaper))
                    }
                    scf.trackChannel("plus")
                } else {
                    scf.trackChannel("wallpaper")
                    executeAfterResumed(false) {
                        val permissionPromise = requestPermissions("android.permission.WRITE_EXTERNAL_STORAGE")
                        permissionPromise successUi {
                            triggerShowSetDialog()
                        }
                        // A denied permission shows the same toast as a failed wallpaper set.
                        permissionPromise.failUi {
                            context?.let { it.showToast(R.string.toast_message_wallpaper_set_failed) }
                        }
                    }
                }
                return true
            }
            else -> Unit
        }
        return false
    }

    /**
     * Only the SAVE target triggers the daily push alert check.
     */
    override fun onTargetSelected(option: ShareTarget) {
        if (option == ShareTarget.SAVE) {
            AlertActivity.checkAndShowDailyPushAlert()
        }
    }

    override fun isFullScreen(): Boolean = true

    /**
     * Offers home, lock or both screens. Each option calls the parent's applyWallpaperTarget and
     * then dismisses. The parentFragment cast holds because the sheet is only shown on
     * DailyNoteShareFragment's childFragmentManager. Like applyWallpaperTarget, it needs API 24.
     */
    @TargetApi(24)
    class WallpaperOptionsSheet : OptionsSheetFragment() {
        private fun setHomeScreenWallpaper() {
            val parent = parentFragment as DailyNoteShareFragment
            parent.applyWallpaperTarget(WallpaperTarget.HOME)
            dismissAllowingStateLoss()
        }

        private fun setLockScreenWallpaper() {
            val parent = parentFragment as DailyNoteShareFragment
            parent.applyWallpaperTarget(WallpaperTarget.LOCK)
            dismissAllowingStateLoss()
        }

        private fun setWallpaper() {
            val parent = parentFragment as DailyNoteShareFragment
            parent.applyWallpaperTarget(WallpaperTarget.ALL)
            dismissAllowingStateLoss()
        }

        override fun getSheetTitle(): CharSequence = getString(R.string.label_set_wallpaper)

        override fun getOptions(): List<OptionsSheetFragment.Option> = listOf(
                OptionsSheetFragment.Option(0, getString(R.string.label_set_wallpaper_home), ::setHomeScreenWallpaper),
                OptionsSheetFragment.Option(0, getString(R.string.label_set_wallpaper_lock), ::setLockScreenWallpaper),
                OptionsSheetFragment.Option(0, getString(R.string.label_set_wallpaper_all), ::setWallpaper)
        )
    }

    override fun getFromId(): Int = R.string.tracking_on_daily_sharing_show

    /**
     * The same container whose alpha changeAlpha adjusts.
     */
    override fun getAnimatedView(): View = sharePreviewCl

    /**
     * Ignores the Animator argument and notifies the host only when the host is a
     * DailyNoteActivity.
     */
    override fun getAnimators(): (Animator) -> Unit = {
        if (activity is DailyNoteActivity) {
            (activity as DailyNoteActivity).onShareTargetFinish()
        }
    }

    /**
     * The synthetic view properties, such as noteSharePreviewPager and sharePreviewCl, resolve
     * against this inflated layout only after this returns.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_daily_note_share, container, false)
}

/** The page fragment the share pager shows at [position]; its adapter keeps one instance per page. */
private fun findFragmentAt(pager: ViewPager, position: Int): Fragment? =
    (pager.adapter as? FragmentStatePagerAdapter)?.getItem(position)

/** A content Uri of this file through the app's file provider, for other apps to read. */
private fun File.asContentUri(context: Context) =
    FileProvider.getUriForFile(context, "com.belriTra.fileprovider", this)
