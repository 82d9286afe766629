/*
 * Shows the signed-in user's favourite sleep stories. On view creation, a coroutine in the view
 * lifecycle scope fetches the list with a blocking call inside withIoContext, then fills a
 * LinearLayout with one inflated text row per album. Because the scope belongs to
 * viewLifecycleOwner, the coroutine is cancelled when the view is destroyed. The onError block
 * given to launchWithExceptionCatch switches the hint to the no-network label instead of showing
 * rows.
 */
package io.moreless.tide3.sleepstory

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.ui.fragment.launchWithExceptionCatch
import app.ui.fragment.withIoContext
import io.moreless.tide2.R
import io.moreless.tide2.api.FavouriteApi
import io.moreless.tide2.api.TideServices
import io.moreless.tide2.content.SleepStoryAlbum

/**
 * The favourite sleep stories of the signed-in user, one row each; a tap opens the story's detail
 * page. An empty list shows a hint; a failed load shows the no-network label.
 */
class SleepStoryFavouriteFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.fragment_sleepstory_favourite, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val hint = view.findViewById<TextView>(R.id.tv_favourite_hint)
        viewLifecycleOwner.lifecycleScope.launchWithExceptionCatch(onError = {
            hint.visibility = View.VISIBLE
            hint.setText(R.string.label_no_network)
        }) {
            val stories = withIoContext {
                // execute() is Retrofit's blocking call. A null body, as Retrofit returns for an
                // unsuccessful response, becomes an empty list and so shows the no-favourites
                // hint.
                TideServices.Companion.instance.createApi(FavouriteApi::class.java)
                        .getFavouriteSleepStories().execute().body().orEmpty()
            }
            showStories(view, stories)
        }
    }

    private fun showStories(view: View, stories: List<SleepStoryAlbum>) {
        val list = view.findViewById<LinearLayout>(R.id.ll_favourite_stories)
        val hint = view.findViewById<TextView>(R.id.tv_favourite_hint)
        // Clearing first means a second call replaces the rows instead of adding to them.
        list.removeAllViews()
        hint.visibility = if (stories.isEmpty()) View.VISIBLE else View.GONE
        // The text is set on every call, so any earlier no-network label is replaced; only the
        // visibility depends on whether the list is empty.
        hint.setText(R.string.sleepstory_no_favourites_label)
        val inflater = LayoutInflater.from(view.context)
        for (story in stories) {
            val row = inflater.inflate(R.layout.item_sleepstory_favourite, list, false) as TextView
            row.text = story.name.toString(view.context)
            row.setOnClickListener {
                // Passes the album itself, so the detail screen receives it as JSON, along with
                // the favourites entrance label and no extra bundle.
                SleepStoryDetailActivity.LAUNCHER.launch(
                        view.context, story.id, getString(R.string.sleepstory_entrance_favourites), story, null
                )
            }
            list.addView(row)
        }
    }
}
