/*
 * Robolectric tests that drive the explore area of HomeActivity through real clicks and check
 * which activity each tap launches. Each test stores introShown, builds HomeActivity on the
 * explore tab, then moves the ViewPager2 of ExploreHomeFragment between pages. The page fragments
 * are found with all, which walks nested fragment managers, and awaited with loaded until their
 * dataSource stops loading. After a tap, started takes the launched Intent, and that same Intent
 * builds the next activity, so its extras pass from screen to screen. shows searches a view tree
 * for a text for the favourites check.
 */
package io.moreless.tide3.explore

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.home.fragment.BaseLoadFragment
import io.moreless.tide2.AndroidOrderTestRunner
import io.moreless.tide2.JobWaits.waitFor
import io.moreless.tide2.StandIn
import io.moreless.tide2.R
import io.moreless.tide2.activity.HomeActivity
import io.moreless.tide2.content.Group2
import io.moreless.tide2.download.SharedPreferencesHolder
import io.moreless.tide2.model.DailyPic
import io.moreless.tide2.preferences.AppPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import io.moreless.tide2.api.FavouriteApi
import io.moreless.tide2.api.TideServices
import io.moreless.tide3.meditation.MyFavouriteMeditationActivity
import io.moreless.tide3.sleepstory.MyFavouriteSleepStoryActivity
import prefs.delegate.CacheStore

/**
 * Explore: the explore tab of home loads its page from the server, and so do its meditation, sleep
 * and sound tabs; a tap on a group's header opens the group's page, and a tap on an article opens
 * it in the web page screen with the JS bridge.
 */
@RunWith(AndroidOrderTestRunner::class)
@org.robolectric.annotation.Config(qualifiers = "w400dp-h800dp")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
class ExploreJobTest {
    /**
     * The rule is applied around every test; standIn.app is the Application that intents,
     * preferences and services are built from, and logIn signs a user in for the favourites test.
     */
    @get:Rule
    val standIn = StandIn()

    /**
     * Depth-first and pre-order: each fragment comes before the fragments of its own child
     * manager, so fragments hosted inside other fragments are found too; a fragment without
     * children adds only itself, and an empty manager gives an empty list.
     */
    private fun all(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + all(it.childFragmentManager) }

    /**
     * Two waits in order. The first lasts until a fragment of the type exists, since a pager page
     * may be created only after setCurrentItem. The second waits on that fragment's dataSource,
     * and the first match in pre-order is the one returned.
     */
    private fun loaded(activity: FragmentActivity, type: Class<out BaseLoadFragment<*>>): BaseLoadFragment<*> {
        waitFor { all(activity.supportFragmentManager).any { type.isInstance(it) } }
        val fragment = all(activity.supportFragmentManager).first { type.isInstance(it) } as BaseLoadFragment<*>
        // While dataSource.value is still null the comparison is null == false, which is false, so
        // a fragment that has not posted any state yet is still waited on.
        waitFor { fragment.dataSource.value?.isLoading == false }
        return fragment
    }

    /**
     * The activity's own queue is read first and the application's second, because a launch may go
     * through either context. Each read removes the intent from its queue, so every tap must be
     * matched by exactly one call here, or a later check reads a stale intent.
     */
    private fun started(from: Activity): Intent {
        val intent = shadowOf(from).nextStartedActivity ?: shadowOf(standIn.app).nextStartedActivity
        assertNotNull("nothing was started", intent)
        return intent
    }

    /**
     * A view matches when it is a TextView whose text equals the given text exactly, or when any
     * descendant matches; other leaf views give null, which never equals the text.
     */
    private fun shows(view: View, text: String): Boolean = (view as? TextView)?.text?.toString() == text ||
        (view is android.view.ViewGroup && (0 until view.childCount).any { shows(view.getChildAt(it), text) })

