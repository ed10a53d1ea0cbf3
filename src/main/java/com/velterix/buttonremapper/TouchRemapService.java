/*
 * Shows a small floating button over other apps and turns gestures on it into configured actions.
 * Each touch on the button goes through the listener set up in onStartCommand, which marks a large
 * enough lift as a swipe and passes every event to handleGesture. That method reads the chosen
 * ActionType from basicSettings and sends it to a service in the app's own package, or turns on
 * dragging when the choice is OPERATION_DEFAULT. While dragging, the listener moves the overlay
 * window and saves its place in advancedSettings. Three broadcast receivers later re-attach the
 * button, show it or hide it, and onDestroy detaches the view and unregisters them.
 */
package com.velterix.buttonremapper;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.velterix.button.remapper.R;

import actions.ActionType;

/**
 * Overlay service whose view, layout parameters and gesture fields are shared by the touch
 * listener, the delayed tap checks and the receivers; all of them run on the main thread.
 */
public class TouchRemapService extends Service {
    private static final String TAG = "TouchRemapService";

    /**
     * windowManager, touchView, screenSize and layoutParams stay null until the first
     * onStartCommand sets them.
     */
    private WindowManager windowManager = null;
    private View touchView = null;
    private int density = 0;
    private Point screenSize = null;
    private WindowManager.LayoutParams layoutParams = null;
    /**
     * When true, ACTION_MOVE events move the window instead of triggering actions; ACTION_UP
     * clears it.
     */
    private boolean dragging = false;
    private SharedPreferences basicSettings = null;
    private SharedPreferences advancedSettings = null;
    /**
     * Time of the last ACTION_DOWN or swipe; the delayed single-tap and long-press checks compare
     * against it when they run, so a newer touch changes their result.
     */
    private long lastTapTime = 0;
    private int lastTouchAction = 0;

    /**
     * View-local coordinates of the current press and lift, used only to measure a swipe's length
     * and direction.
     */
    private float downX, downY, upX, upY;

    /**
     * The ActionType is sent as an extra on a startService intent limited to the app's package, so
     * only a service there that matches the action string receives it.
     */
    private void sendOperation(ActionType operation) {
        Intent intent = new Intent("android.accessibilityservice.AccessibilityService");
        intent.setPackage("com.velterix.button.remapper");
        intent.putExtra("CustomMenuServiceEvent", true);
        intent.putExtra("CustomMenuServiceEventAction", operation);
        TouchRemapService.this.startService(intent);
    }

    /**
     * DOWN stands for any event that is not a finished swipe, including moves and short lifts; the
     * raw action code passed with it decides what happens.
     */
    private enum GestureType {
        DOWN,
        SWIPE_UP,
        SWIPE_DOWN,
        SWIPE_LEFT,
        SWIPE_RIGHT
    }

