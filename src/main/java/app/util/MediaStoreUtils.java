/*
 * Finds the media store image Uri for a file by its absolute path, and inserts a new row for that
 * path when no match is found.
 */
package app.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;

public final class MediaStoreUtils {
  @Nullable
  public static final Uri getImageUri(@NotNull File file, @NotNull Context context) {
    Uri uri = null;
    String path = file.getAbsolutePath();
    ContentResolver resolver = context.getContentResolver();
    Uri targetUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    String[] projection = new String[]{"_id"};
    String[] selectionArgs = new String[]{path};


    // Matches rows whose _data column equals the file's absolute path and reads only their _id.
    Cursor cursor = resolver.query(targetUri, projection, "_data=? ", selectionArgs, null);
    if (cursor != null && cursor.moveToFirst()) {
      int id = cursor.getInt(cursor.getColumnIndex("_id"));
      uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Integer.toString(id));
    } else if (path.length() > 0) {
      ContentValues values = new ContentValues();
      values.put("_data", path);
      uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    // Closed whether the lookup matched or not.
    if (cursor != null) {
      cursor.close();
    }

    return uri;
  }
}
