package ranges;

import kotlin.ranges.IntProgression;

public final class IntRange extends IntProgression {

    public static final Companion Companion = new Companion();
    /**
     * First above last, so this range holds no values.
     */
    private static final IntRange EMPTY = new IntRange(1, 0);

    /**
     * Checks if the range contains the specified [value].
     */
    public boolean contains(int value) {
        // Always false for an empty range, since no value lies between a larger first and a
        // smaller last.
        return getFirst() <= value && value <= getLast();
    }

    /**
     * Checks whether the range is empty.
     *
     * The range is empty if its start value is greater than the end value.
     */

    @Override
    public boolean isEmpty() {
        return getFirst() > getLast();
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof IntRange) {
            // All empty ranges compare equal whatever their bounds, e.g. 1..0 equals 5..2.
            if (isEmpty() && ((IntRange) other).isEmpty()) return true;
            return getFirst() == ((IntRange) other).getFirst() && getLast() == ((IntRange) other).getLast();
        }
        return false;
    }


    public IntRange(int start, int endInclusive) {
        super(start, endInclusive, 1);
    }

    @Override
    public int hashCode() {
        // Empty ranges share -1 to match equals; otherwise 2..5 gives 2 * 31 + 5 = 67, with int
        // overflow wrapping.
        return isEmpty() ? -1 : (getFirst() * 31 + getLast());
    }

    /**
     * Returns the end value of the range.
     */
    public Integer getEndInclusive() {
        // Returns last boxed as an Integer.
        return getLast();
    }

    /**
     * Returns the start value of the range.
     */
    public Integer getStart() {
        return getFirst();
    }

    @Override
    public String toString() {
        return getFirst() + ".." + getLast();
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Returns an empty range of values of type Int.
         */
        public final IntRange getEmpty() {
            return IntRange.EMPTY;
        }
    }
}
