/*
 * Finds which segment of a SegmentedByteString holds a byte.
 */
package app.segments

import app.bytes.SegmentedByteString

object SegmentLookup {
  /** The segment that holds byte pos: a binary search over the directory's cumulative ends. */
  @JvmStatic
  fun segmentIndex(string: SegmentedByteString, pos: Int): Int {
    // With ends 3, 8, 13, pos 3 searches 4, misses at insertion point 1, so segment 1.
    val i = java.util.Arrays.binarySearch(string.directory, 0, string.segments.size, pos + 1)
    return if (i >= 0) i else i.inv()
  }
}
