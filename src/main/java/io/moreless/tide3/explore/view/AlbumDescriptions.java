/*
 * Builds the one-line caption shown under an album.
 */
package io.moreless.tide3.explore.view;

import android.content.Context;

import io.moreless.tide2.R;
import io.moreless.tide2.content.Album;

public final class AlbumDescriptions {
   public static final String describe(Album $this$describe, Context context) {
      String title = $this$describe.getLocalizedTitle(context);
      // An empty title drops the dot separator. A frame count above 1 picks the series label, so a
      // count of 1 gives only the singles label.
      return title + (title.length() > 0 ? " \u00b7 " : "") + ($this$describe.getFrameCount() > 1 ? context.getString(R.string.label_series) : context.getString(R.string.label_singles));
   }
}
