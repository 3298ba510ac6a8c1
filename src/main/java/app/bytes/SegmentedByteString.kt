/*
 * Represents one byte string spread over several byte arrays, with a directory that maps a logical
 * index to a segment and a position inside it. Byte reads, writes to a Buffer and comparisons walk
 * the segments in order. For each segment they take its logical start from the previous cumulative
 * offset and its array start from the second half of the directory. Base64, utf8, lowercasing and
 * toString first flatten all segments into a new array and hand it to a plain ByteString.
 */
package app.bytes

import app.segments.SegmentLookup

import kotlin.math.min

 class SegmentedByteString : ByteString {
   @JvmField
   @Transient
   val segments: Array<ByteArray>

   // Cumulative end offsets of the segments, followed by each segment's start position.
   @JvmField
   @Transient
   val directory: IntArray

  /**
   * The superclass gets the empty string's data, so content is never read from the inherited
   * array; every read goes through segments and directory.
   */
  constructor(segments: Array<ByteArray>, directory: IntArray) : super(ByteString.EMPTY.data) {
    this.segments = segments
    this.directory = directory
  }

   override fun base64(): String {
    return ByteString(internalArray()).base64()
  }

   override fun utf8(): String {
    return ByteString(internalArray()).utf8()
  }

   override fun getByte(index: Int): Byte {
    // An index outside the total size is rejected before any directory lookup.
    com.bumptech.glide.ByteRanges.checkRange(directory[segments.size - 1].toLong(), index.toLong(), 1L)
    val segment = SegmentLookup.segmentIndex(this, index)
    // Example: segments used for 3 and 5 bytes give directory [3, 8, 0, 0], so index 5 lies in
    // segment 1 with logical start 3 and array start 0, which is segments[1][2].
    val segmentOffset = if ((segment == 0)) 0 else directory[segment - 1]
    val segmentIndex = directory[segments.size + segment]
    return segments[segment][index - segmentOffset + segmentIndex]
  }

   override val size: Int
     get() = directory[segments.size - 1]

   override fun toByteArray(): ByteArray {
    return internalArray()
  }

   override fun write(buffer: Buffer, offset: Int) {
    // Appends the first offset bytes, so offset acts as a byte count from logical position 0. Each
    // new Segment is built over an existing array and a range inside it.
    var s = SegmentLookup.segmentIndex(this, 0)
    var pos = 0
    while (pos < offset) {
      val segmentOffset = if ((s == 0)) 0 else directory[s - 1]
      val segmentSize = directory[s] - segmentOffset
      val segmentPos = directory[segments.size + s]
      val byteCount = min(offset, (segmentSize + segmentOffset)) - pos
      val segmentStart = segmentPos + (pos - segmentOffset)
      val next: Segment = Segment(
        segments[s],
        segmentStart,
        (segmentStart + byteCount),
        true)
      // An empty buffer gets a one-element circular list that points to itself; otherwise the
      // segment is pushed after head.prev, the tail.
      if ((buffer.head == null)) {
        next.prev = next
        next.next = next.prev
        buffer.head = next.next
      } else {
        buffer.head!!.prev!!.push(next)
      }
      pos += byteCount
      s++
    }
    // The buffer size grows once, by the whole count, after the loop.
    buffer.size += offset
  }

   override fun internalArray(): ByteArray {
    // A fresh array is built on each call, so the caller of toByteArray gets its own copy.
    val result = ByteArray(size)
    var segmentOffset = 0
    var s = 0
    var pos = 0
    while (pos < segments.size) {
      val segmentPos = directory[segments.size + pos]
      val nextSegmentOffset = directory[pos]
      val segment = segments[pos]
      // A segment's length is the difference of consecutive cumulative offsets, and the copy
      // starts at its recorded array start.
      val segmentSize = nextSegmentOffset - segmentOffset
      segment.copyInto(result, s, segmentPos, segmentPos + segmentSize)
      s += segmentSize
      segmentOffset = nextSegmentOffset
      pos++
    }
    return result
  }

   override fun rangeEquals(
    offset: Int,
    other: ByteArray,
    otherOffset: Int,
    byteCount: Int,
  ): Boolean {
    // Out-of-range arguments, including negative offsets, return false rather than throwing.
    if (offset < 0 || offset > size - byteCount || otherOffset < 0 || otherOffset > other.size - byteCount) {
      return false
    }

    var pos = offset
    val limit = offset + byteCount
    var currentSegment = SegmentLookup.segmentIndex(this, offset)
    var otherPos = otherOffset
    while (pos < limit) {
      val currentSegmentOffset = if ((currentSegment == 0)) 0 else directory[currentSegment - 1]
      val segmentSize = directory[currentSegment] - currentSegmentOffset
      val segmentPos = directory[segments.size + currentSegment]
      // Compares only up to the end of the current segment or the limit, whichever comes first,
      // then moves on to the next segment.
      val byteCount = min(limit, (currentSegmentOffset + segmentSize)) - pos

      if (
        !com.bumptech.glide.ByteRanges.rangesEqual(
          segments[currentSegment],
          segmentPos + (pos - currentSegmentOffset),
          other,
          otherPos,
          byteCount)
      ) {
        return false
      }

      otherPos += byteCount
      pos += byteCount
      currentSegment++
    }

    return true
  }

  override fun prefixEquals(other: ByteString, byteCount: Int): Boolean {
    // A byteCount larger than this size returns false; each segment piece is checked with the
    // other string's rangeEquals.
    if (this.size - byteCount < 0) {
      return false
    }
    var currentSegmentIndex = SegmentLookup.segmentIndex(this, 0)
    var pos = 0

    var otherPos = 0
    while (pos < byteCount) {
      val currentSegmentOffset =
        (if ((currentSegmentIndex == 0)) 0 else directory[currentSegmentIndex - 1])
      val segmentSize = directory[currentSegmentIndex] - currentSegmentOffset
      val segmentPos = directory[segments.size + currentSegmentIndex]
      val segmentByteCount =
        min(byteCount, (segmentSize + currentSegmentOffset)) - pos
      if (
        !other.rangeEquals(
          otherPos,
          segments[currentSegmentIndex],
          segmentPos + (pos - currentSegmentOffset),
          segmentByteCount,
        )
      ) {
        return false
      }
      otherPos += segmentByteCount
      pos += segmentByteCount
      currentSegmentIndex++
    }
    return true
  }

   override fun toAsciiLowercase(): ByteString {
    return ByteString(internalArray()).toAsciiLowercase()
  }

   override fun hashCode(): Int {
    var result: Int = hash
    // Zero marks the hash as not yet computed, so content whose hash is 0 is recomputed on every
    // call.
    if ((result != 0)) return result
    var segmentOffset = 0
    var s = 0
    result = 1
    while (s < segments.size) {
      val segmentPos = directory[segments.size + s]
      val nextSegmentOffset = directory[s]
      val segment = segments[s]
      val segmentSize = nextSegmentOffset - segmentOffset
      var segmentPos2 = segmentPos
      val segmentLimit = segmentPos + segmentSize
      while (segmentPos2 < segmentLimit) {
        // Bytes go in signed and in logical order across segments.
        result = (31 * result + segment[segmentPos2])
        segmentPos2++
      }
      segmentOffset = nextSegmentOffset
      s++
    }
    return result.also { hash = it }
  }

   override fun toString(): String {
    return ByteString(internalArray()).toString()
  }

   override fun equals(other: Any?): Boolean {
    if (other === this) {
      return true
    } else if (other is ByteString) {
      // Strings are equal when the sizes match and every byte of this string matches the other
      // one.
      if ((other.size == size) && prefixEquals(other, size)) {
        return true
      }
      return false
    } else {
      return false
    }
  }
}
