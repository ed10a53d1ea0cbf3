package shake;

/**
 * Holds the listener of the front-back shake that ShakeDetector reports.
 */
public abstract class ShakeFBDetector {

    public interface Listener {
        void onShakeFB();
    }
}
