/*
 * Builds a full-screen launcher dialog that shows the user's allowed apps as pages of up to six
 * icons, followed by an add slot that opens the allowed-apps settings. onActivityCreated loads the
 * pages from the saved package set, shows the first page's slots in the placeholder, and hands the
 * pages to PagesAdapter. PageViewHolder reports each tap as a page position and slot index, and
 * the click handler turns that into an app launch or a settings screen. Without usage-stats
 * permission, pages are dimmed and a tap opens the permission guide instead. A touch on the
 * background, Back or Escape dismisses the dialog.
 */
package io.moreless.tide2.fragment.focus

import android.app.Dialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Point
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.forEachIndexed
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.DialogFragment
import androidx.viewpager.widget.ViewPager
import io.moreless.tide2.R
import io.moreless.tide2.adapter.HolderPagerAdapter
import io.moreless.tide2.base.BaseActivity
import io.moreless.tide2.download.SharedPreferencesHolder
import io.moreless.tide2.download.TideUserManager
import io.moreless.tide2.preference.focus.ImmersiveAllowedAppsPreference
import io.moreless.tide2.preferences.AppPreferences
import io.moreless.tide2.util.getHomePackageName
import io.moreless.tide2.util.hasUsageStatsPermission
import io.moreless.tide2.util.makeWindowEdgeToEdge
import io.moreless.tide2.util.resolveHomeActivity
import io.moreless.tide2.util.enableDisplayCutoutLayout
import io.moreless.tide2.util.weak
import io.moreless.tide3.base.activity.GeneralSettingFragmentActivity
import io.moreless.tide3.base.view.animateVisibility
import app.ui.fragment.FragmentFactoryHolder
import java.text.Collator
import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator

class ImmersiveLauncherFragment : BaseActivity() {
    private lateinit var pagesAdapter: PagesAdapter

    init {
        // Frameless style and non-cancelable; Back and Escape are handled by the key listener
        // installed in onCreateDialog.
        setStyle(STYLE_NO_FRAME, R.style.Theme_Tide_Dialog_NoFrame)
        setCancelable(false)
    }

    /**
     * Fallback for the home app, whose package may have no launch intent; it launches a
     * CATEGORY_HOME intent labelled with the resolved home activity's label.
     */
    private fun createHomeLaunchItem(): LaunchItem? {
        val ctx = context ?: return null
        val home = ctx.resolveHomeActivity() ?: return null
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
        return LaunchItem(
            intent,
            home.activityInfo.loadLabel(ctx.packageManager),
            home.activityInfo
        )
    }

    /**
     * Returns at least one page whenever a context is available, because an add page is appended
     * when the last page is full or when there are no items.
     */
    private fun loadLaunchPages(): List<Page> {
        val ctx = context ?: return emptyList()
        val pm = ctx.packageManager
        val collator = Collator.getInstance()
        val user = TideUserManager.instance.user

        val allowAppsSet = SharedPreferencesHolder.getInstance(ctx)
            .getStringSet(AppPreferences.FocusPrefs.INSTANCE.immersiveAllowedApps.key, emptySet())!!
        val allowApps = allowAppsSet.sortedWith(
            Comparator { lhs, rhs ->
                collator.compare(lhs, rhs)
            }
        ).toMutableList()
        if (user?.memberAvailable == false) {
            if (allowAppsSet.size > 3) {
                allowApps.clear()
                allowApps.addAll(allowAppsSet.toList().subList(0, 3))
            }
        }

        // A package becomes an item only if its launch intent resolves to an activity; otherwise
        // only the home package survives, through createHomeLaunchItem. The item label comes from
        // the application, not the activity.
        val items = SharedPreferencesHolder.getInstance(ctx)
            .getStringSet(AppPreferences.FocusPrefs.INSTANCE.immersiveAllowedApps.key, emptySet())!!
            .mapNotNull { pkgName ->
                pm.getLaunchIntentForPackage(pkgName)?.let { intent ->
                    intent.resolveActivityInfo(pm, 0)?.let { info ->
                        LaunchItem(intent, info.applicationInfo.loadLabel(pm), info)
                    } ?: run {
                        if (pkgName == ctx.getHomePackageName()) {
                            com.tencent.mars.xlog.Log.i("UriExtension", "app launcher info $pkgName")
                            return@mapNotNull createHomeLaunchItem()
                        }
                        return@mapNotNull null
                    }
                } ?: run {
                    if (pkgName == ctx.getHomePackageName()) {
                        com.tencent.mars.xlog.Log.i("UriExtension", "app launcher info $pkgName")
                        return@mapNotNull createHomeLaunchItem()
                    }
                    return@mapNotNull null
                }
            }.sortedWith(Comparator { lhs, rhs ->
                collator.compare(lhs.label, rhs.label)
            }).toMutableList().run {
                // A user whose memberAvailable is false keeps only the first three items
                // alphabetically; a null user gets no limit, because null == false is false.
                if (user?.memberAvailable == false) {
                    if (allowAppsSet.size > 3) {
                        take(3)
                    } else {
                        this
                    }
                } else {
                    this
                }
            }

        val addPage = Page(emptyList(), true)
        // With partial windows, 14 items give pages of 6, 6 and 2. Only the last page can be
        // short, so only it has hasAdd set, and no extra add page is needed.
        val pages = items.windowed(6, 6, true).map { page -> Page(page, page.size < 6) }
        return pages.lastOrNull()?.let {
            if (it.hasAdd) {
                pages
            } else {
                // Example: 12 items give two full pages, so an empty add-only page is appended as
                // the third page.
                pages + addPage
            }
        } ?: pages + addPage
    }

