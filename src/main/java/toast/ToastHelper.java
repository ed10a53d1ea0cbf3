/*
 * Static wrappers that build a platform Toast from a string resource or from text; the caller
 * still calls show.
 */
package toast;

import android.content.Context;
import android.widget.Toast;

/**
 * Makes the Toast the caller shows.
 */
public abstract class ToastHelper {

    public static Toast makeText(Context context, int resId, int duration) {
        return Toast.makeText(context, resId, duration);
    }

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }
}