    /**
     * Before Android 6.0 there is no runtime overlay check, so the method reports true.
     */
    private boolean checkOverlayPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(TouchRemapService.this);
        } else {
            return true;
        }
    }

    /**
     * The stored duration is scaled to 40 percent and truncated: a stored 50 vibrates for 20 ms
     * and a stored 2 gives 0. A missing key reads as 0, which skips vibration.
     */
    private void vibrate(boolean longVibrate) {
        int vibDuration = advancedSettings.getInt(longVibrate ? "key_pref_vibrate_long_press" : "key_pref_vibrate_press", 0);
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibDuration != 0) {
            vibrator.vibrate((int) (vibDuration * 0.4));
        }
    }

    /**
     * Swipes act at once; for other events, ACTION_DOWN either acts at once or schedules the
     * delayed tap checks, and every event updates lastTouchAction for those checks.
     */
    private void handleGesture(int action, final GestureType gestureType) {
        long nowTime = System.currentTimeMillis();
        if (gestureType == GestureType.SWIPE_UP) {
            Log.d(TAG, "SWIPE_UP");
            // Recording a swipe as a tap time makes a press within the double-tap window after a
            // swipe count as a double tap.
            lastTapTime = nowTime;
            sendOperation(ActionType.fromCode(basicSettings.getInt("key_customize_touch_swipe_up", ActionType.OPERATION_NO_ACTION.getCode())));
            vibrate(false);
        } else if (gestureType == GestureType.SWIPE_DOWN) {
            Log.d(TAG, "SWIPE_DOWN");
            lastTapTime = nowTime;
            sendOperation(ActionType.fromCode(basicSettings.getInt("key_customize_touch_swipe_down", ActionType.OPERATION_NO_ACTION.getCode())));
            vibrate(false);
        } else if (gestureType == GestureType.SWIPE_LEFT) {
            Log.d(TAG, "SWIPE_LEFT");
            lastTapTime = nowTime;
            sendOperation(ActionType.fromCode(basicSettings.getInt("key_customize_touch_swipe_left", ActionType.OPERATION_NO_ACTION.getCode())));
            vibrate(false);
        } else if (gestureType == GestureType.SWIPE_RIGHT) {
            Log.d(TAG, "SWIPE_RIGHT");
            lastTapTime = nowTime;
            sendOperation(ActionType.fromCode(basicSettings.getInt("key_customize_touch_swipe_right", ActionType.OPERATION_NO_ACTION.getCode())));
            vibrate(false);
        } else {
            // action is the raw MotionEvent code, so lastTouchAction holds 0 while the finger is down, 1
            // after lifting and 2 while moving; the delayed checks read it to tell a released tap
            // from a held press.
            lastTouchAction = action;
            if (action == MotionEvent.ACTION_DOWN) {
                final ActionType singleTapOp = ActionType.fromCode(basicSettings.getInt("key_customize_touch_single_tap", ActionType.OPERATION_DEFAULT.getCode()));
                final ActionType doubleTapOp = ActionType.fromCode(basicSettings.getInt("key_customize_touch_double_tap", ActionType.OPERATION_NO_ACTION.getCode()));
                final ActionType longPressOp = ActionType.fromCode(basicSettings.getInt("key_customize_touch_long_press", ActionType.OPERATION_DEFAULT.getCode()));
                // With double tap and long press both off, nothing needs to wait, so the
                // single-tap action fires as soon as the finger touches down.
                if (doubleTapOp == ActionType.OPERATION_NO_ACTION && longPressOp == ActionType.OPERATION_NO_ACTION) {
                    if (singleTapOp == ActionType.OPERATION_DEFAULT) {
                        dragging = true;
                    } else {
                        sendOperation(singleTapOp);
                    }
                    vibrate(false);
                } else {
                    final int doubleTapDetectTime = advancedSettings.getInt("key_pref_double_tap_detect_time_ms", 300);
                    final boolean doubleTapDisabled = doubleTapOp == ActionType.OPERATION_NO_ACTION;
                    // A second press within the window is a double tap. With the default 300 ms, a
                    // press at t=1000 followed by one at t=1200 gives 200, which is in range. The
                    // first press's pending single-tap check then sees lastTapTime moved to 1200
                    // and does nothing.
                    if (!doubleTapDisabled && ((nowTime - lastTapTime) > 0 && (nowTime - lastTapTime) <= doubleTapDetectTime)) {
                        if (doubleTapOp == ActionType.OPERATION_DEFAULT) {
                            dragging = true;
                        } else {
                            sendOperation(doubleTapOp);
                        }
                        vibrate(false);
                    } else {
                        // The single tap fires only if the finger was lifted and no newer press
                        // moved lastTapTime. With 300 ms, a lone press at t=1000 is checked near
                        // t=1300, where 300 >= 300 holds. When double tap is off, the elapsed-time
                        // test is skipped.
                        new Handler().postDelayed(
                                new Runnable() {
                                    public void run() {
                                        long nowTime = System.currentTimeMillis();
                                        if (lastTouchAction == MotionEvent.ACTION_UP && (doubleTapDisabled || (nowTime - lastTapTime) >= doubleTapDetectTime)) {
                                            if (singleTapOp == ActionType.OPERATION_DEFAULT) {
                                                dragging = true;
                                            } else {
                                                sendOperation(singleTapOp);
                                            }
                                            vibrate(false);
                                        }
                                    }
                                }, doubleTapDetectTime);
                        // The long press fires if, after this delay, the finger has not been
                        // lifted (the last action is down or move) and no later press reset
                        // lastTapTime too recently.
                        final int longTapDetectTime = advancedSettings.getInt("key_pref_long_tap_detect_time_ms", 500);
                        new Handler().postDelayed(
                                new Runnable() {
                                    public void run() {
                                        long nowTime = System.currentTimeMillis();
                                        if (lastTouchAction != MotionEvent.ACTION_UP && (nowTime - lastTapTime) >= longTapDetectTime) {
                                            if (longPressOp == ActionType.OPERATION_DEFAULT) {
                                                dragging = true;
                                            } else {
                                                sendOperation(longPressOp);
                                            }
                                            vibrate(true);
                                        }
                                    }
                                }, longTapDetectTime);
                    }
                }
                // The time is set after the checks are posted; the runnables read the field when
                // they run, so they still see this press's time.
                lastTapTime = nowTime;
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Truncates the display density to an int, so 2.75 becomes 2.
        density = (int) this.getResources().getDisplayMetrics().density;
        // basicSettings holds the gesture-to-action choices and the on/off switch;
        // advancedSettings holds timings, vibration lengths and the saved button position.
        basicSettings = getSharedPreferences("REMAP_BASIC_SETTINGS", Context.MODE_PRIVATE);
        advancedSettings = getSharedPreferences("REMAP_ADVANCE_SETTINGS", Context.MODE_PRIVATE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start while the button is already set up keeps its view and receivers as they are.
        if (touchView != null) {
            return super.onStartCommand(intent, flags, startId);
        }
        LayoutInflater mInflater = LayoutInflater.from(TouchRemapService.this);

        // The application context's window manager holds the overlay, so the same instance adds,
        // updates and removes it.
        windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

        // Android 8.0 and later require TYPE_APPLICATION_OVERLAY for app overlays; older releases
        // use TYPE_SYSTEM_ALERT. Not being focusable leaves key input with the app beneath, and
        // not being touch-modal lets touches outside the button reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                            | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                    PixelFormat.TRANSLUCENT);
        } else {
            layoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                            | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                    PixelFormat.TRANSLUCENT);
        }

        // Only the x key is checked for presence; if y was never written it falls back to -1.
        int storedX = advancedSettings.getInt("key_pref_touch_button_location_x", -1);
        int storedY = advancedSettings.getInt("key_pref_touch_button_location_y", -1);

        screenSize = new Point();
        // The real size includes system bars, which matches the raw screen coordinates used while
        // dragging.
        windowManager.getDefaultDisplay().getRealSize(screenSize);

        dragging = false;
        // A stored place is reused; it is relative to the screen centre, so it may be negative.
        // Otherwise x starts at half the screen width and y keeps its zero default.
        if (advancedSettings.contains("key_pref_touch_button_location_x")) {
            layoutParams.x = storedX;
            layoutParams.y = storedY;
        } else {
            layoutParams.x = screenSize.x / 2;
        }
        touchView = mInflater.inflate(R.layout.touch, null);
        touchView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // FLAG_WATCH_OUTSIDE_TOUCH reports touches elsewhere on screen as ACTION_OUTSIDE;
                // they are no part of the button's gestures.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    return false;
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // The button shrinks to 80 percent while pressed and returns to full size on
                    // lift.
                    v.setScaleX(0.8f);
                    v.setScaleY(0.8f);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.setScaleX(1.0f);
                    v.setScaleY(1.0f);
                }

                GestureType gestureType = GestureType.DOWN;

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        downY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        upX = event.getX();
                        upY = event.getY();

                        // A delta is press minus lift, so a negative value means the finger moved
                        // right or down. For example, a press at (40,40) lifted at (40,200) gives
                        // deltaY -160 and becomes SWIPE_DOWN.
                        float deltaX = downX - upX;
                        float deltaY = downY - upY;

                        // Horizontal movement over 100 pixels wins: the break leaves the switch
                        // before the vertical test runs.
                        if (Math.abs(deltaX) > 100) { // Horizontal swipe
                            if (deltaX < 0) {
                                gestureType = GestureType.SWIPE_RIGHT;
                                break;
                            } else if (deltaX > 0) {
                                gestureType = GestureType.SWIPE_LEFT;
                                break;
                            }
                        } else {
                            Log.d(TAG, "Swipe was only " + Math.abs(deltaX) + " long, need at least 100");
                        }
                        if (Math.abs(deltaY) > 100) { // Vertical swipe
                            if (deltaY < 0) {
                                gestureType = GestureType.SWIPE_DOWN;
                            } else if (deltaY > 0) {
                                gestureType = GestureType.SWIPE_UP;
                            }
                        } else {
                            Log.d(TAG, "Swipe was only " + Math.abs(deltaY) + " long, need at least 100");
                        }
                        break;
                }
                // Every event except ACTION_OUTSIDE reaches handleGesture, including moves, so
                // lastTouchAction follows the finger.
                handleGesture(event.getAction(), gestureType);

                if (dragging) {
                    int x = (int) event.getRawX();
                    int y = (int) event.getRawY();

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_MOVE:
                            // Turns the raw touch point into an offset from the screen centre. On
                            // a 1080-wide screen, a raw x of 900 gives 360.
                            layoutParams.x = x - (screenSize.x / 2);
                            layoutParams.y = y - (screenSize.y / 2);
                            windowManager.updateViewLayout(v, layoutParams);

                            // The position is saved on every move, so the button reappears where
                            // it was left; apply writes it without blocking the touch thread.
                            SharedPreferences.Editor advancedSettingsEditor = advancedSettings.edit();
                            advancedSettingsEditor.putInt("key_pref_touch_button_location_x", layoutParams.x);
                            advancedSettingsEditor.putInt("key_pref_touch_button_location_y", layoutParams.y);
                            advancedSettingsEditor.apply();
                            break;
                        case MotionEvent.ACTION_UP:
                            dragging = false;
                            break;
                    }
                }
                return false;
            }
        });

        // Without overlay permission the view is not attached here; changeReceiver tries again
        // later.
        if (checkOverlayPermission()) {
            windowManager.addView(touchView, layoutParams);
        }

        if (basicSettings.getBoolean("key_enable_customize_touch", false)) {
            touchView.setVisibility(View.VISIBLE);
        } else {
            touchView.setVisibility(View.INVISIBLE);
        }

        // Attaches the view if it has no window yet and the permission is now granted, then
        // applies the current enable setting. Any addView error is printed and the visibility is
        // still updated.
        changeReceiver = new BroadcastReceiver() {
            public void onReceive(final Context context, final Intent intent) {
                if (checkOverlayPermission()) {
                    if (touchView.getWindowToken() == null) {
                        try {
                            windowManager.addView(touchView, layoutParams);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (basicSettings.getBoolean("key_enable_customize_touch", false)) {
                    touchView.setVisibility(View.VISIBLE);
                } else {
                    touchView.setVisibility(View.INVISIBLE);
                }
            }
        };

        registerReceiver(changeReceiver, new IntentFilter("touch_remap_service_change"));

        // Hides the button even when the setting is on; it stays attached, so the enable broadcast
        // can show it again.
        disableReceiver = new BroadcastReceiver() {
            public void onReceive(final Context context, final Intent intent) {
                touchView.setVisibility(View.INVISIBLE);
            }
        };

        registerReceiver(disableReceiver, new IntentFilter("touch_remap_service_disable"));

        // Shows the button only if the enable setting is on, so this broadcast cannot override a
        // disabled setting.
        enableReceiver = new BroadcastReceiver() {
            public void onReceive(final Context context, final Intent intent) {
                if (basicSettings != null && basicSettings.getBoolean("key_enable_customize_touch", false)) {
                    touchView.setVisibility(View.VISIBLE);
                }
            }
        };

        registerReceiver(enableReceiver, new IntentFilter("touch_remap_service_enable"));

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // The view is removed only while attached; any error here is printed so the receivers are
        // still unregistered.
        try {
            if (touchView.getWindowToken() != null) {
                windowManager.removeView(touchView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The receivers are registered only once the first start has run, so each one is checked
        // for null before unregistering.
        if (changeReceiver != null) {
            unregisterReceiver(changeReceiver);
        }
        if (disableReceiver != null) {
            unregisterReceiver(disableReceiver);
        }
        if (enableReceiver != null) {
            unregisterReceiver(enableReceiver);
        }
        super.onDestroy();
    }

    /**
     * Returning null means clients can only start this service, not bind to it.
     */
    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }

    /**
     * Created and registered in onStartCommand and unregistered in onDestroy.
     */
    private BroadcastReceiver changeReceiver = null;
    private BroadcastReceiver disableReceiver = null;
    private BroadcastReceiver enableReceiver = null;
}
