/*
 * A manual runner that boots the app against a local server, follows the chain of activities
 * started from the launcher intent, and writes the last open screen to a PNG. start() builds the
 * intent from system properties, startChain walks through the started activities, and save draws
 * the window it reached. stopServer stops the server after each run.
 */
package io.moreless.tide2;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import io.moreless.tide2.api.TideServices;
import server.TideStandInServer;

/**
 * Start runner (not a test of its own: surefire runs it only when named, -Dtest=StartApp).
 * Starts the app as Android does: Robolectric creates the manifest's application, TideApplication,
 * and runs its onCreate; then the launcher, SplashActivity, is started with the launcher intent,
 * and every activity it leads to is started in turn until one stays. The screen reached is saved
 * as a PNG (target/start-screen.png, or -Dstartapp.png=FILE).
 *
 * -Dstartapp.uri=tide://breath starts the launcher with that link instead (a deep link);
 * -Dstartapp.open=tide://explore puts it in the "tide-open" extra, as a push does.
 * The server stand-in (stubs/server) is started first and the remote-host preference
 * ("tide.general.remote_host") points at it, so no call goes to a real host. On the intro the
 * action button is pressed page by page, as a user does, until the intro hands over to home
 * (-Dstartapp.intro=stay keeps the intro screen).
 */
@RunWith(AndroidOrderTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private static final String LAUNCHER = "io.moreless.tide2.activity.SplashActivity";
    private static final String INTRO = "io.moreless.tide2.activity.IntroActivity";

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("StartApp: application " + app.getClass().getName());
        String base = TideStandInServer.start(0);
        // setCustomHost writes the remote-host preference and moves the services built at start.
        TideServices.Companion.get(app).setCustomHost(base);
        System.out.println("StartApp: server stand-in at " + base);

        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        String uri = System.getProperty("startapp.uri");
        // An empty property counts as unset, as it does for startapp.open below.
        if (uri != null && !uri.isEmpty()) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        }
        String open = System.getProperty("startapp.open");
        if (open != null && !open.isEmpty()) {
            intent.putExtra("tide-open", open);
        }
        // The component is set explicitly, so a deep-link VIEW intent goes to the launcher instead
        // of through intent resolution.
        intent.setComponent(new ComponentName(app, LAUNCHER));

        Activity screen = startChain(app, intent);
        assertNotNull("no activity stayed open", screen);
        System.out.println("StartApp: screen reached " + screen.getClass().getName());

        File png = new File(System.getProperty("startapp.png", "target/start-screen.png"));
        save(screen, png);
        System.out.println("StartApp: saved " + png.getAbsolutePath());
    }

    @After
    public void stopServer() {
        TideStandInServer.stop();
    }

    /** Starts intent, then whatever each started activity starts, and returns the last one still open. */
    private static Activity startChain(Application app, Intent intent) throws Exception {
        Activity shown = null;
        // The loop stops after at most 8 hops, which ends a chain of activities that keep starting
        // each other. For example, the launcher intent starts SplashActivity, which finishes and
        // starts IntroActivity. IntroActivity is pressed through and starts HomeActivity.
        // HomeActivity stays and starts nothing, so next is null and the loop ends with
        // HomeActivity shown.
        for (int hop = 0; intent != null && hop < 8; hop++) {
            Class<? extends Activity> type =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            System.out.println("StartApp: starting " + type.getName() + " " + intent);
            // setup runs create, start and resume, and the idle then runs what those steps posted
            // to the main looper.
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            if (activity.getClass().getName().equals(INTRO) && !"stay".equals(System.getProperty("startapp.intro"))) {
                View action = activity.findViewById(R.id.introAction);
                // Presses at most 8 times and stops as soon as the intro finishes.
                for (int page = 0; page < 8 && !activity.isFinishing(); page++) {
                    action.performClick();
                    shadowOf(Looper.getMainLooper()).idle();
                }
                System.out.println("StartApp: intro pressed through, finishing=" + activity.isFinishing());
            }
            // A finishing activity only passes control on. Only an activity that stays replaces
            // the screen found so far, so a later finishing activity never hides it.
            if (!activity.isFinishing()) {
                shown = activity;
            }
            // Starts made through the activity are checked first, then those made through the
            // application context.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(app).getNextStartedActivity();
            }
            // An implicit intent gets its component from the package manager, because the next hop
            // loads the class by component name.
            if (next != null && next.getComponent() == null) {
                next.setComponent(next.resolveActivity(app.getPackageManager()));
            }
            intent = next;
        }
        return shown;
    }

    private static void save(Activity activity, File png) throws Exception {
        View root = activity.getWindow().getDecorView().getRootView();
        // A window that was never laid out has zero size, so it is measured and laid out at
        // 1080×1920 before drawing.
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        int height = root.getHeight() > 0 ? root.getHeight() : 1920;
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, width, height);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Fills the canvas with white first, so transparent areas of the window come out white in
        // the PNG.
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        // Creates the output's parent directories; with the default target/start-screen.png that
        // is target.
        File dir = png.getAbsoluteFile().getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
