package io.moreless.tide3.daily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;

import io.moreless.tide2.AndroidOrderTestRunner;
import io.moreless.tide2.TideApplication;
import io.moreless.tide2.api.DailyPicApi;
import io.moreless.tide2.api.TideServices;
import io.moreless.tide2.api.UserApi;
import io.moreless.tide2.dailypic.DailyPicLoader;
import io.moreless.tide2.database.TideDatabase;
import io.moreless.tide2.download.TideUserManager;
import io.moreless.tide2.model.DailyPic;
import io.moreless.tide2.model.DailyPicState;
import io.moreless.tide2.model.User;
import io.moreless.tide2.model.requestBody.LoginEmailReqBody;
import io.moreless.tide2.model.requestBody.RegisterEmailReqBody;
import io.moreless.tide2.util.CookieUtilsKt;
import io.moreless.tide2.util.DateHelper;
import io.moreless.tide3.daily.dailynote.NoteViewPagerAdapter;
import retrofit2.Response;
import server.TideStandInServer;

/**
 * The daily note: the screen pages the day's picture in from the server into `dailypics`, and a
 * like sent from it is stored in `dailypic_states` and counted by the server.
 */
@RunWith(AndroidOrderTestRunner.class)
@Config(application = Application.class)
public class DailyNoteLikeTest {

    /** TideApplication's onCreate starts analytics SDKs these screens don't need; only its context is set. */
    @Before
    public void useApplicationContext() {
        TideApplication.Companion.setAppContext(RuntimeEnvironment.getApplication());
    }

    private Application app;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        String base = TideStandInServer.start(0);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("tide.general.remote_host", base).commit();
    }

    @After
    public void stopServer() {
        TideStandInServer.stop();
    }

    static <T> T await(Callable<T> value) throws Exception {
        for (int i = 0; i < 200; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            T v = value.call();
            if (v != null && !Boolean.FALSE.equals(v)) return v;
            Thread.sleep(50);
        }
        fail("timed out");
        return null;
    }

    /** The newest picture the server holds. */
    private String newestServedDate(DailyPicApi api) throws IOException {
        List<DailyPic> all = api.getDailyPics(null, null).execute().body();
        return all.get(all.size() - 1).getDate();
    }

    @Test
    public void likingTheShownPictureIsStoredAndCounted() throws Exception {
        TideServices services = TideServices.Companion.get(app);
        UserApi users = services.getApi(UserApi.class);
        User user = users.registerEmail(new RegisterEmailReqBody("note.reader@example.com", "secret12")).execute().body();
        Response<User> login = users.loginEmail(new LoginEmailReqBody("note.reader@example.com", "secret12")).execute();
        String cookie = CookieUtilsKt.getSetCookieHeader(login);
        TideUserManager session = TideUserManager.Companion.get(app);
        session.setUser(user);
        session.setUserId(cookie);

        DailyPicApi api = services.createApi(DailyPicApi.class, cookie);
        String date = newestServedDate(api);
        long before = api.getLikeCount(date).execute().body().getCount();

        DailyNoteActivity activity = Robolectric.buildActivity(DailyNoteActivity.class,
                new Intent(app, DailyNoteActivity.class).putExtra("date", date)).setup().get();
        ViewPager pager = activity.findViewById(io.moreless.tide2.R.id.noteViewPager);
        NoteViewPagerAdapter adapter = (NoteViewPagerAdapter) pager.getAdapter();
        int position = pager.getCurrentItem();
        DailyPic pic = await(() -> adapter.getDayInfoAtPosition(position, true).getDailyPic());
        assertEquals(date, pic.getDate());
        assertNotNull(TideDatabase.Companion.getDatabase(app).dailyPicDao().getByDate(DateHelper.parseIsoDate(date)));

        adapter.getCallback().onClick2(position, adapter.getDayInfoAtPosition(position, true), pic);
        DailyPicState state = await(() -> {
            DailyPicState s = TideDatabase.Companion.getDatabase(app).dailyPicStateDao().getByDate(date);
            return s != null && s.getLiked() ? s : null;
        });
        assertEquals(before + 1, state.getLikeCount());
        assertEquals(before + 1, api.getLikeCount(date).execute().body().getCount());
    }

    @Test
    public void loaderKeepsTheServedPictureAndFailsOnADayWithout() throws Exception {
        DailyPicApi api = TideServices.Companion.get(app).createApi(DailyPicApi.class, null);
        String date = newestServedDate(api);

        DailyPic served = DailyPicLoader.Source.loadFromDbOrNetwork(app, DateHelper.parseIsoDate(date));
        assertEquals(date, served.getDate());
        // Stored now, so later loads of that day read the stored copy.
        assertEquals(date, TideDatabase.Companion.getDatabase(app).dailyPicDao().getByDate(DateHelper.parseIsoDate(date)).getDate());

        assertNull(TideDatabase.Companion.getDatabase(app).dailyPicDao().getByDate(DateHelper.parseIsoDate("2001-01-01")));
        try {
            DailyPicLoader.Source.loadFromDbOrNetwork(app, DateHelper.parseIsoDate("2001-01-01"));
            fail("a day without picture must fail");
        } catch (IOException expected) {
            assertTrue(expected.getMessage().contains("404"));
        }
    }
}
