/*
 * Converts model values to and from flat strings and numbers, with a format method and a matching
 * parse method for each value type. Comma-joined text is used for simple lists and versions. Used
 * scenes and interruptions use the per-item text shapes built by UsedSceneFormatter and
 * InterruptionFormatter. Structured types go through the shared Moshi instance from JsonConfig as
 * JSON. Most methods turn null into null, and the JSON parse methods rethrow reader exceptions
 * unchecked through sneakyThrow.
 */
package io.moreless.tide2.converter;

import io.moreless.tide2.download.JsonConfig;
import io.moreless.tide2.content.SceneItem;
import io.moreless.tide2.content.AlbumProgress;
import io.moreless.tide2.content.Section;
import io.moreless.tide2.model.Announcement;
import io.moreless.tide2.model.CoverData;
import io.moreless.tide2.model.CronExpression;
import io.moreless.tide2.model.DailyPic;
import io.moreless.tide2.model.FocusRecord;
import io.moreless.tide2.model.LocalizedString;
import io.moreless.tide2.model.Playlist;
import io.moreless.tide2.model.Scene;
import io.moreless.tide2.model.Splash;
import io.moreless.tide2.model.TrackInfo;
import io.moreless.tide2.model.time.Duration;
import io.moreless.tide2.model.time.TimeOfDay;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.Types;

public final class ModelConverter {

    // Used Scenes
    public final String formatUsedScenes(List<FocusRecord.UsedScene> list) {
        // Joins each scene as "id:start-end" with commas, e.g. scenes a 10-20 and b 30-40 give
        // "a:10-20,b:30-40"; limit -1 means no truncation, so "..." is never appended.
        return list != null ? CollectionsKt.joinToString(list, ",", "", "", -1, "...", UsedSceneFormatter.INSTANCE) : null;
    }

    public final List<FocusRecord.UsedScene> parseUsedScenes(String s) {
        // Null and "" both read back as null, so an empty list, which formats to "", comes back as
        // null rather than an empty list.
        if (s == null || s.length() == 0) return null;
        // Splitting without a limit keeps every piece; an empty piece, such as one from a trailing
        // comma, fails in the field lookup below.
        Iterable entries = StringsKt.split(s, new String[]{","}, false, 0);
        // Presizes the result to the number of entries, since the split result is a List whose
        // size collectionSizeOrDefault returns.
        Collection scenes = new ArrayList(CollectionsKt.collectionSizeOrDefault(entries, 10));
        Iterator iterator = entries.iterator();

        while (iterator.hasNext()) {
            Object next = iterator.next();
            String entry = (String) next;
            // Each entry is "id:start-end"
            List fields = StringsKt.split(entry, new char[]{':', '-'}, false, 3);
            // With limit 3 the first two ':' or '-' characters are the field breaks, so "a:10-20"
            // gives "a", 10 and 20; an id holding ':' or '-' shifts the fields and Long.parseLong
            // throws NumberFormatException.
            FocusRecord.UsedScene scene = new FocusRecord.UsedScene((String) fields.get(0), Long.parseLong((String) fields.get(1)), Long.parseLong((String) fields.get(2)));
            scenes.add(scene);
        }

        return (List) scenes;
    }

    // Interruption
    public final String formatInterruptions(List<FocusRecord.Interruption> list) {
        // Joins each interruption as "start-end", e.g. 100-200 and 300-450 give "100-200,300-450".
        return list != null ? CollectionsKt.joinToString(list, ",", "", "", -1, "...", InterruptionFormatter.INSTANCE) : null;
    }

