/*
 * Tests that the routing activities finish at once and pass on the right intent. startAndGetNext
 * starts one activity and returns the intent it started, and homeLeadsTo does the same for
 * HomeActivity without requiring it to finish. readShortcuts reads the targets straight from the
 * shortcuts XML, so the test follows the declared list. The StandIn rule gives each test its
 * server and application, and returningUser runs after it and before each test.
 */
package io.moreless.tide2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.xmlpull.v1.XmlPullParser;

import io.moreless.tide2.AndroidOrderTestRunner;
import io.moreless.tide2.StandIn;
import io.moreless.tide2.R;
import io.moreless.tide2.download.SharedPreferencesHolder;
import io.moreless.tide2.preferences.AppPreferences;
import io.moreless.tide3.breath.BreathActivity;
import io.moreless.tide3.sleep.SleepActvity;
import io.moreless.tide3.snap.SnapActvity;
import prefs.delegate.CacheStore;

/**
 * The entries besides the launcher: a push that opens a link, and the home-screen shortcuts.
 * The push library's classes lack stack maps; instrumenting them gives them frames.
 */
@RunWith(AndroidOrderTestRunner.class)
@Config(instrumentedPackages = {"io.moreless.tide2.download.XlogInitializer", "com.umeng", "com.taobao", "org.android", "com.alibaba.sdk", "anet"})
public class EntryPointsTest {
    // The attribute namespace for getAttributeValue; the shortcut XML's android: attributes are
    // found only under this URI.
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";
    @Rule
    public final StandIn standIn = new StandIn();

    @Before
    public void returningUser() {
        // Marking the intro as shown makes SplashActivity route to home instead of to
        // IntroActivity, as it does for a returning user.
        CacheStore.write(SharedPreferencesHolder.INSTANCE.get(standIn.app), AppPreferences.StatePrefs.INSTANCE.getIntroShown(), Boolean.TRUE);
    }

    @Test
    public void pushOpenGoesThroughSplashToTheLinkedScreen() {
        Intent push = new Intent(standIn.app, PushHandlerActivity.class).putExtra(PushHandlerActivity.getOpenKey(), "tide://breath");
        // The push handler only forwards: it finishes and hands the link to SplashActivity in the
        // same extra.
        Intent splash = startAndGetNext(PushHandlerActivity.class, push);
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertEquals("tide://breath", splash.getStringExtra(PushHandlerActivity.getOpenKey()));

        Intent routed = startAndGetNext(SplashActivity.class, splash);
        assertEquals(HomeActivity.class.getName(), routed.getComponent().getClassName());
        assertEquals("breath", routed.getStringExtra("toModule"));
        assertEquals(BreathActivity.class.getName(), homeLeadsTo(routed));
    }

    @Test
    public void eachDeclaredShortcutLeadsToItsScreen() throws Exception {
        PackageManager pm = standIn.app.getPackageManager();
        ActivityInfo launcher = pm.getActivityInfo(new ComponentName(standIn.app, SplashActivity.class), PackageManager.GET_META_DATA);
        // The launcher's meta-data must name the same XML that readShortcuts parses below.
        assertEquals(R.xml.shortcuts, launcher.metaData.getInt("android.app.shortcuts"));

        Map<String, String> screens = new LinkedHashMap<>();
        screens.put("breath", BreathActivity.class.getName());
        screens.put("sleep", SleepActvity.class.getName());
        screens.put("nap", SnapActvity.class.getName());
        Map<String, Intent> shortcuts = readShortcuts();
        // Set equality ignores order, so this fails when a shortcut is added to or missing from
        // the XML, but not when shortcuts are reordered.
        assertEquals(screens.keySet(), shortcuts.keySet());

        for (Map.Entry<String, String> screen : screens.entrySet()) {
            Intent shortcut = shortcuts.get(screen.getKey());
            assertEquals(standIn.app.getPackageName(), shortcut.getComponent().getPackageName());
            ActivityInfo target = pm.getActivityInfo(shortcut.getComponent(), 0);
            // A shortcut target must be exported; the activity name is the assertion message.
            assertTrue(target.name, target.exported);
            Class<? extends Activity> type = Class.forName(target.name).asSubclass(Activity.class);

            // Each shortcut target itself passes on to home with its id as toModule. For example,
            // nap leads to HomeActivity with toModule nap, which leads to SnapActvity.
            Intent home = startAndGetNext(type, shortcut);
            assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
            assertEquals(screen.getKey(), home.getStringExtra("toModule"));
            assertEquals(screen.getKey(), screen.getValue(), homeLeadsTo(home));
        }
    }

    @Test
    public void unknownLinksAndEmptyPushesOnlyOpenHome() {
        // A link to a host the app does not have opens home and nothing else.
        Intent bad = new Intent(Intent.ACTION_VIEW, Uri.parse("tide://no-such-place/x")).setClass(standIn.app, SplashActivity.class);
        Intent home = startAndGetNext(SplashActivity.class, bad);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // No extras means home gets no tab or module, and the application's record shows that
        // nothing else was started.
        assertNull(home.getExtras());
        assertNull(shadowOf(standIn.app).getNextStartedActivity());

        // A push whose open value is empty closes without starting anything.
        Intent push = new Intent(standIn.app, PushHandlerActivity.class).putExtra(PushHandlerActivity.getOpenKey(), "");
        assertNull(startAndGetNext(PushHandlerActivity.class, push));

        // A module key home does not know leaves home on its own.
        assertNull(homeLeadsTo(new Intent(standIn.app, HomeActivity.class).putExtra("toModule", "no-such-module")));
    }

    /** The screen the home activity started for the intent's module, or null. */
    private String homeLeadsTo(Intent intent) {
        // Unlike startAndGetNext, this does not require home to finish; the idle lets home's
        // posted routing run before the started intent is read.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(home).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private Map<String, Intent> readShortcuts() throws Exception {
        Map<String, Intent> shortcuts = new LinkedHashMap<>();
        XmlResourceParser parser = standIn.app.getResources().getXml(R.xml.shortcuts);
        String id = null;
        // The id from the latest shortcut tag is kept for the intent tags after it, so each intent
        // is keyed by its enclosing shortcut. A second intent in the same shortcut overwrites the
        // first.
        for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event != XmlPullParser.START_TAG) continue;
            if ("shortcut".equals(parser.getName())) {
                id = parser.getAttributeValue(ANDROID, "shortcutId");
            } else if ("intent".equals(parser.getName())) {
                // Only the action and the explicit target are copied; extras or data in the XML
                // are not read.
                shortcuts.put(id, new Intent(parser.getAttributeValue(ANDROID, "action")).setClassName(
                        parser.getAttributeValue(ANDROID, "targetPackage"), parser.getAttributeValue(ANDROID, "targetClass")));
            }
        }
        return shortcuts;
    }

    private static Intent startAndGetNext(Class<? extends Activity> type, Intent intent) {
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Every activity started here must finish during setup; the class name is the assertion
        // message.
        assertTrue(type.getName(), activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }
}
