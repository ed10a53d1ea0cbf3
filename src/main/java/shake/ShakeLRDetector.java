package shake;

/**
 * Holds the listener of the left-right shake that ShakeDetector reports.
 */
public abstract class ShakeLRDetector {

    public interface Listener {
        void onShakeLR();
    }
}
