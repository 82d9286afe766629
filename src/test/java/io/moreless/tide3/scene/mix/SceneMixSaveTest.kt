/*
 * Takes a signed-in user's sound mix from the editor to saving, listing, downloading, playing,
 * sharing and deletion, all under Robolectric. The editor's ViewModel is called directly to add
 * scenes and set volumes. The screens are driven through fragments found by the recursive walk in
 * all and views in views. Saving ends the editor with a result whose scene carries the server's
 * ids and cover URL. These are then checked against the storage bytes, the Room row, the my-mixes
 * list and, after the Room row is removed, the mix's page. Services and the share chooser are read
 * from captured intents and run by hand, and Room and API reads run on a separate thread.
 */
package io.moreless.tide3.scene.mix

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import io.moreless.tide2.AndroidOrderTestRunner
import io.moreless.tide2.JobWaits.waitFor
import io.moreless.tide2.StandIn
import io.moreless.tide2.R
import io.moreless.tide2.binding.ItemShareCardBinding
import io.moreless.tide2.preferences.scene
import app.ui.share.ShareTarget
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import server.StorageStandIn

/**
 * Sound mixes: a signed-in user picks scenes in the mix editor, keeps the generated gradient cover,
 * names and saves the mix (one scene alone is no mix); the captured cover is uploaded to storage,
 * the server's saved mix comes back to the caller with the stored cover's URL, is stored in Room and
 * is listed under my mixes.
 */