    private fun dismissFragment() {
        dismiss()
    }

    /**
     * Sizes the window to the display's real size, including system bars, with no dimming, so the
     * launcher covers the whole screen edge to edge.
     */
    private fun applyWindow(window: Window) {
        window.enableDisplayCutoutLayout()
        window.makeWindowEdgeToEdge()
        val point = Point()
        @Suppress("DEPRECATION")
        window.windowManager.defaultDisplay.getRealSize(point)
        window.attributes = window.attributes.apply {
            width = point.x
            height = point.y
            gravity = Gravity.FILL
            dimAmount = 0.0f
        }
    }

    /**
     * Only the first page's slots in the placeholder are set; slots 0 and 1 stay visible even past
     * the item count.
     */
    private fun bindPages(pages: List<Page>) {
        val indicator = requireView().findViewById<ScrollingPagerIndicator>(R.id.launcherIndicator)
        val container = requireView().findViewById<View>(R.id.launcherPagePlaceholder) as ViewGroup
        val page = pages.first()
        (0 until container.childCount)
            .apply {
                forEach { index ->
                    val v = container.getChildAt(index)
                    when {
                        index < page.list.size -> {
                            v.animateVisibility(true)
                        }
                        page.hasAdd && index == page.list.size -> {
                            v.animateVisibility(true)
                        }
                        index < 2 -> {
                            v.animateVisibility(true)
                        }
                        else -> {
                            v.animateVisibility(false)
                        }
                    }
                }
            }

        // The indicator appears only when there is more than one page to swipe through.
        indicator.animateVisibility(pages.size > 1)
    }

    override fun onStart() {
        super.onStart()
        // Applied again here, in addition to the show listener, so the window layout is set each
        // time the fragment starts.
        dialog?.window?.run(this::applyWindow)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Consumes every touch on the root view; a press anywhere outside the slots closes the
        // launcher.
        view.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                dismissFragment()
            }
            true
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            setOnShowListener {
                (it as Dialog).window?.run(::applyWindow)
                it.setOnKeyListener { _, keyCode, event ->
                    when (keyCode) {
                        // Both the down and up events are consumed, so the default Back handling
                        // never runs; dismissal happens once, on key up.
                        KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_ESCAPE -> {
                            if (event.action == KeyEvent.ACTION_UP) {
                                dismissFragment()
                            }
                            true
                        }
                        else -> {
                            false
                        }
                    }
                }
                onDialogShown()
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The adapter is attached and the indicator bound before the pages load, so setPages at
        // the end refreshes both.
        pagesAdapter = PagesAdapter()
        val viewPager = requireView().findViewById<ViewPager>(R.id.launcherPager)
        viewPager.adapter = pagesAdapter
        requireView().findViewById<ScrollingPagerIndicator>(R.id.launcherIndicator)
            .attachToPager(viewPager)
        val pages = loadLaunchPages()
        bindPages(pages)
        // Assigned before setPages because createHolder copies the callback into each holder when
        // it is created.
        pagesAdapter.onPageItemClick = { position, index ->
            val weakParent by weak(parentFragment)
            val pageRef = pages[position]
            val launches = pageRef.list
            val ctx = context
            if (ctx != null) {
                // Without usage-stats permission, any tap shows the permission guide in the
                // parent's child fragment manager instead of launching anything. If there is no
                // parent fragment, the guide is skipped but the launcher still dismisses.
                if (ctx.hasUsageStatsPermission().not()) {
                    FragmentFactoryHolder.INSTANCE.createFragment(
                        ctx,
                        ImmersiveAllowedAppsFragment::class.java.name,
                        ImmersiveAllowedAppsPreference.Companion.createPermissionGuide(ctx)
                    ).let {
                        it as DialogFragment
                        it.show(parentFragment?.childFragmentManager
                            ?: return@let, "tide.focus.immersive_allow_apps_add")
                    }
                    dismiss()
                } else {
                    // Waits until the fragment is resumed, then dismisses and acts. The parent is
                    // read through a weak reference so this delayed block does not keep it alive.
                    executeAfterResumed(false) { launcher ->
                        launcher.dismiss()
                        // An index below the item count launches that app in a new task; the add
                        // slot, at index list.size, opens the immersive settings screen.
                        if (index < launches.size) {
                            val intent = Intent(
                                launches[index].intent
                            ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            weakParent?.startActivity(intent)
                        } else {
                            GeneralSettingFragmentActivity.launch(
                                activity!!,
                                ImmersiveSettingsFragment::class.java.name
                            )
                        }
                    }
                }
            }
        }
        pagesAdapter.setPages(pages)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_immersive_launcher, container, false)
    }

