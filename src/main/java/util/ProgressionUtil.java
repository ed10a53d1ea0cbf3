package util;

/**
 * Last element of a progression: the value nearest to end, not past it, that start reaches in
 * whole steps. For example start 1, end 10, step 4 gives 9; start 10, end 1, step -4 gives 2.
 * The step is non-zero (the progressions check it).
 */
public final class ProgressionUtil {

    private ProgressionUtil() {
    }

    private static int mod(int a, int b) {
        int m = a % b;
        return m >= 0 ? m : m + b;
    }

    private static long mod(long a, long b) {
        long m = a % b;
        return m >= 0L ? m : m + b;
    }

    /** (a - b) mod c, computed without overflow; c > 0. */
    private static int differenceModulo(int a, int b, int c) {
        return mod(mod(a, c) - mod(b, c), c);
    }

    private static long differenceModulo(long a, long b, long c) {
        return mod(mod(a, c) - mod(b, c), c);
    }

    public static int getProgressionLastElement(int start, int end, int step) {
        if (step > 0) {
            return start >= end ? end : end - differenceModulo(end, start, step);
        }
        return start <= end ? end : end + differenceModulo(start, end, -step);
    }

    public static long getProgressionLastElement(long start, long end, long step) {
        if (step > 0L) {
            return start >= end ? end : end - differenceModulo(end, start, step);
        }
        return start <= end ? end : end + differenceModulo(start, end, -step);
    }
}
