package app.remap.ui;

/**
 * Holds the step run before the Japanese calendar is formatted.
 */
public abstract class IcuSupport {

    /**
     * Does nothing: the android.icu classes need no set-up.
     */
    public static void prepare() {
        // intentionally empty
    }
}
