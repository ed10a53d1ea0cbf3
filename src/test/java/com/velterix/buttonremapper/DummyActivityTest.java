/*
 * Tests the two actions the service carries out by starting DummyActivity: the sleep-time chooser
 * and the keyboard picker. open() sends the action through a freshly created and connected
 * service, takes the activity intent the service started, checks that it targets DummyActivity,
 * and launches the activity with that same intent. The keyboard picker is seen through a shadow
 * that counts showInputMethodPicker calls.
 */
package com.velterix.buttonremapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInputMethodManager;

import java.time.Duration;

import actions.ActionType;

/** SHOW_SLEEPTIME_SETTINGS and CHANGE_KEYBOARD open DummyActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DummyActivityTest.PickerRecorder.class)
public class DummyActivityTest {
    /** Records the input method picker request. */
    @Implements(InputMethodManager.class)
    public static class PickerRecorder extends ShadowInputMethodManager {
        /**
         * Static count shared between the shadow and the test; keyboardPickerOpens sets it to zero
         * before reading it.
         */
        static int shown;

        @Implementation
        protected void showInputMethodPicker() {
            shown++;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    /** Runs the action in the service and starts the activity it asks for. */
    private DummyActivity open(ActionType action) {
        ButtonReMapperService service = Robolectric.buildService(ButtonReMapperService.class).create().get();
        service.onServiceConnected();
        service.onStartCommand(new Intent().putExtra("CustomMenuServiceEvent", true)
                .putExtra("CustomMenuServiceEventAction", action), 0, 1);
        // The service starts the activity through the application, so the intent is taken from the
        // application's shadow, not an activity's.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(DummyActivity.class.getName(), intent.getComponent().getClassName());
        // Launching with the service's own intent keeps whatever it carries to select the
        // behaviour.
        return Robolectric.buildActivity(DummyActivity.class, intent).setup().get();
    }

    @Test
    public void sleepTimeChooserWritesTheScreenTimeout() throws Exception {
        DummyActivity activity = open(ActionType.SHOW_SLEEPTIME_SETTINGS);
        // The chooser is the AlertDialog the activity shows when it is created.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picks the third entry (position 2, id 2); the assertion below expects it to store 60000
        // ms, one minute, as the screen-off timeout.
        dialog.getListView().performItemClick(null, 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(60000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void keyboardPickerOpens() {
        PickerRecorder.shown = 0;
        DummyActivity activity = open(ActionType.CHANGE_KEYBOARD);
        // Moves the main looper clock on by 500 ms so delayed posted work due in that time runs
        // before the counter is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1, PickerRecorder.shown);
        assertTrue(activity.isFinishing());
    }
}
