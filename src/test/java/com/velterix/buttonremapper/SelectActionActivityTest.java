/*
 * Tests the action picker, which is opened with a CATEGORY and a BUTTON extra. It shows one tab
 * per ActionTable category, and each tab is a ButtonListFragment list. Picking a row finishes with
 * an ACTION extra. Depending on the action, the result also carries PACKAGE_NAME, ACTIVITY_NAME
 * and INTENT_URI. Some rows first ask for more input through a dialog or a system shortcut picker.
 * The first test runs the whole path from ButtonCustomizeActivity and back, checking the row
 * summary and the stored preference. The others cover installed apps on tab 9, shortcuts on tab
 * 10, a URL on tab 0, and Bluetooth battery on tab 2.
 */
package com.velterix.buttonremapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceFragmentCompat;

import com.google.android.material.tabs.TabLayout;
import com.velterix.button.remapper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Collections;

import actions.ActionTable;
import actions.ActionType;

@RunWith(RobolectricTestRunner.class)
public class SelectActionActivityTest {

    private static SelectActionActivity open(int category) {
        // The picker needs both the tab to open and the button key it is choosing for.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectActionActivity.class)
                .putExtra("CATEGORY", category).putExtra("BUTTON", "home");
        return Robolectric.buildActivity(SelectActionActivity.class, intent).setup().get();
    }

