/*
 * Forwards fingerprint-sensor gestures from an accessibility service to the app's own service as
 * an intent extra. start must be given an AccessibilityService, since the context is cast to one
 * to reach its gesture controller. stop unregisters through the same stored context. The enabled
 * flag only records whether start or stop was called last, not whether registration succeeded.
 */
package remapper.hardware;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.FingerprintGestureController;
import android.content.Context;
import android.content.Intent;

public class FingerprintGestureBridge {

    private Context context;
    private boolean enabled = false;

    private FingerprintGestureController.FingerprintGestureCallback gestureCallback =
            new FingerprintGestureController.FingerprintGestureCallback() {
                @Override
                public void onGestureDetected(int gesture) {
                    super.onGestureDetected(gesture);
                    if (context == null) {
                        return;
                    }
                    // The intent is limited to the app's own package, and the gesture code travels
                    // in the "FingerprintGestureDetected" extra for that service to read.
                    Intent intent = new Intent("android.accessibilityservice.AccessibilityService");
                    intent.setPackage("com.velterix.button.remapper");
                    intent.putExtra("FingerprintGestureDetected", gesture);
                    context.startService(intent);
                }
            };

    public boolean isEnabled() {
        return enabled;
    }

    public void start(Context c) {
        this.context = c;
        enabled = true;
        AccessibilityService service = (AccessibilityService) c;
        service.getFingerprintGestureController().registerFingerprintGestureCallback(gestureCallback, null);
    }

    /**
     * enabled is cleared even if start was never called; in that case the null context makes stop
     * return before unregistering.
     */
    public void stop() {
        this.enabled = false;
        if (context == null) {
            return;
        }
        AccessibilityService service = (AccessibilityService) context;
        service.getFingerprintGestureController().unregisterFingerprintGestureCallback(gestureCallback);
    }
}
