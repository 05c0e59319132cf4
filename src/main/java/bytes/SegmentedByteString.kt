/*
 * Presents a byte string whose bytes are spread over several arrays, read through a directory
 * instead of one contiguous copy. The directory has two halves of segments.size entries each: the
 * first holds each segment's running end offset in the logical string, the second the start index
 * inside that segment's array. Reads, writes into a Buffer, range comparisons and hashing walk
 * these halves segment by segment, while base64, lowercase, toString and serialization first
 * flatten everything into a plain ByteString.
 */
package bytes

import byteops.Digests
import byteops.SegmentSearch

/**
 * The superclass gets the empty data array, so every content-dependent member is overridden to
 * read from segments and directory. Example: 5 bytes of array A starting at index 2, then 3 bytes
 * of array B starting at 0, give directory [5, 8, 2, 0] and a size of 8.
 */
class SegmentedByteString(
    val segments: Array<ByteArray>,
    val directory: IntArray
) : ByteString(ByteString.EMPTY.data) {
    /**
     * Builds a new flattened copy on every access.
     */
    override val array: ByteArray
        get() = toByteArray()

    override fun base64(): String = toByteString().base64()
    override fun base64Url(): String = toByteString().base64Url()

    override fun internalGet(pos: Int): Byte {
        // Checks pos, with a count of 1, against the total size before any directory lookup.
        checkOffsetAndCount(directory[segments.size - 1].toLong(), pos.toLong(), 1L)

        // Example with directory [5, 8, 2, 0]: pos 6 lies in segment 1, whose logical start is
        // directory[0] = 5 and array start is directory[3] = 0, so the byte is B[6 - 5 + 0] =
        // B[1].
        val segment = SegmentSearch.segment(this, pos)
        // Segment 0 starts at logical offset 0, which the directory does not store; every later
        // segment starts where the previous one ends.
        val segmentOffset = if (segment == 0) 0 else directory[segment - 1]
        val segmentPos = directory[segments.size + segment]

        return segments[segment][pos - segmentOffset + segmentPos]
    }

    override fun size(): Int = directory[segments.size - 1]

    fun toByteArray(): ByteArray {
        val result = ByteArray(size())
        var segmentOffset = 0

        var s = 0
        val segmentsSize = segments.size
        // Each segment contributes its end offset minus the previous end offset, so the copies
        // tile result exactly, in order, with no gaps.
        while (s < segmentsSize) {
            val segmentPos = directory[segmentsSize + s]
            val nextSegmentOffset = directory[s]
            segments[s].copyInto(
                destination = result,
                destinationOffset = segmentOffset,
                startIndex = segmentPos,
                endIndex = segmentPos + (nextSegmentOffset - segmentOffset)
            )
            segmentOffset = nextSegmentOffset
            s++
        }

        return result
    }

    /**
     * Appends Segment views over the existing arrays instead of copying bytes, marked shared and
     * not owned. Example with directory [5, 8, 2, 0], offset 3, byteCount 4: the first view is
     * A[5, 7), the second B[0, 2), two bytes each.
     */
    override fun write(buffer: Buffer, offset: Int, byteCount: Int) {
        var offset = offset
        val endIndex = offset + byteCount
        var segment = SegmentSearch.segment(this, offset)

        while (offset < endIndex) {
            val segmentOffset = if (segment == 0) 0 else directory[segment - 1]
            val segmentSize = directory[segment] - segmentOffset
            val segmentPos = directory[segments.size + segment]

            val copyByteCount = minOf(endIndex, segmentOffset + segmentSize) - offset
            val start = segmentPos + (offset - segmentOffset)
            val segmentCopy = Segment(
                data = segments[segment],
                pos = start,
                limit = start + copyByteCount,
                shared = true,
                owner = false
            )
            // A non-empty buffer gets the view pushed after its tail, head.prev; an empty buffer
            // gets a one-element circular list as its head.
            buffer.head?.let {
                it.prev!!.push(segmentCopy)
            } ?: run {
                segmentCopy.prev = segmentCopy
                segmentCopy.next = segmentCopy
                buffer.head = segmentCopy
            }
            offset += copyByteCount
            segment++
        }
        // The size grows once by the full count, not per view.
        buffer.size += byteCount.toLong()
    }

    override fun digest(algorithm: String): ByteString = Digests.digest(this, algorithm)
    /**
     * Only this side's bounds are checked here; the bounds of other are left to its own
     * rangeEquals, called once per tile, where each tile stops at a segment end or at the limit.
     */
    override fun rangeEquals(offset: Int, other: ByteString, otherOffset: Int, byteCount: Int): Boolean {
        if (offset < 0 || offset > size() - byteCount) return false

        var offset = offset
        var otherOffset = otherOffset
        var remainingByteCount = byteCount

        val limit = offset + remainingByteCount
        var segment = SegmentSearch.segment(this, offset)
        while (offset < limit) {
            val segmentOffset = if (segment == 0) 0 else directory[segment - 1]
            val segmentSize = directory[segment] - segmentOffset
            val segmentPos = directory[segments.size + segment]

            val tileSize = minOf(limit, segmentOffset + segmentSize) - offset
            if (!other.rangeEquals(otherOffset, segments[segment], segmentPos + (offset - segmentOffset), tileSize)) {
                return false
            }
            otherOffset += tileSize
            offset += tileSize
            segment++
        }

        return true
    }

    /**
     * Unlike the ByteString overload, both sides are bounds-checked up front, returning false
     * before any array is touched.
     */
    override fun rangeEquals(offset: Int, other: ByteArray, otherOffset: Int, byteCount: Int): Boolean {
        if (offset < 0 || offset > size() - byteCount ||
            otherOffset < 0 || otherOffset > other.size - byteCount
        ) {
            return false
        }

        var offset = offset
        var otherOffset = otherOffset
        var remainingByteCount = byteCount

        val limit = offset + remainingByteCount
        var segment = SegmentSearch.segment(this, offset)
        while (offset < limit) {
            val segmentOffset = if (segment == 0) 0 else directory[segment - 1]
            val segmentSize = directory[segment] - segmentOffset
            val segmentPos = directory[segments.size + segment]

            val tileSize = minOf(limit, segmentOffset + segmentSize) - offset

            if (!segments[segment].arrayRangeEquals(
                    segmentPos + (offset - segmentOffset),
                    other,
                    otherOffset,
                    tileSize
                )
            ) {
                return false
            }
            otherOffset += tileSize
            offset += tileSize
            segment++
        }

        return true
    }

    private fun toByteString(): ByteString = ByteString(toByteArray())
    override fun toAsciiLowercase(): ByteString = toByteString().toAsciiLowercase()

    /**
     * Sizes are compared first, so rangeEquals only runs for equal lengths, whatever storage the
     * other ByteString uses.
     */
    override fun equals(other: Any?): Boolean {
        return other === this || other is ByteString && other.size() == size() &&
            rangeEquals(0, other, 0, size())
    }

    /**
     * Cached in the inherited hash field, where 0 means not yet computed, so content hashing to 0
     * is recomputed each call. Bytes fold in logical order as 31 * result + signed byte from 1:
     * bytes 1, -1 give 32, then 991.
     */
    override fun hashCode(): Int {
        var result = hash
        if (result != 0) return result

        result = 1
        var pos = 0
        val segmentCount = segments.size
        var s = 0
        while (s < segmentCount) {
            val segmentPos = directory[segmentCount + s]
            val nextSegmentOffset = directory[s]
            val segment = segments[s]
            var i = segmentPos
            val limit = segmentPos + (nextSegmentOffset - pos)
            while (i < limit) {
                result = 31 * result + segment[i]
                i++
            }
            pos = nextSegmentOffset
            s++
        }
        hash = result
        return result
    }

    override fun toString(): String = toByteString().toString()

    private fun writeReplace(): Any {
        // Always serialize a ByteString, not SegmentedByteString.
        return toByteString()
    }
}
