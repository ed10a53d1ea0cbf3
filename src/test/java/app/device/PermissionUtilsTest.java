/*
 * Robolectric tests of PermissionUtils.requestPermission. It is expected to return true when an
 * action can run now, and otherwise to start the screen or prompt that grants what the action
 * needs and return false. Special access shows up as a started settings Intent, and runtime
 * permissions show up as the activity's last permission request. With null as the first argument
 * it only checks and asks nothing.
 */
package app.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import actions.ActionType;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilsTest {

    /**
     * JUnit builds a new instance for each test, so every test gets its own activity and its own
     * record of requests.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private Intent started() {
        // Pops the next started Intent, or null when nothing was started; each call consumes one.
        return shadowOf(activity.getApplication()).getNextStartedActivity();
    }

    private String[] requested() {
        // Null when the activity has never requested any permission.
        return shadowOf(activity).getLastRequestedPermission() == null ? null
                : shadowOf(activity).getLastRequestedPermission().requestedPermissions;
    }

    private void allowWriteSettings(int mode) {
        // Sets the write-settings app-op for this app's uid and package; the brightness action is
        // expected to depend on it.
        shadowOf((AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), activity.getPackageName(), mode);
    }

    /** Special access opens its settings screen and answers false until it is granted. */
    @Test
    public void specialAccessOpensSettingsUntilGranted() {
        // The home action needs nothing, so it gives true and starts no screen.
        assertTrue(PermissionUtils.requestPermission(activity, activity, ActionType.OPERATION_HOME));
        assertNull(started());

        // MODE_ERRORED leaves write-settings access denied.
        allowWriteSettings(AppOpsManager.MODE_ERRORED);
        assertFalse(PermissionUtils.requestPermission(activity, activity, ActionType.SCREEN_BRIGHTNESS_UP));
        Intent write = started();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, write.getAction());
        // The settings screen is opened for this package through a package: URI.
        assertEquals("package:" + activity.getPackageName(), write.getDataString());
        // Clearing the notification center is expected to need notification listener access, and
        // muting sound is expected to need notification policy access.
        assertFalse(PermissionUtils.requestPermission(activity, activity, ActionType.CLEAR_NOTIFICATION_CENTER));
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, started().getAction());
        assertFalse(PermissionUtils.requestPermission(activity, activity, ActionType.SOUND_MUTE));
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, started().getAction());

        // With both grants in place, all three actions return true and nothing is started.
        allowWriteSettings(AppOpsManager.MODE_ALLOWED);
        shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE))
                .setNotificationPolicyAccessGranted(true);
        assertTrue(PermissionUtils.requestPermission(activity, activity, ActionType.SCREEN_BRIGHTNESS_UP));
        assertTrue(PermissionUtils.requestPermission(activity, activity, ActionType.CLEAR_NOTIFICATION_CENTER));
        assertTrue(PermissionUtils.requestPermission(activity, activity, ActionType.SOUND_MUTE));
        assertNull(started());
    }

    /** Runtime permissions are asked from an activity only; storage and torch need none on API 35. */
    @Test
    public void runtimePermissionsAskedFromActivity() {
        // Screenshot and torch are expected to need nothing at the default SDK level.
        assertTrue(PermissionUtils.requestPermission(activity, activity, ActionType.TAKE_SCREENSHOT));
        assertTrue(PermissionUtils.requestPermission(activity, activity, ActionType.TURN_CAMERA_FLASH));
        // With null as the asker nothing is requested, even though the permission is missing.
        assertFalse(PermissionUtils.requestPermission(null, activity, ActionType.PHONE_CALL_ANSWER));
        assertNull(requested());

        assertFalse(PermissionUtils.requestPermission(activity, activity, ActionType.PHONE_CALL_ANSWER));
        // Answering a call needs two permissions, asked together in one request in this order.
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.ANSWER_PHONE_CALLS},
                requested());
        assertFalse(PermissionUtils.requestPermission(activity, activity, ActionType.BLUETOOTH_BATTERY_AIRPODS));
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, requested());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Holding only one of the two phone permissions is not enough.
        assertFalse(PermissionUtils.requestPermission(null, activity, ActionType.PHONE_CALL_END));
        shadowOf(activity.getApplication()).grantPermissions(
                Manifest.permission.ANSWER_PHONE_CALLS, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The result is true only once every permission the action needs is held.
        assertTrue(PermissionUtils.requestPermission(null, activity, ActionType.PHONE_CALL_END));
        assertTrue(PermissionUtils.requestPermission(null, activity, ActionType.BLUETOOTH_BATTERY_AIRPODS));
    }

    /** Answering calls is asked from API 26 on, and storage up to API 28. */
    @Test
    public void olderReleasesAskForCallsFromOreoAndStorageUpToPie() {
        // SDK_INT is a static field changed here by reflection; the finally block restores it so
        // later tests run at the real level.
        int sdk = Build.VERSION.SDK_INT;
        try {
            // At O, answering calls asks for the same pair of permissions.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.O);
            assertFalse(PermissionUtils.requestPermission(activity, activity, ActionType.PHONE_CALL_ANSWER));
            assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.ANSWER_PHONE_CALLS},
                    requested());
            shadowOf(activity.getApplication()).grantPermissions(
                    Manifest.permission.READ_PHONE_STATE, Manifest.permission.ANSWER_PHONE_CALLS);
            assertTrue(PermissionUtils.requestPermission(null, activity, ActionType.PHONE_CALL_ANSWER));

            // At P, the screenshot action needs read and write storage.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
            assertFalse(PermissionUtils.requestPermission(activity, activity, ActionType.TAKE_SCREENSHOT));
            assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, requested());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
