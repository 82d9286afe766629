/*
 * Drives the preference page of ProfileActivity. openPicker taps the avatar row, confirms its
 * dialog with the positive button, and returns the recorded MediaPickerActivity start so a result
 * can be fed back with receiveResult. The avatar test first cancels the pick, then hands back a
 * small PNG written to the cache dir. It checks the toast, the bytes StorageStandIn holds under
 * the key taken from the avatar URL, the local user, and the row's private avatarUrl field. The
 * gender test sets gender 2 through the API and confirms the gender dialog without choosing
 * anything.
 */
package io.moreless.tide2.fragment.account.bindemail;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcelable;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mariotaku.pickncrop.library.MediaPickerActivity;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.moreless.tide2.AndroidOrderTestRunner;
import io.moreless.tide2.JobWaits;
import io.moreless.tide2.R;
import io.moreless.tide2.StandIn;
import io.moreless.tide2.activity.account.ProfileActivity;
import io.moreless.tide2.api.TideServices;
import io.moreless.tide2.api.UserApi;
import io.moreless.tide2.download.TideUserManager;
import io.moreless.tide2.model.User;
import io.moreless.tide2.model.requestBody.UpdateGenderReqBody;
import io.moreless.tide2.preference.profile.AvatarPreference;
import server.StorageStandIn;

/**
 * Profile: a picked picture is uploaded to storage and becomes the user's avatar; a cancelled pick changes nothing;
 * confirming the gender dialog without a new choice keeps the user's gender.
 */
@RunWith(AndroidOrderTestRunner.class)
public class ProfileAvatarTest {

    /**
     * Supplies the application and the email sign-up helper.
     */
    @Rule
    public final StandIn standIn = new StandIn();

    /** The avatar row, then "pick" in its dialog: the picker the profile page starts. */
    private static IntentForResult openPicker(ProfileActivity activity, AvatarPreference row) {
        row.performClick();
        // Idling shows the row's dialog, so getLatestDialog returns it.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Each call consumes the recorded start, so every openPicker call returns the intent of
        // its own pick.
        IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaPickerActivity.class.getName(), picker.intent.getComponent().getClassName());
        return picker;
    }

    @Test
    public void pickedPictureBecomesTheAvatarAndACancelledPickChangesNothing() throws Exception {
        TideUserManager users = standIn.signUpEmail("puffin@example.com");
        // The controller is kept, not just the activity, so the lifecycle can be stepped around
        // the second pick.
        ActivityController<ProfileActivity> screen = Robolectric.buildActivity(ProfileActivity.class).setup();
        ProfileActivity activity = screen.get();
        ProfileFragment page = (ProfileFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        AvatarPreference row = page.findPreference("avatarPref");
        // The nickname row's summary already shows the signed-up user's nickname.
        assertEquals(users.getUser().getNickname(), page.findPreference("nicknamePref").getSummary());

        IntentForResult picker = openPicker(activity, row);
        // A cancel with null data must produce no toast and leave the avatar null both locally and
        // on the server.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());
        assertNull(users.getUser().getAvatar());
        assertNull(TideServices.getInstance(standIn.app).createApi(UserApi.class).getCurrentUser().execute().body().getAvatar());

        File png = new File(standIn.app.getCacheDir(), "me.png");
        // An 8 by 8 ARGB bitmap is compressed to PNG at quality 100 into me.png; these exact bytes
        // are compared with what storage holds later.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(png));
        picker = openPicker(activity, row);
        // The picker covers the profile until it hands the picture back.
        screen.pause().stop();
        // Restart, receive the result, then resume is the order Android follows: an activity gets
        // its result before onResume.
        screen.restart();
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra(MediaPickerActivity.EXTRA_MEDIA_URIS, new Parcelable[] {Uri.fromFile(png)}));
        screen.resume();
        // The upload runs in the background; its toast marks it done.
        JobWaits.waitFor(() -> ShadowToast.getLatestToast() != null);
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.message);
        assertEquals(activity.getString(R.string.toast_update_avatar_success), toast.getText().toString());

        // The server's user points at the key the picture was stored under; the app keeps that user and the row shows it.
        User server = TideServices.getInstance(standIn.app).createApi(UserApi.class).getCurrentUser().execute().body();
        String key = server.getAvatar().substring("https://media.example/".length());
        assertArrayEquals(Files.readAllBytes(png.toPath()), StorageStandIn.stored(key));
        assertEquals(server.getAvatar(), users.getUser().getAvatar());
        // The row keeps the URL it shows in the private field avatarUrl, which is read by
        // reflection; renaming that field makes getDeclaredField throw NoSuchFieldException.
        Field shown = AvatarPreference.class.getDeclaredField("avatarUrl");
        shown.setAccessible(true);
        assertEquals(server.getAvatar(), shown.get(row));
    }

    @Test
    public void genderDialogConfirmedWithoutAChoiceKeepsTheGender() throws Exception {
        TideUserManager users = standIn.signUpEmail("gannet@example.com");
        UserApi api = TideServices.getInstance(standIn.app).createApi(UserApi.class);
        // The user returned by updateGender is stored with updateUser, so the local and server
        // genders are both 2 before the page opens.
        users.updateUser(api.updateGender(new UpdateGenderReqBody(2)).execute().body());
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        ProfileFragment page = (ProfileFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);

        page.findPreference("genderPref").performClick();
        // Idling shows the gender dialog before its positive button is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The toast signals that the confirm request has returned.
        JobWaits.waitFor(() -> ShadowToast.getLatestToast() != null);
        // Confirming without a choice leaves gender 2 both locally and on the server.
        assertEquals(2, users.getUser().getSex());
        assertEquals(2, api.getCurrentUser().execute().body().getSex());
    }
}
