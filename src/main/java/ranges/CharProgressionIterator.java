package ranges;

import java.util.NoSuchElementException;

import kotlin.collections.CharIterator;

public final class CharProgressionIterator extends CharIterator {

    private final int step;
    private final int last;
    private boolean hasNext;
    private int next;

    public CharProgressionIterator(char first, char last, int step) {
        this.step = step;
        this.last = last;
        // Empty when the step points away from last, e.g. first 'c', last 'a', step 1.
        this.hasNext = step > 0 ? first <= last : first >= last;
        // For an empty progression next equals last, so the first call to nextChar() throws.
        this.next = this.hasNext ? first : last;
    }

    @Override
    public boolean hasNext() {
        return this.hasNext;
    }

    // Returns the next character of the progression.
    @Override
    public char nextChar() {
        int value = this.next;
        // Reaching last ends iteration; that character is still returned. Example: 'a'..'c' step 1
        // gives a, b, c.
        if (value == this.last) {
            if (!this.hasNext) {
                throw new NoSuchElementException();
            }
            this.hasNext = false;
        } else {
            this.next += this.step;
        }
        return (char) value;
    }
}
