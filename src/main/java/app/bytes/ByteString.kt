/*
 * Wraps one byte array as an immutable value with encodings, range comparisons and a cached
 * content hash; write hands the array to SegmentedByteString so both kinds append to a Buffer the
 * same way.
 */
package app.bytes

import java.util.Base64

/** An immutable string of bytes held in one array; SegmentedByteString overrides each member. */
open class ByteString(@JvmField val data: ByteArray) {
  // Cached hashCode; 0 means not computed yet.
  @JvmField
  @Transient
  var hash: Int = 0

  open fun base64(): String = Base64.getEncoder().encodeToString(data)

  open fun utf8(): String = String(data, Charsets.UTF_8)

  open fun getByte(index: Int): Byte = data[index]

  open val size: Int
    get() = data.size

  /**
   * Copies, so changing the result leaves this string unchanged; internalArray instead returns the
   * backing array itself.
   */
  open fun toByteArray(): ByteArray = data.copyOf()

  open fun internalArray(): ByteArray = data

  /** Appends the first byteCount bytes to buffer as a segment that shares data. */
  open fun write(buffer: Buffer, byteCount: Int) {
    // Directory holds the end then the start: one segment spanning data from 0 to data.size.
    SegmentedByteString(arrayOf(data), intArrayOf(data.size, 0)).write(buffer, byteCount)
  }

  /**
   * Out-of-range arguments return false instead of throwing, e.g. offset 10 with byteCount 5 on 13
   * bytes, since 10 > 8.
   */
  open fun rangeEquals(offset: Int, other: ByteArray, otherOffset: Int, byteCount: Int): Boolean =
    offset >= 0 && offset <= size - byteCount && otherOffset >= 0 && otherOffset <= other.size - byteCount &&
      com.bumptech.glide.ByteRanges.rangesEqual(data, offset, other, otherOffset, byteCount)

  /**
   * Returns false when either string is shorter than byteCount.
   */
  open fun prefixEquals(other: ByteString, byteCount: Int): Boolean = other.rangeEquals(0, data, 0, byteCount)

  /**
   * Only bytes 'A' to 'Z' change, so 'H' (72) becomes 104; UTF-8 multibyte bytes stay as they are.
   */
  open fun toAsciiLowercase(): ByteString =
    ByteString(ByteArray(data.size) { if (data[it] in 65..90) (data[it] + 32).toByte() else data[it] })

  override fun hashCode(): Int {
    // A content hash that is itself 0 is recomputed on every call.
    if (hash == 0) hash = data.contentHashCode()
    return hash
  }

  override fun equals(other: Any?): Boolean =
    other === this || other is ByteString && other.size == size && other.rangeEquals(0, data, 0, size)

  /**
   * Each byte becomes two lowercase hex digits.
   */
  override fun toString(): String = "[hex=" + data.joinToString("") { "%02x".format(it) } + "]"

  companion object {
    @JvmField
    val EMPTY = ByteString(ByteArray(0))
  }
}
