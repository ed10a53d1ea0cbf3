/*
 * Checks ButtonReMapperService through its outputs: the global actions the shadow records,
 * activities and services it starts, and whether onKeyEvent consumes a key. Mappings go straight
 * into REMAP_BASIC_SETTINGS through map, and timings, exclusion switches and sensor tuning into
 * REMAP_ADVANCE_SETTINGS. connect makes a fresh service, key feeds one event and idle advances the
 * clock that timed gestures wait on. The expected lists tie action codes to results, e.g. 102 to
 * GLOBAL_ACTION_BACK and 103 to GLOBAL_ACTION_HOME. Basic settings changed after connect take
 * effect on the next key in these tests.
 */
package com.velterix.buttonremapper;

import static android.accessibilityservice.AccessibilityService.GLOBAL_ACTION_BACK;
import static android.accessibilityservice.AccessibilityService.GLOBAL_ACTION_HOME;
import static android.accessibilityservice.AccessibilityService.GLOBAL_ACTION_NOTIFICATIONS;
import static android.accessibilityservice.AccessibilityService.GLOBAL_ACTION_POWER_DIALOG;
import static android.accessibilityservice.AccessibilityService.GLOBAL_ACTION_QUICK_SETTINGS;
import static android.accessibilityservice.AccessibilityService.GLOBAL_ACTION_RECENTS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accessibilityservice.FingerprintGestureController;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.usage.UsageStatsManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.fingerprint.FingerprintManager;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import actions.ActionType;
import sensor.SensorController;

