/*
 * Runs scene and meditation album downloads and publishes their state as SceneDownloadEvent
 * objects on the default EventBus. One instance per application is held by Companion, which
 * creates it through SceneDownloadManagerFactory. Both download methods run their work on the
 * calling thread: they post STARTED, forward progress from a SingleProgressControl through
 * updateProgress, and post FINISHED at the end. postEvent applies every event to the downloads map
 * and the bus on the main thread, so getEvent and isDownloading see events in the order they were
 * posted once each runnable has run.
 */
package io.moreless.tide2.download;

import remote.core.network.response.CallUnwrapKt;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import io.moreless.tide2.AnalyticsTracker;
import io.moreless.tide2.TideApplication;
import io.moreless.tide2.api.ContentApi;
import io.moreless.tide2.api.TideServices;
import io.moreless.tide2.preferences.BundleArgsKt;
import io.moreless.tide2.preferences.AppPreferences.ScenePrefs;
import io.moreless.tide2.content.Resource;
import io.moreless.tide2.app.ApplicationHolder;
import io.moreless.tide2.app.Lazy;
import io.moreless.tide2.database.TideDatabase;
import io.moreless.tide2.database.dao.SceneRepository;
import io.moreless.tide2.model.Scene;
import io.moreless.tide2.model.event.SceneDownloadEvent;
import io.moreless.tide3.scene.ScenePlayer;
import io.moreless.tide3.scene.SceneRepositoryProvider;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.greenrobot.eventbus.EventBus;

public final class SceneDownloadManager {
    private final String tag = "SceneDownloadManager";
    private final Context context;

    /**
     * Holder for the single application-wide instance; every static getter below reads it.
     */
    public static final Companion companion = new Companion(null);
    /** The `SceneDownloadManager.Companion` form Java callers use. */
    public static final Companion Companion = companion;

    /** The holder's value; the static forms Kotlin callers use. */
    public static SceneDownloadManager getInstance(Context context) {
        return companion.get(context);
    }

    public static SceneDownloadManager getInstance() {
        return companion.getInstance();
    }

    public static SceneDownloadManager get(Context context) {
        return companion.get(context);
    }

