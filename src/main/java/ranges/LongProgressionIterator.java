/*
 * Long counterpart of the int progression iterator: it returns values from first by step and stops
 * when a value equals last exactly, so last must be a value the steps land on.
 */
package ranges;

import java.util.NoSuchElementException;

import kotlin.collections.LongIterator;

public final class LongProgressionIterator extends LongIterator {
   private final long end;
   private boolean hasNext;
   private long next;
   private final long step;

   public LongProgressionIterator(long first, long last, long step) {
      this.step = step;
      this.end = last;
      boolean hasElements = true;
      if (step > 0L) {
         if (first > last) {
            hasElements = false;
         }
      } else if (first < last) {
         hasElements = false;
      }

      this.hasNext = hasElements;
      this.next = hasElements ? first : last;
   }

   @Override
   public boolean hasNext() {
      return this.hasNext;
   }

   @Override
   public long nextLong() {
      long value = this.next;
      if (value == this.end) {
         if (!this.hasNext) {
            throw new NoSuchElementException();
         }

         this.hasNext = false;
      } else {
         // The step is added only after the check against end, so reaching a last of
         // Long.MAX_VALUE with step 1 never wraps around.
         this.next += this.step;
      }

      return value;
   }
}
