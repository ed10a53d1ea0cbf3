/*
 * Static method that takes no input and does nothing.
 */
package app.remap.ui;

public abstract class NoOpHelper {

    public static void doNothing() {
        // intentionally empty
    }
}
