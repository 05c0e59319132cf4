/*
 * Finds which segment holds a byte by binary search over the cumulative end offsets.
 */
package byteops

import bytes.SegmentedByteString

object SegmentSearch {
    /** Index of the segment holding byte pos: the first whose cumulative end offset is above pos. */
    fun segment(bytes: SegmentedByteString, pos: Int): Int {
        val i = java.util.Arrays.binarySearch(bytes.directory, 0, bytes.segments.size, pos + 1)
        // inv() turns a miss back into the insertion point; with ends [4, 10], pos 4 searches for
        // 5 and gives segment 1.
        return if (i >= 0) i else i.inv()
    }
}
