package com.velterix.buttonremapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

import actions.ActionType;

/** The floating touch button the accessibility service starts. */
@RunWith(RobolectricTestRunner.class)
// Instrumented so the service's System.currentTimeMillis follows the paused test clock.
@Config(instrumentedPackages = "com.velterix.buttonremapper")
public class TouchRemapServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences basic = app.getSharedPreferences("REMAP_BASIC_SETTINGS", Context.MODE_PRIVATE);
    private final WindowManager wm = app.getSystemService(WindowManager.class);

    /** Starts the button the way ButtonReMapperService does and returns its overlay view. */
    private View startButton() {
        ShadowSettings.setCanDrawOverlays(true);
        basic.edit().putBoolean("key_enable_customize_touch", true).apply();
        Robolectric.buildService(ButtonReMapperService.class).create().get().onServiceConnected();
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(TouchRemapService.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildService(TouchRemapService.class, intent).create().startCommand(0, 1);
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
        View view = views.get(views.size() - 1);
        assertEquals(View.VISIBLE, view.getVisibility());
        // The test clock starts near 0, which the service would take for a tap just after its
        // initial one at 0; a device clock is far past it.
        idle(1000);
        return view;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    /** Puts the finger down at (50, 50), holds, and lifts it at (x, y). */
    private static void press(View view, long holdMs, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, 50, 50);
        idle(holdMs);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    /** The one action sent to the accessibility service once the timers have run, or null. */
    private ActionType sent() {
        idle(1000);
        Intent intent = shadowOf(app).getNextStartedService();
        assertNull(shadowOf(app).getNextStartedService());
        if (intent == null) return null;
        assertEquals(ButtonReMapperService.class.getName(),
                app.getPackageManager().resolveService(intent, 0).serviceInfo.name);
        return (ActionType) intent.getSerializableExtra("CustomMenuServiceEventAction");
    }

    @Test
    public void gesturesSendTheirActionsToTheService() {
        basic.edit().putInt("key_customize_touch_single_tap", ActionType.OPERATION_BACK.getCode())
                .putInt("key_customize_touch_double_tap", ActionType.OPERATION_HOME.getCode())
                .putInt("key_customize_touch_long_press", ActionType.OPERATION_RECENT_APP.getCode())
                .putInt("key_customize_touch_swipe_right", ActionType.TAKE_SCREENSHOT.getCode())
                .putInt("key_customize_touch_swipe_up", ActionType.SHOW_NOTIFICATION_CENTER.getCode()).apply();
        View view = startButton();
        press(view, 50, 50, 50);
        assertEquals(ActionType.OPERATION_BACK, sent());
        // A touch elsewhere on screen right after the tap leaves it a single tap.
        press(view, 50, 50, 50);
        touch(view, MotionEvent.ACTION_OUTSIDE, 0, 0);
        assertEquals(ActionType.OPERATION_BACK, sent());
        press(view, 50, 50, 50);
        idle(100);
        press(view, 50, 50, 50);
        assertEquals(ActionType.OPERATION_HOME, sent());
        press(view, 600, 50, 50);
        assertEquals(ActionType.OPERATION_RECENT_APP, sent());
        press(view, 50, 300, 60);
        assertEquals(ActionType.TAKE_SCREENSHOT, sent());
        press(view, 50, 60, -200);
        assertEquals(ActionType.SHOW_NOTIFICATION_CENTER, sent());
    }

    @Test
    public void aRepeatedStartAddsNoSecondButtonOrReceivers() {
        ShadowSettings.setCanDrawOverlays(true);
        int receivers = shadowOf(app).getRegisteredReceivers().size();
        ServiceController<TouchRemapService> service = Robolectric.buildService(TouchRemapService.class)
                .create().startCommand(0, 1).startCommand(0, 2);
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
        assertEquals(1, views.size());
        service.destroy();
        assertEquals(receivers, shadowOf(app).getRegisteredReceivers().size());
    }

    @Test
    public void dragMovesTheButtonAndTheNextStartPutsItBack() {
        // A single tap left at OPERATION_DEFAULT with nothing else set drags the button.
        basic.edit().putInt("key_customize_touch_double_tap", ActionType.OPERATION_NO_ACTION.getCode())
                .putInt("key_customize_touch_long_press", ActionType.OPERATION_NO_ACTION.getCode()).apply();
        View view = startButton();
        Point size = new Point();
        wm.getDefaultDisplay().getRealSize(size);
        touch(view, MotionEvent.ACTION_DOWN, 50, 50);
        // Up and left of the centre, which the window places it from.
        touch(view, MotionEvent.ACTION_MOVE, 100, 150);
        // The button follows the finger, so the lift is where the touch began in its own frame.
        touch(view, MotionEvent.ACTION_UP, 50, 50);
        assertNull(sent());
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();
        assertEquals(100 - size.x / 2, params.x);
        assertEquals(150 - size.y / 2, params.y);

        params = (WindowManager.LayoutParams) startButton().getLayoutParams();
        assertEquals(100 - size.x / 2, params.x);
        assertEquals(150 - size.y / 2, params.y);
    }
}
