/*
 * Calls the Listener given at construction for screen-on and screen-off broadcasts and ignores any
 * other action. The system delivers these two broadcasts only to receivers registered at runtime,
 * so the owner must register this receiver for both.
 */
package com.velterix.buttonremapper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Passes the screen on and off broadcasts to a listener.
 */
public class ScreenStateReceiver extends BroadcastReceiver {

    public interface Listener {
        void onScreenOn();

        void onScreenOff();
    }

    private final Listener listener;

    public ScreenStateReceiver(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            listener.onScreenOn();
        } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            listener.onScreenOff();
        }
    }
}
