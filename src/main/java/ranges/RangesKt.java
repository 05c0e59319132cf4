/*
 * Exposes range helpers as static methods. Each one forwards its arguments unchanged to the
 * same-named static method of RangeFunctions and returns that result, adding no checks of its own.
 * The int and long overloads of coerceAtLeast and coerceAtMost are chosen by Java's usual overload
 * rules from the argument types.
 */
package ranges;

import kotlin.random.Random;
import kotlin.ranges.IntProgression;

public final class RangesKt extends RangeFunctions {
    public RangesKt() {
        super();
    }

    public static int coerceAtLeast(int value, int minimumValue) {
        return RangeFunctions.coerceAtLeast(value, minimumValue);
    }

    public static long coerceAtLeast(long value, long minimumValue) {
        return RangeFunctions.coerceAtLeast(value, minimumValue);
    }

    public static int coerceAtMost(int value, int maximumValue) {
        return RangeFunctions.coerceAtMost(value, maximumValue);
    }

    public static long coerceAtMost(long value, long maximumValue) {
        return RangeFunctions.coerceAtMost(value, maximumValue);
    }

    public static int coerceIn(int value, int minimum, int maximum) {

        return RangeFunctions.coerceIn(value, minimum, maximum);
    }

    public static IntProgression downTo(int from, int to) {
        return RangeFunctions.downTo(from, to);
    }

    /**
     * The caller supplies the Random source, so seeding it makes the pick repeatable.
     */
    public static int random(IntRange range, Random random) {
        return RangeFunctions.random(range, random);
    }

    public static IntProgression step(IntProgression progression, int step) {
        return RangeFunctions.step(progression, step);
    }

    public static IntRange until(int from, int to) {
        return RangeFunctions.until(from, to);
    }
}