    public static final class Companion extends ApplicationHolder<SceneDownloadManager> {
        private Companion() {
            super(SceneDownloadManagerFactory.INSTANCE);
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Bound to the main looper so that every change to downloads and every bus post happens on the
     * main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Latest event per event id; non-FINISHED events add or replace entries, and FINISHED events
     * remove them.
     */
    private final androidx.collection.ArrayMap<String, SceneDownloadEvent> downloads = new androidx.collection.ArrayMap<>();

    private final void downloadFile(SceneFileManager.SceneFile file, OkHttpClient httpClient, String url,
                                    nl.komponents.progress.SingleProgressControl promise, double startProgress, double endProgress)
            throws IOException {
        // Any earlier copy of the target is removed before the request is sent.
        file.delete2();
        final Request request = new Request.Builder()
                .url(url)
                .build();
        // execute blocks the calling thread until the response headers arrive.
        final Response response = httpClient.newCall(request).execute();
        try {
            Unit unit = Unit.INSTANCE;
            // A non-2xx status, for example 404, becomes an IOException before anything is
            // written.
            if (!response.isSuccessful()) {
                throw new IOException("Unexpected response code " + response.code());
            }
            file.write(new ResponseBodyWriter(response, file, promise, startProgress, endProgress));
        } catch (Throwable e) {
            // closeFinally closes the response, and if closing also fails it attaches that failure
            // to e as suppressed, so e is the exception rethrown.
            CloseableKt.closeFinally(response, e);
            throw e;
        }
        // On success the response is closed only after the body has been fully written.
        CloseableKt.closeFinally(response, null);
    }

    private final void appendSceneId(String eventId) {
        Context context1 = context;
        Lazy lazy = SharedPreferencesHolder.INSTANCE;
        String idsStored = (String) prefs.delegate.CacheStore.read((SharedPreferences) lazy.get(context1), ScenePrefs.INSTANCE.getSceneDownloadEventId());
        // Ids accumulate space-separated: a stored "a " with eventId "b" becomes "a b ".
        prefs.delegate.CacheStore.write((SharedPreferences) lazy.get(context1), ScenePrefs.INSTANCE.getSceneDownloadEventId(), idsStored + eventId + ' ');
    }

    private final void updateProgress(String eventId, double progress) {
        SceneDownloadEvent event = downloads.get(eventId);
        // Progress is dropped unless a tracked event exists for this id, that is, after STARTED or
        // PENDING has been applied and before FINISHED removes it.
        if ((event != null ? event.getState() : null) == null) {
            return;
        }
        postEvent(new SceneDownloadEvent(eventId, SceneDownloadEvent.State.IN_PROGRESS, progress, null));
    }

    /**
     * Downloads a scene on the calling thread through the scene repository, using the scene id as
     * the event id. If progressListener is not null, it receives the same progress updates as the
     * internal forwarder.
     */
    public final void downloadScene(final Scene scene, boolean resolveFrame, boolean preset, Function1<? super nl.komponents.progress.Progress, Unit> progressListener) {
        final String eventId = scene.getId();
        SceneRepository mediaRepository = TideDatabase.companion.getInstance().sceneDao();
        final nl.komponents.progress.SingleProgressControl promise = nl.komponents.progress.Progress.Companion.control(null);
        postEvent(new SceneDownloadEvent(eventId, SceneDownloadEvent.State.STARTED, /*progress*/ 0.0, null));

        // Set once the work ends so that progress callbacks arriving later post nothing; the
        // BooleanRef lets the anonymous listener read it.
        final Ref.BooleanRef completed = new Ref.BooleanRef();
        completed.element = false;

        // The defaults: no executor, notify on add, buffered callbacks.
        promise.getProgress().update(null, true, nl.komponents.progress.CallbackType.BUFFERED,
                new Function1<nl.komponents.progress.Progress, Unit>() {
                    @Override
                    public Unit invoke(nl.komponents.progress.Progress progressEvent) {
                        if (completed.element) {
                            // download completed, progress is no longer reported
                            return Unit.INSTANCE;
                        }
                        if (progressEvent.getDone()) {
                            // the finished state is posted separately
                        } else {
                            reportProgress(SceneDownloadManager.this, eventId, progressEvent.getValue());
                        }
                        return Unit.INSTANCE;
                    }
                });
        if (progressListener != null) {
            promise.getProgress().update(null, true, nl.komponents.progress.CallbackType.BUFFERED, progressListener);
        }
        // An exception from here propagates before FINISHED is posted, so the tracked entry keeps
        // its last state and appendSceneId is skipped.
        mediaRepository.downloadScene(context, scene, promise, resolveFrame, preset);
        // The id is recorded only after the repository download returns.
        appendSceneId(eventId);
        postEvent(new SceneDownloadEvent(eventId, SceneDownloadEvent.State.FINISHED, /*progress*/1.0, null));

        // When this is the only stored scene, it becomes the current one: the player is pointed at
        // it and loaded, and its id is saved in preferences.
        if (mediaRepository.getAllScenes().size() == 1) {
            ScenePlayer scenePlayer = SceneRepositoryProvider.INSTANCE.get(TideApplication.Companion.getAppContext());
            scenePlayer.setSceneId(eventId);
            scenePlayer.loadScene();
            prefs.delegate.CacheStore.write((SharedPreferences) SharedPreferencesHolder.INSTANCE.get(context),
                    ScenePrefs.INSTANCE.getSceneId(), scene.getId());
        }
        completed.element = true;
    }

    /**
     * Downloads one meditation section's resource file on the calling thread, skipping the network
     * when a ready file matching the resource hash is already present. A missing album id,
     * resource or hash throws before any event is posted.
     */
    public final void downloadAlbumResource(final Bundle args, Function1<? super nl.komponents.progress.Progress, Unit> progressListener) throws Exception {
        final String albumId = BundleArgsKt.getMeditationAlbum_id(args);
        if (albumId == null) {
            throw new Exception("not found albumId");
        }
        final Resource resource = BundleArgsKt.getMeditationSection(args);
        if (resource == null) {
            throw new Exception("not found resource");
        }
        final String resHash = resource.getHash();
        if (resHash == null) {
            throw new Exception("not found resource");
        }
        final String eventId = SceneDownloadEvent.Companion.albumEventId(albumId, resource);
        final nl.komponents.progress.SingleProgressControl promise = nl.komponents.progress.Progress.Companion.control(null);
        final String albumName = BundleArgsKt.getMeditationAlbumName(args);
        final String sectionName = BundleArgsKt.getMeditationSectionName(args);
        // The start and success analytics events carry the same four fields; a failing download
        // sends only this one.
        AnalyticsTracker.defaultTracker.getTracker().onEvent("download_meditation",
                MapsKt.mapOf(TuplesKt.to("album_id", albumId),
                        TuplesKt.to("resource_hash", resource.getHash()),
                        TuplesKt.to("album_name", albumName),
                        TuplesKt.to("section_name", sectionName)));
        postEvent(new SceneDownloadEvent(eventId, SceneDownloadEvent.State.STARTED, /*progress*/ 0.0, null));

        final Ref.BooleanRef completed = new Ref.BooleanRef();
        completed.element = false;

        promise.getProgress().update(null, true, nl.komponents.progress.CallbackType.BUFFERED,
                new Function1<nl.komponents.progress.Progress, Unit>() {
                    @Override
                    public Unit invoke(nl.komponents.progress.Progress progressEvent) {
                        if (completed.element) {
                            // download completed, progress is no longer reported
                            return Unit.INSTANCE;
                        }
                        if (progressEvent.getDone()) {
                            // the finished state is posted separately
                        } else {
                            reportProgress(SceneDownloadManager.this, eventId, progressEvent.getValue());
                        }
                        return Unit.INSTANCE;
                    }
                });
        if (progressListener != null) {
            promise.getProgress().update(null, true, nl.komponents.progress.CallbackType.BUFFERED, progressListener);
        }

        SceneFileManager.SceneFile resFile = SceneFileManager.Companion.get(context).albumFile(albumId, resHash);
        // A download happens when the file is not ready or its name2 differs from the resource
        // hash; for example, a ready file whose name2 is an older hash is fetched again.
        if (!resFile.isReady() || !Intrinsics.areEqual(resFile.getName2(), resHash)) {
            ContentApi contentApi = TideServices.getInstance(context).createApi(ContentApi.class);
            // newBuilder derives a client from the shared one with a five-minute read timeout,
            // leaving the shared client's settings unchanged.
            final OkHttpClient httpClient = HttpClientProvider.instance.get(context).newBuilder().readTimeout(5L, TimeUnit.MINUTES).build();
            final String url = CallUnwrapKt.unwrap(contentApi.getMeditationAlbumDownloadUrl(albumId, resource.getHash())).getUrl();
            // Byte progress is reported within the bounds 0.1 and 0.95.
            downloadFile(resFile, httpClient, url, promise, 0.1, 0.95);
        } else {
            com.tencent.mars.xlog.Log.i(tag, "downloadResource: resource exists and hash equal ");
        }
        // FINISHED is posted whether the file was downloaded or was already present.
        postEvent(new SceneDownloadEvent(eventId, SceneDownloadEvent.State.FINISHED, /*progress*/1.0, null));
        AnalyticsTracker.defaultTracker.getTracker().onEvent("download_meditation_success",
                MapsKt.mapOf(TuplesKt.to("album_id", albumId),
                        TuplesKt.to("resource_hash", resource.getHash()),
                        TuplesKt.to("album_name", albumName),
                        TuplesKt.to("section_name", sectionName)));
        completed.element = true;
    }

    public final SceneDownloadEvent getEvent(String eventId) {
        return downloads.get(eventId);
    }

    public final boolean isDownloading(String eventId) {
        SceneDownloadEvent event = getEvent(eventId);
        // PENDING is not counted as downloading, and an id with no tracked event returns false.
        return event != null
                && (event.getState() == SceneDownloadEvent.State.STARTED
                    || event.getState() == SceneDownloadEvent.State.IN_PROGRESS);
    }

    public final void postEvent(final SceneDownloadEvent event) {
        handler.post(new Runnable() {
            @Override
            public final void run() {
                EventBus eventBus = EventBus.getDefault();
                // With no subscriber the event is discarded entirely, so the downloads map is left
                // unchanged too and getEvent keeps its previous value.
                if (!eventBus.hasSubscriberForEvent(SceneDownloadEvent.class)) {
                    return;
                }
                // FINISHED removes the entry, so a finished download reads as untracked rather
                // than as finished.
                if (event.getState() == SceneDownloadEvent.State.FINISHED) {
                    getDownloads(SceneDownloadManager.this).remove(event.getId());
                } else {
                    getDownloads(SceneDownloadManager.this).put(event.getId(), event);
                }
                eventBus.post(event);
            }
        });
    }

    /**
     * Tracks an id as queued: the PENDING event occupies the map, so updateProgress accepts
     * progress for it, while isDownloading still reports false.
     */
    public final void markPending(String eventId) {
        postEvent(new SceneDownloadEvent(eventId, SceneDownloadEvent.State.PENDING, 0.0, null));
    }

    /**
     * Static accessors that the anonymous classes use to reach the private map and updateProgress.
     */
    public static final androidx.collection.ArrayMap<String, SceneDownloadEvent> getDownloads(SceneDownloadManager manager) {
        return manager.downloads;
    }

    public static final void reportProgress(SceneDownloadManager manager, String eventId, double progress) {
        manager.updateProgress(eventId, progress);
    }

    /**
     * Private; instances come from SceneDownloadManagerFactory through the public constructor
     * below.
     */
    private SceneDownloadManager(Context context) {
        this.context = context;
    }

    public SceneDownloadManager(Context context, DefaultConstructorMarker marker) {
        this(context);
    }
}
