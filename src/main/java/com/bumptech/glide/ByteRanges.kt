/*
 * Bounds and content checks on byte arrays used by the byte strings.
 */
package com.bumptech.glide

/** Range checks for SegmentedByteString. */
object ByteRanges {
  /** Throws unless offset until offset + byteCount lies in 0 until size. */
  @JvmStatic
  fun checkRange(size: Long, offset: Long, byteCount: Long) {
    // Comparing against size - byteCount, not offset + byteCount, keeps large offsets from
    // overflowing.
    if (offset < 0 || byteCount < 0 || offset > size - byteCount) {
      throw ArrayIndexOutOfBoundsException("size=$size offset=$offset byteCount=$byteCount")
    }
  }

  /** Whether a from aOffset and b from bOffset hold the same byteCount bytes. */
  @JvmStatic
  fun rangesEqual(a: ByteArray, aOffset: Int, b: ByteArray, bOffset: Int, byteCount: Int): Boolean =
    (0 until byteCount).all { a[aOffset + it] == b[bOffset + it] }
}
