/*
 * Reads okio buffers in place by walking their segment chains, stepping from one segment's data
 * array to the next whenever a local position reaches that segment's limit. Byte comparison and
 * trie matching only read, so the buffer's contents and head are left as they were. Line reading
 * is the one path that consumes input: given the index of a line feed, it reads the text before it
 * and drops a carriage return that comes just before the feed.
 */
package codec.bytes;

import java.io.EOFException;

import kotlin.jvm.internal.Intrinsics;

import okio.Buffer;
import okio.Segment;
import okio.Options;
import codec.StringCodec;

public final class BufferSearch {
   private static final byte[] hexBytes = StringCodec.toBytes("0123456789abcdef");

   public static final byte[] getHexBytes() {
      return hexBytes;
   }

   /**
    * Compares bytes[bytesOffset, bytesLimit) with the buffered bytes starting at segmentPos,
    * moving to segment.next whenever the position hits the current limit. It returns false at the
    * first mismatch and true otherwise, including for an empty range. It does not check for the
    * buffer's end, so a null next while bytes remain throws NullPointerException.
    */
   public static final boolean rangeEquals(Segment segment, int segmentPos, byte[] bytes, int bytesOffset, int bytesLimit) {
      int limit = segment.limit;
      byte[] data = segment.data;

      for(int i = bytesOffset; i < bytesLimit; ++i) {
         if (segmentPos == limit) {
            segment = segment.next;
            if (segment == null) {
               Intrinsics.throwNpe();
               throw null;
            }

            data = segment.data;
            segmentPos = segment.pos;
            limit = segment.limit;
         }

         if (data[segmentPos] != bytes[i]) {
            return false;
         }

         ++segmentPos;
      }

      return true;
   }

   public static final String readUtf8Line(Buffer buffer, long newline) throws EOFException {
      String line;
      // newline is the index of the line feed; a carriage return (13) just before it is dropped
      // too. For "ab" CR LF, newline is 3, so two bytes are read and two skipped; for "ab" LF,
      // newline is 2, two are read and one is skipped. The newline > 0 test stops an empty first
      // line from probing index -1.
      if (newline > 0L && buffer.getByte(newline - 1L) == (byte)13) {
         line = buffer.readUtf8(newline - 1L);
         buffer.skip(2L);
      } else {
         line = buffer.readUtf8(newline);
         buffer.skip(1L);
      }

      return line;
   }

   // Default-argument overload: bit 2 of mask means selectTruncated was not given.
   public static int selectDefault(Buffer buffer, Options options, boolean selectTruncated, int mask, Object marker) {
      if ((mask & 2) != 0) {
         selectTruncated = false;
      }

      return select(buffer, options, selectTruncated);
   }

   // Matches the buffered bytes against the options trie; returns the matched option index,
   // the last matched prefix or -1, or -2 when the data ends mid-match and selectTruncated is set.
   public static final int select(Buffer buffer, Options options, boolean selectTruncated) {
      Segment head = buffer.head;
      if (head == null) {
         return !selectTruncated ? -1 : -2;
      } else {
         byte[] data = head.data;
         int pos = head.pos;
         int limit = head.limit;
         // Each trie node begins with two words: a scan or select count, then the option index
         // that ends at this node, or -1. prefixIndex is the read position in the trie, and
         // matchedPrefix keeps the latest such index seen.
         int[] trie = options.getTrie$okio();
         Segment segment = head;
         int matchedPrefix = -1;
         int prefixIndex = 0;

         while(true) {
            int _trieIndex = prefixIndex++;
            int trieIndex = trie[_trieIndex];
            _trieIndex = prefixIndex++;
            int possiblePrefix = trie[_trieIndex];
            if (possiblePrefix != -1) {
               matchedPrefix = possiblePrefix;
            }

            // segment becomes null once every buffered byte has been read, which is set below when
            // the walk wraps back to head.
            if (segment == null) {
               if (selectTruncated) {
                  return -2;
               }

               return matchedPrefix;
            }

            int next;
            int stringLimit;
            boolean trieMatch;
            // A negative count marks a scan node of -trieIndex bytes that must all match in order,
            // followed by one next word. With trieIndex -3 and prefixIndex 2, the bytes sit at
            // trie[2..4] and next at trie[5].
            if (trieIndex < 0) {
               stringLimit = prefixIndex + trieIndex * -1;

               while(true) {
                  _trieIndex = pos++;
                  int byteIn = data[_trieIndex] & 0xff;
                  next = prefixIndex++;
                  if (byteIn != trie[next]) {
                     return matchedPrefix;
                  }

                  trieMatch = prefixIndex == stringLimit;
                  if (pos == limit) {
                     segment = segment.next;
                     if (segment == null) {
                        Intrinsics.throwNpe();
                        throw null;
                     }

                     pos = segment.pos;
                     data = segment.data;
                     limit = segment.limit;
                     if (segment == head) {
                        // Data ending partway through a scan leaves the match undecided, since
                        // more bytes could still complete it.
                        if (!trieMatch) {
                           if (selectTruncated) {
                              return -2;
                           }

                           return matchedPrefix;
                        }

                        segment = null;
                     }
                  }

                  if (trieMatch) {
                     next = trie[prefixIndex];
                     break;
                  }
               }
            } else {
               // Otherwise the node lists trieIndex candidate bytes, each with its next word
               // trieIndex slots later. With trieIndex 2 at prefixIndex 2, an input byte equal to
               // trie[3] gives next = trie[5].
               scan: {
                  _trieIndex = pos++;
                  int byteIn = data[_trieIndex] & 0xff;
                  stringLimit = prefixIndex + trieIndex;

                  while(prefixIndex != stringLimit) {
                     if (byteIn == trie[prefixIndex]) {
                        next = trie[prefixIndex + trieIndex];
                        if (pos == limit) {
                           segment = segment.next;
                           if (segment == null) {
                              Intrinsics.throwNpe();
                              throw null;
                           }

                           pos = segment.pos;
                           data = segment.data;
                           limit = segment.limit;
                           if (segment == head) {
                              segment = null;
                           }
                        }
                        break scan;
                     }

                     ++prefixIndex;
                  }

                  return matchedPrefix;
               }
            }

            // A non-negative next is the matched option's index; a negative one is the negated
            // trie offset of the following node.
            if (next >= 0) {
               return next;
            }

            prefixIndex = -next;
         }
      }
   }
}
