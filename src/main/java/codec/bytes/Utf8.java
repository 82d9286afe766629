/*
 * Handles UTF-8 and hex text for okio types. The main routine counts how many UTF-16 chars the
 * first limit code points of a byte array take, checking each sequence as it goes. A lead byte
 * picks a one to four byte form, and each continuation byte must match 10xxxxxx. Overlong forms,
 * surrogates, values past U+10FFFF and control characters end the count with -1. A hex digit
 * parser that accepts either letter case and a direct copy from a ByteString into a Buffer
 * complete the file.
 */
package codec.bytes;

import okio.Buffer;
import okio.ByteString;

public final class Utf8 {
   private static final char[] hexChars = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

   public static final int codePointCount(byte[] bytes, int limit) {
      return codePointCountImpl(bytes, limit);
   }

   public static final int parseHexDigit(char c) {
      return parseHexDigitStrict(c);
   }

   // Counts the UTF-16 chars of the first limit code points; -1 if a malformed
   // sequence or a control character comes first.
   private static final int codePointCountImpl(byte[] bytes, int limit) {
      // i walks the bytes, pos counts the code points accepted so far, and charCount sums their
      // UTF-16 lengths. Each exit checks pos == limit first, so bad or cut-off bytes after the
      // first limit code points are ignored. For 'a' followed by a lone continuation byte, limit 1
      // gives 1 and limit 2 gives -1.
      int size = bytes.length;
      int i = 0;
      int charCount = 0;
      int pos = 0;

      outer:
      while(i < size) {
         byte c0 = bytes[i];
         if (c0 >= 0) {
            int nextPos = pos + 1;
            if (pos == limit) {
               return charCount;
            }

            // Line feed and carriage return are allowed; other control values end the count.
            if (c0 != 10 && c0 != 13 && (c0 >= 0 && 31 >= c0 || 127 <= c0 && 159 >= c0) || c0 == 65533) {
               return -1;
            }

            charCount += c0 < 65536 ? 1 : 2;
            i++;

            // Run of single-byte characters.
            while(true) {
               pos = nextPos;
               // A negative byte has its high bit set, so it starts a multi-byte sequence and the
               // outer loop takes over.
               if (i >= size || bytes[i] < 0) {
                  continue outer;
               }

               int nextI = i + 1;
               byte c = bytes[i];
               nextPos = pos + 1;
               if (pos == limit) {
                  return charCount;
               }

               if (c != 10 && c != 13 && (c >= 0 && 31 >= c || 127 <= c && 159 >= c) || c == 65533) {
                  return -1;
               }

               charCount += c < 65536 ? 1 : 2;
               i = nextI;
            }
         }

         int nextPos;
         // Arithmetic shifts of the signed lead byte pick the form: 110xxxxx gives -2 after >> 5,
         // 1110xxxx gives -2 after >> 4, and 11110xxx gives -2 after >> 3.
         if (c0 >> 5 == -2) {
            int secondIndex = i + 1;
            if (size <= secondIndex) {
               if (pos == limit) {
                  return charCount;
               }

               return -1;
            }

            byte c1 = bytes[i];
            byte c2 = bytes[secondIndex];
            // A continuation byte must have the form 10xxxxxx.
            if ((c2 & 192) != 128) {
               if (pos == limit) {
                  return charCount;
               }

               return -1;
            }

            int codePoint = c2 ^ 3968 ^ c1 << 6;
            // A value under 128 fits in one byte, so this longer form is rejected; the same rule
            // rejects three-byte values under 2048 and four-byte values under 65536.
            if (codePoint < 128) {
               if (pos == limit) {
                  return charCount;
               }

               return -1;
            }

            nextPos = pos + 1;
            if (pos == limit) {
               return charCount;
            }

            if (codePoint != 10 && codePoint != 13 && (codePoint >= 0 && 31 >= codePoint || 127 <= codePoint && 159 >= codePoint) || codePoint == 65533) {
               return -1;
            }

            charCount += codePoint < 65536 ? 1 : 2;
            i += 2;
         } else if (c0 >> 4 == -2) {
            int lastIndex = i + 2;
            if (size <= lastIndex) {
               if (pos == limit) {
                  return charCount;
               }

               return -1;
            }

            byte c1 = bytes[i];
            byte c2 = bytes[i + 1];
            if ((c2 & 192) != 128) {
               if (pos == limit) {
                  return charCount;
               }

               return -1;
            }

            byte c3 = bytes[lastIndex];
            if ((c3 & 192) != 128) {
               if (pos == limit) {
                  return charCount;
               }

               return -1;
            }

            int codePoint = c3 ^ -123008 ^ c2 << 6 ^ c1 << 12;
            if (codePoint < 2048) {
               if (pos == limit) {
                  return charCount;
               }

               return -1;
            }

            // U+D800 to U+DFFF are UTF-16 surrogates and cannot be encoded on their own.
            if (55296 <= codePoint && 57343 >= codePoint) {
               if (pos == limit) {
                  return charCount;
               }

               return -1;
            }

            nextPos = pos + 1;
            if (pos == limit) {
               return charCount;
            }

            if (codePoint != 10 && codePoint != 13 && (codePoint >= 0 && 31 >= codePoint || 127 <= codePoint && 159 >= codePoint) || codePoint == 65533) {
               return -1;
            }

            charCount += codePoint < 65536 ? 1 : 2;
            i += 3;
         } else {
            if (c0 >> 3 != -2) {
               if (pos == limit) {
                  return charCount;
               }

               return -1;
            }

            int lastIndex = i + 3;
            if (size <= lastIndex) {
               if (pos == limit) {
                  return charCount;
               }

               return -1;
            }

            byte c1 = bytes[i];
            byte c2 = bytes[i + 1];
            if ((c2 & 192) != 128) {
               if (pos == limit) {
                  return charCount;
               }

               return -1;
            }

            byte c3 = bytes[i + 2];
            if ((c3 & 192) != 128) {
               if (pos == limit) {
                  return charCount;
               }

               return -1;
            }

            byte c4 = bytes[lastIndex];
            if ((c4 & 192) != 128) {
               if (pos == limit) {
                  return charCount;
               }

               return -1;
            }

            int codePoint = c4 ^ 3678080 ^ c3 << 6 ^ c2 << 12 ^ c1 << 18;
            // Values above U+10FFFF lie outside Unicode.
            if (codePoint > 1114111) {
               if (pos == limit) {
                  return charCount;
               }

               return -1;
            }

            if (55296 <= codePoint && 57343 >= codePoint) {
               if (pos == limit) {
                  return charCount;
               }

               return -1;
            }

            if (codePoint < 65536) {
               if (pos == limit) {
                  return charCount;
               }

               return -1;
            }

            nextPos = pos + 1;
            if (pos == limit) {
               return charCount;
            }

            if (codePoint != 10 && codePoint != 13 && (codePoint >= 0 && 31 >= codePoint || 127 <= codePoint && 159 >= codePoint) || codePoint == 65533) {
               return -1;
            }

            // The earlier check makes every four-byte code point at least 65536, so each adds 2
            // chars, a surrogate pair.
            charCount += codePoint < 65536 ? 1 : 2;
            i += 4;
         }

         // pos advances only after a whole valid sequence, so limit counts code points, not bytes.
         pos = nextPos;
      }

      return charCount;
   }

   /**
    * Maps '0'-'9' to 0-9 and 'a'-'f' or 'A'-'F' to 10-15. base starts at 97 ('a') and switches to
    * 65 ('A') when c lies outside a-f. For example, 'C' gives 67 - 65 + 10 = 12. Any other char
    * throws IllegalArgumentException.
    */
   private static final int parseHexDigitStrict(char c) {
      int digit;
      if ('0' > c || '9' < c) {
         int base = 97;
         if ('a' > c || 'f' < c) {
            base = 65;
            if ('A' > c || 'F' < c) {
               throw new IllegalArgumentException("Unexpected hex digit: " + c);
            }
         }

         digit = c - base + 10;
      } else {
         digit = c - 48;
      }

      return digit;
   }

   public static final char[] getHexChars() {
      return hexChars;
   }

   /**
    * Writes byteCount bytes of the ByteString's own backing array, starting at offset, into out.
    */
   public static final void copyTo(ByteString source, Buffer out, int offset, int byteCount) {
      out.write(source.getData$okio(), offset, byteCount);
   }
}