    /** Taps the row titled title on the page of tab. */
    private static void tap(SelectActionActivity activity, int tab, String title) {
        // Idling first lets the pager attach its pages before they are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // FragmentPagerAdapter tags each page android:switcher:<pager id>:<position>, so the page
        // is found by that tag.
        Fragment page = activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + tab);
        assertTrue(page instanceof ButtonListFragment);
        // The page's root view is the list itself.
        ListView list = (ListView) page.getView();
        for (int i = 0; i < list.getCount(); i++) {
            // A row matches when its item's toString equals the title; the first match is used.
            if (list.getItemAtPosition(i).toString().equals(title)) {
                // The click gets a freshly built view for the row, and the position doubles as the
                // id.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    @Test
    public void gestureRowPicksAnActionFromItsCategoryTabAndShowsIt() {
        Application app = RuntimeEnvironment.getApplication();
        // KEYCODE -1 is passed with the volume_up key and its display name.
        Intent intent = new Intent(app, ButtonCustomizeActivity.class)
                .putExtra("KEY", "volume_up").putExtra("KEY_NAME", "Volume up").putExtra("KEYCODE", -1);
        ButtonCustomizeActivity customize =
                Robolectric.buildActivity(ButtonCustomizeActivity.class, intent).setup().get();
        PreferenceFragmentCompat rows = ButtonCustomizeActivityTest.customizePage(customize);
        // The enable row is clicked before the single-tap row, which then starts the picker for a
        // result.
        rows.findPreference("key_enable_customize_volume_up").performClick();
        rows.findPreference("key_customize_volume_up_single_tap").performClick();
        ShadowActivity.IntentForResult request = shadowOf(customize).getNextStartedActivityForResult();
        // The single-tap gesture asks for category 0 and passes on the volume_up key.
        assertEquals(0, request.intent.getIntExtra("CATEGORY", -1));
        assertEquals("volume_up", request.intent.getStringExtra("BUTTON"));

        SelectActionActivity select =
                Robolectric.buildActivity(SelectActionActivity.class, request.intent).setup().get();
        TabLayout tabs = select.findViewById(R.id.tabLayout);
        assertEquals(ActionTable.getCategoryCount(), tabs.getTabCount());
        // Tab 6 shows the media label in its custom tab view.
        assertEquals(select.getString(R.string.media), ((TextView) tabs.getTabAt(6).getCustomView()
                .findViewById(R.id.tabContentText)).getText().toString());
        tabs.getTabAt(6).select();
        tap(select, 6, select.getString(R.string.action_media_play));
        assertTrue(select.isFinishing());
        Intent result = shadowOf(select).getResultIntent();
        assertEquals(ActionType.MEDIA_PLAY, result.getSerializableExtra("ACTION"));

        // Returning the result to the customize screen sets the row summary and stores the action
        // code under the row's key in REMAP_BASIC_SETTINGS.
        shadowOf(customize).receiveResult(request.intent, Activity.RESULT_OK, result);
        assertEquals(select.getString(R.string.action_media_play),
                rows.findPreference("key_customize_volume_up_single_tap").getSummary().toString());
        assertEquals(ActionType.MEDIA_PLAY.getCode(), app.getSharedPreferences("REMAP_BASIC_SETTINGS",
                Context.MODE_PRIVATE).getInt("key_customize_volume_up_single_tap", 0));
    }

    @Test
    public void appsAndShortcutsListWhatIsInstalled() {
        Application app = RuntimeEnvironment.getApplication();
        // AsyncTask work runs inline, so the app and shortcut lists are filled before the rows are
        // tapped.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // One installed package labelled Notes makes a row on the apps tab.
        PackageInfo notes = new PackageInfo();
        notes.packageName = "com.example.notes";
        notes.applicationInfo = new ApplicationInfo();
        notes.applicationInfo.packageName = notes.packageName;
        notes.applicationInfo.nonLocalizedLabel = "Notes";
        shadowOf(app.getPackageManager()).installPackage(notes);
        // A CREATE_SHORTCUT activity from that package makes a Direct dial row on the shortcuts
        // tab.
        ResolveInfo dial = new ResolveInfo();
        dial.nonLocalizedLabel = "Direct dial";
        dial.activityInfo = new ActivityInfo();
        dial.activityInfo.packageName = notes.packageName;
        dial.activityInfo.name = "com.example.notes.NewNote";
        dial.activityInfo.applicationInfo = notes.applicationInfo;
        shadowOf(app.getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_CREATE_SHORTCUT), dial);

        SelectActionActivity select = open(9);
        tap(select, 9, "Notes");
        Intent result = shadowOf(select).getResultIntent();
        assertEquals(ActionType.LAUNCH_APP, result.getSerializableExtra("ACTION"));
        assertEquals("com.example.notes", result.getStringExtra("PACKAGE_NAME"));

        select = open(10);
        tap(select, 10, "Direct dial");
        // Tapping a shortcut row does not finish; it first starts the CREATE_SHORTCUT picker for a
        // result.
        ShadowActivity.IntentForResult picker = shadowOf(select).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CREATE_SHORTCUT, picker.intent.getAction());
        Intent shortcut = new Intent(Intent.ACTION_VIEW, Uri.parse("content://notes/new"));
        shadowOf(select).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcut));
        result = shadowOf(select).getResultIntent();
        assertEquals(ActionType.SHORTCUT_APP, result.getSerializableExtra("ACTION"));
        assertEquals("com.example.notes", result.getStringExtra("PACKAGE_NAME"));
        assertEquals("com.example.notes.NewNote", result.getStringExtra("ACTIVITY_NAME"));
        // The intent returned in EXTRA_SHORTCUT_INTENT is kept as its intent-scheme URI string.
        assertEquals(shortcut.toUri(Intent.URI_INTENT_SCHEME), result.getStringExtra("INTENT_URI"));
    }

    @Test
    public void openUrlAsksForItsText() {
        SelectActionActivity select = open(0);
        tap(select, 0, select.getString(R.string.action_open_url));
        // The URL dialog's custom view holds the text field as its first child.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setText("https://example.org");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent result = shadowOf(select).getResultIntent();
        assertEquals(ActionType.OPEN_URL, result.getSerializableExtra("ACTION"));
        // The URL travels in the PACKAGE_NAME extra.
        assertEquals("https://example.org", result.getStringExtra("PACKAGE_NAME"));
    }

    @Test
    public void bluetoothBatteryListsPairedDevices() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(device).setName("Headphones");
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        // BLUETOOTH_CONNECT is granted so the paired-device list can be read on newer SDKs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.BLUETOOTH_CONNECT);
        SelectActionActivity select = open(2);
        tap(select, 2, select.getString(R.string.action_get_bluetooth_device_battery_level));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picking the first and only paired device finishes the picker.
        dialog.getListView().performItemClick(null, 0, 0);
        Intent result = shadowOf(select).getResultIntent();
        assertEquals(ActionType.BLUETOOTH_BATTERY, result.getSerializableExtra("ACTION"));
        assertEquals("00:11:22:33:44:55", result.getStringExtra("PACKAGE_NAME"));
        // The label is the device name followed by its address in parentheses; the address alone
        // goes in PACKAGE_NAME.
        assertEquals("Headphones(00:11:22:33:44:55)", result.getStringExtra("ACTIVITY_NAME"));
    }
}
