/*
 * Runs FingerprintUtils.isFingerprintAvailable through one sequence of changes to the shadow
 * FingerprintManager and the Build fields, so each step depends on the state the one before left.
 * Hardware stays reported present throughout, while permission, model, maker and enrolment change
 * step by step.
 */
package app.device;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.hardware.fingerprint.FingerprintManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowFingerprintManager;

@RunWith(RobolectricTestRunner.class)
public class FingerprintUtilsTest {

    @Test
    public void availabilityFollowsMakerModelHardwarePermissionAndEnrolment() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowFingerprintManager fingerprint = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingerprint.setIsHardwareDetected(true);
        fingerprint.setHasEnrolledFingerprints(false);
        // Other makers: the hardware counts once USE_FINGERPRINT is granted; a few models never.
        assertFalse(FingerprintUtils.isFingerprintAvailable(app));
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        assertTrue(FingerprintUtils.isFingerprintAvailable(app));
        // This model is expected to be refused even with hardware present and the permission
        // granted.
        ShadowBuild.setModel("V1809A");
        assertFalse(FingerprintUtils.isFingerprintAvailable(app));
        assertFalse(FingerprintUtils.isGoogleDeviceOreoOrLater());
        // isGoogleDeviceOreoOrLater is expected to follow the maker string here, with the model
        // left as set.
        ShadowBuild.setManufacturer("Google");
        assertTrue(FingerprintUtils.isGoogleDeviceOreoOrLater());

        // Samsung: listed models (matched as part of the model) never; others need an enrolled finger.
        ShadowBuild.setManufacturer("samsung");
        // For this maker the permission granted earlier is still held, yet the result stays false
        // until a fingerprint is enrolled.
        ShadowBuild.setModel("SM-G950F");
        assertFalse(FingerprintUtils.isFingerprintAvailable(app));
        fingerprint.setHasEnrolledFingerprints(true);
        assertTrue(FingerprintUtils.isFingerprintAvailable(app));
        // This model is refused even with a fingerprint enrolled.
        ShadowBuild.setModel("SM-G975F");
        assertFalse(FingerprintUtils.isFingerprintAvailable(app));
    }
}
