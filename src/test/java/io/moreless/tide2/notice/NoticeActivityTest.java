package io.moreless.tide2.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Types;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import io.moreless.tide2.AndroidOrderTestRunner;
import io.moreless.tide2.R;
import io.moreless.tide2.api.RecordSyncApi;
import io.moreless.tide2.api.TideServices;
import io.moreless.tide2.api.UserApi;
import io.moreless.tide2.database.TideDatabase;
import io.moreless.tide2.download.JsonConfig;
import io.moreless.tide2.download.SharedPreferencesHolder;
import io.moreless.tide2.model.Announcement;
import io.moreless.tide2.model.requestBody.LoginEmailReqBody;
import io.moreless.tide2.model.requestBody.RegisterEmailReqBody;
import io.moreless.tide2.preferences.AppPreferences.StatePrefs;
import io.moreless.tide2.sync.DataSync;
import io.moreless.tide2.util.CookieUtilsKt;
import prefs.delegate.CacheStore;
import server.TideStandInServer;

/**
 * Message center: the server's news (NewsApi) are listed and stored in the announcements table;
 * opening a message marks it read, which clears the new-message badge.
 */
@RunWith(AndroidOrderTestRunner.class)
public class NoticeActivityTest {
    private static final String NEWS = "{\"id\":\"news-welcome\",\"content\":{\"en\":{\"title\":\"Welcome\","
            + "\"banner_url\":\"\",\"pic_url\":\"\",\"sub_title\":\"Hello\",\"button_title\":\"\"}},"
            + "\"valid_from\":1735689600,\"valid_to\":1893456000,\"platforms\":[1],\"android_versions\":[],"
            + "\"regions\":[],\"android_channels\":[],\"vip_status\":[],\"login_status\":0,"
            + "\"updated_at\":1735689600,\"created_at\":1735689600,\"show_dialog\":false,\"dialog_show_page\":\"\"}";
    private Application app;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The shipped data file's news are not in the app's announcement form: serve one that is.
        JsonAdapter<Map<String, Object>> adapter = JsonConfig.getMoshi().adapter(
                Types.newParameterizedType(Map.class, String.class, Object.class));
        Map<String, Object> data = adapter.fromJson(new String(Files.readAllBytes(
                Paths.get("stubs/server/stand-in-data.json")), StandardCharsets.UTF_8));
        data.put("news", Collections.singletonList(JsonConfig.getMoshi().adapter(Object.class).fromJson(NEWS)));
        File file = File.createTempFile("notice-data", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), adapter.toJson(data).getBytes(StandardCharsets.UTF_8));
        System.setProperty("tide.standin.data", file.getPath());
        TideServices.getInstance(app).setCustomHost(TideStandInServer.start(0));
    }

    @After
    public void stopServer() {
        TideStandInServer.stop();
        System.clearProperty("tide.standin.data");
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    @Test
    public void newsAreListedAndOpeningOneMarksItReadAndClearsTheBadge() throws Exception {
        SharedPreferences prefs = SharedPreferencesHolder.INSTANCE.get(app);
        CacheStore.write(prefs, StatePrefs.INSTANCE.getHasNewNotice(), true);
        NoticeActivity activity = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        idleUntil(() -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);

        assertEquals(1, list.getAdapter().getItemCount());
        assertFalse(CacheStore.read(prefs, StatePrefs.INSTANCE.getHasNewNotice()));
        List<Announcement> stored = TideDatabase.Companion.getDatabase(app).announcementFilter().listAll();
        assertEquals("news-welcome", stored.get(0).getId());
        assertFalse(stored.get(0).getRead());

        // An unread stored message sets the badge again.
        DataSync.INSTANCE.refreshUnread(app);
        idleUntil(() -> CacheStore.read(prefs, StatePrefs.INSTANCE.getHasNewNotice()));
        assertTrue(CacheStore.read(prefs, StatePrefs.INSTANCE.getHasNewNotice()));

        View item = list.getChildAt(0);
        item.performClick();
        idleUntil(() -> TideDatabase.Companion.getDatabase(app).announcementFilter().listAll().get(0).getRead());
        assertTrue(TideDatabase.Companion.getDatabase(app).announcementFilter().listAll().get(0).getRead());
        assertTrue(CacheStore.read(prefs, StatePrefs.INSTANCE.getNoticeReadIds()).contains("news-welcome"));

        DataSync.INSTANCE.refreshUnread(app);
        idleUntil(() -> !CacheStore.read(prefs, StatePrefs.INSTANCE.getHasNewNotice()));
        assertFalse(CacheStore.read(prefs, StatePrefs.INSTANCE.getHasNewNotice()));
    }

    @Test
    public void readIdsPutToTheHostContentsComeBackForTheSameUser() throws Exception {
        TideServices services = TideServices.Companion.get(app);
        UserApi users = services.getApi(UserApi.class);
        users.registerEmail(new RegisterEmailReqBody("reader@example.com", "secret12")).execute();
        String cookie = CookieUtilsKt.getSetCookieHeader(
                users.loginEmail(new LoginEmailReqBody("reader@example.com", "secret12")).execute());
        RecordSyncApi api = services.createApi(RecordSyncApi.class, cookie);

        assertEquals(Collections.emptyList(), api.getHostContents("news", 0).execute().body().getData().ids());
        api.postHostContents("news", new NoticeReadIds(Arrays.asList("news-welcome"))).execute();
        assertEquals(Arrays.asList("news-welcome"), api.getHostContents("news", 0).execute().body().getData().ids());
    }
}
