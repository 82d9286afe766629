package io.moreless.tide3.daily;

import static io.moreless.tide2.JobWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import app.report.share.ShareCardFragment;
import app.ui.share.ShareTarget;
import io.moreless.tide2.AndroidOrderTestRunner;
import io.moreless.tide2.R;
import io.moreless.tide2.StandIn;
import io.moreless.tide3.breath.share.activity.ReportShareJobTest;
import io.moreless.tide2.binding.ItemShareCardBinding;
import io.moreless.tide2.common.view.note.note.NoteViewPager;
import io.moreless.tide3.daily.dailynote.NoteViewPagerAdapter;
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
    private static final String DAY = "2026-12-14";
    @Rule
    public final StandIn standIn = new StandIn();
    private DailyNoteActivity note;

    private void openSharePage() throws Exception {
        Intent intent = new Intent(standIn.app, DailyNoteActivity.class).putExtra("date", DAY);
        note = Robolectric.buildActivity(DailyNoteActivity.class, intent).setup().get();
        NoteViewPager pager = note.findViewById(R.id.noteViewPager);
        NoteViewPagerAdapter adapter = (NoteViewPagerAdapter) pager.getAdapter();
        waitFor(() -> adapter.getDailyPicAt(pager.getCurrentItem()) != null && adapter.getHolder(pager.getCurrentItem()) != null);
        assertNotNull("today's note", adapter.getDailyPicAt(pager.getCurrentItem()));
        ((Toolbar) note.findViewById(R.id.dailyToolbar)).getMenu().performIdentifierAction(R.id.dailyShareBtn, 0);
        waitFor(() -> note.getSupportFragmentManager().findFragmentByTag("tide.daily_note_share_fragment") != null);
    }

    private View option(ShareTarget target) {
        Fragment share = note.getSupportFragmentManager().findFragmentByTag("tide.daily_note_share_fragment");
        assertNotNull("share page shown" + (note.isDestroyed() ? " (activity recreated)" : ""), share);
        ShareCardFragment sheet = (ShareCardFragment) share.getChildFragmentManager().findFragmentByTag("tide.daily_note_share_dialog");
        ViewGroup grid = sheet.requireView().findViewById(R.id.shareGridLayout);
        for (int i = 0; i < grid.getChildCount(); i++) {
            ItemShareCardBinding item = DataBindingUtil.getBinding(grid.getChildAt(i));
            if (item.getItem() == target) return item.itemContainer;
        }
        throw new AssertionError(target + " not offered");
    }

    private Intent nextStarted() throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor(() -> {
            next[0] = shadowOf(note).getNextStartedActivity();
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
        View classic = null;
        for (Fragment page : share.getChildFragmentManager().getFragments()) {
            if (page instanceof ClassicPreviewFragment) classic = page.requireView();
        }
        View preview = classic;
        waitFor(() -> preview.findViewById(R.id.skeletonContainer).getVisibility() == View.GONE);
        assertEquals("loading skeleton hidden", View.GONE, preview.findViewById(R.id.skeletonContainer).getVisibility());
        assertNotNull("the card preview is drawn", ((ImageView) preview.findViewById(R.id.classicPreview)).getDrawable());
        option(ShareTarget.SYSTEM).performClick();
        Bitmap card = ReportShareJobTest.sharedImage(nextStarted());
        assertTrue("the card is an image", card.getWidth() > 0);
    }

    @Test
    public void wallpaperSendsANonMemberToTheMembershipPage() throws Exception {
        standIn.signUpEmail("share@example.com");
        openSharePage();
        option(ShareTarget.WALLPAPER).performClick();
        // (No wallpaper check: WallpaperManager can't load under Robolectric 4.18.1 on SDK 35.)
        assertEquals(WebviewActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
