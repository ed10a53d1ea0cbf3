/*
 * Checks that a clear-notifications action sent to the remapper service reaches the notification
 * listener. Two active notifications from another package are first placed on the listener's
 * shadow, and notification policy access is granted. The service is then connected and receives a
 * start command with the custom menu event flag and the CLEAR_NOTIFICATION_CENTER action. Idling
 * the main looper lets the posted work finish, after which the listener must report no active
 * notifications.
 */
package com.velterix.buttonremapper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import actions.ActionType;

/** CLEAR_NOTIFICATION_CENTER in the service reaches the listener, which clears all. */
@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void clearActionClearsAllNotifications() {
        NotificationService listener = Robolectric.buildService(NotificationService.class).create().get();
        Notification notification = new Notification.Builder(app, "other").setSmallIcon(android.R.drawable.star_on).build();
        shadowOf(listener).addActiveNotification("com.other.app", 1, notification);
        shadowOf(listener).addActiveNotification("com.other.app", 2, notification);
        // Policy access is granted before the service runs, so the clear path starts with the
        // access already held.
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationPolicyAccessGranted(true);

        ButtonReMapperService service = Robolectric.buildService(ButtonReMapperService.class).create().get();
        // onServiceConnected runs before onStartCommand, in the same order a connected
        // accessibility service goes through.
        service.onServiceConnected();
        service.onStartCommand(new Intent().putExtra("CustomMenuServiceEvent", true)
                .putExtra("CustomMenuServiceEventAction", ActionType.CLEAR_NOTIFICATION_CENTER), 0, 1);
        // The clear runs on posted work, so it only completes once the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, listener.getActiveNotifications().length);
    }
}
