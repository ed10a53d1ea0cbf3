/*
 * Walks an int progression from first to last by step, ending only when the current value equals
 * last exactly, so last must be reachable from first in whole steps.
 */
package ranges;

import java.util.NoSuchElementException;

import kotlin.collections.IntIterator;

public final class IntProgressionIterator extends IntIterator {
   private final int end;
   private boolean hasNext;
   private int next;
   private final int step;

   public IntProgressionIterator(int first, int last, int step) {
      this.step = step;
      this.end = last;
      boolean hasElements = true;
      if (step > 0) {
         if (first > last) {
            hasElements = false;
         }
      } else if (first < last) {
         hasElements = false;
      }

      this.hasNext = hasElements;
      // For an empty progression, next is set to last with hasNext false, so a call to nextInt
      // hits the end branch and throws.
      this.next = hasElements ? first : last;
   }

   @Override
   public boolean hasNext() {
      return this.hasNext;
   }

   @Override
   public int nextInt() {
      int value = this.next;
      if (value == this.end) {
         if (!this.hasNext) {
            throw new NoSuchElementException();
         }

         this.hasNext = false;
      } else {
         this.next += this.step;
      }

      return value;
   }
}
