/*
 * Small working replacement for the PickNCrop library's MediaPickerActivity (no registry serves it): the members
 * the app calls. It asks the system picker for an image (ACTION_GET_CONTENT) and hands back the picked URIs in
 * its result; cropping is not offered.
 */
package org.mariotaku.pickncrop.library;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import java.util.ArrayList;

public class MediaPickerActivity extends Activity {
    public static final String EXTRA_MEDIA_URIS = "media_uris";
    public static final String EXTRA_ALLOW_MULTIPLE = "allow_multiple";
    private static final int REQUEST_PICK = 101;

    public static IntentBuilder with(Context context) {
        return new IntentBuilder(context);
    }

    public static Uri[] getMediaUris(Intent data) {
        Parcelable[] parcelables = data == null ? null : data.getParcelableArrayExtra(EXTRA_MEDIA_URIS);
        if (parcelables == null) {
            return new Uri[0];
        }
        Uri[] uris = new Uri[parcelables.length];
        for (int i = 0; i < parcelables.length; i++) {
            uris[i] = (Uri) parcelables[i];
        }
        return uris;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getBooleanExtra(EXTRA_ALLOW_MULTIPLE, false));
        try {
            startActivityForResult(pick, REQUEST_PICK);
        } catch (android.content.ActivityNotFoundException e) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
        }
        if (uris.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_MEDIA_URIS, uris.toArray(new Uri[0])));
        }
        finish();
    }

    public static final class IntentBuilder {
        private final Intent intent;

        IntentBuilder(Context context) {
            intent = new Intent(context, MediaPickerActivity.class);
        }

        public IntentBuilder pickMedia() {
            // onCreate never reads this action and always opens the system image picker with
            // ACTION_GET_CONTENT, while in the library the builder's choice decides whether media
            // is picked or a photo is taken.
            intent.setAction(Intent.ACTION_PICK);
            return this;
        }

        public IntentBuilder allowMultiple(boolean allowMultiple) {
            intent.putExtra(EXTRA_ALLOW_MULTIPLE, allowMultiple);
            return this;
        }

        public Intent build() {
            return new Intent(intent);
        }
    }
}
