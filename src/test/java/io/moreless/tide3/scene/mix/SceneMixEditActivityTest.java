package io.moreless.tide3.scene.mix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import io.moreless.tide2.AndroidOrderTestRunner;
import io.moreless.tide2.R;
import io.moreless.tide2.api.SceneApi;
import io.moreless.tide2.api.TideServices;
import io.moreless.tide2.api.UserApi;
import io.moreless.tide2.database.TideDatabase;
import io.moreless.tide2.download.TideUserManager;
import io.moreless.tide2.model.DailyPic;
import io.moreless.tide2.model.Scene;
import io.moreless.tide2.model.User;
import io.moreless.tide2.model.requestBody.LoginEmailReqBody;
import io.moreless.tide2.model.requestBody.RegisterEmailReqBody;
import io.moreless.tide2.util.CookieUtilsKt;
import retrofit2.Response;
import server.TideStandInServer;

/**
 * Mix editor: two scenes picked, a daily picture chosen as cover and "next" tapped on the cover
 * page saves the mix on the server under its local id (PUT mixed_scenes) and in the scenes table.
 */
@RunWith(AndroidOrderTestRunner.class)
public class SceneMixEditActivityTest {
    private Application app;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TideServices.getInstance(app).setCustomHost(TideStandInServer.start(0));
    }

    @After
    public void stopServer() {
        TideStandInServer.stop();
    }

    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    @Test
    public void aMixWithADailyPictureCoverIsSavedOnTheServerAndLocally() throws Exception {
        TideServices services = TideServices.Companion.get(app);
        UserApi users = services.getApi(UserApi.class);
        User user = users.registerEmail(new RegisterEmailReqBody("mixer@example.com", "secret12")).execute().body();
        Response<User> login = users.loginEmail(new LoginEmailReqBody("mixer@example.com", "secret12")).execute();
        String cookie = CookieUtilsKt.getSetCookieHeader(login);
        TideUserManager session = TideUserManager.Companion.get(app);
        session.setUser(user);
        session.setUserId(cookie);
        SceneApi scenes = services.getApi(SceneApi.class);
        Scene rain = scenes.get("scene-rain").execute().body();
        Scene forest = scenes.get("scene-forest").execute().body();
        TideDatabase.Companion.getDatabase(app).sceneDao().upsertScenes(rain, forest);

        Activity activity = Robolectric.buildActivity(SceneMixEditActivity.class,
                new Intent(app, SceneMixEditActivity.class).putExtra("from", "test")).setup().get();
        SceneMixEditViewModel model = new ViewModelProvider((androidx.fragment.app.FragmentActivity) activity)
                .get(SceneMixEditViewModel.class);
        model.addScene2(rain);
        model.addScene2(forest);
        model.setTrackVolume("scene-forest", 40);
        activity.findViewById(R.id.fl_right_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        idleUntil(() -> model.getDailyPics().get(0) != null);
        DailyPic cover = model.getDailyPics().get(0);
        assertNotNull(cover);
        model.getCoverIdLiveData().setValue(cover.getDate());
        idleUntil(() -> model.getMixStateLiveData().getValue() instanceof DailyPic);
        View next = activity.findViewById(R.id.tv_next);
        next.performClick();
        idleUntil(activity::isFinishing);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        List<Scene> stored = TideDatabase.Companion.getDatabase(app).sceneDao().getAllScenes();
        Scene mix = null;
        for (Scene s : stored) if (s.isMixScene()) mix = s;
        assertNotNull(mix);
        assertEquals(2, mix.getTrackInfos().size());
        assertEquals(40, mix.getTrackInfos().get(1).getVolume());
        assertEquals(cover.getPicUrl(), mix.getCoverUrl());

        Scene onServer = services.createApi(SceneApi.class, cookie).getMixedScene(mix.getLocalId()).execute().body();
        assertNotNull(onServer);
        assertEquals(2, onServer.getTrackInfos().size());
        assertEquals("scene-rain", onServer.getTrackInfos().get(0).getScene().getId());
    }
}
