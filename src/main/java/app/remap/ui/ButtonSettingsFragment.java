/*
 * Shows a settings list of remappable buttons and opens a customize screen for the one tapped.
 * Fixed hardware buttons come from an XML resource and are hidden when the device lacks them.
 * Extra rows are built from key codes kept as a JSON array under the "list" entry of the default
 * shared preferences. refreshAssignedKeys builds the screen and refresh clears and rebuilds it;
 * the static addKeyCode and loadKeyCodes read and write the same "list". A customize screen opened
 * from a stored key-code row can ask for deletion through its result, which drops the code, clears
 * its settings and rebuilds the list.
 */
package app.remap.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;

import app.device.FingerprintUtils;

import com.velterix.button.remapper.R;
import com.velterix.buttonremapper.ButtonCustomizeActivity;
import com.velterix.buttonremapper.ButtonCustomizeFragment;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class ButtonSettingsFragment extends androidx.preference.PreferenceFragmentCompat {

    /**
     * Host activity captured in onAttach. refreshAssignedKeys and onActivityResult use it for the
     * package manager, the fingerprint check and the settings store.
     */
    private Activity activity;

    /**
     * Appends a navigable row to the root screen. Its key is what onPreferenceTreeClick later
     * parses, so it must be "key_pref_assign_" followed by the decimal code.
     */
    private void addButtonPreference(String title, String key) {
        PreferenceGroup pg = getPreferenceScreen();
        Preference pref = getPreferenceManager().createPreferenceScreen(activity);
        pref.setTitle(title);
        pref.setKey(key);
        pref.setIconSpaceReserved(true);
        pref.setIcon(R.drawable.ic_baseline_keyboard_arrow_right_24);
        pg.addPreference(pref);
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        String key = preference.getKey();
        final androidx.fragment.app.FragmentActivity parentActivity = getActivity();
        Intent intent;
        if (key != null) {
            switch (key) {
                case "key_pref_assign_volume_up":
                    intent = new Intent(parentActivity, ButtonCustomizeActivity.class);
                    intent.putExtra("KEY", "volume_up");
                    intent.putExtra("KEY_NAME", getString(R.string.button_volume_up));
                    intent.putExtra("KEYCODE", -1);
                    startActivity(intent);
                    return true;
                case "key_pref_assign_volume_down":
                    intent = new Intent(parentActivity, ButtonCustomizeActivity.class);
                    intent.putExtra("KEY", "volume_down");
                    intent.putExtra("KEY_NAME", getString(R.string.button_volume_down));
                    intent.putExtra("KEYCODE", -1);
                    startActivity(intent);
                    return true;
                case "key_pref_assign_home":
                    intent = new Intent(parentActivity, ButtonCustomizeActivity.class);
                    intent.putExtra("KEY", "home");
                    intent.putExtra("KEY_NAME", getString(R.string.button_home));
                    intent.putExtra("KEYCODE", -1);
                    startActivity(intent);
                    return true;
                case "key_pref_assign_back":
                    intent = new Intent(parentActivity, ButtonCustomizeActivity.class);
                    intent.putExtra("KEY", "back");
                    intent.putExtra("KEY_NAME", getString(R.string.button_back));
                    intent.putExtra("KEYCODE", -1);
                    startActivity(intent);
                    return true;
                case "key_pref_assign_bixby":
                    intent = new Intent(parentActivity, ButtonCustomizeActivity.class);
                    intent.putExtra("KEY", "bixby");
                    intent.putExtra("KEY_NAME", getString(R.string.button_bixby));
                    intent.putExtra("KEYCODE", -1);
                    startActivity(intent);
                    return true;
                case "key_pref_assign_camera":
                    intent = new Intent(parentActivity, ButtonCustomizeActivity.class);
                    intent.putExtra("KEY", "camera");
                    intent.putExtra("KEY_NAME", getString(R.string.button_camera));
                    intent.putExtra("KEYCODE", -1);
                    startActivity(intent);
                    return true;
                case "key_pref_assign_recent_app":
                    intent = new Intent(parentActivity, ButtonCustomizeActivity.class);
                    intent.putExtra("KEY", "recent_app");
                    intent.putExtra("KEY_NAME", getString(R.string.button_recent_app));
                    intent.putExtra("KEYCODE", -1);
                    startActivity(intent);
                    return true;
                case "key_pref_assign_convenience":
                    intent = new Intent(parentActivity, ButtonCustomizeActivity.class);
                    intent.putExtra("KEY", "convenience");
                    intent.putExtra("KEY_NAME", getString(R.string.button_convenience));
                    intent.putExtra("KEYCODE", -1);
                    startActivity(intent);
                    return true;
                case "key_pref_assign_touch":
                    intent = new Intent(parentActivity, ButtonCustomizeActivity.class);
                    intent.putExtra("KEY", "touch");
                    intent.putExtra("KEY_NAME", getString(R.string.button_touch));
                    intent.putExtra("KEYCODE", -1);
                    startActivity(intent);
                    return true;
                case "key_pref_assign_fingerprint":
                    intent = new Intent(parentActivity, ButtonCustomizeActivity.class);
                    intent.putExtra("KEY", "fingerprint");
                    intent.putExtra("KEY_NAME", getString(R.string.button_fingerprint));
                    intent.putExtra("KEYCODE", -1);
                    startActivity(intent);
                    return true;
                case "key_pref_assign_headset":
                    intent = new Intent(parentActivity, ButtonCustomizeActivity.class);
                    intent.putExtra("KEY", "headset");
                    intent.putExtra("KEY_NAME", getString(R.string.button_headset));
                    intent.putExtra("KEYCODE", -1);
                    startActivity(intent);
                    return true;
                case "key_pref_assign_gesture":
                    intent = new Intent(parentActivity, ButtonCustomizeActivity.class);
                    intent.putExtra("KEY", "gesture");
                    intent.putExtra("KEY_NAME", getString(R.string.button_gesture));
                    intent.putExtra("KEYCODE", -1);
                    startActivity(intent);
                    return true;
                // Any other key is taken to be a row made by addButtonPreference, so its suffix
                // must parse as an int. For "key_pref_assign_24" this gives keyCode 24, KEY "24",
                // KEY_NAME the row title and KEYCODE 24. Request code 1 is what onActivityResult
                // matches to handle a delete.
                default:
                    intent = new Intent(parentActivity, ButtonCustomizeActivity.class);
                    int keyCode = Integer.valueOf(preference.getKey().replace("key_pref_assign_", ""));
                    intent.putExtra("KEY", String.valueOf(keyCode));
                    intent.putExtra("KEY_NAME", preference.getTitle());
                    intent.putExtra("KEYCODE", keyCode);
                    startActivityForResult(intent, 1);
                    return true;
            }
        }
        return super.onPreferenceTreeClick(preference);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        refreshAssignedKeys();
    }

    /**
     * Looks up the platform boolean config_showNavigationBar by name. If the resource is absent
     * its id is 0 and the method returns true, the same as when the flag is false. It returns
     * false only when the flag exists and is true.
     */
    private boolean hasNoNavigationBar() {
        int id = getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        return !(id > 0 && getResources().getBoolean(id));
    }

    /**
     * Asks the package manager for the package with no extra flags. Only NameNotFoundException
     * counts as absence.
     */
    private boolean isPackageInstalled(String packageName, PackageManager pm) {
        boolean found = true;
        try {
            pm.getPackageInfo(packageName, 0);
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            found = false;
        }

        return found;
    }

    /**
     * Inflates the base button rows, hides those the device does not support, then appends one row
     * per stored key code. It adds rows without clearing, so any rebuild after the first must
     * empty the screen first, as refresh does.
     */
    private void refreshAssignedKeys() {
        addPreferencesFromResource(R.xml.preference_basic);

        // The home, back and recent-apps rows are hidden when the platform config reports an
        // on-screen navigation bar.
        if (!hasNoNavigationBar()) {
            findPreference("key_pref_assign_home").setVisible(false);
            findPreference("key_pref_assign_back").setVisible(false);
            findPreference("key_pref_assign_recent_app").setVisible(false);
        }

        // This row stays visible only when that package is installed.
        if (!isPackageInstalled("com.samsung.android.app.spage", activity.getPackageManager())) {
            findPreference("key_pref_assign_bixby").setVisible(false);
        }

        // deviceHasKey asks the framework whether any attached keyboard has a physical key for the
        // code, so this row and the next one appear only when such a key is reported.
        if (!android.view.KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_CAMERA)) {
            findPreference("key_pref_assign_camera").setVisible(false);
        }

        if (!android.view.KeyCharacterMap.deviceHasKey(287)) {
            findPreference("key_pref_assign_convenience").setVisible(false);
        }

        //Hide the fingerprint setting if device does not have fingerprint reader
        boolean hidePref = !FingerprintUtils.isFingerprintHardwareAvailable(activity);
        // Visibility is set both ways here, while the other checks only ever hide.
        findPreference("key_pref_assign_fingerprint").setVisible(!hidePref);

        //Create a bundle of all the preferences
        SharedPreferences sp = androidx.preference.PreferenceManager.getDefaultSharedPreferences(getPreferenceManager().getContext());
        // Only String values are copied, so a "list" saved as any other type is treated as
        // missing.
        Bundle b = new Bundle();
        Map<String, ?> prefs = sp.getAll();
        Object value;
        for (String key : prefs.keySet()) {
            value = prefs.get(key);
            if (value instanceof String)
                b.putString(key, (String) value);
        }

        // With no stored list only the resource rows appear. Malformed JSON likewise stops the
        // build after printing the stack trace.
        String listStr = b.getString("list");
        if (listStr == null)
            return;
        ArrayList<String> list = new ArrayList<>();
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(listStr);
            for (int i = 0, count = jsonArray.length(); i < count; i++) {
                // optString turns numbers into their decimal text, so entries that addKeyCode
                // wrote as bare numbers read the same as quoted ones.
                list.add(jsonArray.optString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        //Add a preference for each assigned key code
        for (int i = 0; i < list.size(); i++) {
            // Each entry must parse as an int. The row key built from it is what the click
            // handler's default branch parses back.
            int keyCode = Integer.valueOf(list.get(i));
            String keyName;
            final String prefKey = "key_pref_assign_" + keyCode;

            // Negative codes stand for analog axes, triggers and pedals
            switch (keyCode) {
                case -2147483632:
                    keyName = "ANALOG STICK-R Right";
                    break;

                case -2147483640:
                    keyName = "ANALOG STICK-L Up";
                    break;

                case -2147483644:
                    keyName = "ANALOG STICK-L Down";
                    break;

                case -2147483646:
                    keyName = "ANALOG STICK-L Left";
                    break;

                case -2147483647:
                    keyName = "ANALOG STICK-L Right";
                    break;

                case -2147483392:
                    keyName = "LTRIGGER";
                    break;

                case -2147482624:
                    keyName = "BRAKE";
                    break;

                case -2147483520:
                    keyName = "ANALOG STICK-R Up";
                    break;

                case -2147483584:
                    keyName = "ANALOG STICK-R Down";
                    break;

                case -2147483616:
                    keyName = "ANALOG STICK-R Left";
                    break;

                case -2147483136:
                    keyName = "RTRIGGER";
                    break;

                case -2147481600:
                    keyName = "GAS";
                    break;

                // keyCodeToString gives the platform constant name, for example 24 gives
                // "KEYCODE_VOLUME_UP". For a code it has no name for, it returns the number as
                // text.
                default:
                    keyName = KeyEvent.keyCodeToString(keyCode);
            }

            addButtonPreference(keyName, prefKey);

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
            switch (requestCode) {
                case 1:
                    if (data.getExtras().getBoolean("REQUEST_DELETE", false)) {
                        // A missing KEYCODE gives -1, which matches no stored entry, so
                        // removeKeyCode rewrites the list without dropping anything.
                        int keyCode = data.getExtras().getInt("KEYCODE", -1);

                        // The order is: the code leaves the list, then its settings in the
                        // "REMAP_BASIC_SETTINGS" store are cleared under its decimal text, and
                        // only then is the screen rebuilt so the row disappears.
                        removeKeyCode(keyCode);
                        SharedPreferences sp = activity.getSharedPreferences("REMAP_BASIC_SETTINGS", Context.MODE_PRIVATE);
                        ButtonCustomizeFragment.clearCustomizeSettings(activity, sp, String.valueOf(keyCode));
                        refresh();
                    }
                    break;
            }
        }
    }

    /**
     * removeAll empties the root screen so refreshAssignedKeys starts over. Without it, the
     * resource rows and stored-key rows would be added a second time.
     */
    public void refresh() {
        getPreferenceScreen().removeAll();
        refreshAssignedKeys();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        // A fully transparent color with zero height removes the dividers between rows.
        setDivider(new ColorDrawable(0));
        setDividerHeight(0);

        return v;
    }

    /**
     * Appends keyCode to the stored list and returns true. It returns false when the code is
     * already there or the stored JSON cannot be parsed. Existing entries are copied as strings
     * and the new one is added as a JSON number, so ["24","25"] plus 79 is saved as
     * ["24","25",79]; readers use optString, which handles both. With no list yet, the result is
     * [79].
     */
    public static boolean addKeyCode(Context context, int keyCode) {
        //Create a bundle of all the preferences
        SharedPreferences sp = androidx.preference.PreferenceManager.getDefaultSharedPreferences(context);
        Bundle b = new Bundle();
        Map<String, ?> prefs = sp.getAll();
        Object value;
        for (String key : prefs.keySet()) {
            value = prefs.get(key);
            if (value instanceof String)
                b.putString(key, (String) value);
        }

        //Parse the bundle
        String listStr = b.getString("list");
        JSONArray jsonArray;
        ArrayList<String> list = new ArrayList<>();
        if (listStr != null) {
            try {
                jsonArray = new JSONArray(listStr);
                for (int i = 0, count = jsonArray.length(); i < count; i++) {
                    list.add(jsonArray.optString(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
        }

        //If key already exists, exit
        JSONArray updatedJsonArray = new JSONArray();
        try {
            int length = list.size();
            for (int i = 0; i < length; i++) {
                // The duplicate check compares parsed ints, so the string "24" and the number 24
                // count as equal.
                if (Integer.valueOf(list.get(i)) == keyCode)
                    return false;
                updatedJsonArray.put(i, list.get(i));
            }
            // put without an index appends after the copied entries.
            updatedJsonArray.put(keyCode);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        SharedPreferences.Editor editor = sp.edit();
        editor.putString("list", updatedJsonArray.toString());
        editor.apply();
        return true;
    }

    /**
     * Rewrites the list without any entry equal to keyCode, dropping every match rather than just
     * the first. k is the next free slot, which keeps the new array dense: ["24","79","25"] minus
     * 79 gives ["24","25"]. If no list is stored, an empty array "[]" is written.
     */
    private void removeKeyCode(int keyCode) {
        //Create a bundle of all the preferences
        SharedPreferences sp = androidx.preference.PreferenceManager.getDefaultSharedPreferences(getPreferenceManager().getContext());
        Bundle b = new Bundle();
        Map<String, ?> prefs = sp.getAll();
        Object value;
        for (String key : prefs.keySet()) {
            value = prefs.get(key);
            if (value instanceof String)
                b.putString(key, (String) value);
        }

        //Parse the bundle
        String listStr = b.getString("list");
        JSONArray jsonArray;
        ArrayList<String> list = new ArrayList<>();
        if (listStr != null) {
            try {
                jsonArray = new JSONArray(listStr);
                for (int i = 0, count = jsonArray.length(); i < count; i++) {
                    list.add(jsonArray.optString(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
        }
        JSONArray updatedJsonArray = new JSONArray();
        try {
            int length = list.size();
            int k = 0;
            for (int i = 0; i < length; i++) {
                if (Integer.valueOf(list.get(i)) != keyCode) {
                    updatedJsonArray.put(k, list.get(i));
                    k++;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("list", updatedJsonArray.toString());
        editor.apply();
    }

    /**
     * Produces the same decimal form used for list entries, row keys and the KEY extra, for
     * example 79 gives "79".
     */
    public static String intToString(int keyCode) {
        return String.valueOf(keyCode);
    }

    /**
     * Returns the stored codes as Integers in saved order. It returns null when no string "list"
     * exists or the JSON cannot be parsed, while an empty array gives an empty list. The raw
     * ArrayList type means callers must cast each element to Integer.
     */
    public static ArrayList loadKeyCodes(Context context) {
        //Create a bundle of all the preferences
        SharedPreferences sp = androidx.preference.PreferenceManager.getDefaultSharedPreferences(context);
        Bundle b = new Bundle();
        Map<String, ?> prefs = sp.getAll();
        Object value;
        for (String key : prefs.keySet()) {
            value = prefs.get(key);
            if (value instanceof String)
                b.putString(key, (String) value);
        }

        String listStr = b.getString("list");
        if (listStr == null) {
            return null;
        }
        ArrayList<String> list = new ArrayList<>();
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(listStr);
            for (int i = 0, count = jsonArray.length(); i < count; i++) {
                list.add(jsonArray.optString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        ArrayList<Integer> keyCodes = new ArrayList<Integer>();
        for (int i = 0; i < list.size(); i++) {
            keyCodes.add(Integer.valueOf(list.get(i)));
        }
        return keyCodes;
    }
}