    private fun onDialogShown() {}

    class PagesAdapter : HolderPagerAdapter<PageViewHolder>() {
        var onPageItemClick: ((position: Int, index: Int) -> Unit)? = null
        private var pages: List<Page>? = null

        /**
         * Replaces all pages and tells the pager to rebuild; getItemCount returns 0 until this is
         * called.
         */
        fun setPages(pages: List<Page>) {
            this.pages = pages
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int {
            return pages?.size ?: 0
        }

        override fun createHolder(
            container: ViewGroup,
            position: Int,
            holderType: Int
        ): PageViewHolder {
            return (LayoutInflater.from(container.context)).run {
                PageViewHolder(
                    inflate(
                        R.layout.item_immersive_launcher_page,
                        container,
                        false
                    )
                ).apply {
                    // Copies the current callback, so a later change to onPageItemClick does not
                    // reach holders that already exist.
                    onAddClick = onPageItemClick
                }
            }
        }

        override fun bindHolder(holder: PageViewHolder, position: Int, holderType: Int) {
            // Safe while getItemCount returns 0 before setPages, since no holder is bound then.
            holder.bindPage(pages!![position])
            // Pages are drawn at 30% opacity while usage-stats permission is missing, matching the
            // guide shown on tap.
            if (holder.itemView.context.hasUsageStatsPermission()) {
                holder.itemView.alpha = 1f
            } else {
                holder.itemView.alpha = 0.3f
            }
        }
    }

    class PageViewHolder(view: View) : HolderPagerAdapter.PagerHolder(view) {
        var onAddClick: ((position: Int, index: Int) -> Unit)? = null

        init {
            (view as ViewGroup).run {
                // Each direct child is one slot. The click reports the holder's position and the
                // slot's child index, read at click time.
                for (index in 0 until childCount) {
                    getChildAt(index).setOnClickListener {
                        onAddClick?.invoke(position, index)
                    }
                }
            }
        }

        /**
         * Fills slots in order: app items first, then the add slot right after them when hasAdd is
         * set, with the rest hidden.
         */
        fun bindPage(page: Page) {
            val pm = itemView.context.packageManager
            (itemView as ViewGroup).run {
                forEachIndexed { index, child ->
                    if (index < page.list.size) {
                        child.animateVisibility(true)
                        page.list[index]
                            .also { item ->
                                child.findViewById<ImageView>(R.id.appIcon)
                                    .setImageDrawable(
                                        item.activityInfo.loadIcon(pm)
                                    )
                                // Clears the tint and background that an earlier add-slot binding
                                // may have left on this reused slot.
                                ImageViewCompat.setImageTintList(
                                    child.findViewById<ImageView>(R.id.appIcon),
                                    null
                                )
                                child.findViewById<ImageView>(R.id.appIcon)
                                    .background = null
                                child.findViewById<TextView>(R.id.appName).text =
                                    item.label
                            }
                    } else if (page.hasAdd && index == page.list.size) {
                        child.animateVisibility(true)
                        child.findViewById<ImageView>(R.id.appIcon).run {
                            setImageResource(R.drawable.ic_action_add)
                            ImageViewCompat.setImageTintList(
                                this,
                                ContextCompat.getColorStateList(
                                    child.context,
                                    R.color.tide_primary_text_dark
                                )
                            )
                            setBackgroundResource(R.drawable.bg_item_immersive_launcher)
                        }
                        child.findViewById<TextView>(R.id.appName).run {
                            setText(R.string.action_immersive_allowed_apps_manager)
                        }
                    } else {
                        child.animateVisibility(false)
                    }
                }
            }
        }
    }

    /**
     * One launchable entry: intent starts the app, label drives sorting and display, activityInfo
     * supplies the icon.
     */
    data class LaunchItem(
        val intent: Intent,
        val label: CharSequence,
        val activityInfo: ActivityInfo
    )
}
