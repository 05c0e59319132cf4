package ranges;

import java.util.NoSuchElementException;

import kotlin.collections.IntIterator;

/**
 * An iterator over a progression of values of type `Int`.
 * @property step the number by which the value is incremented on each step.
 */
public final class IntProgressionIterator extends IntIterator {

    private final int step;
    private final int last;
    private boolean hasNext;
    private int next;

    public IntProgressionIterator(int first, int last, int step) {
        this.step = step;
        this.last = last;
        // Empty when the step points away from last, e.g. first 5, last 1, step 1.
        this.hasNext = step > 0 ? first <= last : first >= last;
        // For an empty progression next equals last, so the first nextInt call throws
        // NoSuchElementException.
        this.next = this.hasNext ? first : last;
    }

    @Override
    public boolean hasNext() {
        return this.hasNext;
    }

    @Override
    public int nextInt() {
        int value = this.next;
        // Reaching last ends iteration and still returns it. Example: first 1, last 5, step 2
        // gives 1, 3, 5.
        if (value == this.last) {
            if (!this.hasNext) throw new NoSuchElementException();
            this.hasNext = false;
        } else {
            this.next += this.step;
        }
        return value;
    }
}
