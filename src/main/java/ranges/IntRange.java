/*
 * Inclusive int range with step 1, such as 1..3 holding 1, 2 and 3, adding equality, hashing,
 * inclusive contains and boxed bounds on top of IntProgression. All empty ranges count as one
 * value: they compare equal and share a hash code.
 */
package ranges;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.ranges.IntProgression;

public final class IntRange extends IntProgression {
   public static final IntRange.IntRangeCompanion companion = new IntRange.IntRangeCompanion(null);
   private static final IntRange EMPTY = new IntRange(1, 0);

   public IntRange(int start, int endInclusive) {
      super(start, endInclusive, 1);
   }

   public static final IntRange getEmpty() {
      return EMPTY;
   }

   @Override
   public boolean equals(Object other) {
      if (other instanceof IntRange) {
         // Bounds are compared only when at least one side is non-empty, so 5..2 equals 1..0.
         if (!this.isEmpty() || !((IntRange)other).isEmpty()) {
            if (this.getFirst() != ((IntRange)other).getFirst() || this.getLast() != ((IntRange)other).getLast()) {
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
      // Returning -1 for every empty range keeps hashCode consistent with equals; otherwise 1..3
      // gives 1*31+3 = 34.
      return this.isEmpty() ? -1 : this.getFirst() * 31 + this.getLast();
   }

   @Override
   public boolean isEmpty() {
      return this.getFirst() > this.getLast();
   }

   public boolean contains(int value) {
      return this.getFirst() <= value && value <= this.getLast();
   }

   public Integer boxedLast() {
      return this.getLast();
   }

   @Override
   public String toString() {
      return this.getFirst() + ".." + this.getLast();
   }

   public Integer boxedFirst() {
      return this.getFirst();
   }

   /**
    * The public constructor taking a marker just delegates to the private one; the shared instance
    * is IntRange.companion.
    */
   public static final class IntRangeCompanion {
      public IntRangeCompanion(DefaultConstructorMarker marker) {
         this();
      }

      public final IntRange getEmpty() {
         return IntRange.getEmpty();
      }

      private IntRangeCompanion() {
      }
   }
}
