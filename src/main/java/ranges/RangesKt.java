package ranges;

import kotlin.random.Random;
import kotlin.ranges.IntProgression;

/**
 * Each method only passes its arguments to the same-named static method of the parent class and
 * returns that result.
 */
public final class RangesKt extends i_2 {
    public RangesKt() {
        super();
    }

    public static int b(int a, int b) {
        return i_2.b(a, b);
    }

    public static long c(long a, long b) {
        return i_2.c(a, b);
    }

    public static int d(int a, int b) {
        return i_2.d(a, b);
    }

    public static long e(long a, long b) {
        return i_2.e(a, b);
    }

    public static int f(int value, int minimum, int maximum) {

        return i_2.f(value, minimum, maximum);
    }

    public static IntProgression g(int from, int to) {
        return i_2.g(from, to);
    }

    public static int h(IntRange range, Random random) {
        return i_2.h(range, random);
    }

    public static IntProgression i(IntProgression step, int s) {
        return i_2.i(step, s);
    }

    public static IntRange j(int from, int to) {
        return i_2.j(from, to);
    }
}