    public final List<FocusRecord.Interruption> parseInterruptions(String s) {
        // As with used scenes, null and "" both read back as null.
        if (s == null || s.length() == 0) return null;
        Iterable entries = StringsKt.split(s, new String[]{","}, false, 0);
        Collection interruptions = new ArrayList(CollectionsKt.collectionSizeOrDefault(entries, 10));
        Iterator iterator = entries.iterator();

        while (iterator.hasNext()) {
            Object next = iterator.next();
            String entry = (String) next;
            // Each entry is "start-end"
            List fields = StringsKt.split(entry, new char[]{'-'}, false, 2);
            // Limit 2 cuts only at the first '-', so "100-200" gives 100 and 200; an entry without
            // '-' leaves one field and fields.get(1) throws IndexOutOfBoundsException.
            FocusRecord.Interruption interruption = new FocusRecord.Interruption(Long.parseLong((String) fields.get(0)), Long.parseLong((String) fields.get(1)));
            interruptions.add(interruption);
        }

        return (List) interruptions;
    }

    public final Date toDate(long millis) {
        return new Date(millis);
    }

    public final long toMillis(Date date) {
        // Null maps to -1, which toDate turns back into a Date one millisecond before the epoch,
        // not into null.
        return date != null ? date.getTime() : -1L;
    }

    public final Duration toDuration(long millis) {
        return new Duration(millis);
    }

    public final long durationToMillis(Duration duration) {
        // Requires a non-null duration; null throws NullPointerException here.
        return duration.getTimeMillis();
    }

    public final TimeOfDay parseTimeOfDay(String s) {
        return TimeOfDay.Companion.valueOf(s);
    }

    public final String formatTimeOfDay(TimeOfDay timeOfDay) {
        // The round trip depends on this toString text being accepted by
        // TimeOfDay.Companion.valueOf in parseTimeOfDay.
        return timeOfDay.toString();
    }

