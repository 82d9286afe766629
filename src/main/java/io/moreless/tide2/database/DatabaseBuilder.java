/*
 * Creates the app's Room database, stored as tide.db, from an Application, as a one-argument
 * function object with one shared instance. Stored schemas at versions 0 through 28 are dropped
 * and recreated rather than upgraded. Versions from 29 onward are upgraded through a chain of
 * registered one-version migration steps, two of which also receive the Application. Room chooses
 * which steps to run from the stored version when the database is opened, not when it is built
 * here.
 */
package io.moreless.tide2.database;

import android.app.Application;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import io.moreless.tide2.database.migrations.Migration29To30;
import io.moreless.tide2.database.migrations.Migration30To31;
import io.moreless.tide2.database.migrations.Migration31To32;
import io.moreless.tide2.database.migrations.Migration32To33;
import io.moreless.tide2.database.migrations.Migration33To34;
import io.moreless.tide2.database.migrations.Migration34To35;
import io.moreless.tide2.database.migrations.Migration35To36;
import io.moreless.tide2.database.migrations.Migration36To37;
import io.moreless.tide2.database.migrations.Migration37To38;
import io.moreless.tide2.database.migrations.Migration38To39;
import io.moreless.tide2.database.migrations.SceneMigration39To40;
import io.moreless.tide2.database.migrations.Migration40To41;
import io.moreless.tide2.database.migrations.Migration41To42;
import io.moreless.tide2.database.migrations.Migration42To43;
import io.moreless.tide2.database.migrations.Migration43To44;
import io.moreless.tide2.database.migrations.SceneMigration44To45;
import io.moreless.tide2.database.migrations.Migration45To46;
import io.moreless.tide2.database.migrations.Migration46To47;
import io.moreless.tide2.database.migrations.Migration47To48;
import io.moreless.tide2.database.migrations.Migration48To49;
import io.moreless.tide2.database.migrations.Migration49To50;
import io.moreless.tide2.database.migrations.Migration50To51;
import io.moreless.tide2.database.migrations.Migration51To52;
import io.moreless.tide2.database.migrations.Migration52To53;
import io.moreless.tide2.database.migrations.Migration53To54;
import io.moreless.tide2.database.migrations.Migration54To55;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

final class DatabaseBuilder extends Lambda<TideDatabase> implements Function1<Application, TideDatabase> {
    /**
     * The single shared instance; callers invoke it with an Application to get a configured
     * database.
     */
    public static final DatabaseBuilder INSTANCE = new DatabaseBuilder();

    @Override
    public final TideDatabase invoke(Application app) {
        RoomDatabase.Builder<TideDatabase> builder = Room.databaseBuilder(app, TideDatabase.class, "tide.db");
        // schema versions 0 to 28 are recreated instead of migrated
        Iterable<Integer> versions = new kotlin.ranges.IntRange(0, 28);
        // IntRange is not a Collection, so collectionSizeOrDefault falls back to 10; the value is
        // only a starting capacity and does not limit the 29 entries added.
        Collection<Integer> versionList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(versions, 10));
        Iterator<Integer> iterator = versions.iterator();
        while (iterator.hasNext()) {
            // The cast holds because IntRange hands out an IntIterator, whose nextInt avoids
            // boxing each version.
            versionList.add(((IntIterator) iterator).nextInt());
        }
        int[] startVersions = CollectionsKt.toIntArray(versionList);
        // Listing 0..28 means a device on, say, version 12 loses its data and gets fresh tables
        // instead of failing for lack of a migration path.
        builder.fallbackToDestructiveMigrationFrom(Arrays.copyOf(startVersions, startVersions.length));
        // Each step covers exactly one version. Room chains them, so a device on 29 runs all of
        // them in order. A gap in the sequence would leave older versions without a route and make
        // opening fail.
        builder.addMigrations(new Migration29To30());
        builder.addMigrations(new Migration30To31());
        builder.addMigrations(new Migration31To32());
        builder.addMigrations(new Migration32To33());
        builder.addMigrations(new Migration33To34());
        builder.addMigrations(new Migration34To35());
        builder.addMigrations(new Migration35To36());
        builder.addMigrations(new Migration36To37());
        builder.addMigrations(new Migration37To38());
        builder.addMigrations(new Migration38To39());
        // Unlike the plain steps, this one and the 44-to-45 step are built with the Application.
        builder.addMigrations(new SceneMigration39To40(app));
        builder.addMigrations(new Migration40To41());
        builder.addMigrations(new Migration41To42());
        builder.addMigrations(new Migration42To43());
        builder.addMigrations(new Migration43To44());
        builder.addMigrations(new SceneMigration44To45(app));
        builder.addMigrations(new Migration45To46());
        builder.addMigrations(new Migration46To47());
        builder.addMigrations(new Migration47To48());
        builder.addMigrations(new Migration48To49());
        builder.addMigrations(new Migration49To50());
        builder.addMigrations(new Migration50To51());
        builder.addMigrations(new Migration51To52());
        builder.addMigrations(new Migration52To53());
        builder.addMigrations(new Migration53To54());
        builder.addMigrations(new Migration54To55());
        return builder.build();
    }

    DatabaseBuilder() {
        // Arity 1 matches Function1, since invoke takes the single Application argument.
        super(1);
    }
}
