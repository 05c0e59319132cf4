/*
 * Checks the bundled ranges and byte-string classes by their visible output. join turns any
 * Iterable into comma-terminated text so that order and emptiness compare as strings. The first
 * test covers char and int progressions and the RangesKt helpers. The second builds a
 * SegmentedByteString from two offset arrays and compares it with the same bytes held flat, then
 * copies part of it into a Buffer and walks the buffer's ring of segments.
 */
package lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import bytes.Buffer;
import bytes.ByteString;
import bytes.SegmentedByteString;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import kotlin.random.RandomKt;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import ranges.CharProgression;
import ranges.CharRange;
import ranges.IntRange;
import ranges.RangesKt;

// Runs in Robolectric's sandbox, as every test here does, so no Android class loads outside it.
@RunWith(RobolectricTestRunner.class)
public class RangesAndBytesTest {
    private static <T> String join(Iterable<T> items) {
        // Every item, the last included, is followed by a comma, so an empty iterable gives an
        // empty string and one item gives, for example, "3,".
        StringBuilder sb = new StringBuilder();
        for (T item : items) {
            sb.append(item).append(',');
        }
        return sb.toString();
    }

    @Test
    public void rangesIterateAndRangesKtGivesValues() {
        assertEquals("a,b,c,d,", join(new CharRange('a', 'd')));
        assertEquals("a,c,e,", join(new CharProgression('a', 'f', 2)));
        // A descending CharRange is empty rather than reversed; counting down takes downTo, as
        // used below.
        assertEquals("", join(new CharRange('d', 'a')));
        assertEquals("3,4,5,", join(new IntRange(3, 5)));
        // Empty ranges compare equal whatever their bounds, since 5..2 and 9..1 both hold nothing.
        assertEquals(new IntRange(5, 2), new IntRange(9, 1));
        assertTrue(new IntRange(3, 5).contains(5));

        assertEquals(5, RangesKt.coerceAtLeast(2, 5));
        assertEquals(7L, RangesKt.coerceAtLeast(7L, 5L));
        assertEquals(2, RangesKt.coerceAtMost(2, 5));
        assertEquals(5L, RangesKt.coerceAtMost(7L, 5L));
        assertEquals(10, RangesKt.coerceIn(12, 0, 10));
        assertEquals("5,4,3,", join(RangesKt.downTo(5, 3)));
        // step keeps the start and adds 3 while the value stays within 10, giving 0, 3, 6 and 9
        // but not 12.
        assertEquals("0,3,6,9,", join(RangesKt.step(new IntRange(0, 10), 3)));
        assertEquals("0,1,2,", join(RangesKt.until(0, 3)));
        // No int lies below Integer.MIN_VALUE, so until with that end is empty instead of wrapping
        // around.
        assertTrue(RangesKt.until(0, Integer.MIN_VALUE).isEmpty());
        // The Random is seeded, but only the bounds are asserted, so the exact draw does not
        // matter.
        int r = RangesKt.random(new IntRange(4, 6), RandomKt.Random(1));
        assertTrue(r >= 4 && r <= 6);
    }

    @Test
    public void segmentedByteStringReadsBackItsBytes() throws Exception {
        byte[] flat = "Hello, World".getBytes(StandardCharsets.US_ASCII);
        // "Hello" at offset 2 of its array, ", World" at offset 0 of its own.
        SegmentedByteString s = new SegmentedByteString(
                new byte[][] {"..Hello".getBytes(StandardCharsets.US_ASCII), ", World!".getBytes(StandardCharsets.US_ASCII)},
                new int[] {5, 12, 2, 0});
        assertEquals(12, s.size());
        assertArrayEquals(flat, s.toByteArray());
        // Index 4 is the last byte of the first segment and index 5 the first byte of the second,
        // so these two checks straddle the seam.
        assertEquals('o', s.internalGet(4));
        assertEquals(',', s.internalGet(5));
        ByteString same = new ByteString(flat);
        // Equality is checked both ways and hashCode once, so splitting the bytes into segments
        // must change neither.
        assertEquals(same, s);
        assertEquals(s, same);
        assertEquals(same.hashCode(), s.hashCode());
        assertTrue(s.rangeEquals(3, "lo, W".getBytes(StandardCharsets.US_ASCII), 0, 5));
        // Only 2 bytes remain from offset 10, so a 5-byte comparison fails.
        assertFalse(s.rangeEquals(10, flat, 0, 5));
        assertEquals("hello, world", new String(s.toAsciiLowercase().getArray(), StandardCharsets.US_ASCII));
        assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(flat), s.digest("SHA-256").getArray());

        Buffer buffer = new Buffer();
        // Copies 6 bytes starting at offset 3, "lo, Wo", which crosses the seam at 5.
        s.write(buffer, 3, 6);
        assertEquals(6, buffer.getSize());
        StringBuilder written = new StringBuilder();
        bytes.Segment seg = buffer.getHead();
        // The buffer's segments form a ring, so the walk stops when it comes back to the head; the
        // copied bytes may span more than one segment.
        do {
            written.append(new String(seg.getData(), seg.getPos(), seg.getLimit() - seg.getPos(), StandardCharsets.US_ASCII));
            seg = seg.getNext();
        } while (seg != buffer.getHead());
        assertEquals("lo, Wo", written.toString());
    }
}
