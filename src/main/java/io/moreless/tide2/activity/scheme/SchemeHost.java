package io.moreless.tide2.activity.scheme;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.List;

import io.moreless.tide2.activity.HomeActivity;
import io.moreless.tide2.activity.route.ModuleType;

/**
 * The hosts of tide:// links. A module host (tide://focus, sleep, nap, breath) opens that module
 * through HomeActivity; a tab host (tide://home, explore, dashboard) selects the home tab, and
 * tide://explore/explore_meditation (or _sleep, _scenes) also picks the explore sub-tab.
 */
public enum SchemeHost {
    FOCUS("focus"),
    SLEEP("sleep"),
    NAP("nap"),
    BREATH("breath"),
    HOME("home"),
    EXPLORE("explore"),
    DASHBOARD("dashboard");

    public static final Companion Companion = new Companion();

    private final String hostName;

    SchemeHost(String hostName) {
        this.hostName = hostName;
    }

    public final String getHostName() {
        return hostName;
    }

    /**
     * Opens the screen this host stands for. dispatcher and callerType are the ones the link came
     * through; no host here needs them.
     */
    public final void handle(Context context, Uri uri, SchemeUrlDispatcher dispatcher, String callerType) {
        // Matches only focus, sleep, nap and breath, whose names equal ModuleType keys; renaming
        // either side turns a module link into a tab link.
        ModuleType module = ModuleType.Companion.fromKey(hostName);
        Intent intent;
        if (module != null) {
            intent = ModuleType.createIntent(context, module);
        } else {
            intent = new Intent(context, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(HomeActivity.Companion.getEXTRA_TAB(), hostName);
            List<String> segments = uri.getPathSegments();
            if (this == EXPLORE && !segments.isEmpty() && "group".equals(segments.get(0))) {
                // tide://explore/group?groupId=..&groupName=..&groupType=.. (Group2.toUri): the
                // group's own page, the articles page for an article group; the query becomes the extras.
                intent = new Intent(context, "article".equals(uri.getQueryParameter("groupType"))
                        ? io.moreless.tide3.explore.ArticlesActivity.class : io.moreless.tide3.explore.ExploreGroupActivity.class);
                // The new intent replaces the tab intent, so only the query goes along, each value
                // as a String extra; for a repeated key only its first value is kept.
                for (String key : uri.getQueryParameterNames()) {
                    intent.putExtra(key, uri.getQueryParameter(key));
                }
            } else if (!segments.isEmpty()) {
                intent.putExtra(HomeActivity.Companion.getEXTRA_SECOND_PATH(), segments.get(0));
            }
        }
        context.startActivity(intent);
    }

    public static final class Companion {
        private Companion() {
        }

        /** The host for a link's host name, or null when the app has no such host. */
        public final SchemeHost fromHost(String host) {
            // Exact, case-sensitive compare; a null or unknown host gives null.
            if (host != null) {
                for (SchemeHost value : SchemeHost.values()) {
                    if (value.hostName.equals(host)) {
                        return value;
                    }
                }
            }
            return null;
        }
    }
}
