/*
 * Selects, from a given list, the announcements that pass the visibility rules with the current
 * context, user and date, that have showDialog set, and whose dialog page matches the requested
 * screen. Results keep the order of the input list.
 */
package io.moreless.tide2.database.dao;

import io.moreless.tide2.model.Announcement;

import java.util.ArrayList;
import java.util.List;

public final class DialogFilter {

    public static final List<Announcement> filterDialog(List<Announcement> announcements, boolean isExplore) {
        List<Announcement> result = new ArrayList<>();
        for (Announcement announcement : announcements) {
            // Mask 7 replaces the null context, user and date with their defaults.
            boolean visible = AnnouncementFilter.VisibilityRules.isVisible$default(AnnouncementFilter.VisibilityRules,
                    announcement, null, null, null, 7, null);
            boolean matched = false;
            if (visible && announcement.getShowDialog()) {
                // The explore screen takes only the page "explore". Every other screen takes any
                // other value, including null.
                matched = isExplore ? "explore".equals(announcement.getDialog_show_page())
                        : !"explore".equals(announcement.getDialog_show_page());
            }
            if (matched) {
                result.add(announcement);
            }
        }
        return result;
    }

    // isExplore defaults to false when the mask asks for it
    public static List filterDialog$default(List announcements, boolean isExplore, int mask, Object handler) {
        // The handler argument is ignored.
        return filterDialog(announcements, (mask & 1) != 0 ? false : isExplore);
    }
}
