package remapper.hardware;

import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.os.Handler;
import android.util.Log;

/**
 * Uses fingerprint authentication as a touch sensor. Success re-arms authentication while
 * listening is set; failure and help leave the running one going. Help and success are forwarded
 * to the app's service as distinct event codes.
 */
public class FingerprintTouchListener {
    private static final String TAG = FingerprintTouchListener.class.getSimpleName();

    private Context context;
    private boolean listening = false;
    private CancellationSignal cancellationSignal;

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
     * listening is set only once the fingerprint service is found, so isListening reports false
     * when none exists.
     */
    public void startListening(Context c) {
        this.context = c;
        FingerprintManager fingerprintManager =  (FingerprintManager) c.getSystemService(Context.FINGERPRINT_SERVICE);
        if (fingerprintManager == null) {
            return;
        }
        listening = true;
        try {
            // No crypto object is passed. stopListening clears the flag and cancels the running
            // authentication through the signal.
            cancellationSignal = new CancellationSignal();
            fingerprintManager.authenticate(
                    null,
                    cancellationSignal,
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
                            // A rejected finger sends no event; the authentication goes on.
                        }

                        @Override
                        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                            Log.e(TAG, "onAuthenticationHelp()");
                            // The authentication goes on after help, so only success re-arms.
                            if (listening) {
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
            // Any failure, such as a missing permission, is logged, and listening is cleared so
            // that callers start again.
            e.printStackTrace();
            listening = false;
        }
    }

    public void stopListening() {
        this.listening = false;
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
        }
    }
}