    @Test
    fun exploreTabsLoadFromTheServerAndAGroupAndAnArticleOpen() {
        // introShown is written before HomeActivity is built, so the value is already in the
        // preferences when setup runs; all three tests begin this way.
        CacheStore.write(SharedPreferencesHolder.get(standIn.app), AppPreferences.StatePrefs.INSTANCE.introShown, true)
        // setup() takes the activity through create, start, resume and visible, and EXTRA_TAB
        // chooses the explore tab.
        val home = Robolectric.buildActivity(HomeActivity::class.java,
            Intent(standIn.app, HomeActivity::class.java).putExtra(HomeActivity.EXTRA_TAB, "explore")).setup().get()
        // Returns only once the explore list has finished loading, so its dataSource value below
        // is not null.
        val explore = loaded(home, ExploreFragment::class.java) as ExploreFragment
        assertTrue(explore.dataSource.value!!.isSuccess)
        // The order of the adapter's items is kept, so groups[0] is the start group and groups[1]
        // is the articles group, as the next assertion fixes.
        val groups = explore.adapter.currentItems.filterIsInstance<Group2>()
        assertEquals(listOf("group-start", "group-articles"), groups.map { it.groupId })
        // The ads stand at their rows among the groups (rows 2 and 4).
        assertEquals(listOf("group-start", "ad-breath", "group-articles", "ad-sleep"), explore.adapter.currentItems
            .filter { it is Group2 || it is ad.banner.ADBanner }.map { (it as? Group2)?.groupId ?: (it as ad.banner.ADBanner).id })
        // A tap on the banner opens its link, the group's page.
        fun banner(v: View): View? = if (v is io.moreless.tide3.base.view.BannerPageView) v
            else (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).asSequence().mapNotNull { banner(g.getChildAt(it)) }.firstOrNull() }
        // banner returns the first BannerPageView met in a depth-first walk of the explore view,
        // or null, which !! turns into a failure.
        banner(explore.requireView())!!.performClick()
        // Reading the banner's intent here also takes it off the queue, so the header tap below is
        // checked against its own intent.
        assertEquals(ExploreGroupActivity::class.java.name, started(home).component!!.className)

        // The group's header opens the group's page, which loads the group.
        val list = explore.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // The day's card fits the screen (320 px here) between the list's margins.
        val daily = list.findViewHolderForAdapterPosition(explore.adapter.currentItems.indexOfFirst { it is DailyPic })!!.itemView
        // The range fails a card that was never laid out (width 0) as well as one wider than the
        // list.
        assertTrue("${daily.width} of ${list.width}", daily.width in 1..list.width)
        // findViewHolderForAdapterPosition gives null for rows that are not laid out, so this
        // needs the start group's row on the first screen; !! fails otherwise.
        val row = list.findViewHolderForAdapterPosition(explore.adapter.currentItems.indexOf(groups[0]))!!.itemView
        // sectionArea is the header part of the group row that takes the tap.
        row.findViewById<View>(R.id.sectionArea).performClick()
        val groupIntent = started(home)
        assertEquals(ExploreGroupActivity::class.java.name, groupIntent.component!!.className)
        // The group screen is built from the very intent the tap produced, so it gets the group's
        // extras.
        val group = Robolectric.buildActivity(ExploreGroupActivity::class.java, groupIntent).setup().get()
        val groupList = group.findViewById<RecyclerView>(R.id.recyclerView)
        // More than one item is needed, so a single row shown before the group arrives does not
        // count as loaded.
        waitFor { (groupList.adapter?.itemCount ?: 0) > 1 }
        assertEquals("Start here", group.findViewById<TextView>(R.id.tv_title).text.toString())
        assertTrue(groupList.adapter!!.itemCount > 1)

