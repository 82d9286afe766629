/*
 * Shows the immersive-mode allowed apps as a preference category and stores them as one persisted
 * string set of package names. Attaching the category, or persisting a new set, calls loadApps2.
 * That clears the rows, resolves each package to an AppItem in a Kovenant background task, and
 * renders the label-sorted list on the UI thread through ApplyAppsAction. Each row's remove button
 * writes the set without that package, which starts the same reload. Users without membership are
 * limited to three apps: the add row is disabled once three apps are listed, and the title shows
 * the count against that limit.
 */
package io.moreless.tide2.preference.focus;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceViewHolder;

import io.moreless.tide2.R;
import com.tencent.mars.xlog.Log;

import io.moreless.tide2.announcement.dialog.ActionItem;
import io.moreless.tide2.download.TideUserManager;
import io.moreless.tide2.fragment.focus.ImmersiveAllowedAppsFragment;
import io.moreless.tide2.AnalyticsTracker;
import io.moreless.tide2.AnalyticsTracker.TrackerUtils;
import io.moreless.tide2.util.ContextUtils;
import io.moreless.tide2.util.DimensionKt;
import io.moreless.tide2.util.XmlParsing;
import io.moreless.tide2.model.GuidePage;
import io.moreless.tide2.model.User;
import io.moreless.tide2.preference.TidePreferenceCategory;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

import org.xmlpull.v1.XmlPullParser;

public final class ImmersiveAllowedAppsPreference extends TidePreferenceCategory {
    /**
     * Log tag used for every xlog message this class writes.
     */
    private final String tag = "ImmersiveAllowedAppsPreference";
    /**
     * Read once in the constructor and never reassigned, so membership checks while rendering and
     * binding use this snapshot.
     */
    private User user;

    public ImmersiveAllowedAppsPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Makes getPersistedStringSet and persistStringSet read and write the stored set under
        // this preference's key.
        setPersistent(true);
        TideUserManager userManager = TideUserManager.Companion.getInstance(context);
        user = userManager.getUser();
    }

    /**
     * Builds an AppItem from the resolved home activity, for a stored package that matches the
     * home package. It returns null when no home activity resolves, and the loader then drops that
     * package from the list.
     */
    private final AppItem resolveLauncherItem() {
        ResolveInfo launcher = ContextUtils.resolveHomeActivity(getContext());
        if (launcher != null)
            return new AppItem(launcher.activityInfo.packageName, launcher.activityInfo.loadLabel(getContext().getPackageManager()), launcher.activityInfo.applicationInfo);
        return null;
    }

    private final void loadApps2() {
        // Clears the old rows at once, so stale rows are gone while the background load runs;
        // renderAppItems clears again before adding rows.
        this.removeAll();
        Set<String> persisted = this.getPersistedStringSet(null);
        // Null means nothing has been persisted yet. An empty set still renders, giving a list
        // with only the add row.
        Set<String> apps = persisted == null ? SetsKt.<String>emptySet() : persisted;
        final PackageManager pm = getContext().getPackageManager();
        final Collator cr = Collator.getInstance();
        Log.i(this.tag, "loadApps() called " + apps);
        // Kovenant's task runs LoadAppsTask off the main thread, and successUi passes its sorted
        // list to ApplyAppsAction on the UI thread, which calls renderAppItems.
        nl.komponents.kovenant.ui.KovenantUiApi.successUi(nl.komponents.kovenant.KovenantApi.task(new LoadAppsTask(pm, apps, cr)), new ApplyAppsAction());
    }

    /**
     * Persists the set minus this package through the overridden persistStringSet, which triggers
     * a full reload. A package that is not in the set still causes a write and a reload.
     */
    private final void removeAllowedPackage(String packageName) {
        Set<String> allowedApps = getPersistedStringSet(null);
        if (allowedApps == null) {
            allowedApps = SetsKt.emptySet();
        }
        persistStringSet(SetsKt.minus(allowedApps, packageName));
    }

    /**
     * Rebuilds every row from the sorted items: one ItemPreference per app, then the add row last,
     * then the category title.
     */
    private final void renderAppItems(List<? extends AppItem> appItems) {
        Log.i(this.tag, "setAppsList() called with: list = [" + appItems + "]");
        removeAll();

        // The parser serves as the AttributeSet for every row built here. Skipping to the first
        // start tag makes each row take that tag's attributes.
        XmlResourceParser xml = getContext().getResources().getXml(R.xml.preference_no_divider_below);
        XmlParsing.skipToEventType(xml, XmlPullParser.START_TAG);
        PackageManager pm = getContext().getPackageManager();
        Iterator<? extends AppItem> iterator = appItems.iterator();

        while(iterator.hasNext()) {
            AppItem item = iterator.next();
            final String packageName = item.getPackageName();
            ItemPreference preference = new ItemPreference(getContext(), xml, packageName);
            // The key is unique per package, because it ends with the package name.
            preference.setKey("tide.focus.immersive_allowed_app." + packageName);
            preference.setTitle(item.getLabel());
            preference.setIcon(item.getAppInfo().loadIcon(pm));
            addPreference(preference);
        }

        // The add row always comes after all app rows, and its fragment opens the app picker.
        Preference addApp = new AddPreference(this.getContext(), xml);
        addApp.setKey("tide.focus.immersive_allow_apps_add");
        addApp.setTitle(R.string.preference_title_immersive_mode_allowed_apps_add);
        addApp.setFragment(ImmersiveAllowedAppsFragment.class.getName());
        // Without membership only three apps may be allowed.
        if (appItems.size() >= 3) {
            User currentUser = this.user;
            // With three apps and no user or no membership, the row is disabled; for members it
            // stays enabled whatever the count.
            if (currentUser == null || !currentUser.getMemberAvailable()) {
                addApp.setEnabled(false);
            }
        }

        addApp.setIcon(R.drawable.icon_immersive_add_app);
        addApp.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public final boolean onPreferenceClick(Preference preference) {
                TrackerUtils.onEvent$default(AnalyticsTracker.defaultTracker.getTracker(),
                                ImmersiveAllowedAppsPreference.this.getContext().getString(R.string.tracking_on_focus_immersive_white_list_add), null, 2, null);
                // Returning false lets the default click handling go on, so the fragment set above
                // still opens after the event is tracked.
                return false;
            }
        });
        addPreference(addApp);
        // Closed only after every row is built, because each constructor read its attributes from
        // this parser.
        xml.close();
        CharSequence title;
        User user = this.user;
        // Members see the plain list label; other users see the count against the limit of three.
        if (user != null && user.getMemberAvailable()) {
            title = getContext().getString(R.string.lable_white_list);
        }  else if (appItems.size() > 3) {
            // When over the limit, the part of the limit text after the base label is coloured.
            // For example, with a 12-character label and a formatted text that adds 6 more
            // characters, the span runs from 12 to 18.
            SpannableStringBuilder style = new SpannableStringBuilder(getContext().getString(R.string.label_white_list_limit, appItems.size(), 3));
            int start = getContext().getString(R.string.lable_white_list).length();
            int end = start + StringsKt.replace(getContext().getString(R.string.label_white_list_limit, appItems.size(), 3), getContext().getString(R.string.lable_white_list), "", false).length();
            style.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.tide_pink)), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            title = style;
        } else {
            // At or under the limit, the same count text is used without colour.
            title = getContext().getString(R.string.label_white_list_limit, appItems.size(), 3);
        }
        this.setTitle(title);
    }

    @Override
    public boolean persistStringSet(Set<String> values) {
        // Reloads after every write, whatever the write returned, so the rows always follow the
        // stored set.
        boolean ret = super.persistStringSet(values);
        loadApps2();
        return ret;
    }

    @Override
    public void onAttached() {
        super.onAttached();
        loadApps2();
    }

    public final User getUser() {
        return user;
    }

    /**
     * An immutable record of one allowed app: package name, display label, and the ApplicationInfo
     * used to load its icon.
     */
    public static final class AppItem {
        private final String packageName;
        private final CharSequence label;
        private final ApplicationInfo appInfo;

        /**
         * Two items are equal only when all three fields match; nulls are compared through
         * Intrinsics.areEqual.
         */
        @Override
        public boolean equals(Object other) {
            if (this != other) {
                return other instanceof AppItem ? Intrinsics.areEqual(this.packageName, ((AppItem)other).packageName) && Intrinsics.areEqual(this.label, ((AppItem)other).label) && Intrinsics.areEqual(this.appInfo, ((AppItem)other).appInfo) : false;
            } else {
                return true;
            }
        }

        @Override
        public int hashCode() {
            String name = packageName;
            int result = (name != null ? name.hashCode() : 0) * 31;
            CharSequence text = label;
            result = (result + (text != null ? text.hashCode() : 0)) * 31;
            ApplicationInfo info = appInfo;
            return result + (info != null ? info.hashCode() : 0);
        }

        @Override
        public String toString() {
            return "AppItem(packageName=" + packageName + ", label=" + label + ", appInfo=" + appInfo + ")";
        }

        public AppItem(String packageName, CharSequence label, ApplicationInfo appInfo) {
            this.packageName = packageName;
            this.label = label;
            this.appInfo = appInfo;
        }

        public final String getPackageName() {
            return packageName;
        }

        public final CharSequence getLabel() {
            return label;
        }

        public final ApplicationInfo getAppInfo() {
            return appInfo;
        }
    }

    /**
     * One app row. Its widget layout supplies the remove button, and it keeps the package name
     * that the button removes.
     */
    public final class ItemPreference extends Preference {
        private final String packageName;

        public ItemPreference(Context context, AttributeSet attrs, String packageName) {
            super(context, attrs);
            this.packageName = packageName;
            setWidgetLayoutResource(R.layout.preference_widget_immersive_app_item);
            setLayoutResource(R.layout.preference_material_tide);
        }

        @Override
        public void onBindViewHolder(PreferenceViewHolder holder) {
            super.onBindViewHolder(holder);
            // Pads the icon by 2 dp, converted to pixels for the current screen density.
            int padding = (int)DimensionKt.dpToPx(getContext(), 2.0F);
            View icon = holder.findViewById(android.R.id.icon);
            if (icon != null) {
                icon.setPadding(padding, padding, padding, padding);
            }

            View removeAction = holder.findViewById(R.id.removeAction);
            if (removeAction != null) {
                removeAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        PreferenceGroup parent = ItemPreference.this.getParent();
                        // When the row's parent is not this category, the click does nothing.
                        if (!(parent instanceof ImmersiveAllowedAppsPreference)) {
                            parent = null;
                        }

                        ImmersiveAllowedAppsPreference it = (ImmersiveAllowedAppsPreference)parent;
                        if (it != null) {
                            it.removeAllowedPackage(ItemPreference.this.getPackageName());
                        }
                    }
                });
            }

            // Items beyond the first three are dimmed for users without membership.
            if (holder.getAdapterPosition() - 4 >= 3) {
                User currentUser = ImmersiveAllowedAppsPreference.this.getUser();
                if (currentUser == null || !currentUser.getMemberAvailable()) {
                    // Returning here skips the reset below and leaves this row dimmed.
                    holder.itemView.findViewById(io.moreless.tide2.R.id.icon_frame).setAlpha(0.4f);
                    holder.itemView.findViewById(io.moreless.tide2.R.id.title_frame).setAlpha(0.4f);
                    return;
                }
            }
            // Rows are recycled views, so the full alpha is set again each time; otherwise a view
            // dimmed for an earlier position would stay dimmed.
            holder.itemView.findViewById(io.moreless.tide2.R.id.icon_frame).setAlpha(1.0f);
            holder.itemView.findViewById(io.moreless.tide2.R.id.title_frame).setAlpha(1.0f);
        }

        public final String getPackageName() {
            return packageName;
        }
    }

    /**
     * The add row, whose icon is dimmed when renderAppItems has disabled it.
     */
    public final class AddPreference extends Preference {
        public AddPreference(Context context, AttributeSet attrs) {
            super(context, attrs);
            this.setLayoutResource(R.layout.preference_material_tide);
        }

        @Override
        public void onBindViewHolder(PreferenceViewHolder holder) {
            super.onBindViewHolder(holder);
            View icon = holder.findViewById(android.R.id.icon);
            if (icon != null) {
                // Alpha 0.4 while disabled and 1.0 while enabled, set again on each bind.
                icon.setAlpha(this.isEnabled() ? 1.0f : 0.4f);
            }

        }
    }

    /**
     * The instance that Kotlin code reaches as ImmersiveAllowedAppsPreference.Companion.
     */
    public static final Guides Companion = new Guides((DefaultConstructorMarker)null);
    /**
     * getAllowedPackages returns this array itself, so callers share one instance.
     */
    private static final String[] defaultAllowedApps = new String[]{"com.belriTra", "com.android.systemui"};

    /** Named apart from its field so Kotlin's ImmersiveAllowedAppsPreference.Companion reaches the field. */
    public static final class Guides {
        private Guides() {}

        public Guides(DefaultConstructorMarker marker) {
            this();
        }

        public final String[] getAllowedPackages() {
            return defaultAllowedApps;
        }

        public final Bundle createMemberGuide(Context context) {
            // Builds a one-page guide pointing to membership. The "action" extra tells the
            // receiver that this is the member guide.
            Bundle bundle = ActionItem.Companion.createArguments(new GuidePage[]{new GuidePage(GuidePage.Image.Companion.resourceId(context, R.drawable.banner_alert_allowed_apps), context.getString(R.string.dialog_title_allowed_apps_expand), context.getString(R.string.dialog_message_allowed_apps_expand), GuidePage.Companion.createFinishAction(context, context.getString(R.string.label_join_member_learn_more)))}, true);
            bundle.putString("action", "member");
            return bundle;
        }

        public final Bundle createPermissionGuide(Context context) {
            // The same one-page layout as the member guide, with permission texts, tagged with
            // action "permission".
            Bundle bundle = ActionItem.Companion.createArguments(new GuidePage[]{new GuidePage(GuidePage.Image.Companion.resourceId(context, R.drawable.banner_alert_permission), context.getString(R.string.dialog_title_allowed_apps_permission), context.getString(R.string.dialog_message_allowed_apps_permission), GuidePage.Companion.createFinishAction(context, context.getString(R.string.action_setup)))}, true);
            bundle.putString("action", "permission");
            return bundle;
        }
    }

    /**
     * A Kotlin Function1 adapter that hands the loaded list to renderAppItems.
     */
    private final class ApplyAppsAction extends Lambda<Unit> implements Function1<List<? extends AppItem>, Unit> {

        public final void applyApps(List<? extends AppItem> it) {
            ImmersiveAllowedAppsPreference.this.renderAppItems(it);
        }

        @Override
        public Unit invoke(List<? extends AppItem> it) {
            applyApps(it);
            return Unit.INSTANCE;
        }

        public ApplyAppsAction() {
            super(1);
        }
    }

    /**
     * The background loader. It turns each stored package into an AppItem, drops packages it
     * cannot resolve, and sorts the result by label.
     */
    private final class LoadAppsTask extends Lambda<List<? extends AppItem>> implements Function0<List<? extends AppItem>> {
        private final Set<String> apps;
        private final Collator cr;
        private final PackageManager pm;

        @Override
        public List<AppItem> invoke() {
            Iterable<String> packages = this.apps;
            Collection<AppItem> items = new ArrayList<>();
            Iterator<String> iterator = packages.iterator();

            while(iterator.hasNext()) {
                String packageName = iterator.next();
                ApplicationInfo appInfo = null;
                AppItem item;
                Intent launcherIntent = pm.getLaunchIntentForPackage(packageName);
                // Finds the app through the activity its launch intent resolves to; a package with
                // no launch intent yields no info.
                ActivityInfo activityInfo = launcherIntent != null ? launcherIntent.resolveActivityInfo(pm, 0) : null;
                if (activityInfo != null) {
                    appInfo = activityInfo.applicationInfo;
                }

                ApplicationInfo info = appInfo;
                if (info == null) {
                    // The home launcher has no launch intent of its own.
                    if (Intrinsics.areEqual(packageName, ContextUtils.getHomePackageName(getContext()))) {
                        Log.i(tag, "app launcher info " + packageName);
                        item = resolveLauncherItem();
                    } else {
                        Log.i(tag, "app without info " + packageName);
                        // This persists a new set, which starts another reload, so it runs on the main thread.
                        new Handler(Looper.getMainLooper()).post(() -> removeAllowedPackage(packageName));
                        item = null;
                    }
                } else {
                    // The label comes from the package manager, so the list shows the app's
                    // current display name.
                    item = new AppItem(info.packageName, info.loadLabel(pm), info);
                }

                if (item != null) {
                    items.add(item);
                }
            }

            // Collator compares labels by the rules of the default locale. The sort is stable, so
            // items with equal labels keep the order of the set.
            return CollectionsKt.toMutableList(CollectionsKt.sortedWith(items, new Comparator<AppItem>() {
                @Override
                public final int compare(ImmersiveAllowedAppsPreference.AppItem o1, ImmersiveAllowedAppsPreference.AppItem o2) {
                    return cr.compare(o1.getLabel(), o2.getLabel());
                }
            }));
        }

        public LoadAppsTask(PackageManager pm, Set<String> apps, Collator cr) {
            // The super(0) call records an arity of zero for Kovenant's task.
            super(0);
            this.pm = pm;
            this.apps = apps;
            this.cr = cr;
        }
    }
}
