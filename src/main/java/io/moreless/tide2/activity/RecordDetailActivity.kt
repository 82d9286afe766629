/*
 * Shows one StatisticQuery that a caller hands over through newIntent. The item is parked in the
 * process-wide pending map under a random key, and only that key travels in the intent. onCreate
 * looks the item up, fills the header and one inflated row per detail pair, and wires up delete
 * and share. Delete runs the record's own delete off the main thread, posts a RecordDeleteEvent
 * and returns the list position to the caller. The share card lives in share_container until the
 * share fragment calls hideShareFragment.
 */
package io.moreless.tide2.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.commit
import androidx.fragment.app.commitNow
import androidx.lifecycle.lifecycleScope
import io.moreless.tide2.R
import io.moreless.tide2.dashboard.StatisticQuery
import io.moreless.tide2.extension.putFocusRecord
import io.moreless.tide2.model.FocusRecord
import io.moreless.tide2.model.event.RecordDeleteEvent
import io.moreless.tide3.focus.share.activity.FocusDetailShareFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

/**
 * Detail of one record of the record list or the day chart: its rows (RecordFactory.toDetailList),
 * delete (after a confirmation) and, for focus records, the share card.
 */
class RecordDetailActivity : AppCompatActivity() {

    private var entity: StatisticQuery? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing key and a key already removed from pending both give null.
        val record = intent.getStringExtra(EXTRA_KEY)?.let { pending[it] }
        if (record == null) {
            // The record is handed over in process; after a restart it is gone.
            finish()
            return
        }
        entity = record
        setContentView(R.layout.activity_record_detail)

        requireViewById<Toolbar>(R.id.toolbar).apply {
            title = record.label
            setNavigationOnClickListener { finish() }
        }
        requireViewById<ImageView>(R.id.iv_icon).setImageResource(record.level)
        requireViewById<TextView>(R.id.tv_title).text = record.label
        // Date reads start as milliseconds since the epoch. The pattern gives a four-digit year,
        // two-digit month and day, and a 24-hour clock in the device's default locale.
        requireViewById<TextView>(R.id.tv_subtitle).text =
            SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault()).format(Date(record.start))

        val rows = requireViewById<LinearLayout>(R.id.ll_details)
        val inflater = LayoutInflater.from(this)
        // Each element destructures into a string resource for the label and the text shown as the
        // value. Rows are added in list order, so the list's order is the order on screen.
        record.factory.toDetailList(this).forEach { (labelRes, value) ->
            val row = inflater.inflate(R.layout.item_record_detail, rows, false)
            row.requireViewById<TextView>(R.id.tv_label).setText(labelRes)
            row.requireViewById<TextView>(R.id.tv_value).text = value
            rows.addView(row)
        }

        requireViewById<View>(R.id.btn_delete).setOnClickListener { confirmDelete(record) }
        requireViewById<View>(R.id.btn_share).apply {
            // Only focus records can be shared. For any other factory the button is hidden and its
            // click does nothing.
            val focusRecord = record.factory as? FocusRecord
            visibility = if (focusRecord != null) View.VISIBLE else View.GONE
            setOnClickListener { focusRecord?.let { showShareFragment(it) } }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The entry is removed only when the screen really ends. On a configuration change
        // isFinishing is false, so the re-created activity finds the same record under the same
        // key.
        if (isFinishing) intent.getStringExtra(EXTRA_KEY)?.let { pending.remove(it) }
    }

    private fun confirmDelete(record: StatisticQuery) {
        AlertDialog.Builder(this)
            .setMessage(R.string.label_record_delete_confirm)
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(R.string.label_delete) { _, _ -> delete(record) }
            .show()
    }

    private fun delete(record: StatisticQuery) {
        // Bound to the activity's lifecycle, so the coroutine is cancelled when the screen is
        // destroyed.
        lifecycleScope.launch {
            val id = try {
                withContext(Dispatchers.IO) { record.factory.delete(applicationContext) }
            } catch (e: Exception) {
                android.widget.Toast.makeText(this@RecordDetailActivity, R.string.label_record_delete_failed, android.widget.Toast.LENGTH_SHORT).show()
                return@launch
            }
            // Listeners get the id the delete returned, or the record's title when it returned
            // null.
            EventBus.getDefault().post(RecordDeleteEvent(id ?: record.title))
            // The position the caller passed in goes back unchanged, or -1 if none was given, so
            // the caller can tell which row was deleted.
            setResult(RESULT_OK, Intent().putExtra(EXTRA_POSITION, intent.getIntExtra(EXTRA_POSITION, -1)))
            finish()
        }
    }

    private fun showShareFragment(record: FocusRecord) {
        val fragment = FocusDetailShareFragment().apply {
            arguments = Bundle().apply { putFocusRecord(record) }
        }
        requireViewById<View>(R.id.share_container).visibility = View.VISIBLE
        // replace keeps at most one share fragment in the container, under SHARE_TAG, which is how
        // hideShareFragment finds it again.
        supportFragmentManager.commit { replace(R.id.share_container, fragment, SHARE_TAG) }
    }

    /** Called by the share fragment once its exit animation has run. */
    fun hideShareFragment() {
        supportFragmentManager.findFragmentByTag(SHARE_TAG)?.let {
            // commitNow removes the fragment synchronously, before its container is hidden.
            supportFragmentManager.commitNow { remove(it) }
        }
        requireViewById<View>(R.id.share_container).visibility = View.GONE
    }

    companion object {
        private const val EXTRA_KEY = "tide.record_detail.key"
        const val EXTRA_POSITION = "tide.record_detail.position"
        private const val SHARE_TAG = "tide.record_detail.share"
        /**
         * Held in the companion, so entries outlive a single activity instance but not the
         * process. Each newIntent call adds one entry.
         */
        private val pending = HashMap<String, StatisticQuery>()

        @JvmStatic
        fun newIntent(context: Context, item: StatisticQuery, position: Int): Intent {
            // A fresh UUID per call means two detail screens for the same item never share, or
            // remove, each other's entry.
            val key = UUID.randomUUID().toString()
            pending[key] = item
            return Intent(context, RecordDetailActivity::class.java)
                .putExtra(EXTRA_KEY, key)
                .putExtra(EXTRA_POSITION, position)
        }
    }
}
