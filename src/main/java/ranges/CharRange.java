package ranges;

public final class CharRange extends CharProgression {
    public static final Companion Companion = new Companion();
    private static final CharRange EMPTY = new CharRange('\u0001', '\u0000');

    @Override
    public boolean equals(Object other) {
        if (other instanceof CharRange) {
            if (isEmpty() && ((CharRange) other).isEmpty()) return true;
            return getFirst() == ((CharRange) other).getFirst() && getLast() == ((CharRange) other).getLast();
        }
        return false;
    }


    public CharRange(char start, char endInclusive) {
        super(start, endInclusive, 1);
    }

    @Override
    public int hashCode() {
        return isEmpty() ? -1 : (getFirst() * 31 + getLast());
    }

    /**
     * Checks whether the range is empty.
     *
     * The range is empty if its start value is greater than the end value.
     */
    public boolean isEmpty() {
        return getFirst() > getLast();
    }

    @Override
    public String toString() {
        return getFirst() + ".." + getLast();
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
