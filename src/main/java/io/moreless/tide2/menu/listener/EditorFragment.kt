/*
 * A preference screen that edits one reminder through an in-memory data store instead of shared
 * preferences. On creation the store is restored from saved state or seeded from the reminder in
 * the fragment arguments, or from the current time and today's weekday or weekend group when there
 * is none. The preference widgets then read and write that store. The toolbar's save item turns
 * the store's strings back into a reminder, writes it on a background task, syncs, cancels
 * scheduled reminders and closes the screen. The delete and off items share one listener that
 * removes the reminder before closing.
 */
package io.moreless.tide2.menu.listener

import android.content.Intent
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.preference.Preference
import androidx.preference.PreferenceDataStore
import app.ui.fragment.launchWithExceptionCatch
import app.ui.fragment.withMainContext
import io.moreless.tide2.R
import io.moreless.tide2.activity.reminder.ReminderEditorActivity
import io.moreless.tide2.base.BasePreferenceFragment
import io.moreless.tide2.database.TideDatabase
import io.moreless.tide2.model.Reminder
import io.moreless.tide2.model.time.TimeOfDay
import io.moreless.tide2.preferences.reminder
import io.moreless.tide2.preferences.reminder
import io.moreless.tide2.download.DataSyncManager
import io.moreless.tide2.task.work.ReminderWorker
import io.moreless.tide2.util.navigateUp
import io.moreless.tide2.util.weak
import kotlinx.coroutines.Dispatchers
import nl.komponents.kovenant.task
import nl.komponents.kovenant.ui.successUi
import java.util.Calendar

class EditorFragment : BasePreferenceFragment() {

    private fun navigateBack() {
        // Close the hosting editor activity, otherwise leave this fragment
        val activity = activity ?: return
        if (activity is ReminderEditorActivity) {
            activity.finish()
        } else {
            navigateUp()
        }
    }

    /**
     * Absent arguments or a missing key give false; this mode changes the screen title, fixes the
     * type to "bedtime" and swaps the delete item for the off item.
     */
    private val isBedTimeMode
        get() = arguments?.getBoolean("tide.reminder.bed_time_mode") ?: false

    /**
     * Defaults to true when the argument is missing, so the row is removed outright unless the
     * caller passes false to request a soft delete.
     */
    private val shouldDeleteDirectly: Boolean
        get() = arguments?.getBoolean("tide.reminder.delete_directly") ?: true

    private val reminder
        get() = arguments?.reminder

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The safe cast stores null if the data store is not parcelable, and onCreatePreferences
        // then falls back to a fresh store.
        outState.putParcelable("tide.reminder.preference_store", preferenceManager.preferenceDataStore as? Parcelable)
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // A restored store wins; a fresh one starts as type "general", no repeat days and "00:00"
        // until it is seeded below.
        val preferenceStore = savedInstanceState?.getParcelable<ReminderPreferenceStore>("tide.reminder.preference_store")
            ?: ReminderPreferenceStore()
        preferenceManager.preferenceDataStore = preferenceStore

        val reminder = this.reminder
        // Seeding runs only without saved state, so unsaved edits restored after recreation are
        // not overwritten by the original reminder.
        if (reminder != null && savedInstanceState == null) {
            preferenceStore.apply {
                // An existing reminder must have a non-null repeat; days become strings for the
                // string-set preference, e.g. [2, 3] becomes {"2", "3"}.
                this.setRepeat(reminder.repeat!!.mapTo(HashSet()) { setting -> setting.toString() })
                this.setTime(reminder.time.toString())
                this.setType(reminder.type)
            }
        } else if (savedInstanceState == null) {
            preferenceStore.apply {
                val calendar = Calendar.getInstance()
                this.setTime(TimeOfDay(calendar).toString())
                // If today's DAY_OF_WEEK value (1 for Sunday through 7 for Saturday) is in
                // Reminder.weekends, every weekend day is preselected; otherwise every weekday is.
                this.setRepeat(
                    if (Reminder.weekends.contains(calendar[Calendar.DAY_OF_WEEK])) {
                        hashSetOf<String>().apply {
                            Reminder.weekends.forEach { weekend ->
                                add(weekend.toString())
                            }
                        }
                    } else {
                        hashSetOf<String>().apply {
                            Reminder.weekdays.forEach { weekday ->
                                add(weekday.toString())
                            }
                        }
                    }
                )
            }
        }

