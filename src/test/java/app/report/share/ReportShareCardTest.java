package app.report.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import io.moreless.tide2.AndroidOrderTestRunner;
import io.moreless.tide2.TideApplication;
import io.moreless.tide2.R;
import io.moreless.tide2.binding.ItemShareCardBinding;
import io.moreless.tide2.model.BreathRecord;
import io.moreless.tide2.model.time.Duration;
import io.moreless.tide2.preferences.BundleArgsKt;
import io.moreless.tide3.breath.share.activity.BreathReportActivity;

/**
 * A report screen's share card: the share button opens the card, the system option renders the
 * report as an image and offers it to the system chooser as a FileProvider uri others can read.
 */
@RunWith(AndroidOrderTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReportShareCardTest {

    /** TideApplication's onCreate starts analytics SDKs these screens don't need; only its context is set. */
    @Before
    public void useApplicationContext() {
        TideApplication.Companion.setAppContext(RuntimeEnvironment.getApplication());
    }


    @Test
    public void systemShareOffersTheRenderedReportThroughTheFileProvider() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        long start = System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(5);
        Duration d = new Duration(TimeUnit.MINUTES.toMillis(3));
        BreathRecord record = new BreathRecord("r1", null, new Date(start), new Date(start + d.getTimeMillis()),
                new Date(start + d.getTimeMillis()), "relax", d, d, d, 10, 10, null, null, -1L, -1L, false, "finish");
        Bundle args = new Bundle();
        BundleArgsKt.setBreathRecord(args, record);
        BreathReportActivity report = Robolectric.buildActivity(BreathReportActivity.class,
                new Intent(app, BreathReportActivity.class).putExtras(args)).setup().get();
        Looper main = Looper.getMainLooper();

        report.findViewById(R.id.shareBtn).performClick();
        Shadows.shadowOf(main).idle();
        Fragment card = report.getSupportFragmentManager().findFragmentByTag("tide.report_share_card");
        assertNotNull(card);
        LinearLayout options = card.getView().findViewById(R.id.shareGridLayout);
        // The system option is always the last one offered.
        View system = options.getChildAt(options.getChildCount() - 1);
        ((ItemShareCardBinding) DataBindingUtil.getBinding(system)).itemContainer.performClick();

        ShadowActivity shadow = Shadows.shadowOf(report);
        Intent chooser = null;
        for (int i = 0; i < 300 && chooser == null; i++) {
            Shadows.shadowOf(main).idle();
            chooser = shadow.getNextStartedActivity();
            if (chooser == null) Thread.sleep(50);
        }
        if (chooser == null) fail("nothing offered to the system");
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("com.belriTra.fileprovider", stream.getAuthority());
        try (InputStream in = app.getContentResolver().openInputStream(stream)) {
            Bitmap image = BitmapFactory.decodeStream(in);
            assertNotNull(image);
            assertTrue(image.getWidth() > 0 && image.getHeight() > 0);
        }
    }
}
