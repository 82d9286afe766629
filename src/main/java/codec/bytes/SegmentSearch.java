/*
 * Finds which segment of a SegmentedByteString holds a byte offset, by binary search over the
 * directory's cumulative segment end offsets.
 */
package codec.bytes;

import okio.SegmentedByteString;

public final class SegmentSearch {
   public static final int binarySearch(int[] array, int element, int fromIndex, int toIndex) {
      int low = fromIndex;
      int high = toIndex - 1;

      while(low <= high) {
         int mid = low + high >>> 1;
         int midValue = array[mid];
         if (midValue < element) {
            low = mid + 1;
         } else {
            if (midValue <= element) {
               return mid;
            }

            high = mid - 1;
         }
      }

      return -low - 1;
   }

   public static final int segmentIndex(SegmentedByteString bytes, int position) {
      int i = binarySearch(bytes.getDirectory$okio(), position + 1, 0, bytes.getSegments$okio().length);
      // Searching for position + 1 finds the first segment ending after position. With ends [3,
      // 7], position 3 searches 4, misses with insertion point 1, and ~(-2) gives segment 1.
      return i >= 0 ? i : ~i;
   }
}
