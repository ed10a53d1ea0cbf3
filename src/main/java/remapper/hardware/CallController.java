/*
 * Static helpers that answer the ringing call or end the current call through the telecom service.
 * Each one returns silently when the service is absent, and it logs any exception from the call,
 * such as a missing permission, instead of throwing.
 */
package remapper.hardware;

import android.content.Context;
import android.telecom.TelecomManager;

public abstract class CallController {

    public static void answerCall(Context context) {
        TelecomManager tm = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        if (tm == null) {
            return;
        }
        try {
            tm.acceptRingingCall();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public static void endCall(Context context) {
        TelecomManager tm = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        if (tm == null) {
            return;
        }
        try {
            tm.endCall();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

}
