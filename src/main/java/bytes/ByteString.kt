/*
 * Wraps a byte array with Base64, digest, range comparison, lowercasing and hex display. Equality
 * and range checks go through overridable members, so segmented subclasses compare the same way.
 */
package bytes

import java.security.MessageDigest
import java.util.Base64

/**
 * Immutable bytes. SegmentedByteString overrides every member that reads them.
 */
open class ByteString(internal val data: ByteArray) {
    /** Cached hashCode; 0 until computed. */
    internal var hash: Int = 0

    open val array: ByteArray
        get() = data

    open fun base64(): String = Base64.getEncoder().encodeToString(data)
    open fun base64Url(): String = Base64.getUrlEncoder().encodeToString(data)
    open fun internalGet(pos: Int): Byte = data[pos]
    open fun size(): Int = data.size

    /** Shares data with the buffer, as one segment. */
    open fun write(buffer: Buffer, offset: Int, byteCount: Int) =
        SegmentedByteString(arrayOf(data), intArrayOf(data.size, 0)).write(buffer, offset, byteCount)

    open fun digest(algorithm: String): ByteString = ByteString(MessageDigest.getInstance(algorithm).digest(data))

    open fun rangeEquals(offset: Int, other: ByteString, otherOffset: Int, byteCount: Int): Boolean =
        other.rangeEquals(otherOffset, data, offset, byteCount)

    open fun rangeEquals(offset: Int, other: ByteArray, otherOffset: Int, byteCount: Int): Boolean =
        offset >= 0 && offset <= data.size - byteCount && otherOffset >= 0 && otherOffset <= other.size - byteCount &&
            data.arrayRangeEquals(offset, other, otherOffset, byteCount)

    open fun toAsciiLowercase(): ByteString =
        ByteString(ByteArray(data.size) { val b = data[it]; if (b in 65..90) (b + 32).toByte() else b })

    override fun equals(other: Any?): Boolean =
        other === this || other is ByteString && other.size() == size() && other.rangeEquals(0, data, 0, size())

    override fun hashCode(): Int {
        // A content hash that really is 0 is recomputed on every call, because 0 means not yet
        // cached.
        if (hash == 0) hash = data.contentHashCode()
        return hash
    }

    override fun toString(): String = "[hex=" + data.joinToString("") { "%02x".format(it) } + "]"

    companion object {
        @JvmField
        val EMPTY = ByteString(ByteArray(0))
    }
}

/** Throws ArrayIndexOutOfBoundsException unless offset..offset+byteCount lies within size. */
fun checkOffsetAndCount(size: Long, offset: Long, byteCount: Long) {
    // offset or byteCount is a bitwise or, evaluated before < 0, so the result is negative when
    // either value is.
    if (offset or byteCount < 0 || offset > size || size - offset < byteCount) {
        throw ArrayIndexOutOfBoundsException("size=$size offset=$offset byteCount=$byteCount")
    }
}

fun ByteArray.arrayRangeEquals(aOffset: Int, b: ByteArray, bOffset: Int, byteCount: Int): Boolean {
    for (i in 0 until byteCount) {
        if (this[i + aOffset] != b[i + bOffset]) return false
    }
    return true
}
