/*
 * Turns the camera flash torch on and off through the camera2 manager. The torch callback
 * registered in the constructor supplies both the camera id and the on/off state, so turnOff and
 * toggle do nothing until the system has reported a torch at least once. release unregisters that
 * callback.
 */
package remapper.hardware;

import android.content.Context;
import android.hardware.camera2.CameraManager;
import android.os.Handler;

public class TorchController {

    private CameraManager cameraManager;
    private String cameraId;
    private boolean torchOn = false;

    private CameraManager.TorchCallback torchCallback = new CameraManager.TorchCallback() {
        @Override
        public void onTorchModeChanged(String camId, boolean enabled) {
            super.onTorchModeChanged(camId, enabled);
            // When several cameras report a torch, the id is whichever reported last, and later
            // calls act on that camera.
            cameraId = camId;
            torchOn = enabled;
        }
    };

    private void registerCallback(Handler handler) {
        if (cameraManager != null) {
            cameraManager.registerTorchCallback(torchCallback, handler);
        }
    }

    public TorchController(Context context) {
        cameraManager = (CameraManager)context.getSystemService(Context.CAMERA_SERVICE);
        // A Handler made with no arguments binds to the calling thread's looper, so the
        // constructor must run on a looper thread, and torch callbacks arrive on that thread.
        registerCallback(new Handler());
    }

    /** Unregisters the torch callback; the owner calls it when it is destroyed. */
    public void release() {
        if (cameraManager != null) {
            cameraManager.unregisterTorchCallback(torchCallback);
        }
    }

    public void turnOff() {
        if (cameraManager != null && cameraId != null) {
            try {
                cameraManager.setTorchMode(cameraId, false);
                // torchOn is set here as well as by the callback.
                torchOn = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void toggle() {
        if (cameraManager != null && cameraId != null) {
            try {
                // toggle does not change torchOn itself; the callback updates it when the system
                // reports the new mode. Exceptions such as a camera in use are only logged.
                cameraManager.setTorchMode(cameraId, !torchOn);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
