/*
 * Covers the per-button customize screen. The buttons page opens ButtonCustomizeActivity for
 * result with KEY and KEYCODE extras, and the activity shows one preference fragment whose row
 * keys embed KEY. Its Delete item finishes with REQUEST_DELETE, and MainActivity then drops the
 * row, the list entry, the button's REMAP_BASIC_SETTINGS entries and its app exclusion list. Fixed
 * buttons such as volume up and the gesture button are opened by name with KEYCODE -1 and have no
 * Delete item. A confirmed reset of the gesture button removes all six gesture entries.
 */
package com.velterix.buttonremapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.Menu;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import com.velterix.button.remapper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import app.remap.ui.ButtonSettingsFragment;

@RunWith(RobolectricTestRunner.class)
public class ButtonCustomizeActivityTest {

    /**
     * The activity hosts its preference fragment directly in android.R.id.content, so it is looked
     * up there.
     */
    static PreferenceFragmentCompat customizePage(Activity activity) {
        return (PreferenceFragmentCompat) ((ButtonCustomizeActivity) activity)
                .getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /** The options menu as the app bar shows it. */
    static Menu menu(Activity activity) {
        // Idles first so a pending menu rebuild has run before the items are read.
        shadowOf(Looper.getMainLooper()).idle();
        // The app bar is a Toolbar under AppCompat's action_bar id, so its Menu holds the inflated
        // items.
        return ((Toolbar) activity.findViewById(androidx.appcompat.R.id.action_bar)).getMenu();
    }

    @Test
    public void addedKeyShowsItsRowsAndDeleteDropsItFromPageZero() {
        Application app = RuntimeEnvironment.getApplication();
        // Three codes, so removing the middle one can be checked against both neighbours.
        for (int keyCode : new int[]{96, 97, 98}) {
            ButtonSettingsFragment.addKeyCode(app, keyCode);
        }
        SharedPreferences settings = app.getSharedPreferences("REMAP_BASIC_SETTINGS", Context.MODE_PRIVATE);
        // Both 97 and 96 get a single-tap action, so deleting 97 can be shown to leave 96's entry
        // alone.
        settings.edit().putInt("key_customize_97_single_tap", 102)
                .putInt("key_customize_96_single_tap", 102).apply();
        // An exclusion list stored for 97, which deleting 97 must also remove.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("inh_app_list_97", "[\"a.b\"]").apply();
        MainActivityTest.enableService(app);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ButtonSettingsFragment page = MainActivityTest.buttonsPage(main);
        // Clicking the row starts ButtonCustomizeActivity for result, with KEY carrying the code
        // as text and KEYCODE as an int.
        page.findPreference("key_pref_assign_97").performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("97", request.intent.getStringExtra("KEY"));
        assertEquals(97, request.intent.getIntExtra("KEYCODE", -1));

        // Built from the exact intent the page sent, so its extras are the app's own.
        ButtonCustomizeActivity customize =
                Robolectric.buildActivity(ButtonCustomizeActivity.class, request.intent).setup().get();
        PreferenceFragmentCompat rows = customizePage(customize);
        // Switch, three gesture rows, the locked-screen switch and long press, the exclusion row
        // and the reset row all embed KEY "97" in their keys.
        for (String key : new String[]{"key_enable_customize_97", "key_customize_97_single_tap",
                "key_customize_97_double_tap", "key_customize_97_long_press",
                "key_enable_customize_screenlock_97", "key_customize_screenlock_97_long_press",
                "key_individual_exclusion_app_97", "key_reset_customize_97"}) {
            assertNotNull(key, rows.findPreference(key));
        }
        // The 102 stored for single tap shows as the action_back label.
        assertEquals(customize.getString(R.string.action_back),
                rows.findPreference("key_customize_97_single_tap").getSummary().toString());

        // Leaving without deleting keeps the row; it opens again.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        // A cancelled result changes nothing, so the row is still there and opens the screen
        // again.
        page.findPreference("key_pref_assign_97").performClick();
        request = shadowOf(main).getNextStartedActivityForResult();

        // A numbered key offers Delete in the app bar.
        assertNotNull(menu(customize).findItem(R.id.menu_delete));
        assertTrue(shadowOf(customize).clickMenuItem(R.id.menu_delete));
        assertTrue(customize.isFinishing());
        Intent result = shadowOf(customize).getResultIntent();
        // The result carries REQUEST_DELETE and the code, which MainActivity uses to pick what to
        // remove.
        assertTrue(result.getBooleanExtra("REQUEST_DELETE", false));
        assertEquals(97, result.getIntExtra("KEYCODE", -1));
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, result);

        // After the OK result row 97 is gone and 98 stays.
        assertNull(page.findPreference("key_pref_assign_97"));
        assertNotNull(page.findPreference("key_pref_assign_98"));
        // The stored list keeps 96 and 98 in their order.
        assertEquals(Arrays.asList(96, 98), ButtonSettingsFragment.loadKeyCodes(app));
        // Only 97's basic settings are removed; 96's single tap survives.
        assertFalse(settings.contains("key_customize_97_single_tap"));
        assertTrue(settings.contains("key_customize_96_single_tap"));
        // loadSavedList returns null once 97's exclusion list has been removed.
        assertNull(SelectInhAppActivity.loadSavedList(app, "97"));
    }

