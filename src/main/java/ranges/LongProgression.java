/*
 * Defines an arithmetic sequence of longs from first to an inclusive last by a non-zero step. It
 * hands out a new LongProgressionIterator for each iteration, so passes over the same progression
 * are independent.
 */
package ranges;

import kotlin.collections.LongIterator;
import kotlin.internal.ProgressionUtilKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class LongProgression implements Iterable<Long> {
   public static final LongProgression.LongProgressionCompanion companion = new LongProgression.LongProgressionCompanion(null);
   private final long first;
   private final long last;
   private final long step;

   /**
    * Step 0 and Long.MIN_VALUE are rejected before any field is set. For example, start 1,
    * endInclusive 9 and step 3 give the elements 1, 4 and 7.
    */
   public LongProgression(long start, long endInclusive, long step) {
      if (step == 0L) {
         throw new IllegalArgumentException("Step must be non-zero.");
      } else if (step == Long.MIN_VALUE) {
         throw new IllegalArgumentException("Step must be greater than Long.MIN_VALUE to avoid overflow on negation.");
      } else {
         this.first = start;
         // The iterator stops only on exact equality with last, so last is the value
         // ProgressionUtilKt returns, not endInclusive.
         this.last = ProgressionUtilKt.getProgressionLastElement(start, endInclusive, step);
         this.step = step;
      }
   }

   public final long getFirst() {
      return this.first;
   }

   public final long getLast() {
      return this.last;
   }

   @Override
   public LongIterator iterator() {
      return new LongProgressionIterator(this.first, this.last, this.step);
   }

   public static final class LongProgressionCompanion {
      public LongProgressionCompanion(DefaultConstructorMarker marker) {
         this();
      }

      private LongProgressionCompanion() {
      }
   }
}
