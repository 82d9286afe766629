/*
 * Opens the share page of the daily note through the toolbar's share action and drives the options
 * of its share sheet. openSharePage reuses DailyNoteJobTest.openNote and waits for the share
 * fragment by its tag. option finds a target's view inside the nested ShareCardFragment through
 * ReportShareJobTest.shareOption, and nextStarted polls until an activity start has been recorded.
 * One test compares the size of the shared image with the preview's bitmap; the other sends a
 * signed-in non-member who picks wallpaper to WebviewActivity.
 */
package io.moreless.tide3.daily;

import static io.moreless.tide2.JobWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import app.report.share.ShareCardFragment;
import app.ui.share.ShareTarget;
import io.moreless.tide2.AndroidOrderTestRunner;
import io.moreless.tide2.R;
import io.moreless.tide2.StandIn;
import io.moreless.tide3.breath.share.activity.ReportShareJobTest;
import io.moreless.tide3.daily.fragment.ClassicPreviewFragment;
import io.moreless.tide3.explore.WebviewActivity;

/**
 * Daily note card: the share page draws today's picture (served by the stand-in) into a card
 * preview, its loading skeleton then hidden; "more" hands the card to the system share sheet as a
 * content:// image of the file provider. Setting it as wallpaper is for members: a signed-in
 * non-member gets the membership page instead.
 */
@RunWith(AndroidOrderTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DailyNoteShareJobTest {
    @Rule
    public final StandIn standIn = new StandIn();
    /**
     * Set by openSharePage and read by option and nextStarted, so each test must call
     * openSharePage first.
     */
    private DailyNoteActivity note;

    private void openSharePage() throws Exception {
        note = DailyNoteJobTest.openNote(standIn.app);
        ((Toolbar) note.findViewById(R.id.dailyToolbar)).getMenu().performIdentifierAction(R.id.dailyShareBtn, 0);
        // The menu action adds the fragment asynchronously; waiting on its tag keeps the later
        // lookups from seeing null.
        waitFor(() -> note.getSupportFragmentManager().findFragmentByTag("tide.daily_note_share_fragment") != null);
    }

    private View option(ShareTarget target) {
        Fragment share = note.getSupportFragmentManager().findFragmentByTag("tide.daily_note_share_fragment");
        // If the share page is gone, the message says whether the activity was destroyed, which
        // would also have dropped its fragments.
        assertNotNull("share page shown" + (note.isDestroyed() ? " (activity recreated)" : ""), share);
        // The sheet is looked up in the share page's child fragment manager, not the activity's.
        ShareCardFragment sheet = (ShareCardFragment) share.getChildFragmentManager().findFragmentByTag("tide.daily_note_share_dialog");
        View option = ReportShareJobTest.shareOption(sheet, target);
        assertNotNull(target + " offered", option);
        return option;
    }

    private Intent nextStarted() throws InterruptedException {
        // A one-element array lets the lambda pass the found intent back out, because captured
        // locals must be effectively final.
        Intent[] next = new Intent[1];
        waitFor(() -> {
            next[0] = shadowOf(note).getNextStartedActivity();
            // A start may be recorded on the activity or on the application, depending on which
            // context launched it, so both queues are checked.
            if (next[0] == null) next[0] = shadowOf(standIn.app).getNextStartedActivity();
            return next[0] != null;
        });
        assertNotNull("an activity was started", next[0]);
        return next[0];
    }

    @Test
    public void cardGoesToTheShareSheetAsAnImage() throws Exception {
        openSharePage();
        Fragment share = note.getSupportFragmentManager().findFragmentByTag("tide.daily_note_share_fragment");
        // classic stays null if no ClassicPreviewFragment is among the share page's children.
        View classic = null;
        for (Fragment page : share.getChildFragmentManager().getFragments()) {
            if (page instanceof ClassicPreviewFragment) classic = page.requireView();
        }
        // Copied into an effectively final local so the waitFor lambda can capture it.
        View preview = classic;
        // The skeleton turns GONE once the card is drawn, so the bitmap read next is the loaded
        // preview.
        waitFor(() -> preview.findViewById(R.id.skeletonContainer).getVisibility() == View.GONE);
        assertEquals("loading skeleton hidden", View.GONE, preview.findViewById(R.id.skeletonContainer).getVisibility());
        Bitmap shown = ((BitmapDrawable) ((ImageView) preview.findViewById(R.id.classicPreview)).getDrawable()).getBitmap();
        option(ShareTarget.SYSTEM).performClick();
        // sharedImage decodes the image behind the share intent; matching width and height tie the
        // shared card to what the preview showed.
        Bitmap card = ReportShareJobTest.sharedImage(nextStarted());
        assertEquals("the card is the preview's size", shown.getWidth(), card.getWidth());
        assertEquals(shown.getHeight(), card.getHeight());
    }

    @Test
    public void wallpaperSendsANonMemberToTheMembershipPage() throws Exception {
        // A signed-in user without membership, which is the case that gets the membership page.
        standIn.signUpEmail("share@example.com");
        openSharePage();
        option(ShareTarget.WALLPAPER).performClick();
        // (No wallpaper check: WallpaperManager can't load under Robolectric 4.18.1 on SDK 35.)
        assertEquals(WebviewActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
