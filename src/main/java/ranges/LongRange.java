/*
 * Inclusive long range with step 1, adding equality, hashing and inclusive contains, with every
 * empty range equal to every other.
 */
package ranges;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class LongRange extends LongProgression {
   public static final LongRange.LongRangeCompanion companion = new LongRange.LongRangeCompanion(null);
   private static final LongRange EMPTY = new LongRange(1L, 0L);

   public LongRange(long start, long endInclusive) {
      super(start, endInclusive, 1L);
   }

   @Override
   public boolean equals(Object other) {
      if (other instanceof LongRange) {
         // When both sides are empty they are equal without comparing bounds, e.g. 9..3 and 1..0.
         if (!this.isEmpty() || !((LongRange)other).isEmpty()) {
            if (this.getFirst() != ((LongRange)other).getFirst() || this.getLast() != ((LongRange)other).getLast()) {
               return false;
            }
         }
         return true;
      } else {
         return false;
      }
   }

   @Override
   public int hashCode() {
      // Each bound is folded to 32 bits as x ^ (x >>> 32), since >>> binds tighter than ^, then
      // combined as 31*first + last. So 1..3 gives 34, and every empty range gives -1 to match
      // equals.
      return this.isEmpty() ? -1 : (int)(31L * (this.getFirst() ^ this.getFirst() >>> 32) + (this.getLast() ^ this.getLast() >>> 32));
   }

   public boolean isEmpty() {
      return this.getFirst() > this.getLast();
   }

   public boolean contains(long value) {
      return this.getFirst() <= value && value <= this.getLast();
   }

   @Override
   public String toString() {
      return this.getFirst() + ".." + this.getLast();
   }

   public static final class LongRangeCompanion {
      public LongRangeCompanion(DefaultConstructorMarker marker) {
         this();
      }

      private LongRangeCompanion() {
      }
   }
}
