/*
 * Rewraps a TextView's text by hand, measuring with the view's own Paint. A source line that fits
 * the width inside the padding is kept whole. A longer line is broken character by character. The
 * result ends with a newline only if the source text did.
 */
package io.moreless.tide2.download;

import android.graphics.Paint;
import android.widget.TextView;

public class TextWrapper {
   // Inserts line breaks so that each line of the view's text fits its content width.
   public static String wrapText(TextView view) {
      String text = view.getText().toString();
      Paint paint = view.getPaint();
      float maxWidth = (float)view.getWidth() - (float)view.getPaddingLeft() - (float)view.getPaddingRight();
      String[] lines = text.replaceAll("\r", "").split("\n");
      StringBuilder builder = new StringBuilder();
      int lineCount = lines.length;

      for(int lineIndex = 0; lineIndex < lineCount; ++lineIndex) {
         String line = lines[lineIndex];
         if (paint.measureText(line) <= maxWidth) {
            builder.append(line);
         } else {
            int charIndex = 0;
            float lineWidth = 0.0F;

            while(charIndex != line.length()) {
               char character = line.charAt(charIndex);
               float charWidth = paint.measureText(String.valueOf(character));
               lineWidth += charWidth;
               // A character wider than the view still gets a line of its own.
               if (lineWidth <= maxWidth || lineWidth == charWidth) {
                  builder.append(character);
               } else {
                  builder.append("\n");
                  lineWidth = 0.0F;
                  // After a break the index steps back, so the loop's increment retries the same
                  // character at the start of the new line.
                  --charIndex;
               }

               ++charIndex;
            }
         }

         builder.append("\n");
      }

      // Every source line got a trailing newline, and the last one is removed unless the text
      // ended with one. split drops trailing empty strings, so empty text comes back empty.
      if (!text.endsWith("\n")) {
         builder.deleteCharAt(builder.length() - 1);
      }

      return builder.toString();
   }
}
