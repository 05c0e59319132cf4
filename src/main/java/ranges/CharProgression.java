package ranges;

import kotlin.collections.CharIterator;

import kotlin.jvm.internal.markers.KMappedMarker;

public class CharProgression implements Iterable<Character>, KMappedMarker {
    public static final Companion Companion = new Companion();
    private final char first;
    private final char last;
    private final int step;

    /**
     * Creates CharProgression within the specified bounds of a character range.
     *
     * @throws IllegalArgumentException if [step] is zero.
     * @throws IllegalArgumentException if [step] is `Int.MIN_VALUE`.
     */
    public CharProgression(char first, char last, int step) {
        // A zero step would never advance, so iteration could not end.
        if (step == 0) {
            throw new IllegalArgumentException("Step must be non-zero.");
        }
        if (step == Integer.MIN_VALUE) {
            throw new IllegalArgumentException("Step must be greater than Int.MIN_VALUE to avoid overflow on negation.");
        }

        this.first = first;
        // last is stored as computed from first, last and step, not as passed, so getLast may
        // differ from the argument.
        this.last = (char) kotlin.internal.ProgressionUtilKt.getProgressionLastElement((int) first, last, step);
        this.step = step;
    }

    /**
     * The first element in the progression.
     */
    public final char getFirst() {
        return first;
    }

    /**
     * The last element in the progression.
     */
    public final char getLast() {
        return last;
    }

    @Override
    public CharIterator iterator() {
        // Each call returns a fresh iterator, so the progression can be walked any number of
        // times.
        return new CharProgressionIterator(first, last, step);
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