        // The data store is assigned before inflation so the inflated preferences take their
        // values from it.
        setPreferencesFromResource(R.xml.preferences_reminder_editor, rootKey)

        preferenceScreen.title = if (isBedTimeMode) {
            getString(R.string.preference_title_bedtime_reminder)
        } else {
            getString(R.string.title_add_reminder)
        }

        val isBedTimeReminder = reminder?.type == "bedtime"
        // Bedtime reminders keep their type fixed and hide the advanced options
        val isBedTimeRelatedMode = isBedTimeMode || isBedTimeReminder
        val typePreference = findPreference<Preference>("tide.reminder.type")!!
        val advancedPreference = findPreference<Preference>("tide.reminder.advanced")!!
        val deleteDividerPreference = findPreference<Preference>("tide.reminder.delete_divider")!!
        val deletePreference = findPreference<Preference>("tide.reminder.delete")!!
        val offPreference = findPreference<Preference>("tide.reminder.off")!!

        typePreference.isEnabled = !isBedTimeRelatedMode
        typePreference.isVisible = !isBedTimeRelatedMode
        advancedPreference.isVisible = !isBedTimeRelatedMode

        // The divider shows for any existing reminder, but only one of delete (normal mode) or off
        // (bedtime mode) appears; a new reminder shows neither.
        deleteDividerPreference.isVisible = reminder != null
        deletePreference.isVisible = reminder != null && !isBedTimeMode
        offPreference.isVisible = reminder != null && isBedTimeMode

