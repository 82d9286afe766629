/*
 * Two Robolectric tests cover sharing a breath report. The first starts BreathReportActivity with
 * a finished record, sizes its window, and taps the share button. It then finds the share sheet
 * fragment by its tag, checks which targets the grid offers, and taps the system option. Finally
 * it follows the chooser intent to the image file and decodes it. The second runs the suspend
 * function genWxImageMessage on the main dispatcher and checks that the built message carries
 * thumbnail bytes. The public static helpers relaxRecord, shareOption and sharedImage hold the
 * setup and lookups so other tests can reuse them.
 */
package io.moreless.tide3.breath.share.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import java.io.File;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import app.report.share.ShareCardFragment;
import app.ui.share.ShareTarget;
import io.moreless.tide2.AndroidOrderTestRunner;
import io.moreless.tide2.JobWaits;
import io.moreless.tide2.StandIn;
import io.moreless.tide2.R;
import io.moreless.tide2.binding.ItemShareCardBinding;
import io.moreless.tide2.model.BreathRecord;
import io.moreless.tide2.model.time.Duration;
import io.moreless.tide2.preferences.BundleArgsKt;

/**
 * Share card: the breath report's card is drawn to an image, saved under the app's file provider
 * and handed to the system share sheet as a content:// stream. Apps that aren't installed
 * (WeChat here) are not offered.
 */
@RunWith(AndroidOrderTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReportShareJobTest {

    /**
     * Every test takes its Application from this rule's app field.
     */
    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void reportCardGoesToTheShareSheetAsAnImage() throws Exception {
        Application app = standIn.app;
        Bundle args = new Bundle();
        // The record starts 10 minutes before now and lasts 3 minutes, so it ended about 7 minutes
        // ago and counts as finished.
        BundleArgsKt.setBreathRecord(args, relaxRecord("breath-share", System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(10)));
        BreathReportActivity report = Robolectric.buildActivity(BreathReportActivity.class,
                new Intent(app, BreathReportActivity.class).putExtras(args)).setup().get();
        // Runs the work posted during setup so the report's views are bound before they are
        // measured.
        shadowOf(Looper.getMainLooper()).idle();
        View root = report.getWindow().getDecorView();
        // Measures and lays out the decor view at an exact 1080×1920, so the card has a real size
        // when it is drawn to an image. Without this the width and height check at the end has
        // nothing to measure.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);

        assertEquals(report.getString(R.string.label_share), ((android.widget.TextView) report.findViewById(R.id.shareBtn)).getText().toString());
        report.findViewById(R.id.shareBtn).performClick();
        // Lets the fragment transaction started by the click commit, so the sheet can be found by
        // its tag.
        shadowOf(Looper.getMainLooper()).idle();
        ShareCardFragment sheet = (ShareCardFragment) report.getSupportFragmentManager().findFragmentByTag("tide.report_share_card");
        assertNotNull(sheet);
        // shareOption returns null when no grid item is bound to that target.
        assertNull("WeChat isn't installed", shareOption(sheet, ShareTarget.WECHAT_FRIENDS));
        View system = shareOption(sheet, ShareTarget.SYSTEM);
        assertNotNull("system share offered", system);

        system.performClick();
        // A one-element array lets the lambda store the intent it polls for.
        // getNextStartedActivity removes the intent from the queue, so a second call would not
        // return it.
        Intent[] chooser = {null};
        JobWaits.waitFor(() -> (chooser[0] = shadowOf(report).getNextStartedActivity()) != null);
        assertNotNull("share sheet opened", chooser[0]);
        Bitmap image = sharedImage(chooser[0]);
        assertTrue(image.getWidth() > 0 && image.getHeight() > 0);
    }

    @Test
    public void weChatImageMessageIsBuiltFromTheMainThread() throws Exception {
        // A 600×400 blank card is enough, since only the presence of thumbnail bytes is checked.
        Bitmap card = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        Uri uri = Uri.parse("content://com.belriTra.fileprovider/share_images/card.jpg");
        // The suspend function is called from Java through async on the Main dispatcher, with the
        // lambda's continuation passed straight through.
        kotlinx.coroutines.Deferred<com.tencent.mm.opensdk.modelmsg.WXMediaMessage> message = kotlinx.coroutines.BuildersKt.async(
                kotlinx.coroutines.GlobalScope.INSTANCE, kotlinx.coroutines.Dispatchers.getMain(), kotlinx.coroutines.CoroutineStart.DEFAULT,
                (scope, continuation) -> app.report.share.ShareHelperKt.genWxImageMessage(card, uri, standIn.app, (kotlin.coroutines.Continuation) continuation));
        JobWaits.waitFor(message::isCompleted);
        // A null completion exception means the job ended normally, so getCompleted below returns
        // the message instead of throwing.
        assertNull(message.getCompletionExceptionOrNull());
        assertTrue(message.getCompleted().thumbData.length > 0);
    }

    /** A finished 3-minute relax breath record from start. */
    public static BreathRecord relaxRecord(String id, long start) {
        // Three minutes is 180000 ms, so end = start + 180000. The same Duration fills all three
        // duration arguments.
        Duration d = new Duration(TimeUnit.MINUTES.toMillis(3));
        Date end = new Date(start + d.getTimeMillis());
        return new BreathRecord(id, null, new Date(start), end, end, "relax", d, d, d, 10, 10, null, null, -1L, -1L, false, "finish");
    }

    /** The share sheet's button for target, null when it isn't offered. */
    public static View shareOption(ShareCardFragment sheet, ShareTarget target) {
        ViewGroup grid = sheet.requireView().findViewById(R.id.shareGridLayout);
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Each grid child carries the data binding that holds its ShareTarget item.
            ItemShareCardBinding item = DataBindingUtil.getBinding(grid.getChildAt(i));
            // The first matching item wins, and its container is returned because it is the view
            // that takes the click.
            if (item.getItem() == target) return item.itemContainer;
        }
        return null;
    }

    /** The system share sheet's image: sent through the app's file provider from files/share_images, decoded. */
    public static Bitmap sharedImage(Intent chooser) throws java.io.IOException {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("com.belriTra.fileprovider", stream.getAuthority());
        File shared = new File(new File(RuntimeEnvironment.getApplication().getFilesDir(), "share_images"), stream.getLastPathSegment());
        byte[] bytes = java.nio.file.Files.readAllBytes(shared.toPath());
        // decodeByteArray returns null for bytes that are not a decodable image, which the next
        // assertion rejects.
        Bitmap image = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        assertNotNull("the shared file is an image", image);
        return image;
    }
}
