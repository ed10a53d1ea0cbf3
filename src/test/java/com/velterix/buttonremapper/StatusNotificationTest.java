/*
 * Checks the accessibility service's ongoing notification with id 1. Its title says whether
 * remapping is on, tapping it turns remapping off and on again, and it appears only while the
 * advanced notification preference is set. Each test writes its preferences before connecting the
 * service and then fires a window-state event. It reads the notification back through the
 * NotificationManager shadow.
 */
package com.velterix.buttonremapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.accessibility.AccessibilityEvent;

import com.velterix.button.remapper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import actions.ActionType;

/** The service's ongoing status notification and its tap. */
@RunWith(RobolectricTestRunner.class)
public class StatusNotificationTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager nm = app.getSystemService(NotificationManager.class);

    /**
     * The preference is written before the service exists, so the first read sees it; the second
     * test shows that the service also re-reads it on a window-state event like the one sent here.
     */
    private ButtonReMapperService connect(boolean notification) {
        app.getSharedPreferences("REMAP_ADVANCE_SETTINGS", Context.MODE_PRIVATE).edit()
                .putBoolean("key_pref_enable_notification", notification).apply();
        ButtonReMapperService service = Robolectric.buildService(ButtonReMapperService.class).create().get();
        service.onServiceConnected();
        service.onAccessibilityEvent(AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED));
        return service;
    }

    private String title() {
        // getNotification returns null when nothing is posted under id 1, which the second test
        // relies on.
        Notification n = shadowOf(nm).getNotification(1);
        // Every title lookup also asserts the ongoing flag, so each title check is a flag check as
        // well.
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        return n.extras.getString(Notification.EXTRA_TITLE);
    }

    private static boolean pressVolumeUp(ButtonReMapperService service) {
        // Only a key-down is sent; the returned boolean is whether the service consumed the key.
        return service.onKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
    }

    @Test
    public void notificationSaysOnOrOffAndItsTapTogglesRemapping() throws Exception {
        // Volume up is mapped to a single-tap back, so a press both shows whether remapping is
        // active and leaves a global action that can be checked.
        app.getSharedPreferences("REMAP_BASIC_SETTINGS", Context.MODE_PRIVATE).edit()
                .putBoolean("key_enable_customize_volume_up", true)
                .putInt("key_customize_volume_up_single_tap", ActionType.OPERATION_BACK.getCode()).apply();
        ButtonReMapperService service = connect(true);
        assertEquals(app.getString(R.string.notification_title_on), title());

        // send() only queues the pending intent's delivery; idling the main looper runs it before
        // the title is read again.
        shadowOf(nm).getNotification(1).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.notification_title_off), title());
        // With remapping off, the key is not consumed.
        assertFalse(pressVolumeUp(service));

        shadowOf(nm).getNotification(1).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.notification_title_on), title());
        assertTrue(pressVolumeUp(service));
        // Exactly one back action is recorded, so the press made while remapping was off performed
        // none.
        assertEquals(Collections.singletonList(AccessibilityService.GLOBAL_ACTION_BACK),
                shadowOf(service).getGlobalActionsPerformed());
    }

    @Test
    public void notificationFollowsItsPreference() {
        ButtonReMapperService service = connect(false);
        // With the preference false at connect time, no notification is posted.
        assertNull(shadowOf(nm).getNotification(1));
        app.getSharedPreferences("REMAP_ADVANCE_SETTINGS", Context.MODE_PRIVATE).edit()
                .putBoolean("key_pref_enable_notification", true).apply();
        // The preference set just above takes effect at this window-state event, with no
        // reconnect.
        service.onAccessibilityEvent(AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED));
        assertEquals(app.getString(R.string.notification_title_on), title());
    }
}
