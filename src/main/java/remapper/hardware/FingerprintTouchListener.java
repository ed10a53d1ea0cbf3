package remapper.hardware;

import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Handler;
import android.util.Log;

/**
 * Uses fingerprint authentication as a touch sensor. Each result re-arms authentication while
 * listening is set, and help and success are forwarded to the app's service as distinct event
 * codes.
 */
public class FingerprintTouchListener {
    private static final String TAG = "h";

    private Context context;
    private boolean listening = false;

    private void sendTouchEvent(int touchEvent) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent("android.accessibilityservice.AccessibilityService");
        intent.setPackage("com.velterix.button.remapper");
        intent.putExtra("FingerprintTouchEvent", touchEvent);
        context.startService(intent);
    }

    public boolean isListening() {
        return listening;
    }

    /**
     * listening is set before the manager lookup, so isListening reports true even when no
     * fingerprint service exists.
     */
    public void startListening(Context c) {
        this.context = c;
        listening = true;
        FingerprintManager fingerprintManager =  (FingerprintManager) c.getSystemService(Context.FINGERPRINT_SERVICE);
        if (fingerprintManager == null) {
            return;
        }
        try {
            // No crypto object or cancellation signal is passed. stopListening only clears the
            // flag, and the running authentication stays active until its next callback, which
            // then does not re-arm.
            fingerprintManager.authenticate(
                    null,
                    null,  // cancellationSignal
                    0,  // flags
                    new FingerprintManager.AuthenticationCallback() {
                        @Override
                        public void onAuthenticationError(int errorCode, CharSequence errString) {
                            // An error ends the cycle without re-arming, so startListening must be
                            // called again.
                            Log.e(TAG, "onAuthenticationError = " + errorCode + " " + errString);
                            listening = false;
                        }

                        @Override
                        public void onAuthenticationFailed() {
                            Log.e(TAG, "onAuthenticationFailed()");
                            // A rejected finger re-arms but sends no event.
                            if (listening) {
                                startListening(context);
                            }
                        }

                        @Override
                        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                            Log.e(TAG, "onAuthenticationHelp()");
                            if (listening) {
                                startListening(context);
                                // Help is forwarded as 32 and success as 16, so the receiver can
                                // tell them apart.
                                sendTouchEvent(32);
                            }
                        }

                        @Override
                        public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                            Log.i(TAG, "auth success");
                            if (listening) {
                                startListening(context);
                                sendTouchEvent(16);
                            }
                        }
                    },
                    new Handler());
        } catch (Exception e) {
            // Any failure, such as a missing permission, is logged, and listening stays true.
            e.printStackTrace();
        }
    }

    public void stopListening() {
        this.listening = false;
    }
}
