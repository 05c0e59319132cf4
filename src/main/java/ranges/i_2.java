package ranges;

import java.util.NoSuchElementException;

import kotlin.random.Random;
import kotlin.random.RandomKt;
import kotlin.ranges.IntProgression;

/**
 * Range helpers behind RangesKt: coerceAtLeast (b, c), coerceAtMost (d, e), coerceIn (f), downTo (g),
 * random (h), step (i) and until (j), done by kotlin.ranges.RangesKt except where this package's
 * IntRange is taken or returned.
 */
public class i_2 {
    public static int b(int a, int b) {
        return kotlin.ranges.RangesKt.coerceAtLeast(a, b);
    }

    public static long c(long a, long b) {
        return kotlin.ranges.RangesKt.coerceAtLeast(a, b);
    }

    public static int d(int a, int b) {
        return kotlin.ranges.RangesKt.coerceAtMost(a, b);
    }

    public static long e(long a, long b) {
        return kotlin.ranges.RangesKt.coerceAtMost(a, b);
    }

    public static int f(int value, int minimum, int maximum) {
        return kotlin.ranges.RangesKt.coerceIn(value, minimum, maximum);
    }

    public static IntProgression g(int from, int to) {
        return kotlin.ranges.RangesKt.downTo(from, to);
    }

    public static int h(IntRange range, Random random) {
        if (range.isEmpty()) {
            throw new NoSuchElementException("Cannot get random in empty range: " + range);
        }
        return RandomKt.nextInt(random, new kotlin.ranges.IntRange(range.getFirst(), range.getLast()));
    }

    public static IntProgression i(IntProgression progression, int step) {
        return kotlin.ranges.RangesKt.step(progression, step);
    }

    public static IntRange j(int from, int to) {
        return to <= Integer.MIN_VALUE ? IntRange.Companion.getEmpty() : new IntRange(from, to - 1);
    }
}
