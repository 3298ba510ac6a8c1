/*
 * Tracks the segment ring and total byte count that ByteString.write fills.
 */
package app.bytes

/** Bytes held in a ring of segments: head is the first, head.prev the last. */
class Buffer {
  @JvmField
  var head: Segment? = null

  @JvmField
  var size: Long = 0
}