    public final DailyPic.Watermark parseWatermark(String string) {
        try {
            if (string == null) {
                return null;
            }
            // Moshi's fromJson declares IOException, which sneakyThrow rethrows unchanged so this
            // method needs no throws clause.
            return (DailyPic.Watermark) JsonConfig.INSTANCE.getMoshi().adapter(DailyPic.Watermark.class).fromJson(string);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public final String formatWatermark(DailyPic.Watermark watermark) {
        if (watermark == null) {
            return null;
        }
        return JsonConfig.INSTANCE.getMoshi().adapter(DailyPic.Watermark.class).toJson(watermark);
    }

    public final List<Scene.Feature> parseFeatures(String json) {
        try {
            if (json == null) return null;
            // Types.newParameterizedType builds List<Scene.Feature>, so Moshi picks an adapter
            // that reads each element as a Scene.Feature rather than as untyped JSON values.
            return (List) JsonConfig.INSTANCE.getMoshi().adapter(Types.newParameterizedType(List.class, Scene.Feature.class)).fromJson(json);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public final String formatFeatures(List<Scene.Feature> value) {
        if (value == null) return null;
        return JsonConfig.INSTANCE.getMoshi().adapter(Types.newParameterizedType(List.class, Scene.Feature.class)).toJson(value);
    }

    public final int[] parseIntArray(String s) {
        if (s == null) return null;
        // Unlike the list parsers above, "" gives an empty array and only null gives null,
        // matching formatIntArray of an empty array.
        if (s.length() == 0) return new int[0];
        Iterable entries = StringsKt.split(s, new String[]{","}, false, 0);
        Collection<Integer> values = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(entries, 10));

        for (Object next : entries) {
            String entry = (String) next;
            // Integer.parseInt does not trim, so "1, 2" throws NumberFormatException;
            // formatIntArray writes no spaces.
            int value = Integer.parseInt(entry);
            values.add(value);
        }

        // Unboxes the collected Integers into a primitive int[].
        return CollectionsKt.toIntArray(values);
    }

    public final List<String> splitStrings(String s) {
        if (s != null && s.length() != 0) {
            // No limit and empty pieces kept, so "a,,b" gives "a", "" and "b".
            return StringsKt.split(s, new String[]{","}, false, 0);
        }

        // An empty list is stored as "" (joinStrings) and reads back empty.
        return s == null ? null : java.util.Collections.emptyList();
    }

    public final String formatIntArray(int[] value) {
        // A null transform makes joinToString use each int's decimal form, e.g. {1, 2, 3} gives
        // "1,2,3".
        return (value != null ? ArraysKt.joinToString(value, ",", "", "", -1, "...", null) : null);
    }

    public final String formatStringMap(Map<String, String> map) {
        if (map == null) return null;
        return JsonConfig.INSTANCE.getMoshi().adapter(Types.newParameterizedType(Map.class, String.class, String.class)).toJson(map);
    }

    public final Map<String, String> parseStringMap(String string) {
        try {
            if (string == null) return null;
            return (Map) JsonConfig.INSTANCE.getMoshi().adapter(Types.newParameterizedType(Map.class, String.class, String.class)).fromJson(string);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public final String joinStrings(List<String> value) {
        // Pairs with splitStrings: an empty list gives "", which reads back as an empty list;
        // elements holding a comma come back split into several.
        return value != null ? CollectionsKt.joinToString(value, ",", "", "", -1, "...", null) : null;
    }

    // Tracks
    public final String formatTracks(List<TrackInfo> list) {
        // Null and empty lists both store as null, so parseTracks returns null for either.
        if (list == null || list.isEmpty()) return null;
        return JsonConfig.INSTANCE.getMoshi().adapter(Types.newParameterizedType(List.class, TrackInfo.class)).toJson(list);
    }

    public final List<TrackInfo> parseTracks(String json) {
        try {
            if (json == null) return null;
            return (List) JsonConfig.INSTANCE.getMoshi().adapter(Types.newParameterizedType(List.class, TrackInfo.class)).fromJson(json);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // Versions
    public final String formatVersions(Splash.Versions versions) {
        if (versions == null) return null;
        // Only the android list is written; a Versions whose android list is null formats to null,
        // the same as a null Versions.
        return versions.getAndroid() != null ? CollectionsKt.joinToString(versions.getAndroid(), ",", "", "", -1, "...", null) : null;
    }

    public final Splash.Versions parseVersions(String s) {
        // Null and "" give null; otherwise the comma-split pieces are wrapped in a new
        // Splash.Versions.
        return s != null && s.length() != 0 ? new Splash.Versions(StringsKt.split(s, new String[]{","}, false, 0)) : null;
    }

    // Resource
    public final String formatResource(Splash.Resource resource) {
        if (resource == null) return null;
        return JsonConfig.INSTANCE.getMoshi().adapter(Splash.Resource.class).toJson(resource);
    }

    public final Splash.Resource parseResource(String json) {
        try {
            // Unlike the other JSON parsers here, "" is treated as absent, so empty text never
            // reaches Moshi.
            if (json == null || json.length() == 0) return null;
            return (Splash.Resource) JsonConfig.INSTANCE.getMoshi().adapter(Splash.Resource.class).fromJson(json);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // Entries
    public final String formatEntries(Map<String, AlbumProgress.SectionProgress> map) {
        if (map == null) return null;
        // A string-keyed map serializes to a JSON object, with each SectionProgress value written
        // by Moshi's adapter for that class.
        return JsonConfig.INSTANCE.getMoshi().adapter(Types.newParameterizedType(Map.class, String.class, AlbumProgress.SectionProgress.class)).toJson(map);
    }

    // Items
    public final String formatItems(List<Section> list) {
        // As with tracks, null and empty lists both store as null, and parseItems returns null for
        // them.
        if (list == null || list.isEmpty()) return null;
        return JsonConfig.INSTANCE.getMoshi().adapter(Types.newParameterizedType(List.class, Section.class)).toJson(list);
    }

    public final List<Section> parseItems(String json) {
        try {
            if (json == null) return null;
            return (List) JsonConfig.INSTANCE.getMoshi().adapter(Types.newParameterizedType(List.class, Section.class)).fromJson(json);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // CronExpression
    public final String formatCron(CronExpression cron) {
        // Stores the cron's expression text, which parseCron hands back to
        // CronExpression.Companion.valueOf.
        return cron != null ? cron.expression() : null;
    }

    public final CronExpression parseCron(String s) {
        try {
            // Null and "" both give null before valueOf is reached; any failure inside valueOf is
            // rethrown as is.
            if (s == null || s.length() == 0) {
                return null;
            }
            return CronExpression.Companion.valueOf(s);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // DailyPics
    public final String formatDailyPics(Map<String, DailyPic.Content> items) {
        if (items == null) return null;
        return JsonConfig.INSTANCE.getMoshi().adapter(Types.newParameterizedType(Map.class, String.class, DailyPic.Content.class)).toJson(items);
    }

    public final Map<String, DailyPic.Content> parseDailyPics(String json) {
        try {
            if (json == null) return null;
            return (Map) JsonConfig.INSTANCE.getMoshi().adapter(Types.newParameterizedType(Map.class, String.class, DailyPic.Content.class)).fromJson(json);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // Announcements
    public final String formatAnnouncements(Map<String, Announcement.Content> items) {
        if (items == null) return null;
        return JsonConfig.INSTANCE.getMoshi().adapter(Types.newParameterizedType(Map.class, String.class, Announcement.Content.class)).toJson(items);
    }

    public final Map<String, Announcement.Content> parseAnnouncements(String json) {
        try {
            if (json == null) return null;
            return (Map) JsonConfig.INSTANCE.getMoshi().adapter(Types.newParameterizedType(Map.class, String.class, Announcement.Content.class)).fromJson(json);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // Playlists
    public final String formatPlaylists(List<Playlist> items) {
        // Unlike formatTracks and formatItems, an empty list is written as the JSON array "[]" and
        // reads back as an empty list.
        if (items == null) return null;
        return JsonConfig.INSTANCE.getMoshi().adapter(Types.newParameterizedType(List.class, Playlist.class)).toJson(items);
    }

    public final List<Playlist> parsePlaylists(String json) {
        try {
            if (json == null) return null;
            return (List) JsonConfig.INSTANCE.getMoshi().adapter(Types.newParameterizedType(List.class, Playlist.class)).fromJson(json);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // LocalizedString
    public final String formatLocalizedString(LocalizedString item) {
        if (item == null) return null;
        return JsonConfig.INSTANCE.getMoshi().adapter(LocalizedString.class).toJson(item);
    }

    public final LocalizedString parseLocalizedString(String json) {
        try {
            if (json == null) return null;
            // Only JsonDataException, JSON that is well formed but does not fit LocalizedString,
            // becomes null; malformed JSON raises a different exception and leaves through the
            // outer catch.
            try {
                return (LocalizedString) JsonConfig.INSTANCE.getMoshi().adapter(LocalizedString.class).fromJson(json);
            } catch (JsonDataException e) {
                // Unreadable data is treated as absent
                return null;
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public final String formatMeta(SceneItem.SceneStyle item) {
        if (item == null) return null;
        return JsonConfig.INSTANCE.getMoshi().adapter(SceneItem.SceneStyle.class).toJson(item);
    }

    public final SceneItem.SceneStyle parseMeta(String json) {
        try {
            if (json == null) return null;
            return (SceneItem.SceneStyle) JsonConfig.INSTANCE.getMoshi().adapter(SceneItem.SceneStyle.class).fromJson(json);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public final String formatCoverData(CoverData item) {
        if (item == null) return null;
        return JsonConfig.INSTANCE.getMoshi().adapter(CoverData.class).toJson(item);
    }

    public final CoverData parseCoverData(String json) {
        try {
            if (json == null) return null;
            return (CoverData) JsonConfig.INSTANCE.getMoshi().adapter(CoverData.class).fromJson(json);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is thrown unchanged while the
        // compiler infers an unchecked T; the RuntimeException return type lets callers write
        // throw sneakyThrow(e) so every branch visibly ends, though it never returns.
        throw (T) thrown;
    }
}
