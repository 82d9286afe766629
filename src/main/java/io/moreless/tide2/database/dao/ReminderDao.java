/*
 * Declares reminder storage operations that are implemented elsewhere, plus one concrete routine,
 * loadPresets, that rebuilds the stored reminders from a bundled JSON asset. loadPresets depends
 * on the call order getAllSorted, then clear, then replaceAll, because the old rows must be read
 * before they are wiped.
 */
package io.moreless.tide2.database.dao;

import android.content.Context;

import androidx.lifecycle.LiveData;

import com.squareup.moshi.Types;

import io.moreless.tide2.download.JsonConfig;
import io.moreless.tide2.model.Reminder;
import io.moreless.tide2.model.time.TimeOfDay;

import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;

import okio.Okio;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public abstract class ReminderDao {
    public abstract void insert(Reminder reminder);

    public abstract void delete(Reminder reminder);

    public abstract void update(Reminder reminder);

    public abstract LiveData<List<Reminder>> getAllLive();

    public abstract List<Reminder> getAll();

    public abstract Reminder getById(long reminderId);

    public abstract Reminder getByPresetId(String presetId);

    public abstract List<Reminder> getAllSorted();

    public abstract void deleteAll();

    // Replaces the stored reminders with the bundled presets, keeping any stored reminder whose preset id matches.
    public final void loadPresets(Context context) throws IOException {
        // Throws IOException if the asset cannot be opened, before any stored data is touched.
        final InputStream inputStream = context.getAssets().open("presets/reminders.json");
        final List<Reminder> presets;
        try {
            Object parsed = JsonConfig.INSTANCE.getMoshi()
                    .adapter(Types.newParameterizedType(List.class, Reminder.class))
                    .fromJson(Okio.buffer(Okio.source(inputStream)));
            // checkNotNull throws when the file holds JSON null, so presets is never null below.
            Intrinsics.checkNotNull(parsed);
            presets = (List<Reminder>) parsed;
        } catch (Throwable e) {
            try {
                throw e;
            } finally {
                CloseableKt.closeFinally(inputStream, e);
            }
        }
        CloseableKt.closeFinally(inputStream, null);
        final List<Reminder> allSorted = getAllSorted();
        // Clearing happens even when the preset list is empty; in that case replaceAll is skipped
        // and the table is left empty.
        clear();
        if (!presets.isEmpty()) {
            Collection<Reminder> mergedPresets = new ArrayList<Reminder>(
                    CollectionsKt.collectionSizeOrDefault(presets, 10));
            for (final Reminder preset : presets) {
                Reminder reminderByPresetId;
                // A linear search through the stored list for the first reminder whose preset id
                // equals this preset's; areEqual also treats two null ids as equal.
                final Iterator<Reminder> iterator = allSorted.iterator();
                do {
                    if (!iterator.hasNext()) {
                        reminderByPresetId = null;
                        break;
                    }
                    reminderByPresetId = iterator.next();
                } while (!Intrinsics.areEqual(reminderByPresetId.getPresetId(), preset.getPresetId()));
                // For example, stored [R1 with preset id "a"] and presets ["a", "b"] give [R1,
                // preset "b"]; stored reminders with no matching preset are dropped.
                mergedPresets.add(reminderByPresetId != null ? reminderByPresetId : preset);
            }
            replaceAll(mergedPresets);
        }
    }

    public abstract void updateTime(long reminderId, Date time);

    public abstract Reminder findReminder(String presetId, TimeOfDay timeOfDay);

    public abstract void replaceAll(Collection<Reminder> reminders);

    public abstract void clear();
}
