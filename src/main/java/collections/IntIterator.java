package collections;

import java.util.Iterator;

/**
 * Iterator over int values; next boxes what nextInt returns.
 */
public abstract class IntIterator implements Iterator<Integer> {

    @Override
    public final Integer next() {
        return nextInt();
    }

    public abstract int nextInt();
}
