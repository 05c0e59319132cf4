/*
 * Static range helpers; random rebuilds a Kotlin IntRange from the first and last bounds before
 * drawing from it, and until builds this package's IntRange itself.
 */
package ranges;

import java.util.NoSuchElementException;

import kotlin.random.Random;
import kotlin.random.RandomKt;
import kotlin.ranges.IntProgression;

/**
 * Range helpers behind RangesKt, done by kotlin.ranges.RangesKt except where this package's
 * IntRange is taken or returned.
 */
public class RangeFunctions {
    public static int coerceAtLeast(int value, int minimumValue) {
        return kotlin.ranges.RangesKt.coerceAtLeast(value, minimumValue);
    }

    public static long coerceAtLeast(long value, long minimumValue) {
        return kotlin.ranges.RangesKt.coerceAtLeast(value, minimumValue);
    }

    public static int coerceAtMost(int value, int maximumValue) {
        return kotlin.ranges.RangesKt.coerceAtMost(value, maximumValue);
    }

    public static long coerceAtMost(long value, long maximumValue) {
        return kotlin.ranges.RangesKt.coerceAtMost(value, maximumValue);
    }

    public static int coerceIn(int value, int minimum, int maximum) {
        // Kotlin's coerceIn throws IllegalArgumentException when minimum is greater than maximum.
        return kotlin.ranges.RangesKt.coerceIn(value, minimum, maximum);
    }

    public static IntProgression downTo(int from, int to) {
        return kotlin.ranges.RangesKt.downTo(from, to);
    }

    public static int random(IntRange range, Random random) {
        // Checked first so an empty range fails with a message naming it instead of reaching
        // nextInt.
        if (range.isEmpty()) {
            throw new NoSuchElementException("Cannot get random in empty range: " + range);
        }
        return RandomKt.nextInt(random, new kotlin.ranges.IntRange(range.getFirst(), range.getLast()));
    }

    public static IntProgression step(IntProgression progression, int step) {
        return kotlin.ranges.RangesKt.step(progression, step);
    }

    public static IntRange until(int from, int to) {
        // The end is exclusive: until(2, 5) gives IntRange(2, 4). When to is Integer.MIN_VALUE, to
        // - 1 would wrap to Integer.MAX_VALUE, so the empty range is returned instead.
        return to <= Integer.MIN_VALUE ? IntRange.Companion.getEmpty() : new IntRange(from, to - 1);
    }
}
