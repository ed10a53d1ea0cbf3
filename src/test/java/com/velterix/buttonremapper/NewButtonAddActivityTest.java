/*
 * Tests the screen that captures a new key or gamepad axis. Helpers open the screen, send a
 * key-down, and send a single joystick motion event. The text view shows what was captured, and
 * the OK button becomes clickable only when the captured code is allowed and not yet stored.
 * Accepted codes are stored through ButtonSettingsFragment and returned under NEW_KEY_CODE. Axis
 * directions come out as codes just above Integer.MIN_VALUE. The first test runs the full round
 * trip: the main screen's FAB request opens the add screen, and its result goes back to the main
 * screen's buttons page.
 */
package com.velterix.buttonremapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.TextView;

import androidx.preference.Preference;

import com.velterix.button.remapper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import app.remap.ui.ButtonSettingsFragment;

@RunWith(RobolectricTestRunner.class)
public class NewButtonAddActivityTest {

    private static NewButtonAddActivity open() {
        return Robolectric.buildActivity(NewButtonAddActivity.class).setup().get();
    }

    private static Button ok(Activity activity) {
        return activity.findViewById(R.id.button_user_add);
    }

    private static String text(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tv_text)).getText().toString();
    }

    private static void press(Activity activity, int keyCode) {
        // Only a key-down with an action and a key code is sent; no key-up follows.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    /** A gamepad stick or trigger moved to value on axis. */
    private static void move(Activity activity, int axis, float value) {
        // One pointer with an unknown tool type, carrying only the given axis value.
        MotionEvent.PointerProperties properties = new MotionEvent.PointerProperties();
        properties.toolType = MotionEvent.TOOL_TYPE_UNKNOWN;
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        coords.setAxisValue(axis, value);
        long now = SystemClock.uptimeMillis();
        // The event is marked with the joystick source; the remaining fields are zero, or one for
        // the precisions.
        activity.dispatchGenericMotionEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 1,
                new MotionEvent.PointerProperties[]{properties}, new MotionEvent.PointerCoords[]{coords},
                0, 0, 1f, 1f, 0, 0, InputDevice.SOURCE_JOYSTICK, 0));
    }

    @Test
    public void capturedKeyIsStoredAndPageZeroShowsIt() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivityTest.enableService(app);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The add screen is built from the intent the FAB actually sent, so it gets exactly the
        // extras the main screen passes.
        ShadowActivity.IntentForResult request = MainActivityTest.clickAddButton(main);

        NewButtonAddActivity add = Robolectric.buildActivity(NewButtonAddActivity.class, request.intent)
                .setup().get();
        press(add, KeyEvent.KEYCODE_BUTTON_A);
        String name = KeyEvent.keyCodeToString(KeyEvent.KEYCODE_BUTTON_A);
        // The text is the key name followed by its code in parentheses. KEYCODE_BUTTON_A is 96, so
        // the text reads name + "(96)".
        assertEquals(name + "(96)", text(add));
        assertTrue(ok(add).isClickable());
        ok(add).performClick();
        assertTrue(add.isFinishing());
        Intent result = shadowOf(add).getResultIntent();
        assertEquals(96, result.getIntExtra("NEW_KEY_CODE", -1));
        // After the click the stored list holds exactly one code, 96.
        assertEquals(Arrays.asList(96), ButtonSettingsFragment.loadKeyCodes(app));

        // Handing the result back to the main screen makes its buttons page show a row keyed
        // key_pref_assign_96, titled with the key name.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, result);
        Preference row = MainActivityTest.buttonsPage(main).findPreference("key_pref_assign_96");
        assertEquals(name, row.getTitle().toString());
    }

    @Test
    public void reservedAndKnownKeysAreRefused() {
        // B is stored first, so pressing it later counts as an already known key.
        ButtonSettingsFragment.addKeyCode(RuntimeEnvironment.getApplication(), KeyEvent.KEYCODE_BUTTON_B);
        NewButtonAddActivity add = open();
        String refused = add.getString(R.string.already_exist_button);
        // OK stays off until something is captured.
        ok(add).performClick();
        assertFalse(add.isFinishing());
        // Each round first presses X, which is allowed and enables OK. The refused key must then
        // turn OK off again and append the refusal text. So every refusal is tested from a
        // clickable state.
        for (int keyCode : new int[]{KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_CAMERA,
                KeyEvent.KEYCODE_HEADSETHOOK, KeyEvent.KEYCODE_VOLUME_UP,
                KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent.KEYCODE_BUTTON_B}) {
            press(add, KeyEvent.KEYCODE_BUTTON_X);
            assertTrue(ok(add).isClickable());
            press(add, keyCode);
            assertFalse(ok(add).isClickable());
            assertTrue(text(add), text(add).endsWith(refused));
        }
    }

    @Test
    public void axesBecomeNegativeCodesOutsideTheDeadZone() {
        Application app = RuntimeEnvironment.getApplication();
        NewButtonAddActivity add = open();
        // 0.3 on the X axis falls inside the dead zone: nothing is captured, so the OK click below
        // is ignored.
        move(add, MotionEvent.AXIS_X, 0.3f);
        ok(add).performClick();
        assertFalse(add.isFinishing());
        // A strong push to -0.9 on Y is captured as Integer.MIN_VALUE + 8.
        move(add, MotionEvent.AXIS_Y, -0.9f);
        assertTrue(ok(add).isClickable());
        assertTrue(text(add), text(add).contains(String.valueOf(Integer.MIN_VALUE + 8)));
        ok(add).performClick();
        assertEquals(Integer.MIN_VALUE + 8, shadowOf(add).getResultIntent().getIntExtra("NEW_KEY_CODE", 0));

        // The same stick direction is known now; a trigger counts at any value.
        add = open();
        // On a fresh screen the same direction is already stored, so it is refused and OK stays
        // off.
        move(add, MotionEvent.AXIS_Y, -0.9f);
        assertFalse(ok(add).isClickable());
        assertTrue(text(add).endsWith(add.getString(R.string.already_exist_button)));
        // The right trigger at 0.1 is captured even though it is below the 0.3 that the stick
        // ignored; its code is Integer.MIN_VALUE + 512.
        move(add, MotionEvent.AXIS_RTRIGGER, 0.1f);
        assertTrue(ok(add).isClickable());
        assertTrue(text(add), text(add).contains(String.valueOf(Integer.MIN_VALUE + 512)));
        ok(add).performClick();
        // Both axis codes are stored in the order they were captured.
        assertEquals(Arrays.asList(Integer.MIN_VALUE + 8, Integer.MIN_VALUE + 512),
                ButtonSettingsFragment.loadKeyCodes(app));
    }
}
