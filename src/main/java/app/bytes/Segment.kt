/*
 * Describes one span of a Buffer's ring: a range of an array, its neighbours and whether the array
 * is shared.
 */
package app.bytes

/** The bytes data[pos until limit] of a buffer; shared when another owner holds data too. */
class Segment(@JvmField val data: ByteArray, @JvmField var pos: Int, @JvmField var limit: Int, @JvmField var shared: Boolean) {
  @JvmField
  var prev: Segment? = null

  @JvmField
  var next: Segment? = null

  /** Links segment into the ring after this one and returns it. */
  fun push(segment: Segment): Segment {
    segment.prev = this
    segment.next = next
    // Needs this segment already in a ring; a null next throws here.
    next!!.prev = segment
    next = segment
    return segment
  }
}
