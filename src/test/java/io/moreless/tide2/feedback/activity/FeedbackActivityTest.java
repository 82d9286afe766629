/*
 * Drives FeedbackActivity against the StandIn server and its storage: each test fills the form,
 * clicks submit, and waits with JobWaits for the activity to finish, for a toast, or for a
 * picture's UploadStatus to change. Picture tests open the picker from the grid's first cell, hand
 * a result back through the activity's shadow, and take the SelectedPicture from the
 * MultiTypeAdapter's item 0. What was posted is read back from TideStandInServer.received and
 * StorageStandIn.stored, and toast text from the message view inside the latest toast's view.
 */
package io.moreless.tide2.feedback.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import io.moreless.tide2.AndroidOrderTestRunner;
import io.moreless.tide2.JobWaits;
import io.moreless.tide2.R;
import io.moreless.tide2.StandIn;
import io.moreless.tide2.picture.model.SelectedPicture;
import io.moreless.tide2.picture.model.UploadStatus;
import server.StorageStandIn;
import server.TideStandInServer;

/**
 * Feedback: the form is posted to v1/feedbacks; a blank message is stopped on the screen; a picked picture and the
 * logs are uploaded to the storage stand-in and their keys sent with the form.
 */
@RunWith(AndroidOrderTestRunner.class)
public class FeedbackActivityTest {

    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void formIsPostedAndTheScreenCloses() throws Exception {
        // No test-made log folder: the app's log appender makes it when it opens.
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();

        ((EditText) activity.findViewById(R.id.feedbackContentEdit)).setText("   ");
        // A message of only spaces counts as empty: submit sets the content layout's error and
        // leaves the screen open.
        activity.findViewById(R.id.submitBtn).performClick();
        assertEquals(activity.getString(R.string.feedback_input_require),
                String.valueOf(((TextInputLayout) activity.findViewById(R.id.contentInputLayout)).getError()));
        assertFalse(activity.isFinishing());

        ((EditText) activity.findViewById(R.id.emailEdit)).setText("me@example.com");
        ((EditText) activity.findViewById(R.id.feedbackContentEdit)).setText("The alarm rang late.");
        // With email and message filled, submit posts the form; the activity finishes and a
        // success toast is shown.
        activity.findViewById(R.id.submitBtn).performClick();
        JobWaits.waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.message);
        assertEquals(activity.getString(R.string.feedback_commit_success), toast.getText().toString());
    }

    @Test
    public void failedSubmitShowsTheFailureAndKeepsTheForm() throws Exception {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.feedbackContentEdit)).setText("The alarm rang late.");
        // The server cannot be reached: the post fails.
        TideStandInServer.stop();
        // With the server stopped, submit cannot post.
        activity.findViewById(R.id.submitBtn).performClick();
        // A failed post does not finish the screen, so the test waits for a toast instead; the
        // text must be the failure message and the message must still be in the form.
        JobWaits.waitFor(() -> ShadowToast.getLatestToast() != null);
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.message);
        assertEquals(activity.getString(R.string.feedback_commit_fail), toast.getText().toString());
        assertFalse(activity.isFinishing());
        assertEquals("The alarm rang late.",
                ((EditText) activity.findViewById(R.id.feedbackContentEdit)).getText().toString());
    }

    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void pictureSheetOpenWhileTheScreenIsRecreatedCloses() throws Exception {
        // The controller is kept so the same activity can be recreated later.
        org.robolectric.android.controller.ActivityController<FeedbackActivity> controller =
                Robolectric.buildActivity(FeedbackActivity.class).setup();
        FeedbackActivity activity = controller.get();
        androidx.recyclerview.widget.RecyclerView grid = activity.findViewById(R.id.recyclerView);
        // Idling lets the grid lay out its first cell before it is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // The result points at a file that does not exist, so the picture's upload fails.
        shadowOf(activity).receiveResult(picker.intent, android.app.Activity.RESULT_OK, new android.content.Intent().putExtra(
                org.mariotaku.pickncrop.library.MediaPickerActivity.EXTRA_MEDIA_URIS,
                new android.os.Parcelable[] {android.net.Uri.fromFile(new File(standIn.app.getCacheDir(), "missing.png"))}));
        SelectedPicture picture = (SelectedPicture) ((me.drakeet.multitype.MultiTypeAdapter) grid.getAdapter()).getItems().get(0);
        JobWaits.waitFor(() -> picture.getStatus() == UploadStatus.FAIL);
        shadowOf(Looper.getMainLooper()).idle();
        // Clicking the failed picture opens the action sheet fragment tagged
        // "feedback_image_action".
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("feedback_image_action") != null);

        // Turned while the sheet shows: the screen comes back, without the sheet of a picture it no longer has.
        FeedbackActivity recreated = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        // After recreation the sheet fragment must not be restored.
        assertEquals(null, recreated.getSupportFragmentManager().findFragmentByTag("feedback_image_action"));
    }

    @Test
    public void pickedPictureIsUploadedToStorageAndSentWithTheLogs() throws Exception {
        Application app = standIn.app;
        // The log file is written before the screen opens, so its text must later turn up in the
        // uploaded log archive.
        File logs = new File(app.getFilesDir(), "xlog");
        logs.mkdirs();
        java.nio.file.Files.write(new File(logs, "tide_20261214.xlog").toPath(), "timer froze".getBytes());
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        androidx.recyclerview.widget.RecyclerView grid = activity.findViewById(R.id.recyclerView);
        // Measures and lays out the grid by hand at 1080 by 4000 so a view holder exists at
        // position 0 for the click.
        grid.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(4000, android.view.View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 4000);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(org.mariotaku.pickncrop.library.MediaPickerActivity.class.getName(), picker.intent.getComponent().getClassName());

        // A picture the resolver cannot open yet fails to upload: sending is stopped with a message, the form stays.
        File png = new File(app.getCacheDir(), "screen.png");
        android.content.Intent picked = new android.content.Intent().putExtra(
                org.mariotaku.pickncrop.library.MediaPickerActivity.EXTRA_MEDIA_URIS,
                new android.os.Parcelable[] {android.net.Uri.fromFile(png)});
        shadowOf(activity).receiveResult(picker.intent, android.app.Activity.RESULT_OK, picked);
        // One pick raises the count to 2, and item 0 is the picked picture.
        assertEquals(2, grid.getAdapter().getItemCount());
        SelectedPicture picture = (SelectedPicture) ((me.drakeet.multitype.MultiTypeAdapter) grid.getAdapter()).getItems().get(0);
        JobWaits.waitFor(() -> picture.getStatus() == UploadStatus.FAIL);
        ((EditText) activity.findViewById(R.id.feedbackContentEdit)).setText("The timer froze, see the picture.");
        activity.findViewById(R.id.submitBtn).performClick();
        // The refusal toast is read right after the click with no wait, so the check for a failed
        // picture must happen before any posting.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.message);
        assertEquals(activity.getString(R.string.feedback_pic_has_fail), toast.getText().toString());
        assertFalse(activity.isFinishing());

        // Once the file is there, "upload again" in the picture's action sheet uploads it.
        android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, new java.io.FileOutputStream(png));
        // Lays the grid out again so position 0 has a current view holder after the adapter
        // changed.
        grid.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(4000, android.view.View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 4000);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        JobWaits.waitFor(() -> picture.getStatus() == UploadStatus.UPLOADED);
        assertEquals(UploadStatus.UPLOADED, picture.getStatus());
        // The bytes stored under the picture's key must equal the file's bytes.
        assertArrayEquals(java.nio.file.Files.readAllBytes(png.toPath()), StorageStandIn.stored(picture.getKey()));

        activity.findViewById(R.id.submitBtn).performClick();
        JobWaits.waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());
        // The first body posted to v1/feedbacks is read as a map; images_key must list exactly the
        // uploaded picture's key.
        java.util.Map<?, ?> sent = (java.util.Map<?, ?>) TideStandInServer.received("/v1/feedbacks").get(0);
        assertEquals(java.util.List.of(picture.getKey()), sent.get("images_key"));
        // log_file names a storage key whose bytes form a zip; the text of all its entries is
        // joined and must hold the log line written above.
        java.util.zip.ZipInputStream logZip = new java.util.zip.ZipInputStream(
                new java.io.ByteArrayInputStream(StorageStandIn.stored((String) sent.get("log_file"))));
        String logText = "";
        while (logZip.getNextEntry() != null) {
            logText += new String(logZip.readAllBytes());
        }
        assertTrue(logText, logText.contains("timer froze"));
    }
}