        // The pager's page 0 is the explore list; the loop below and the later setCurrentItem(0,
        // false) rely on that.
        val pager = all(home.supportFragmentManager).filterIsInstance<ExploreHomeFragment>().first()
            .requireView().findViewById<ViewPager2>(R.id.viewPager)
        // Pages 1, 2 and 3 hold these fragments in this order: index 0 goes to page 1, and so on,
        // up to SceneListFragment on page 3.
        val tabs = listOf(MeditationExploreFragment::class.java, ExploreFragment3::class.java, SceneListFragment::class.java)
        for ((index, tab) in tabs.withIndex()) {
            // Passing false moves the page without smooth scrolling, so the page's fragment can be
            // created without waiting for an animation.
            pager.setCurrentItem(index + 1, false)
            // The fragment's simple name is the failure message, so a failed assertion names the
            // tab that did not load.
            assertTrue(tab.simpleName, loaded(home, tab).dataSource.value!!.isSuccess)
        }

        // The article group's header opens the articles page, which lists the server's articles; a tap opens one.
        pager.setCurrentItem(0, false)
        // With an exact 4000-px height the RecyclerView lays out every row that fits, so the
        // articles group's row gets a holder for the lookup below.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, list.width, 4000) // the articles group lies below the first screen
        // groups[1] is the articles group, and its header is tapped like the start group's was.
        list.findViewHolderForAdapterPosition(explore.adapter.currentItems.indexOf(groups[1]))!!.itemView.findViewById<View>(R.id.sectionArea).performClick()
        val articlesIntent = started(home)
        assertEquals(ArticlesActivity::class.java.name, articlesIntent.component!!.className)
        val articles = Robolectric.buildActivity(ArticlesActivity::class.java, articlesIntent).setup().get()
        val articleList = articles.findViewById<RecyclerView>(R.id.recyclerView)
        // At least two items are awaited because position 1 is tapped below.
        waitFor { (articleList.adapter?.itemCount ?: 0) > 1 }
        articleList.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        articleList.layout(0, 0, 1080, 1920)
        // The second row is tapped, on its articleItem view; the 1080 x 1920 layout above gives
        // rows their holders first.
        articleList.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.articleItem).performClick()
        // The article is launched from the articles screen, so this reads that activity's queue
        // first.
        val pageIntent = started(articles)
        assertEquals(WebviewActivity::class.java.name, pageIntent.component!!.className)
        val page = Robolectric.buildActivity(WebviewActivity::class.java, pageIntent).setup().get()
        // Runs what the page posted during setup, such as loading its address, before the WebView
        // is inspected.
        shadowOf(Looper.getMainLooper()).idle()
        val web = page.findViewById<WebView>(R.id.webView)
        assertEquals("https://web.main.example/articles/sleep-hygiene", shadowOf(web).lastLoadedUrl)
        // The page must register the bridge under the name WebViewJavascriptBridge, not only load
        // the address.
        assertNotNull(shadowOf(web).getJavascriptInterface("WebViewJavascriptBridge"))
    }

    /** A phone of high density (1200 px wide at xxhdpi) is no tablet: the sound tab's scenes stand two to a row. */
    @Test
    @Config(qualifiers = "w400dp-h800dp-xxhdpi")
    fun aHighDensityPhoneShowsTheScenesTwoToARow() {
        // Stored before the activity is built, as in the first test.
        CacheStore.write(SharedPreferencesHolder.get(standIn.app), AppPreferences.StatePrefs.INSTANCE.introShown, true)
        val home = Robolectric.buildActivity(HomeActivity::class.java,
            Intent(standIn.app, HomeActivity::class.java).putExtra(HomeActivity.EXTRA_TAB, "explore")).setup().get()
        // Page 3 is SceneListFragment, matching the order of tabs in the first test.
        all(home.supportFragmentManager).filterIsInstance<ExploreHomeFragment>().first()
            .requireView().findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(3, false)
        val sounds = loaded(home, SceneListFragment::class.java) as SceneListFragment
        // The scene rows arrive after the load, so the wait is on an ItemBatch item rather than on
        // dataSource alone.
        waitFor { sounds.adapter.currentItems.any { it is ItemBatch } }
        val at = sounds.adapter.currentItems.indexOfFirst { it is ItemBatch }
        val list = sounds.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // A holder exists only once the row is laid out, which may come a frame after the item
        // appears.
        waitFor { list.findViewHolderForAdapterPosition(at) != null }
        val row = list.findViewHolderForAdapterPosition(at)!!.itemView as android.view.ViewGroup
        // Each child's layout params are cast to LinearLayout.LayoutParams, so the row's children
        // must sit in a LinearLayout or the cast throws; two cells with weight 1 give a count of
        // 2.
        val cells = (0 until row.childCount).count { (row.getChildAt(it).layoutParams as android.widget.LinearLayout.LayoutParams).weight > 0 }
        assertEquals("columns of the scene grid", 2, cells)
    }

    /** With a favourite meditation and story, the meditation and sleep tabs show the favourites card, which opens my favourites. */
    @Test
    @Config(qualifiers = "w400dp-h800dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theFavouritesCardsShowAndOpenMyFavourites() {
        // logIn must give back a signed-in user, because the favourites below are stored for that
        // user.
        assertTrue(standIn.logIn("fan@example.com").isLoggedIn)
        val favourites = TideServices.getInstance(standIn.app).createApi(FavouriteApi::class.java)
        // execute() runs each call synchronously, so the executor keeps both calls off the main
        // thread; get() blocks until both are done and rethrows a failure as an
        // ExecutionException.
        java.util.concurrent.Executors.newSingleThreadExecutor().submit {
            favourites.addFavouriteMeditation("album-breath-basics").execute()
            favourites.addFavouriteSleepStory("story-night-train").execute()
        }.get()
        CacheStore.write(SharedPreferencesHolder.get(standIn.app), AppPreferences.StatePrefs.INSTANCE.introShown, true)
        // Explore's meditation tab, as a link opens it.
        val home = Robolectric.buildActivity(HomeActivity::class.java, Intent(standIn.app, HomeActivity::class.java)
            .putExtra(HomeActivity.EXTRA_TAB, "explore").putExtra(HomeActivity.EXTRA_SECOND_PATH, "explore_meditation")).setup().get()
        // EXTRA_SECOND_PATH opens the meditation page of the explore tab directly; the loop still
        // sets each page itself.
        val pager = all(home.supportFragmentManager).filterIsInstance<ExploreHomeFragment>().first()
            .requireView().findViewById<ViewPager2>(R.id.viewPager)
        // Each Triple is the tab's fragment, the favourites screen its card opens, and the title
        // that screen must show.
        val tabs = listOf(Triple(MeditationExploreFragment::class.java, MyFavouriteMeditationActivity::class.java, "Breathing Basics"),
            Triple(ExploreFragment3::class.java, MyFavouriteSleepStoryActivity::class.java, "The Night Train"))
        for ((index, tab) in tabs.withIndex()) {
            // Index 0 goes to page 1 (meditation) and index 1 to page 2 (sleep).
            pager.setCurrentItem(index + 1, false)
            val list = loaded(home, tab.first).requireView().findViewById<RecyclerView>(R.id.recyclerView)
            // The favourites card is the first row, at position 0, and its holder exists only
            // after layout.
            waitFor { list.findViewHolderForAdapterPosition(0) != null }
            val card = list.findViewHolderForAdapterPosition(0)!!.itemView
            // The card is told apart by its iv_background view; the tab's name is the failure
            // message.
            assertNotNull(tab.first.simpleName, card.findViewById<View>(R.id.iv_background))
            card.performClick()
            // Taking the intent here clears the queue for the next tab's tap.
            val intent = started(home)
            assertEquals(tab.second.name, intent.component!!.className)
            // My favourites lists the favourite.
            val mine = Robolectric.buildActivity(tab.second, intent).setup().get()
            // The favourites list fills in after a load, so the text is awaited; the assertion
            // repeats the check with the title as its message.
            waitFor { shows(mine.window.decorView, tab.third) }
            assertTrue(tab.third, shows(mine.window.decorView, tab.third))
        }
    }
}