        // Off and delete share one listener, so turning a bedtime reminder off also deletes or
        // soft-deletes it.
        val onDeleteClick = DeleteClickListener(reminder)
        deletePreference.onPreferenceClickListener = onDeleteClick
        offPreference.onPreferenceClickListener = onDeleteClick
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The toolbar supplied by the base fragment must exist by the time the view is created.
        with(toolbar!!) {
            inflateMenu(R.menu.menu_reminder_editor)
            setOnMenuItemClickListener(::onOptionsItemSelected)
            setNavigationOnClickListener {
                navigateBack()
            }
        }
    }

    /**
     * Save is handled here and returns true; other items go to super. If the store is not a
     * ReminderPreferenceStore, every item is swallowed and true is returned.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        preferenceManager.preferenceDataStore.also {
            when (it) {
                is ReminderPreferenceStore -> {
                    when (item.itemId) {
                        R.id.save -> {
                            // The type preference is hidden in bedtime-related mode, so the stored
                            // type is ignored there and "bedtime" is forced.
                            val type = if (isBedTimeMode || reminder?.type == "bedtime") {
                                "bedtime"
                            } else {
                                it.getType()!!
                            }
                            // Both the stored time and its parse must be non-null, otherwise save
                            // throws.
                            val time = TimeOfDay.valueOf(it.getTime()!!)!!
                            // The string set is converted back to sorted ints, e.g. {"7", "1"}
                            // becomes [1, 7].
                            val repeat = it.getRepeat().map { setting -> setting.toInt() }.sorted().toIntArray()
                            // A copy keeps the existing rowId, so it takes the update path, is
                            // re-enabled and has syncedAt cleared; a new reminder gets rowId 0 and
                            // is inserted.
                            val reminder = this.reminder?.copy(
                                type = type,
                                time = time,
                                repeat = repeat,
                                enabled = true,
                                syncedAt = null
                            ) ?: Reminder(0L, type, time, repeat, null, true)
                            // Weak references keep the task from holding the screen alive; if the
                            // activity is gone, the task throws before touching the database.
                            val weakActivity by weak(activity)
                            val weakThis by weak(this)
                            task {
                                val activity = weakActivity ?: throw InterruptedException()
                                TideDatabase.getInstance(activity).reminderDao().run {
                                    // A positive rowId marks a reminder already stored; 0 means a
                                    // new row.
                                    if (reminder.rowId > 0) {
                                        update(reminder)
                                    } else {
                                        insert(reminder)
                                    }
                                }
                                DataSyncManager.get(activity).syncAll()
                            } successUi {
                                val activity = weakActivity
                                if (activity != null) {
                                    ReminderWorker.cancelReminders(activity)
                                    weakThis?.navigateBack()
                                }
                            }
                        }
                        else -> {
                            return super.onOptionsItemSelected(item)
                        }
                    }
                }
            }
        }
        return true
    }

    /**
     * Captures the reminder when the screen is built; it is null for a new reminder, when both
     * items using this listener are hidden.
     */
    private inner class DeleteClickListener(private val reminder: Reminder?) :
        Preference.OnPreferenceClickListener {
        override fun onPreferenceClick(preference: Preference): Boolean {
            val weakActivity by weak(activity)
            val weakThis by weak(this@EditorFragment)
            // The flag is read on the calling thread before the IO coroutine starts.
            val deleteDirectly = shouldDeleteDirectly
            lifecycleScope.launchWithExceptionCatch(Dispatchers.IO) {
                // A missing reminder or a collected activity ends the coroutine with an exception
                // before any database change.
                val reminder = reminder ?: throw InterruptedException()
                val activity = weakActivity ?: throw InterruptedException()
                TideDatabase.getInstance(activity).reminderDao().run {
                    // A direct delete removes the row; otherwise the row is kept with deleted set
                    // to true.
                    if (deleteDirectly) {
                        delete(reminder)
                    } else {
                        update(reminder.copy(deleted = true))
                    }
                }
                withMainContext {
                    val hostActivity = weakActivity ?: throw InterruptedException()
                    DataSyncManager.get(hostActivity).syncAll()
                    if (hostActivity is ReminderEditorActivity) {
                        // Result code 1 with the removed reminder in the extras lets the launching
                        // screen know what was deleted.
                        hostActivity.setResult(1, Intent().putExtras(Bundle().also {
                            it.reminder = reminder
                        }))
                    }
                    weakThis?.navigateBack()
                }
            }
            return true
        }
    }

    // Keeps the editor values in memory instead of shared preferences
    class ReminderPreferenceStore : PreferenceDataStore, Parcelable {
        /**
         * These initial values match the fallbacks putString applies when given null.
         */
        private var mType: String? = "general"
        fun setRepeat(repeat: Set<String>) { mRepeat = repeat }
        fun setTime(time: String?) { mTime = time }
        fun setType(type: String?) { mType = type }
        fun getRepeat() = mRepeat
        fun getTime() = mTime
        fun getType() = mType
        private var mRepeat: Set<String> = setOf()
        private var mTime: String? = "00:00"

        constructor() : super()

        constructor(
            type: String?,
            repeat: Set<String>,
            time: String?
        ) : super() {
            mType = type
            mRepeat = repeat
            mTime = time
        }

        /**
         * Only the type and time keys are served; any other key returns null and defValue is
         * ignored.
         */
        override fun getString(key: String?, defValue: String?): String? {
            return when (key) {
                "tide.reminder.type" -> mType
                "tide.reminder.time" -> mTime
                else -> null
            }
        }

        /**
         * Null resets a field to its default instead of storing null; unknown keys are dropped
         * silently.
         */
        override fun putString(key: String?, value: String?) {
            when (key) {
                "tide.reminder.type" -> mType = value ?: "general"
                "tide.reminder.time" -> mTime = value ?: "00:00"
            }
        }

        override fun getStringSet(key: String?, defValues: MutableSet<String>?): Set<String>? {
            return when (key) {
                "tide.reminder.repeat" -> mRepeat
                else -> null
            }
        }

        /**
         * Null resets repeat to an empty set; other keys are ignored.
         */
        override fun putStringSet(key: String?, values: MutableSet<String>?) {
            when (key) {
                "tide.reminder.repeat" -> mRepeat = values ?: setOf()
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * The layout is type, repeat count, each repeat string, then time; createFromParcel must
         * read in exactly this order.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.run {
                writeString(mType)
                writeInt(mRepeat.size)
                mRepeat.forEach { writeString(it) }
                writeString(mTime)
            }
        }

        companion object CREATOR : Parcelable.Creator<ReminderPreferenceStore> {
            override fun createFromParcel(source: Parcel): ReminderPreferenceStore {
                return source.run {
                    val type = readString()
                    val repeatSize = readInt()
                    val repeat = mutableSetOf<String>().apply {
                        // Reads exactly the written count of strings; entries are never null
                        // because the set only holds non-null strings.
                        for (i in 0 until repeatSize) {
                            add(readString()!!)
                        }
                    }
                    val time = readString()
                    ReminderPreferenceStore(
                        type = type,
                        repeat = repeat,
                        time = time
                    )
                }
            }

            /**
             * Required by Parcelable for array creation; the slots start as null.
             */
            override fun newArray(size: Int) = arrayOfNulls<ReminderPreferenceStore?>(size)
        }
    }
}
