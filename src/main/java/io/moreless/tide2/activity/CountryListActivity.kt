/*
 * Shows a scrollable list of countries parsed from a bundled XML resource and returns the chosen
 * country's phone code to the calling fragment as an activity result. The Launcher starts the
 * screen with a fixed request code, and the caller reads the result under the key from
 * getExtraKey. onCreate wires the toolbar, list adapter and alphabet index, then fetchCountries
 * parses the XML in a background task and passes the list to the adapter on the UI thread. The
 * adapter field must be assigned before any click or letter callback runs, since both read it.
 */
package io.moreless.tide2.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.moreless.tide2.R
import io.moreless.tide2.adapter.CountryListAdapter
import io.moreless.tide2.common.view.AlphabetListView
import io.moreless.tide2.download.TideLog
import io.moreless.tide2.model.Country
import io.moreless.tide2.util.WeakDelegates
import io.moreless.tide2.util.makeWindowTransparent
import io.moreless.tide2.util.setStatusBarLight
import io.moreless.tide2.ui.view.ToolbarIcons
import nl.komponents.kovenant.task
import nl.komponents.kovenant.ui.failUi
import nl.komponents.kovenant.ui.successUi
import org.xmlpull.v1.XmlPullParser

class CountryListActivity : BaseActivity() {

    companion object Launcher {
        private const val requestCode = 2011
        private const val extraNationCodeKey = "EXTRA_NATION_CODE"
        fun getExtraKey(): String {
            return extraNationCodeKey
        }

        fun getRequestCode(): Int {
            return requestCode
        }

        /**
         * The result arrives in the fragment's onActivityResult, so callers should compare against
         * getRequestCode().
         */
        fun startForResult(fragment: Fragment) {
            val intent = Intent(fragment.getContext(), CountryListActivity::class.java)
            fragment.startActivityForResult(intent, requestCode)
        }
    }

    private lateinit var adapter: CountryListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_country_list)
        window.makeWindowTransparent()
        window.setStatusBarLight(true)

        findViewById<Toolbar>(R.id.toolbar).apply {
            ToolbarIcons.applyBackArrow(this, this@CountryListActivity)
            setNavigationOnClickListener {
                onBackPressed()
            }
        }

        findViewById<RecyclerView>(R.id.countryRecyclerView).apply {
            layoutManager = LinearLayoutManager(this@CountryListActivity, RecyclerView.VERTICAL, false)
            adapter = CountryListAdapter().also {
                // A row click sets RESULT_OK with the phone code and closes the screen. Leaving
                // with back keeps the Activity default of RESULT_CANCELED.
                it.setOnPositionClickListener { position ->
                    val country = this@CountryListActivity.adapter.getItem(position)
                    val intent = Intent()
                    intent.putExtra(getExtraKey(), country.phoneCode)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }.also {
                this@CountryListActivity.adapter = it
            }
        }

        findViewById<AlphabetListView>(R.id.alphabetListView).setOnTouchAlphabetChangedListener { letter ->
            val position = adapter.positionForLetter(letter)
            // A negative position is skipped, so touching a letter with no matching row does not
            // scroll.
            if (position >= 0) {
                val layoutManager = findViewById<RecyclerView>(R.id.countryRecyclerView).layoutManager as LinearLayoutManager
                // An offset of 0 pins the matching row to the top instead of just bringing it into
                // view.
                layoutManager.scrollToPositionWithOffset(position, 0)
            }
        }

        fetchCountries()
    }

    private fun fetchCountries() {
        // The weak reference lets a destroyed activity be collected while parsing runs, and the UI
        // handlers then do nothing. If the reference is already cleared when the task starts, the
        // !! throws and the promise fails.
        val weakActivity by WeakDelegates.weakReference(this)
        val promise = task {
            readCountriesFromXml(weakActivity!!)
        }
        promise.successUi {
            weakActivity?.showCountries(it)
        }
        promise.failUi {
            // Any parse error is logged and the screen closes without setting a result.
            TideLog.instance.error(null, "Country code failed", it)
            weakActivity?.finish()
        }
    }

    private fun readCountriesFromXml(context: Context): List<Country> {
        val parser = context.resources.getXml(R.xml.phone_country_codes)
        return parser.use {
            val countries = ArrayList<Country>()
            // Each pass inspects the current event and then advances with next(), so the loop
            // stops once END_DOCUMENT is reached.
            while (parser.eventType != XmlPullParser.END_DOCUMENT) {
                if (parser.eventType == XmlPullParser.START_TAG && parser.name == "country") {
                    val name = parser.getAttributeValue(null, "name")
                    val phoneCode = parser.getAttributeValue(null, "phoneCode")
                    val sortKey = parser.getAttributeValue(null, "sortKey")
                    // The letter header is shown only when the first letter differs from the previous entry
                    val cannotShowLetter: Boolean = countries.lastOrNull()?.let {
                        val previousSortKey = it.sortKey
                        // After a sortKey starting with A, another entry starting with A gets
                        // showLetter false, while one starting with B gets true. The first entry
                        // has no predecessor, so it shows its letter.
                        return@let previousSortKey != null && previousSortKey[0] == sortKey[0]
                    } ?: false
                    countries.add(Country(name, phoneCode, sortKey, !cannotShowLetter))
                }
                parser.next()
            }
            countries
        }
    }

    private fun showCountries(countries: List<Country>) {
        // Clearing first means a repeated fetch replaces the rows instead of appending to them.
        adapter.clearItems()
        adapter.addItems(countries)
    }

}