@RunWith(AndroidOrderTestRunner::class)
@org.robolectric.annotation.Config(qualifiers = "w400dp-h800dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SceneMixSaveTest {
    @get:Rule
    val standIn = StandIn()

    /**
     * Walks the fragment tree depth-first, each fragment followed by all of its children, so
     * nested sheets and pages can be found from an activity's manager.
     */
    private fun all(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + all(it.childFragmentManager) }

    @Test
    @Config(qualifiers = "w400dp-h800dp")
    fun aSavedMixIsStoredAndListedInMyMixes() {
        assertTrue(standIn.logIn("mixer@example.com").isLoggedIn)
        // The presets' sounds (the tracks below) come in at start; the mix's download later fetches them again.
        val files = io.moreless.tide2.download.SceneFileManager.get(standIn.app)
        // Both preset files must be ready at once; these two ids are the track ids that the saved
        // mix carries at the end.
        waitFor { files.sceneFile("5e54a9c8c496e0000669d2c3", "preset-rain-1").isReady() && files.sceneFile("5e23cf73e2c638f4254f55be", "preset-ocean-1").isReady() }

        val host = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        // The launcher only starts an intent from host; the editor is built from that captured
        // intent.
        SceneMixEditActivity.launcher.start(host, R.string.tracking_value_my_mix, null)
        val editIntent = shadowOf(host).nextStartedActivity
        val editor = Robolectric.buildActivity(SceneMixEditActivity::class.java, editIntent).setup().get()
        val model = ViewModelProvider(editor).get(SceneMixEditViewModel::class.java)
        // An observer keeps the LiveData active, so its value is filled in while the test polls
        // it.
        model.sceneItemsLiveData.observeForever { }
        // More than two items, so that items[0] and items[1] exist below.
        waitFor { (model.sceneItemsLiveData.value?.size ?: 0) > 2 }
        val items = model.sceneItemsLiveData.value!!
        val selector = all(editor.supportFragmentManager).filterIsInstance<MixSelectorFragment>().first()
        // Next is the right-hand container inside the selector's title view.
        val next = selector.requireView().findViewById<io.moreless.tide3.base.view.TideTitleView>(R.id.ttv_title)
            .findViewById<android.view.View>(R.id.fl_right_container)
        model.addScene2(items[0].scene)
        shadowOf(Looper.getMainLooper()).idle()
        // The looper is idled first so the title sees the change; with one scene Next stays
        // disabled.
        assertFalse("one scene is no mix", next.isEnabled)
        model.addScene2(items[1].scene)
        // The volume view's call for each track, at volumes of the user's own.
        model.setTrackVolume(items[0].scene.id, 35)
        model.setTrackVolume(items[1].scene.id, 70)
        shadowOf(Looper.getMainLooper()).idle()
        // Two scenes enable Next; the volumes 35 and 70 come back in the saved mix's tracks.
        assertTrue(next.isEnabled)
        assertTrue("Next shows in the title", next.isShown)
        next.performClick()
        // The cover page is a fragment added after the click, and it is waited for with its view
        // created.
        waitFor { all(editor.supportFragmentManager).any { it is MixEditCoverContentFragment && it.view != null } }
        val cover = all(editor.supportFragmentManager).filterIsInstance<MixEditCoverContentFragment>().first()
        // The name sheet: a refused word shows its toast and keeps the sheet; a clean name is kept and closes it.
        cover.requireView().findViewById<TextView>(R.id.tv_scene_name).performClick()
        waitFor { all(editor.supportFragmentManager).any { it is MixEditNameFragment && it.view != null } }
        val sheet = all(editor.supportFragmentManager).filterIsInstance<MixEditNameFragment>().first().requireView()
        val confirm = sheet.findViewById<io.moreless.tide3.base.view.TideTitleView>(R.id.ttv_title).findViewById<android.view.View>(R.id.tv_right_first)
        sheet.findViewById<TextView>(R.id.et_name).text = "No spam here"
        confirm.performClick()
        // The refusal comes as a toast, and its text is read from the message TextView in the
        // toast's view.
        waitFor { org.robolectric.shadows.ShadowToast.getLatestToast() != null }
        assertEquals(standIn.app.getString(R.string.mix_scene_edit_error_sensitive_work_toast),
            org.robolectric.shadows.ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.message).text.toString())
        // After the refusal the name sheet is still in the tree.
        assertTrue(all(editor.supportFragmentManager).any { it is MixEditNameFragment })
        sheet.findViewById<TextView>(R.id.et_name).text = "Rain & forest"
        confirm.performClick()
        waitFor { all(editor.supportFragmentManager).none { it is MixEditNameFragment } }
        assertTrue(all(editor.supportFragmentManager).none { it is MixEditNameFragment })
        // The cover list waits until at least one daily picture has loaded before it is laid out.
        waitFor { model.dailyPics.any { it != null } }
        val list = cover.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // Robolectric does not lay out the list by itself; measuring it unspecified and laying it
        // out 1080 by 400 creates the rows, so getChildAt(0) is not null.
        list.measure(0, 0); list.layout(0, 0, 1080, 400)
        shadowOf(Looper.getMainLooper()).idle()
        // The first entry is the gradient cover captured from the mix view.
        list.getChildAt(0).performClick()
        // Choosing the gradient turns the mix state into a Bitmap, the captured picture that is
        // uploaded on save.
        waitFor { model.mixStateLiveData.value is android.graphics.Bitmap }
        cover.requireView().findViewById<TextView>(R.id.tv_next).performClick()
        // Saving finishes the editor; this wait covers the upload and the server save.
        waitFor { editor.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(editor).resultCode)
        // scene here is an extension on the extras Bundle, imported from the preferences package.
        val result = shadowOf(editor).resultIntent.extras!!.scene!!
        assertEquals("Rain & forest", result.name.text().toString())
        // Track order follows the order in which the scenes were added.
        assertEquals(listOf("5e54a9c8c496e0000669d2c3", "5e23cf73e2c638f4254f55be"), result.trackInfos!!.map { it.scene.id })
        assertEquals(listOf(35, 70), result.trackInfos!!.map { it.volume })
        assertEquals("gradient", result.coverData!!.coverType)
        // The cover URL names the key the captured picture was stored under, as a JPEG.
        val stored = StorageStandIn.stored(result.coverUrl!!.removePrefix("https://images.example/"))!!
        assertEquals(listOf(0xFF.toByte(), 0xD8.toByte()), stored.take(2))
        assertEquals(720, android.graphics.BitmapFactory.decodeByteArray(stored, 0, stored.size).width)

        // The row is stored in Room (read off the main thread, as Room wants).
        val row = java.util.concurrent.Executors.newSingleThreadExecutor()
            .submit<io.moreless.tide2.model.Scene?> { io.moreless.tide2.database.TideDatabase.getInstance().sceneDao().getScene(result.id) }.get()
        // The row found by the server id holds the same local id as the returned mix.
        assertEquals(result.localId, row?.localId)

        // My mixes, opened as the scene list's "my mixes" card opens it, lists the saved mix.
        MySceneMixActivity.Companion.start(host)
        val mine = Robolectric.buildActivity(MySceneMixActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val listFragment = all(mine.supportFragmentManager).filterIsInstance<MixSceneListFragment>().first()
        // Waits until the data source has finished loading, then requires that it succeeded with
        // just this mix.
        waitFor { listFragment.dataSource.value?.isLoading == false }
        assertTrue(listFragment.dataSource.value!!.isSuccess)
        assertEquals(listOf(result.localId), listFragment.dataSource.value!!.data!!.map { it.localId })
        // and its list shows the header, the "new mix" card and the row holding the mix.
        val shown = listFragment.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // One mix gives three adapter items: the header, the new-mix card and the row holding the
        // mix.
        waitFor { (shown.adapter?.itemCount ?: 0) >= 3 }
        assertEquals(3, shown.adapter!!.itemCount)

        // Its card opens the mix's page; on a device without it (row gone, as after a reinstall) Download stores it, then Play plays it.
        java.util.concurrent.Executors.newSingleThreadExecutor().submit { io.moreless.tide2.database.TideDatabase.getInstance().sceneDao().deleteScenes(row!!) }.get()
        // Searches the view tree depth-first for the first SceneRectCardItem and gives null if
        // there is none.
        fun card(v: android.view.View): android.view.View? = v as? io.moreless.tide3.explore.view.SceneRectCardItem
            ?: (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).asSequence().mapNotNull { card(g.getChildAt(it)) }.firstOrNull() }
        // Laid out 1080 by 2400 so that the card rows exist before the search.
        shown.measure(0, 0); shown.layout(0, 0, 1080, 2400)
        card(shown)!!.performClick()
        val detail = Robolectric.buildActivity(io.moreless.tide2.activity.MixSceneDetailActivity::class.java, shadowOf(mine).nextStartedActivity).setup().get()
        val action = detail.findViewById<TextView>(R.id.btn_primary_action)
        assertEquals("Download", action.text.toString())
        // The page names the mix, and its action lies on the phone's screen.
        assertEquals("Rain & forest", detail.findViewById<TextView>(R.id.tv_title).text.toString())
        val at = IntArray(2).also { action.getLocationInWindow(it) }
        // at[1] is the button's top in window coordinates, so top plus height within the decor
        // view's height means its bottom edge is not cut off.
        assertTrue(at[1] + action.height <= detail.window.decorView.height)
        action.performClick()
        // As with meditation, the started download service is run by hand from the application's
        // captured intent.
        org.robolectric.Robolectric.buildService(io.moreless.tide2.service.SceneDownloaderService::class.java, shadowOf(standIn.app).nextStartedService).create().startCommand(0, 1)
        waitFor { action.text.toString() == "Play" }
        assertEquals("Play", action.text.toString())
        action.performClick()
        val session = io.moreless.tide3.scene.SceneRepositoryProvider.instance.get(standIn.app)
        // Once playback starts, the scene repository's current id is the mix's server id.
        waitFor { session.currentSceneId == result.id && session.isPlaying }
        assertEquals(result.id, session.currentSceneId)
        assertTrue(session.isPlaying)

        // A scene of the mix opens its own page.
        waitFor { detail.findViewById<android.view.ViewGroup>(R.id.ll_scene_list).childCount > 0 }
        detail.findViewById<android.view.ViewGroup>(R.id.ll_scene_list).getChildAt(0).performClick()
        val page = Robolectric.buildActivity(io.moreless.tide2.activity.SceneDetailActivity::class.java, shadowOf(detail).nextStartedActivity).setup().get()
        // The scene's share button offers its poster, which offers the system sheet.
        fun choose(target: ShareTarget, fm: () -> FragmentManager?) {
            waitFor { fm()?.findFragmentByTag("tide.home_share_dialog")?.view != null }
            val sheet = fm()!!.findFragmentByTag("tide.home_share_dialog")!!.requireView()
            // Every view of the sheet is checked for a binding, views without one are skipped, and
            // the first item equal to target is clicked.
            views(sheet).mapNotNull { DataBindingUtil.getBinding<ItemShareCardBinding>(it) }.first { it.item == target }.itemContainer
                .also { assertTrue("a finger can reach it", it.width > 0 && it.height > 0) }.performClick()
        }
        page.findViewById<View>(R.id.iv_right_first).performClick()
        // The scene page's sheet lives in the child manager of the fragment tagged scene.share.
        choose(ShareTarget.POSTER) { page.supportFragmentManager.findFragmentByTag("scene.share")?.childFragmentManager }
        waitFor { all(page.supportFragmentManager).any { it is io.moreless.tide3.home.ScenePosterShareFragment && it.view != null } }
        val poster = all(page.supportFragmentManager).first { it is io.moreless.tide3.home.ScenePosterShareFragment }
        // SYSTEM hands the poster, drawn from the scene's picture, to the system share chooser as a picture.
        choose(ShareTarget.SYSTEM) { poster.childFragmentManager }
        waitFor { shadowOf(page).peekNextStartedActivity() != null }
        val chooser = shadowOf(page).nextStartedActivity
        assertEquals(android.content.Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the actual send intent under EXTRA_INTENT; that intent's EXTRA_STREAM
        // Uri is opened through the content resolver and decoded.
        val sent = chooser.getParcelableExtra<android.content.Intent>(android.content.Intent.EXTRA_INTENT)!!
        val image = standIn.app.contentResolver.openInputStream(sent.getParcelableExtra(android.content.Intent.EXTRA_STREAM)!!)!!
            .use { android.graphics.BitmapFactory.decodeStream(it) }
        assertTrue(image.width > 0 && image.height > 0)
        // Its band above the picture has the scene's colour, 74,90,106 (not black).
        assertEquals(106f, android.graphics.Color.blue(image.getPixel(0, 0)).toFloat(), 8f)

        // My own mix's share sheet offers Delete: the mix is gone from the server and its page closes.
        detail.findViewById<View>(R.id.iv_right_first).performClick()
        choose(ShareTarget.Delete) { detail.supportFragmentManager.findFragmentByTag("scene.share")?.childFragmentManager }
        waitFor { detail.isFinishing }
        assertTrue(detail.isFinishing)
        val api = io.moreless.tide2.api.TideServices.getInstance(standIn.app).createApi(io.moreless.tide2.api.SceneApi::class.java)
        // The server now answers 404 for the mix's local id.
        assertEquals(404, java.util.concurrent.Executors.newSingleThreadExecutor().submit<Int> { api.getMixedScene(result.localId!!).execute().code() }.get())
    }

    /**
     * Flattens a view tree depth-first, starting with the view itself.
     */
    private fun views(view: View): List<View> = listOf(view) + ((view as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())
}
