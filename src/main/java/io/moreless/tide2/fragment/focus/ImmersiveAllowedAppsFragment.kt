/*
 * When the view is created, loadApps reads the allowed set and queries the launcher activities on
 * a background task. It then fills items on the UI thread, with the allowed apps first. Each row
 * is bound to its AppItem. A tap calls toggle, which rereads the stored set, applies the free
 * limit, flips isSelected and writes the set back, and then the row is rebound. The preference is
 * the record of what is allowed; items only mirrors it for display.
 */
package io.moreless.tide2.fragment.focus

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.moreless.tide2.R
import io.moreless.tide2.binding.ItemImmersiveAllowedAppBinding
import io.moreless.tide2.download.SharedPreferencesHolder
import io.moreless.tide2.download.TideUserManager
import io.moreless.tide2.preferences.AppPreferences.FocusPrefs
import nl.komponents.kovenant.task
import nl.komponents.kovenant.ui.successUi
import prefs.delegate.CacheStore
import java.text.Collator

/**
 * Picks the apps that may be used during immersive focus: every launchable app of the device with
 * a check box, the checked ones kept in the allowed-apps preference. Without membership at most
 * [FREE_LIMIT] apps can be allowed. Opened as a screen from the allowed-apps setting and as a dialog
 * from the immersive launcher.
 */
class ImmersiveAllowedAppsFragment : AppCompatDialogFragment() {

    /** One launchable app in the list. */
    class AppItem(val packageName: String, val label: CharSequence, val icon: Drawable?, var isSelected: Boolean)

    /**
     * Filled only by loadApps, on the UI thread; the adapter reads it by position.
     */
    private val items = mutableListOf<AppItem>()
    private val adapter = AppAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_immersive_allowed_apps, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = view.findViewById<RecyclerView>(R.id.searchApps)!!
        list.layoutManager = LinearLayoutManager(view.context)
        list.adapter = adapter
        loadApps()
    }

    private fun preferences() = SharedPreferencesHolder.get(requireContext())

    private fun loadApps() {
        // The background task holds the application context, not the fragment or its activity.
        val context = requireContext().applicationContext
        // Read once before the task starts, and used only to set the initial check marks.
        val allowed = CacheStore.read(preferences(), FocusPrefs.INSTANCE.immersiveAllowedApps)
        val pm = context.packageManager
        task {
            val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            val collator = Collator.getInstance()
            // The app's own package is left out. distinctBy keeps one row per package when an app
            // has several launcher activities. compareBy on !isSelected puts checked apps first
            // because false sorts before true. Ties are ordered by a Collator for the current
            // locale, not by raw character codes.
            pm.queryIntentActivities(launcher, 0)
                .map { it.activityInfo.applicationInfo }
                .filter { it.packageName != context.packageName }
                .distinctBy { it.packageName }
                .map { AppItem(it.packageName, it.loadLabel(pm), loadIcon(pm, it.packageName), allowed.contains(it.packageName)) }
                // Allowed apps first, then by label.
                .sortedWith(compareBy<AppItem> { !it.isSelected }.thenComparator { a, b -> collator.compare(a.label.toString(), b.label.toString()) })
        }.successUi { apps ->
            items.clear()
            items.addAll(apps)
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Returns null when the package is gone by the time its icon is loaded, so the row is still
     * built.
     */
    private fun loadIcon(pm: PackageManager, packageName: String): Drawable? =
        try {
            pm.getApplicationIcon(packageName)
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }

    /**
     * False when there is no current user.
     */
    private fun isMember(): Boolean =
        TideUserManager.instance.currentUser()?.memberAvailable == true

    /** Checks or unchecks an app; returns false when the free limit stops it. */
    fun toggle(item: AppItem): Boolean {
        val allowed = CacheStore.read(preferences(), FocusPrefs.INSTANCE.immersiveAllowedApps).toMutableSet()
        // Only adding is limited; unchecking always goes through. The count covers every stored
        // package, including ones not in this list. For example, with three stored and no
        // membership, tapping an unchecked app shows the limit toast with 3 and 3 and changes
        // nothing.
        if (!item.isSelected && allowed.size >= FREE_LIMIT && !isMember()) {
            Toast.makeText(requireContext(), getString(R.string.label_white_list_limit, allowed.size, FREE_LIMIT), Toast.LENGTH_SHORT).show()
            return false
        }
        item.isSelected = !item.isSelected
        if (item.isSelected) allowed.add(item.packageName) else allowed.remove(item.packageName)
        // The whole set is written back after each tap, so the preference matches the last
        // accepted tap.
        CacheStore.write(preferences(), FocusPrefs.INSTANCE.immersiveAllowedApps, allowed)
        return true
    }

    private inner class AppHolder(val binding: ItemImmersiveAllowedAppBinding) : RecyclerView.ViewHolder(binding.root)

    private inner class AppAdapter : RecyclerView.Adapter<AppHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppHolder =
            AppHolder(ItemImmersiveAllowedAppBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun getItemCount(): Int = items.size

        override fun onBindViewHolder(holder: AppHolder, position: Int) {
            val item = items[position]
            holder.binding.setItem(item)
            holder.binding.executePendingBindings()
            // The listener captures this row's item. Rebinding after toggle shows the item's new
            // state, or the unchanged state when the limit refused the tap.
            holder.itemView.setOnClickListener {
                toggle(item)
                holder.binding.setItem(item)
                holder.binding.executePendingBindings()
            }
        }
    }

    companion object {
        /**
         * The number of allowed apps at which a non-member can add no more.
         */
        const val FREE_LIMIT = 3
    }
}
