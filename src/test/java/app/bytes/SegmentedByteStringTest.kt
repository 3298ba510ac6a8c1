/*
 * Checks that a SegmentedByteString built by segmented reads, encodes, hashes and compares like
 * the flat ByteString of the same bytes. It also checks that write appends Buffer segments that
 * share the string's arrays.
 */
package app.bytes

import org.junit.Assert.*
import org.junit.Test

/** Cuts bytes at the given offsets into segments that each start two bytes into their array. */
fun segmented(bytes: ByteArray, vararg cuts: Int): SegmentedByteString {
  // The total size is added as the last end.
  val ends = cuts.toList() + bytes.size
  // Two leading 9 bytes in each array prove reads honour each segment's start position.
  val segments = ends.indices.map { byteArrayOf(9, 9) + bytes.copyOfRange(if (it == 0) 0 else ends[it - 1], ends[it]) }
  // The directory is the ends then the starts: cuts 3, 8 on 13 bytes give [3, 8, 13, 2, 2, 2].
  return SegmentedByteString(segments.toTypedArray(), (ends + List(ends.size) { 2 }).toIntArray())
}

class SegmentedByteStringTest {
  /**
   * 'ö' takes two UTF-8 bytes, so there are 13 bytes, and cut 8 falls just before 'ö'.
   */
  private val bytes = "Hello, Wörld".toByteArray()
  private val flat = ByteString(bytes)
  private val string = segmented(bytes, 3, 8)

  @Test
  fun reads() {
    assertEquals(bytes.size, string.size)
    assertEquals(bytes.toList(), bytes.indices.map { string.getByte(it) })
    assertArrayEquals(bytes, string.toByteArray())
    // The result is a flat array with the same contents.
    assertArrayEquals(bytes, string.internalArray())
    assertThrows(ArrayIndexOutOfBoundsException::class.java) { string.getByte(bytes.size) }
    assertThrows(ArrayIndexOutOfBoundsException::class.java) { string.getByte(-1) }
  }

  @Test
  fun encodesLikeTheFlatString() {
    assertEquals("Hello, Wörld", string.utf8())
    assertEquals(flat.base64(), string.base64())
    assertEquals(flat.toString(), string.toString())
    assertEquals("hello, wörld", string.toAsciiLowercase().utf8())
  }

  @Test
  fun compares() {
    // Equality holds across different cut points and in both directions.
    assertTrue(string == flat && flat == string && string == segmented(bytes, 1, 2, 11))
    assertEquals(bytes.contentHashCode(), string.hashCode())
    assertNotEquals(string, segmented("Hello, World".toByteArray(), 5))
    assertTrue(string.rangeEquals(2, "llo, W".toByteArray(), 0, 6))
    assertFalse(string.rangeEquals(2, "llo, X".toByteArray(), 0, 6))
    // Offset 10 plus 5 bytes passes the end, so this is false rather than a throw.
    assertFalse(string.rangeEquals(10, bytes, 0, 5))
    assertTrue(string.prefixEquals(ByteString("Hello, Wxx".toByteArray()), 8))
    assertFalse(string.prefixEquals(ByteString("Hello, X".toByteArray()), 8))
    // Asking for one byte more than this string holds fails.
    assertFalse(string.prefixEquals(ByteString(bytes + 1), bytes.size + 1))
  }

  @Test
  fun writesSharedSegments() {
    val buffer = Buffer()
    // Starting at 4 shows write adds to size, giving 9.
    buffer.size = 4
    string.write(buffer, 5)
    val head = buffer.head!!
    assertEquals(9L, buffer.size)
    assertSame(string.segments[1], head.next!!.data)
    assertSame(head, head.next!!.next)
    // Five bytes span "Hel" (pos 2 to 5) and "lo" of segment 1 (pos 2 to 4).
    assertEquals(listOf(2, 5, 2, 4), listOf(head.pos, head.limit, head.next!!.pos, head.next!!.limit))
  }
}