    /** Resetting the gesture button clears every one of its gestures. */
    @Test
    public void gestureResetClearsEveryGesture() {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences settings = app.getSharedPreferences("REMAP_BASIC_SETTINGS", Context.MODE_PRIVATE);
        String[] gestures = {"shake_lr", "shake_fb", "face_up", "face_down", "proximity_near", "proximity_far"};
        SharedPreferences.Editor editor = settings.edit();
        for (String gesture : gestures) {
            editor.putInt("key_customize_gesture_" + gesture, 102);
        }
        // commit() writes before returning, so all six entries exist before the activity starts.
        editor.commit();
        // The gesture button is opened by name with KEYCODE -1, like other fixed buttons.
        Intent intent = new Intent(app, ButtonCustomizeActivity.class)
                .putExtra("KEY", "gesture").putExtra("KEY_NAME", "Gesture").putExtra("KEYCODE", -1);
        ButtonCustomizeActivity customize =
                Robolectric.buildActivity(ButtonCustomizeActivity.class, intent).setup().get();
        // Reset asks for confirmation; the positive button carries it out, and the idle lets
        // posted work finish before the keys are checked.
        customizePage(customize).findPreference("key_reset_customize_gesture").performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (String gesture : gestures) {
            assertFalse(gesture, settings.contains("key_customize_gesture_" + gesture));
        }
    }

    @Test
    public void namedVolumeKeyHasScreenOffListsAndNoDelete() {
        // A named key: KEY is the text id, KEY_NAME the title and KEYCODE -1.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ButtonCustomizeActivity.class)
                .putExtra("KEY", "volume_up").putExtra("KEY_NAME", "Volume up").putExtra("KEYCODE", -1);
        ButtonCustomizeActivity customize =
                Robolectric.buildActivity(ButtonCustomizeActivity.class, intent).setup().get();
        PreferenceFragmentCompat rows = customizePage(customize);
        assertEquals("Volume up", customize.getSupportActionBar().getTitle().toString());
        // With nothing stored, the screen-off skip-tracks lists show their defaults: system
        // default for single tap, no for double tap.
        assertEquals(customize.getString(R.string.action_system_default), rows.findPreference(
                "key_list_screen_off_single_tap_skip_tracks_volume_up").getSummary().toString());
        assertEquals(customize.getString(R.string.action_no), rows.findPreference(
                "key_list_screen_off_double_tap_skip_tracks_volume_up").getSummary().toString());
        // A named key has no Delete item, unlike a numbered one.
        assertNull(menu(customize).findItem(R.id.menu_delete));
    }
}
