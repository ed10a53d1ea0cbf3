/*
 * Every getInstance call returns the one eagerly created instance, and info writes each message at
 * info level under that fixed tag.
 */
package logging;

import android.util.Log;

/**
 * Shared logger writing to android.util.Log.
 */
public final class Logger {
    private static final String TAG = "Logger";
    private static final Logger INSTANCE = new Logger();

    private Logger() {
    }

    public static Logger getInstance() {
        return INSTANCE;
    }

    public void info(String message) {
        Log.i(TAG, message);
    }
}
