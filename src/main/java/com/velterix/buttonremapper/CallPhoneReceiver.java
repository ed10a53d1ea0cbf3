/*
 * Converts phone-state broadcasts into TelephonyManager call-state codes and calls
 * dispatchCallState only when the code differs from the previous one. The previous code is held in
 * a static field that getLastCallState exposes.
 */
package com.velterix.buttonremapper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class CallPhoneReceiver extends BroadcastReceiver {

    /**
     * Static, so every instance of the receiver compares against the same last state.
     */
    private static int lastCallState = TelephonyManager.CALL_STATE_IDLE;

    public void dispatchCallState(Context context, Bundle bundle, int state) { }

    @Override
    public void onReceive(final Context context, Intent intent) {
        if (intent == null) return;

        final Bundle bundle = intent.getExtras();
        if (bundle == null) return;

        // Stays -1 when EXTRA_STATE is missing or matches none of the three strings. Because -1
        // differs from IDLE, such a broadcast is dispatched once.
        int state = -1;
        final String callState = bundle.getString(TelephonyManager.EXTRA_STATE);
        if (TextUtils.equals(callState, TelephonyManager.EXTRA_STATE_IDLE))
            state = TelephonyManager.CALL_STATE_IDLE;
        else if (TextUtils.equals(callState, TelephonyManager.EXTRA_STATE_OFFHOOK))
            state = TelephonyManager.CALL_STATE_OFFHOOK;
        else if (TextUtils.equals(callState, TelephonyManager.EXTRA_STATE_RINGING))
            state = TelephonyManager.CALL_STATE_RINGING;

        // For example, IDLE then RINGING dispatches RINGING, but a second RINGING broadcast does
        // nothing.
        if (state != lastCallState) {
            dispatchCallState(context, bundle, state);
            lastCallState = state;
        }
    }

    public static int getLastCallState() {
        return lastCallState;
    }
}
