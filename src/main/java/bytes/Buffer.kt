/*
 * Declares the segment chain a Buffer keeps: segments link both ways around a circle, and push
 * splices one segment in after another.
 */
package bytes

/**
 * Bytes held in a circular list of segments: head is the first, size the total byte count.
 */
class Buffer {
    var head: Segment? = null
    var size: Long = 0L
}

/**
 * A piece of a byte array, data[pos until limit], linked into a Buffer. A shared segment's array
 * is also used elsewhere; the owner may append to it.
 */
class Segment(val data: ByteArray, var pos: Int, var limit: Int, var shared: Boolean, var owner: Boolean) {
    var next: Segment? = null
    var prev: Segment? = null

    /** Links segment in after this one and returns it. */
    fun push(segment: Segment): Segment {
        segment.prev = this
        segment.next = next
        // Needs this to be in a circle already, with next not null; in a lone circle where next is
        // this, push yields a two-segment circle.
        next!!.prev = segment
        next = segment
        return segment
    }
}
