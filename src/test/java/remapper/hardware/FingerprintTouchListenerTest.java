/*
 * Checks that FingerprintTouchListener keeps the fingerprint sensor listening through a rejected
 * finger, a help message and a success. It turns callbacks into events sent as an int extra on a
 * started-service intent. A replacement shadow for FingerprintManager reports CANCELED to the
 * running callback whenever a new authentication starts, so a restart during a session shows up as
 * a cancel of the listener's own authentication.
 */
package remapper.hardware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.os.Handler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

/** The fingerprint sensor used as a touch sensor by the accessibility service. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FingerprintTouchListenerTest.OneSession.class)
public class FingerprintTouchListenerTest {

    /** As on a device, one authentication runs at a time: a new one cancels the running one. */
    @Implements(FingerprintManager.class)
    public static class OneSession extends ShadowFingerprintManager {
        /**
         * Callback of the authentication in progress; it is null before the first one starts and
         * after a success.
         */
        private FingerprintManager.AuthenticationCallback running;

        @Implementation
        @Override
        protected void authenticate(FingerprintManager.CryptoObject crypto, CancellationSignal cancel, int flags,
                FingerprintManager.AuthenticationCallback callback, Handler handler) {
            // The old callback receives the cancel before the new one is stored, so the error
            // never reaches the new callback.
            if (running != null) {
                running.onAuthenticationError(FingerprintManager.FINGERPRINT_ERROR_CANCELED, "Canceled");
            }
            running = callback;
            super.authenticate(crypto, cancel, flags, callback, handler);
        }

        /** Success ends the authentication. */
        @Override
        public void authenticationSucceeds() {
            // Cleared before the success is delivered, so an authentication restarted from inside
            // that callback is not cancelled by its own start.
            running = null;
            super.authenticationSucceeds();
        }

        void help() {
            // Needs an authentication in progress; with none, this throws NullPointerException.
            running.onAuthenticationHelp(FingerprintManager.FINGERPRINT_ACQUIRED_PARTIAL, "Partial");
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    private int nextEvent() {
        // Each call consumes the next started-service intent; -1 means the intent had no such
        // extra.
        return shadowOf(app).getNextStartedService().getIntExtra("FingerprintTouchEvent", -1);
    }

    @Test
    public void aRejectedFingerOrHelpKeepsTheSensorListening() {
        OneSession fingerprint = Shadow.extract(app.getSystemService(FingerprintManager.class));
        FingerprintTouchListener listener = new FingerprintTouchListener();
        listener.startListening(app);
        fingerprint.authenticationFails();
        fingerprint.help();
        fingerprint.authenticationSucceeds();
        // Still listening after the success, so the listener started a new authentication after
        // it.
        assertTrue(listener.isListening());
        // Three callbacks yield exactly two events, in this order, and no third; one of them sends
        // nothing.
        assertEquals(32, nextEvent());
        assertEquals(16, nextEvent());
        assertNull(shadowOf(app).getNextStartedService());
    }
}
