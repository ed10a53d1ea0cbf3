package ranges;

import collections.IntIterator;
import util.ProgressionUtil;

/**
 * Progression of int values; its bounds never change after construction.
 */
public abstract class IntProgression implements Iterable<Integer> {
    private final int first;
    private final int last;
    private final int step;

    public IntProgression(int start, int endInclusive, int step) {
        if (step == 0) {
            throw new IllegalArgumentException("Step must be non-zero.");
        } else if (step == Integer.MIN_VALUE) {
            throw new IllegalArgumentException("Step must be greater than Integer.MIN_VALUE to avoid overflow on negation.");
        }
        this.first = start;
        // The iterator stops only on exact equality with last, so last is a value it reaches.
        this.last = ProgressionUtil.getProgressionLastElement(start, endInclusive, step);
        this.step = step;
    }

    public final int getFirst() {
        return this.first;
    }

    public final int getLast() {
        return this.last;
    }

    public boolean isEmpty() {
        return this.step > 0 ? this.first > this.last : this.first < this.last;
    }

    @Override
    public IntIterator iterator() {
        return new IntProgressionIterator(this.first, this.last, this.step);
    }
}
