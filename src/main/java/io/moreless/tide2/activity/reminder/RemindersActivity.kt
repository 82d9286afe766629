/*
 * Shows the stored reminders and sends add, edit and toggle actions either to a reminder editor
 * screen or to background database writes. A live query fills ReminderAdapter and re-checks the
 * options menu on each change. ReminderActions is shared by the menu, the screen binding and every
 * row binding. Each editor launch here uses request code 201, and a result code of 1 carries a
 * removed reminder that a snackbar can put back. Database writes and sync run in kovenant tasks
 * off the main thread.
 */
package io.moreless.tide2.activity.reminder

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import nl.komponents.kovenant.task
import com.google.android.material.snackbar.Snackbar
import io.moreless.tide2.R
import io.moreless.tide2.activity.BaseActivity
import io.moreless.tide2.adapter.ItemListAdapter
import io.moreless.tide2.binding.ReminderItemBinding
import io.moreless.tide2.binding.RemindersActivityBinding
import io.moreless.tide2.common.view.week.BindingViewHolder
import io.moreless.tide2.database.TideDatabase
import io.moreless.tide2.download.DownloadHelper
import io.moreless.tide2.model.Reminder
import io.moreless.tide2.preferences.reminder
import io.moreless.tide2.util.WeakDelegates
import io.moreless.tide2.util.makeWindowTransparent
import io.moreless.tide2.util.setNavigationBarLightMode
import io.moreless.tide2.util.setStatusBarLight
import io.moreless.tide2.util.setMenuItemEnabled
import io.moreless.tide3.base.view.setDebouncedClickListener

class RemindersActivity : BaseActivity() {
    private lateinit var dataBinding: RemindersActivityBinding
    /**
     * Created with the activity, before onCreate, so the recycler setup and the menu check can use
     * it at any time.
     */
    private val adapter = ReminderAdapter()
    /**
     * One instance serves the options menu, the screen binding and every row binding.
     */
    private val actions = ReminderActions()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 201 is the request code of every editor launch in this class; results for other codes go
        // to super.
        if (requestCode == 201) {
            if (resultCode == 1) {
                // The non-null assertion throws if a result with code 1 has no reminder in its
                // extras.
                val reminder = data?.extras?.reminder!!
                val snackbar = Snackbar.make(dataBinding.rootView, R.string.message_snack_reminder_deleted, Snackbar.LENGTH_LONG)
                snackbar.setAction(R.string.action_delete_restore) {
                    // The insert runs on a background task and stores a copy with enabled set to
                    // false, so a restored reminder comes back switched off; sync then runs on the
                    // reinserted row.
                    task {
                        // Restore this reminder
                        TideDatabase.getInstance().reminderDao().insert(reminder.copy(enabled = false))
                        DownloadHelper.startSync(this@RemindersActivity)
                    }
                }
                snackbar.show()
            }
            return
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window.let {
            it.makeWindowTransparent()
            it.setStatusBarLight(true)
            it.setNavigationBarLightMode(true)
        }

        dataBinding = DataBindingUtil.setContentView(this, R.layout.activity_reminders)
        findViewById<AppCompatTextView>(R.id.tv_action).apply {
            visibility = View.VISIBLE
            setDebouncedClickListener {
                val intent = Intent(this@RemindersActivity, ReminderEditorActivity::class.java)
                startActivityForResult(intent, 201)
            }
        }
        findViewById<ImageView>(R.id.iv_cancel).let {
            it.setDebouncedClickListener {
                finish()
            }
        }

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        dataBinding.recyclerView.adapter = adapter
        dataBinding.setListener(actions)

        // getStringExtra gives null when the extra is absent, and isEmpty treats null and ""
        // alike, so the layout's own title stays in either case.
        if (!TextUtils.isEmpty(intent.getStringExtra("param_title"))) {
            findViewById<AppCompatTextView>(R.id.preferencesTitle).text =
                intent.getStringExtra("param_title")
        }

        // Each emission replaces the whole list rather than diffing it, and a null list leaves the
        // adapter empty. invalidateOptionsMenu makes onPrepareOptionsMenu run again so
        // add_reminder follows the new count.
        TideDatabase.getInstance().reminderDao().allLive.observe(this, Observer {
            dataBinding.reminders = it
            adapter.clearItems()
            if (it != null) {
                adapter.addItems(it)
            }
            invalidateOptionsMenu()
        })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.menu_reminders, menu)

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            R.id.add_reminder -> {
                actions.addReminder()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // Add is enabled only when at least one reminder exists, so after the last reminder is
        // removed the item turns disabled.
        menu.setMenuItemEnabled(R.id.add_reminder, adapter.itemCount > 0)
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onRestart() {
        super.onRestart()
    }

    override fun onStop() {
        super.onStop()
        val weakThis by WeakDelegates.release(this)

        // Every time the screen stops, reminders flagged deleted are purged on a background task.
        task {
            TideDatabase.getInstance().reminderDao().deleteAll()
        }
    }

    inner class ReminderActions {
        fun setReminderEnabled(reminder: Reminder, enabled: Boolean) {
            // Setting a reminder to the state it already has returns early, with no write and no
            // sync.
            if (enabled == reminder.enabled) {
                return
            }

            // When enabling while DownloadHelper reports not available, a download is also
            // requested, but the write below goes ahead either way.
            if (enabled && !DownloadHelper.isAvailable(this@RemindersActivity)) {
                DownloadHelper.requestDownload(this@RemindersActivity)
            }

            task {
                // The passed Reminder object is changed in place inside the background task before
                // the update, and sync follows the write.
                reminder.enabled = enabled
                TideDatabase.getInstance().reminderDao().update(reminder)
                DownloadHelper.startSync(this@RemindersActivity)
            }
        }

        fun editReminder(reminder: Reminder) {
            val intent = Intent(this@RemindersActivity, ReminderEditorActivity::class.java)
            // Unlike addReminder, this passes the reminder to the editor in the extras through the
            // Bundle reminder property.
            val b = Bundle()
            b.reminder = reminder
            intent.putExtras(b)

            startActivityForResult(intent, 201)
        }

        fun addReminder() {
            val intent = Intent(this@RemindersActivity, ReminderEditorActivity::class.java)
            startActivityForResult(intent, 201)
        }
    }

    private inner class ReminderAdapter :
        ItemListAdapter<Reminder, BindingViewHolder<ReminderItemBinding>>() {

        init {
            // Stable ids come from rowId, which lets RecyclerView match rows across the full
            // replace done by the observer.
            setHasStableIds(true)
        }

        override fun getItemId(position: Int): Long = getItem(position).rowId

        override fun bindItem(holder: BindingViewHolder<ReminderItemBinding>, position: Int, value: Reminder) {
            holder.binding.reminder = value
            // Every row gets the shared actions as its presenter, so its bound controls call back
            // into this activity.
            holder.binding.presenter = actions
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder<ReminderItemBinding> {
            val inflater = LayoutInflater.from(parent.context)
            return BindingViewHolder(ReminderItemBinding.inflate(inflater, parent, false))
        }
    }
}
