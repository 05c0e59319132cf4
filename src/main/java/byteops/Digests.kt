/*
 * Computes a MessageDigest over a SegmentedByteString by feeding each segment's slice in order.
 */
package byteops

import bytes.ByteString
import bytes.SegmentedByteString
import java.security.MessageDigest

object Digests {
    /** Digest of the bytes, fed segment by segment without joining them. */
    fun digest(bytes: SegmentedByteString, algorithm: String): ByteString {
        val digest = MessageDigest.getInstance(algorithm)
        var offset = 0
        for (s in bytes.segments.indices) {
            val end = bytes.directory[s]
            // directory holds the cumulative end offsets first, then each segment's start in its
            // array; ends [4, 10] give slice lengths 4 and 6.
            digest.update(bytes.segments[s], bytes.directory[bytes.segments.size + s], end - offset)
            offset = end
        }
        return ByteString(digest.digest())
    }
}
