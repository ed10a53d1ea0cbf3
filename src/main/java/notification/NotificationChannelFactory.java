/*
 * Each call builds a new channel from the given id, name and importance. Callers must check the
 * API level before calling.
 */
package notification;

import android.app.NotificationChannel;

/**
 * Creates a NotificationChannel (API 26 and later).
 */
public abstract class NotificationChannelFactory {

    public static NotificationChannel create(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }
}
