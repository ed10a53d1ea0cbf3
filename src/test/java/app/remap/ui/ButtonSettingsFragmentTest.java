/*
 * Checks the key-code list that ButtonSettingsFragment keeps in default shared preferences under
 * "list". addKeyCode appends a code and reports whether it did, and loadKeyCodes reads the list
 * back. The buttons page that MainActivity builds shows one "key_pref_assign_<code>" row per
 * stored code, beside fixed rows such as volume up. Each test fills or corrupts the list first and
 * only then builds the page.
 */
package app.remap.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;
import android.view.KeyEvent;

import androidx.preference.PreferenceManager;

import com.velterix.buttonremapper.MainActivity;
import com.velterix.buttonremapper.MainActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The stored key-code list behind page 0; removal is checked in ButtonCustomizeActivityTest. */
@RunWith(RobolectricTestRunner.class)
public class ButtonSettingsFragmentTest {

    /**
     * Turns the accessibility service on for the app, then sets up MainActivity and returns its
     * buttons page through MainActivityTest's helper.
     */
    private static ButtonSettingsFragment page() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivityTest.enableService(app);
        return MainActivityTest.buttonsPage(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    @Test
    public void addKeepsOrderRefusesDuplicatesAndPageNamesAxes() {
        Application app = RuntimeEnvironment.getApplication();
        // Negative codes are accepted like key codes; Integer.MIN_VALUE + 8 is later given a
        // stick-direction title.
        assertTrue(ButtonSettingsFragment.addKeyCode(app, Integer.MIN_VALUE + 8));
        assertTrue(ButtonSettingsFragment.addKeyCode(app, KeyEvent.KEYCODE_BUTTON_A));
        // A second add of the same code returns false and changes nothing, so the list below holds
        // two entries in insertion order.
        assertFalse(ButtonSettingsFragment.addKeyCode(app, KeyEvent.KEYCODE_BUTTON_A));
        assertEquals(Arrays.asList(Integer.MIN_VALUE + 8, KeyEvent.KEYCODE_BUTTON_A),
                ButtonSettingsFragment.loadKeyCodes(app));
        // Added after the load check, so it is checked only as a row title on the page.
        ButtonSettingsFragment.addKeyCode(app, Integer.MIN_VALUE + 16);
        ButtonSettingsFragment page = page();
        // Rows are keyed by the decimal code with its sign, e.g. Integer.MIN_VALUE + 8 gives
        // "key_pref_assign_-2147483640".
        assertEquals("ANALOG STICK-L Up",
                page.findPreference("key_pref_assign_" + (Integer.MIN_VALUE + 8)).getTitle().toString());
        assertEquals("ANALOG STICK-R Right",
                page.findPreference("key_pref_assign_" + (Integer.MIN_VALUE + 16)).getTitle().toString());
        // KEYCODE_BUTTON_A is 96, so this is the row for the button added above.
        assertNotNull(page.findPreference("key_pref_assign_96"));
    }

    @Test
    public void malformedListAddsNothingAndKeepsTheFixedRows() {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
        // A list cut off after its first element; apply() suffices because later reads go through
        // the same SharedPreferences object.
        preferences.edit().putString("list", "[96,").apply();
        // The stored text cannot be parsed, so adding 97 is refused instead of overwriting it.
        assertFalse(ButtonSettingsFragment.addKeyCode(app, 97));
        assertNull(ButtonSettingsFragment.loadKeyCodes(app));
        assertEquals("[96,", preferences.getString("list", null));
        ButtonSettingsFragment page = page();
        // The fixed volume-up row is still built, but no numbered rows are, not even 96, which the
        // broken text begins with.
        assertNotNull(page.findPreference("key_pref_assign_volume_up"));
        assertNull(page.findPreference("key_pref_assign_96"));
        assertNull(page.findPreference("key_pref_assign_97"));
    }
}
