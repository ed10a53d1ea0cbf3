/*
 * Robolectric tests of the advanced settings page, page 1 of the main ViewPager, reached by
 * selecting its bottom navigation item. They check that switches, sliders and lists write to
 * REMAP_ADVANCE_SETTINGS, that turning on an exclusion asks for the runtime permission it needs,
 * that the all-apps exclusion opens the app picker, and that the confirmed reset restores the
 * defaults. openPage sets the activity field that lastRequested reads, so it must run first.
 */
package app.remap.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.ListPreference;
import androidx.preference.SeekBarPreference;
import androidx.preference.TwoStatePreference;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.velterix.button.remapper.R;
import com.velterix.buttonremapper.MainActivity;
import com.velterix.buttonremapper.SelectInhAppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdvanceSettingsFragmentTest {

    private MainActivity activity;

    private AdvanceSettingsFragment openPage() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_advance);
        shadowOf(Looper.getMainLooper()).idle();
        // The tag follows FragmentPagerAdapter's naming for position 1 of R.id.viewpager, so the
        // lookup depends on the pager using that adapter's tags.
        return (AdvanceSettingsFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":1");
    }

    private String lastRequested() {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Only the first permission of the last request is compared; null means nothing has been
        // asked yet.
        return request == null ? null : request.requestedPermissions[0];
    }

    /** Page 1 stores into REMAP_ADVANCE_SETTINGS, exclusions ask their permission, reset restores. */
    @Test
    public void settingsStoreAskPermissionAndReset() {
        AdvanceSettingsFragment fragment = openPage();
        SharedPreferences prefs = activity.getSharedPreferences("REMAP_ADVANCE_SETTINGS", Context.MODE_PRIVATE);

        // Without CAMERA held, the click both turns the switch on and asks for the permission; the
        // stored value is true regardless, as the asserts below show.
        fragment.findPreference("key_pref_disable_exclusion_camera").performClick();
        assertEquals(Manifest.permission.CAMERA, lastRequested());
        fragment.findPreference("key_pref_disable_exclusion_in_call").performClick();
        assertEquals(Manifest.permission.READ_PHONE_STATE, lastRequested());
        ((SeekBarPreference) fragment.findPreference("key_pref_vibrate_press")).setValue(40);
        ((SeekBarPreference) fragment.findPreference("key_pref_shake_count")).setValue(4);
        ((ListPreference) fragment.findPreference("key_pref_list_flashlight_auto_off_time")).setValue("30000");
        assertEquals(true, prefs.getBoolean("key_pref_disable_exclusion_camera", false));
        assertEquals(true, prefs.getBoolean("key_pref_disable_exclusion_in_call", false));
        assertEquals(40, prefs.getInt("key_pref_vibrate_press", 0));

        // Drops earlier starts so that the next started activity is the one the exclusion row
        // opens.
        shadowOf(activity).clearNextStartedActivities();
        fragment.findPreference("key_pref_all_exclusion_app").performClick();
        assertEquals(SelectInhAppActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Reset asks for confirmation first; the positive button and the looper idle apply it.
        fragment.findPreference("key_pref_reset_all").performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the reset, switches are false, the flashlight off time is "60000", press vibration
        // is 0 and shake count is 2; the on-screen switch is checked too, not just the stored
        // value.
        assertFalse(prefs.getBoolean("key_pref_disable_exclusion_camera", false));
        assertEquals("60000", prefs.getString("key_pref_list_flashlight_auto_off_time", null));
        assertEquals(0, prefs.getInt("key_pref_vibrate_press", -1));
        assertEquals(2, prefs.getInt("key_pref_shake_count", -1));
        assertFalse(((TwoStatePreference) fragment.findPreference("key_pref_disable_exclusion_in_call")).isChecked());
        // The rebuilt exclusion still asks for its permission.
        fragment.findPreference("key_pref_disable_exclusion_camera").performClick();
        assertEquals(Manifest.permission.CAMERA, lastRequested());
    }

    /** Turning an exclusion on with its permission held, or turning one off, asks nothing. */
    @Test
    public void noPermissionAskedWhenHeldOrTurningOff() {
        Context app = RuntimeEnvironment.getApplication();
        // The in-call exclusion starts on, so clicking it turns it off.
        app.getSharedPreferences("REMAP_ADVANCE_SETTINGS", Context.MODE_PRIVATE).edit()
                .putBoolean("key_pref_disable_exclusion_in_call", true).commit();
        // CAMERA is held, so turning the camera exclusion on needs no request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        AdvanceSettingsFragment fragment = openPage();
        // Records whatever was asked while the page opened, so the check catches only requests
        // made by the two clicks.
        String before = lastRequested();
        fragment.findPreference("key_pref_disable_exclusion_camera").performClick();
        fragment.findPreference("key_pref_disable_exclusion_in_call").performClick();
        assertEquals(before, lastRequested());
    }
}
