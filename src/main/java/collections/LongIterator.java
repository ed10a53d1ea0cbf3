package collections;

import java.util.Iterator;

/**
 * Iterator over long values; next boxes what nextLong returns.
 */
public abstract class LongIterator implements Iterator<Long> {

    @Override
    public final Long next() {
        return nextLong();
    }

    public abstract long nextLong();
}
