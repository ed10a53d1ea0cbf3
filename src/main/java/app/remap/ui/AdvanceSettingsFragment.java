/*
 * Shows the advanced settings screen, which is stored in its own preferences file, and reacts to
 * changes and clicks on it. Turning on the camera or in-call exclusion switch asks for the
 * matching runtime permission. The reset entry, after a confirmation dialog, clears stored values,
 * sets the on-screen widgets directly and rebuilds the screen. The all-apps exclusion entry opens
 * the app selection screen. The permission listeners use the Activity kept by onAttach, so they
 * rely on the fragment being attached before any change arrives.
 */
package app.remap.ui;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import com.pavelsikun.seekbarpreference.SeekBarPreferenceCompat;
import com.velterix.button.remapper.R;
import com.velterix.buttonremapper.SelectInhAppActivity;

public class AdvanceSettingsFragment extends PreferenceFragmentCompat {

    /**
     * Set in onAttach; the change listeners check and request permissions against it.
     */
    private Activity activity;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Must come before addPreferencesFromResource so the widgets read and write the advanced
        // settings file instead of the default preferences file.
        getPreferenceManager().setSharedPreferencesName("REMAP_ADVANCE_SETTINGS");

        addPreferencesFromResource(R.xml.preference_advance);

        Preference pref = findPreference("key_pref_disable_exclusion_camera");
        if (pref != null) {
            pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // The check only matches when the new value's text is "true", so turning the
                    // switch off asks for nothing.
                    if (newValue.toString().equals("true")) {
                        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 0);
                        }
                    }
                    // Returning true saves the change whether or not the permission is granted;
                    // the request result is not awaited here, and both requests use code 0.
                    return true;
                }
            });
        }

        pref = findPreference("key_pref_disable_exclusion_in_call");
        if (pref != null) {
            pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    if (newValue.toString().equals("true")) {
                        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, 0);
                        }
                    }
                    return true;
                }
            });
        }
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        String key = preference.getKey();
        final Activity activity = getActivity();

        // Returning true below consumes the click, so the base class does nothing more for the
        // reset entry.
        if (key != null && key.equals("key_pref_reset_all")) {
            if (activity != null && !activity.isFinishing()) {
                new AlertDialog.Builder(activity)
                        .setTitle(R.string.preference_advance_reset)
                        .setMessage(R.string.preference_advance_reset_message)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                resetPreferences();

                                // Rebuilding the screen from XML makes every widget show the
                                // values that remain after the reset, with its listeners again.
                                getPreferenceScreen().removeAll();

                                onCreatePreferences(null, null);
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
            }
            return true;
        } else if (key != null && key.equals("key_pref_all_exclusion_app")) {
            // The extras carry "all" and keycode -1 rather than one button's key; this branch then
            // falls through to the base class call below.
            Intent intent = new Intent(activity, SelectInhAppActivity.class);
            intent.putExtra("KEY", "all");
            intent.putExtra("KEY_NAME", "all");
            intent.putExtra("KEYCODE", -1);
            startActivity(intent);
        }

        return super.onPreferenceTreeClick(preference);
    }

    /**
     * Removing keys only changes stored values, so the seek bars on screen are set directly
     * afterwards, including the four shake settings whose keys are not removed here. The
     * default-value load passes readAgain true, so defaults from the app preferences XML are
     * written again into the default preferences file even if they were applied before.
     */
    private void resetPreferences() {
        SharedPreferences.Editor editor = getPreferenceManager().getSharedPreferences().edit();

        editor.remove("key_pref_enable_notification");

        editor.remove("key_pref_vibrate_press");
        editor.remove("key_pref_vibrate_long_press");
        editor.remove("key_pref_double_tap_detect_time_ms");
        editor.remove("key_pref_long_tap_detect_time_ms");
        editor.remove("key_pref_disable_exclusion_camera");
        editor.remove("key_pref_disable_exclusion_alarm");
        editor.remove("key_pref_disable_exclusion_in_call");
        editor.remove("key_pref_list_flashlight_auto_off_time");
        editor.remove("key_pref_touch_button_location_x");
        editor.remove("key_pref_touch_button_location_y");

        // apply updates the in-memory values at once and writes to disk in the background.
        editor.apply();

        SeekBarPreferenceCompat seekBarPref = findPreference("key_pref_vibrate_press");
        seekBarPref.setCurrentValue(0);
        seekBarPref = findPreference("key_pref_vibrate_long_press");
        seekBarPref.setCurrentValue(0);
        seekBarPref = findPreference("key_pref_double_tap_detect_time_ms");
        seekBarPref.setCurrentValue(300);
        seekBarPref = findPreference("key_pref_long_tap_detect_time_ms");
        seekBarPref.setCurrentValue(500);

        seekBarPref = findPreference("key_pref_shake_gesture_time");
        seekBarPref.setCurrentValue(840);
        seekBarPref = findPreference("key_pref_shake_count");
        seekBarPref.setCurrentValue(2);
        seekBarPref = findPreference("key_pref_shake_sensitivity_fb");
        seekBarPref.setCurrentValue(2);
        seekBarPref = findPreference("key_pref_shake_sensitivity_lr");
        seekBarPref.setCurrentValue(2);

        PreferenceManager.setDefaultValues(getPreferenceManager().getContext(), R.xml.preference_app, true);

        // Uses "all", the same key the all-apps exclusion screen is opened with in
        // onPreferenceTreeClick.
        SelectInhAppActivity.removeSavedList(getPreferenceManager().getContext(), "all");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }
}
