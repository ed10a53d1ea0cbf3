/*
 * Listens for an in-app broadcast and, when it arrives, dismisses the notifications this listener
 * can clear through cancelAllNotifications. The receiver is registered in onCreate and
 * unregistered in onDestroy. Posted and removed notifications are ignored.
 */
package com.velterix.buttonremapper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import androidx.core.content.ContextCompat;

public class NotificationService extends NotificationListenerService {

    public static String CLEAR_NOTIFICATIONS_ACTION = "com.example.button.remapper.CLEAR_NOTIFICATIONS";

    private ClearReceiver receiver;

    @Override
    public void onCreate() {
        super.onCreate();

        receiver = new ClearReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(CLEAR_NOTIFICATIONS_ACTION);
        // Registered as not exported, so broadcasts from other apps are not delivered to it.
        ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // do nothing
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        // do nothing
    }

    class ClearReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both the intent action, through the filter, and the string extra named action must
            // equal CLEAR_NOTIFICATIONS_ACTION.
            if (intent.getStringExtra("action")
                      .equals(CLEAR_NOTIFICATIONS_ACTION)) {
                cancelAllNotifications();
            }
        }
    }
}