/**
 * The accessibility service as Android drives it: connected, then fed key events, accessibility
 * events, sensor events and start commands. The app's packages are instrumented so that the
 * service's System.currentTimeMillis follows the Looper clock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.velterix.buttonremapper", "remapper.hardware", "app.device"})
public class ButtonReMapperServiceTest {
    // Volume up is the key most tests map, under the button name volume_up.
    private static final int UP = KeyEvent.KEYCODE_VOLUME_UP;
    private Application app;
    // basic holds per-button enable switches and action codes; advance holds timings, exclusion
    // switches and sensor tuning.
    private SharedPreferences basic;
    private SharedPreferences advance;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        basic = app.getSharedPreferences("REMAP_BASIC_SETTINGS", Context.MODE_PRIVATE);
        advance = app.getSharedPreferences("REMAP_ADVANCE_SETTINGS", Context.MODE_PRIVATE);
        // SensorController keeps a static instance; clearing it stops a controller from an earlier
        // test, with that test's sensors, from carrying over.
        ReflectionHelpers.setStaticField(SensorController.class, "instance", null);
    }

    // Creates and connects a new service, then drops services started so far so nextServiceIntent
    // sees only ones started afterwards.
    private ButtonReMapperService connect() {
        ButtonReMapperService service = Robolectric.buildService(ButtonReMapperService.class).create().get();
        service.onServiceConnected();
        shadowOf(app).clearStartedServices();
        return service;
    }

    private static void idle(long ms) {
        // Advances the main Looper by ms and runs the delayed tasks that fall due; the
        // instrumented packages read the same clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static boolean key(ButtonReMapperService service, int action, int code) {
        // Passes on onKeyEvent's result: true when the service consumed the key, false when the
        // system gets it.
        return service.onKeyEvent(new KeyEvent(action, code));
    }

    private static List<Integer> actions(ButtonReMapperService service) {
        // The shadow's record of global actions, cumulative over this service's life.
        return shadowOf(service).getGlobalActionsPerformed();
    }

    /** An app comes to the front: the event whose source names its package. */
    private static void front(ButtonReMapperService service, String pkg) {
        // The active window's root and the event's source both name pkg, so the service sees the
        // same app whichever it reads.
        AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
        node.setPackageName(pkg);
        shadowOf(service).setRootInActiveWindow(node);
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        shadowOf(event).setSourceNode(node);
        service.onAccessibilityEvent(event);
    }

    // Enables button prefix and stores the codes as single tap, double tap and long press in that
    // order; no codes enables it with nothing set, and more than three codes would index past
    // suffixes.
    private void map(String prefix, int... codes) {
        SharedPreferences.Editor editor = basic.edit().putBoolean("key_enable_customize_" + prefix, true);
        String[] suffixes = {"_single_tap", "_double_tap", "_long_press"};
        for (int i = 0; i < codes.length; i++) {
            editor.putInt("key_customize_" + prefix + suffixes[i], codes[i]);
        }
        // commit() writes before returning, so the service's next read sees the values.
        editor.commit();
    }

    @Test
    public void keyRunsSingleDoubleAndLongPressWithStoredTimings() {
        // Single, double and long press run 102, 103 and 104, expected below as BACK, HOME and
        // RECENTS.
        map("volume_up", 102, 103, 104);
        // 200 ms to wait for a second tap and 400 ms before a hold counts as long.
        advance.edit().putInt("key_pref_double_tap_detect_time_ms", 200)
                .putInt("key_pref_long_tap_detect_time_ms", 400).commit();
        ButtonReMapperService service = connect();

        // A mapped key is consumed on its down event.
        assertTrue(key(service, KeyEvent.ACTION_DOWN, UP));
        idle(50);
        key(service, KeyEvent.ACTION_UP, UP);
        // Down at 0, up at 50, now 199 ms after the down: still under the 200 ms window, so the
        // single tap has not run.
        idle(149);
        assertEquals(Arrays.asList(), actions(service));
        // Once the window lapses the single tap runs BACK.
        idle(1000);
        assertEquals(Arrays.asList(GLOBAL_ACTION_BACK), actions(service));

        key(service, KeyEvent.ACTION_DOWN, UP);
        idle(50);
        key(service, KeyEvent.ACTION_UP, UP);
        idle(100);
        // The second down comes 150 ms after the first, inside 200 ms, so it is consumed and makes
        // a double tap.
        assertTrue(key(service, KeyEvent.ACTION_DOWN, UP));
        key(service, KeyEvent.ACTION_UP, UP);
        idle(1000);
        assertEquals(Arrays.asList(GLOBAL_ACTION_BACK, GLOBAL_ACTION_HOME), actions(service));

        key(service, KeyEvent.ACTION_DOWN, UP);
        // Held 399 ms, one short of 400, so nothing new has run.
        idle(399);
        assertEquals(2, actions(service).size());
        // At 599 ms the hold counts as long; after release only RECENTS is added, with no single
        // tap.
        idle(200);
        key(service, KeyEvent.ACTION_UP, UP);
        idle(1000);
        assertEquals(Arrays.asList(GLOBAL_ACTION_BACK, GLOBAL_ACTION_HOME, GLOBAL_ACTION_RECENTS),
                actions(service));
    }

    @Test
    public void unsetKeysPassThroughAndSwallowedKeysReplayTheirDefault() {
        ButtonReMapperService service = connect();
        // Nothing mapped, so a letter, volume up and F1 all reach the system.
        assertFalse(key(service, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        assertFalse(key(service, KeyEvent.ACTION_DOWN, UP));
        assertFalse(key(service, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F1));
        // A code added on the buttons page is named by its number.
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("list", "[\"131\"]").commit();
        // KEYCODE_F1 is 131; with "131" in the buttons list, button "131" is mapped to 103.
        map("131", 103);
        // With only a single tap set, the action has run on the down event, since the assert
        // follows without idling.
        assertTrue(key(service, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F1));
        assertEquals(Arrays.asList(GLOBAL_ACTION_HOME), actions(service));

        // Enabled with nothing stored: the system handles the key.
        map("back");
        // map with no codes enables back but stores nothing, so the key is not consumed.
        assertFalse(key(service, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        key(service, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        idle(1000);
        // With a double tap set, back is swallowed and its single tap replays it.
        map("back", 101, 104);
        // map adds to the earlier values: single tap 101, double tap 104; now back is consumed.
        assertTrue(key(service, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        key(service, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        idle(1000);
        // The single tap that replays back shows as GLOBAL_ACTION_BACK after HOME from F1.
        assertEquals(Arrays.asList(GLOBAL_ACTION_HOME, GLOBAL_ACTION_BACK), actions(service));

        // Switched off by the app, every key passes.
        service.onStartCommand(new Intent().putExtra("AppUserSwitchSettingChanged", true)
                .putExtra("EnableService", false), 0, 1);
        // With EnableService false sent by start command, even mapped F1 passes without
        // disconnecting the service.
        assertFalse(key(service, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F1));
    }

    @Test
    public void lockedScreenReadsItsOwnSettingsUnlessToldToUseTheNormalOnes() {
        // Normal volume up runs 103 (HOME) and its locked-screen variant 102 (BACK).
        map("volume_up", 103);
        map("screenlock_volume_up", 102);
        ButtonReMapperService service = connect();
        // Restricted input mode makes the keyguard count as locked, so the first press reads
        // screenlock_volume_up and runs BACK.
        shadowOf(app.getSystemService(KeyguardManager.class)).setinRestrictedInputMode(true);
        key(service, KeyEvent.ACTION_DOWN, UP);
        // Told to use the normal settings, the locked press runs HOME.
        basic.edit().putBoolean("key_use_customize_screenlock_volume_up_normal_settings", true).commit();
        key(service, KeyEvent.ACTION_DOWN, UP);
        // Then the normal enable switch governs too: off, the key passes even while locked.
        basic.edit().putBoolean("key_enable_customize_volume_up", false).commit();
        assertFalse(key(service, KeyEvent.ACTION_DOWN, UP));
        assertEquals(Arrays.asList(GLOBAL_ACTION_BACK, GLOBAL_ACTION_HOME), actions(service));
    }

    /** The default camera cannot be opened: another app holds it. */
    @Implements(Camera.class)
    public static class BusyCamera {
        @Implementation
        protected static Camera open() {
            // Opening the default camera throws here, as when another app holds it.
            throw new RuntimeException("in use");
        }
    }

    @Test
    @Config(shadows = BusyCamera.class)
    public void cameraCallAndAppExclusionsLetTheKeyPass() {
        map("volume_up", 103);
        ButtonReMapperService service = connect();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
        // With this switch on and the camera busy, volume up is not consumed.
        advance.edit().putBoolean("key_pref_disable_exclusion_camera", true).commit();
        assertFalse(key(service, KeyEvent.ACTION_DOWN, UP));
        // clear() first so only the in-call switch is on; a ringing phone then lets the key pass.
        advance.edit().clear().putBoolean("key_pref_disable_exclusion_in_call", true).commit();
        shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(key(service, KeyEvent.ACTION_DOWN, UP));
        advance.edit().clear().commit();

        SharedPreferences lists = androidx.preference.PreferenceManager.getDefaultSharedPreferences(app);
        // The shared exclusion list is a JSON array of package names in default preferences; with
        // the game in front the key passes.
        lists.edit().putString("inh_app_list_all", "[\"com.example.game\"]").commit();
        front(service, "com.example.game");
        assertFalse(key(service, KeyEvent.ACTION_DOWN, UP));
        // The button's own list replaces the shared one.
        basic.edit().putBoolean("key_enable_individual_exclusion_app_volume_up", true).commit();
        lists.edit().putString("inh_app_list_volume_up", "[]").commit();
        assertTrue(key(service, KeyEvent.ACTION_DOWN, UP));
        assertEquals(Arrays.asList(GLOBAL_ACTION_HOME), actions(service));
    }

    @Test
    public void executeActionRunsGlobalActionsSettingsScreensAndToasts() {
        ButtonReMapperService service = connect();
        // Four actions sent one by one as CustomMenuServiceEvent start commands; only
        // OPERATION_RECENT_APP adds a global action.
        for (ActionType action : new ActionType[] {ActionType.OPERATION_RECENT_APP,
                ActionType.SHOW_SYSTEM_SETTINGS_MENU, ActionType.SHOW_DATE_TIME, ActionType.MEDIA_NEXT_TRACK}) {
            service.onStartCommand(new Intent("android.accessibilityservice.AccessibilityService")
                    .putExtra("CustomMenuServiceEvent", true)
                    .putExtra("CustomMenuServiceEventAction", action), 0, 1);
        }
        assertEquals(Arrays.asList(GLOBAL_ACTION_RECENTS), actions(service));
        // SHOW_SYSTEM_SETTINGS_MENU starts the system settings screen.
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        // Only that a toast with some text was shown; its wording comes from resources.
        assertTrue(ShadowToast.getTextOfLatestToast().length() > 0);
        List<KeyEvent> keys = shadowOf(app.getSystemService(AudioManager.class)).getDispatchedMediaKeyEvents();
        // MEDIA_NEXT_TRACK dispatches two media key events, the second carrying
        // KEYCODE_MEDIA_NEXT.
        assertEquals(2, keys.size());
        assertEquals(KeyEvent.KEYCODE_MEDIA_NEXT, keys.get(1).getKeyCode());
    }

    @Test
    public void pastingTheConstantTextPutsTheUsersClipBack() {
        ButtonReMapperService service = connect();
        // The focus event's source has an editable child, the field the paste is meant to reach.
        AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
        node.setPackageName("com.example.app");
        AccessibilityNodeInfo field = AccessibilityNodeInfo.obtain();
        field.setEditable(true);
        shadowOf(node).addChild(field);
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        shadowOf(event).setSourceNode(node);
        service.onAccessibilityEvent(event);
        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        // The user's own clip, which must be back after the paste.
        clipboard.setPrimaryClip(ClipData.newPlainText("", "mine"));
        // The constant text is read from "_app_package_name" in REMAP_BASIC_SETTINGS.
        basic.edit().putString("_app_package_name", "constant").commit();

        service.onStartCommand(new Intent().putExtra("CustomMenuServiceEvent", true)
                .putExtra("CustomMenuServiceEventAction", ActionType.PASTE_CONST_STRING), 0, 1);
        // Exactly one ACTION_PASTE reaches the field, and afterwards the clipboard holds "mine"
        // again.
        assertEquals(Arrays.asList(AccessibilityNodeInfo.ACTION_PASTE), shadowOf(field).getPerformedActions());
        assertEquals("mine", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    private static void tilt(SensorManager manager, Sensor accel, float x, float z) {
        // Sends one accelerometer reading with y at zero, then advances 100 ms so readings are
        // spread in time.
        shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accel)
                .setValues(new float[] {x, 0, z}).build(), accel);
        idle(100);
    }

    @Test
    public void shakesFacesAndProximityRunTheGestureActions() {
        SensorManager manager = app.getSystemService(SensorManager.class);
        Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        // A maximum range of 5 lets 0 read as near and 5 as far.
        shadowOf(proximity).setMaximumRange(5);
        shadowOf(manager).addSensor(accel);
        shadowOf(manager).addSensor(proximity);
        // Gesture button enabled with the three tap slots empty; the six gesture codes are stored
        // next.
        map("gesture");
        basic.edit().putInt("key_customize_gesture_shake_lr", 102).putInt("key_customize_gesture_shake_fb", 103)
                .putInt("key_customize_gesture_face_up", 104).putInt("key_customize_gesture_face_down", 300)
                .putInt("key_customize_gesture_proximity_near", 201)
                .putInt("key_customize_gesture_proximity_far", 202).commit();
        ButtonReMapperService service = connect();
        // The advanced settings reach the detector when the app asks the service to reload them.
        advance.edit().putInt("key_pref_shake_count", 3).commit();
        service.onStartCommand(new Intent().putExtra("UpdateSettings", true), 0, 1);

        // The shake count is 3: two swings of ±30 on x run nothing, the third runs shake_lr's 102
        // as BACK.
        tilt(manager, accel, 30, 0);
        tilt(manager, accel, -30, 0);
        assertEquals(0, actions(service).size());
        tilt(manager, accel, 30, 0);
        // z of 9.8 then -9.8 read as face up and face down, running 104 (RECENTS) and 300
        // (NOTIFICATIONS).
        tilt(manager, accel, 0, 9.8f);
        tilt(manager, accel, 0, -9.8f);
        // Proximity 0 then 5 run near's 201 (QUICK_SETTINGS) and far's 202 (POWER_DIALOG).
        for (float distance : new float[] {0, 5}) {
            shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(proximity).setValues(new float[] {distance}).build(), proximity);
        }
        assertEquals(Arrays.asList(GLOBAL_ACTION_BACK, GLOBAL_ACTION_RECENTS, GLOBAL_ACTION_NOTIFICATIONS,
                GLOBAL_ACTION_QUICK_SETTINGS, GLOBAL_ACTION_POWER_DIALOG), actions(service));

        // A front-back shake runs the shake's action alone; the face stays as it was.
        idle(1000);
        // Three z swings of ±30 make a front-back shake running 103 as HOME; the final z of 30
        // does not also fire face up, so six actions in all.
        for (float z : new float[] {30, -30, 30}) {
            tilt(manager, accel, 0, z);
        }
        assertEquals(GLOBAL_ACTION_HOME, (int) actions(service).get(5));
        assertEquals(6, actions(service).size());
    }

    private Intent nextServiceIntent() {
        // Intents the service starts to itself name the app's package; returning one lets the test
        // deliver it through onStartCommand.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals("com.velterix.button.remapper", intent.getPackage());
        return intent;
    }

    @Test
    public void fingerprintGesturesReachTheServiceAndRunTheirActions() {
        ShadowFingerprintManager fingerprint = Shadow.extract(app.getSystemService(FingerprintManager.class));
        // Hardware present and permission granted, so the service can listen for fingerprints.
        fingerprint.setIsHardwareDetected(true);
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        map("fingerprint");
        basic.edit().putInt("key_customize_fingerprint_swipe_down", 103)
                .putInt("key_customize_fingerprint_touch", 102).commit();
        // Other makers: authentication stands in for a touch.
        ButtonReMapperService service = connect();
        // Under the default maker a successful authentication makes the service start an intent to
        // itself, which runs touch's 102 as BACK.
        fingerprint.authenticationSucceeds();
        service.onStartCommand(nextServiceIntent(), 0, 1);
        assertEquals(Arrays.asList(GLOBAL_ACTION_BACK), actions(service));

        // Google devices: the fingerprint gesture controller reports swipes.
        ShadowBuild.setManufacturer("Google");
        // A new service after switching to Google takes the gesture-controller path and starts
        // with an empty action list.
        service = connect();
        // A swipe down on the controller also becomes a start command, which runs 103 as HOME.
        service.getFingerprintGestureController().onGesture(
                FingerprintGestureController.FINGERPRINT_GESTURE_SWIPE_DOWN);
        service.onStartCommand(nextServiceIntent(), 0, 1);
        assertEquals(Arrays.asList(GLOBAL_ACTION_HOME), actions(service));
    }

    @Test
    public void fingerprintCodesSelectTheirGestureKeys() {
        // Gesture codes arrive as FingerprintGestureDetected ints and touches as
        // FingerprintTouchEvent ints.
        map("fingerprint");
        basic.edit().putInt("key_customize_fingerprint_swipe_right", 102)
                .putInt("key_customize_fingerprint_swipe_left", 103)
                .putInt("key_customize_fingerprint_swipe_up", 104)
                .putInt("key_customize_fingerprint_swipe_down", 300)
                .putInt("key_customize_fingerprint_touch", 201)
                .putInt("key_customize_fingerprint_swipe", 202).commit();
        ButtonReMapperService service = connect();
        // 1, 2, 4 and 8 give right, left, up and down, per the first four expected actions BACK,
        // HOME, RECENTS and NOTIFICATIONS.
        for (int code : new int[] {1, 2, 4, 8, 3}) {
            service.onStartCommand(new Intent().putExtra("FingerprintGestureDetected", code), 0, 1);
        }
        for (int code : new int[] {16, 32, 64}) {
            service.onStartCommand(new Intent().putExtra("FingerprintTouchEvent", code), 0, 1);
        }
        // The remaining four commands add only QUICK_SETTINGS and POWER_DIALOG, from touch and
        // swipe.
        assertEquals(Arrays.asList(GLOBAL_ACTION_BACK, GLOBAL_ACTION_HOME, GLOBAL_ACTION_RECENTS,
                GLOBAL_ACTION_NOTIFICATIONS, GLOBAL_ACTION_QUICK_SETTINGS, GLOBAL_ACTION_POWER_DIALOG),
                actions(service));
    }

    private void usage(String pkg) {
        // Records pkg as just used in daily usage stats, then moves the clock 10 ms so each call
        // gets a later timestamp.
        long now = ShadowSystem.currentTimeMillis();
        shadowOf(app.getSystemService(UsageStatsManager.class))
                .addUsageStats(UsageStatsManager.INTERVAL_DAILY, UsageStatsBuilder.newBuilder()
                        .setPackageName(pkg).setFirstTimeStamp(now - 1000).setLastTimeStamp(now)
                        .setLastTimeUsed(now).build());
        idle(10);
    }

    @Test
    public void bixbyScreenIsLeftAndItsActionRunsOncePerAppearance() {
        // Samsung maker and model, with usage-stats access allowed through AppOps.
        ShadowBuild.setManufacturer("samsung");
        ShadowBuild.setModel("SM-G950F");
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // The bixby button's single tap is 102, BACK.
        map("bixby", 102);
        ButtonReMapperService service = connect();
        String bixby = "com.samsung.android.bixby.agent";

        // Another app is used and in front, then Bixby is used and comes to the front.
        usage("com.example.app");
        front(service, "com.example.app");
        usage(bixby);
        front(service, bixby);
        // The service leaves the Bixby screen by starting the home activity.
        Intent home = shadowOf(app).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        idle(50);
        // A second window event for the same appearance, 50 ms later, does not run the action
        // again: one BACK.
        front(service, bixby);
        idle(50);
        assertEquals(Arrays.asList(GLOBAL_ACTION_BACK), actions(service));

        // With another app in between, Bixby's next appearance runs BACK a second time.
        usage("com.example.app");
        front(service, "com.example.app");
        usage(bixby);
        front(service, bixby);
        idle(50);
        assertEquals(Arrays.asList(GLOBAL_ACTION_BACK, GLOBAL_ACTION_BACK), actions(service));
    }
}
