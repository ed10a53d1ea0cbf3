/*
 * Lets the user pick an action for a button from tabbed category pages and returns the choice to
 * the calling activity as a result intent with ACTION, PACKAGE_NAME and ACTIVITY_NAME extras. The
 * public selectAction is the entry point: it checks permissions and OS level, then either finishes
 * at once, first shows a note dialog, opens a paired Bluetooth device picker, or launches a
 * shortcut-creation activity whose reply is handled in onActivityResult. All dialogs share the one
 * dialog field, so each new dialog dismisses the previous one, and onDestroy dismisses whatever is
 * left.
 */
package com.velterix.buttonremapper;

import app.device.PermissionUtils;
import app.remap.ui.RemapPagerAdapter;
import actions.ActionTable;
import actions.ActionType;
import toast.ToastHelper;
import remapper.hardware.BluetoothBatteryMonitor;

import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.velterix.button.remapper.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class SelectActionActivity extends AppCompatActivity {

    /**
     * Holds the dialog currently shown; every show method dismisses it before replacing it, and
     * onDestroy dismisses it so it does not outlive the window.
     */
    private AlertDialog dialog;
    /**
     * Stored by selectAction because onActivityResult receives only the shortcut intent but must
     * still return these two values.
     */
    private String packageName;
    private String activityName;

    /**
     * Taken from the BUTTON extra in onCreate; stays null when the launch intent has no extras.
     */
    protected String button;

    /**
     * ブルートゥースデバイス選択ダイアログ表示
     */
    private void showBluetoothDeviceDialog(){

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.paired_bluetooth_devices);
        final BluetoothBatteryMonitor monitor = new BluetoothBatteryMonitor(this);
        Set<BluetoothDevice> pairedDevices = monitor.listPairedDevices();
        // With no paired devices the dialog shows a message and an OK button instead of a list;
        // Cancel is added in both cases.
        if (pairedDevices.size() > 0) {
            // Two parallel lists in the same order as the dialog items, so the clicked position
            // maps to both the label and the device address; a device named Pad yields the label
            // Pad(<its address>).
            final List<String> labels = new ArrayList<>();
            final List<String> addresses = new ArrayList<>();
            for (BluetoothDevice device : pairedDevices) {
                String name = device.getName();
                String address = device.getAddress();
                labels.add(name + "(" + address + ")");
                addresses.add(address);
            }

            String[] items = new String[labels.size()];
            for (int i = 0; i < items.length; i++) {
                items[i] = labels.get(i);
            }

            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Ignores positions outside the list so the get calls below cannot throw.
                    if (which < 0 || which >= labels.size()) {
                        return;
                    }
                    Intent intent = new Intent();
                    // The device address travels in the PACKAGE_NAME slot and the label in
                    // ACTIVITY_NAME, reusing the result keys of the other actions.
                    intent.putExtra("ACTION", ActionType.BLUETOOTH_BATTERY);
                    intent.putExtra("PACKAGE_NAME", addresses.get(which));
                    intent.putExtra("ACTIVITY_NAME", labels.get(which));
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        }
        else {
            builder.setMessage(R.string.paired_bluetooth_devices_not_found);
            builder.setPositiveButton(android.R.string.ok, null);
        }
        builder.setNegativeButton(android.R.string.cancel, null);
        dialog = builder.create();
        // No dialog is shown once the activity is finishing, since its window is going away.
        if (!isFinishing()) {
            dialog.show();
        }
    }

    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.button_custom);
        }
    }

    /**
     * Attaches the pager adapter to the tab bar, then gives each of the first getCategoryCount
     * tabs the custom_tab view with its category title; getTabAt returns null for indices past the
     * existing tabs, and those are skipped.
     */
    private void setupTabs(int initialTab) {
        FragmentManager fm = getSupportFragmentManager();
        ViewPager pager = findViewById(R.id.viewPager);
        pager.setAdapter(new RemapPagerAdapter(fm));
        TabLayout tabLayout = findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(pager);
        for (int i=0; i< ActionTable.getCategoryCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(R.layout.custom_tab);
                View view = tab.getCustomView();
                if (view != null) {
                    TextView tabTextView = view.findViewById(R.id.tabContentText);
                    tabTextView.setText(ActionTable.getCategoryTitleRes(i));
                }
            }
        }

        // Tab 0 is already selected after setupWithViewPager, so only other indices need an
        // explicit select; an out-of-range index gives a null tab and leaves tab 0 selected.
        if (initialTab != 0) {
            TabLayout.Tab tab = tabLayout.getTabAt(initialTab);
            if (tab != null) {
                tab.select();
            }
        }
    }

    /**
     * Uses the shared dialog field so any open dialog is closed first; the error argument chooses
     * between the two message strings.
     */
    private void showErrorDialog(int error) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.error);
        builder.setMessage(error == 5 ? R.string.not_supoorted_device : R.string.not_supoorted_device_os8);
        builder.setPositiveButton(android.R.string.ok, null);
        dialog = builder.create();
        if (!isFinishing()) {
            dialog.show();
        }

    }

    /**
     * The permission check runs first and stops here when it returns false; Bluetooth battery then
     * branches to the device picker before packageName and activityName are stored, so that flow
     * never touches those fields.
     */
    public void selectAction(final ActionType action, final String packageName, final String activityName) {
        if (!PermissionUtils.requestPermission(this, this, action)) {
            return;
        }

        if (action == ActionType.BLUETOOTH_BATTERY) {
            showBluetoothDeviceDialog();
            return;
        }

        // Answering calls needs API 26 (O) and ending them API 28 (P); older systems get the error
        // dialog and no result.
        if (action == ActionType.PHONE_CALL_ANSWER) {
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
                showErrorDialog(8);
                return;
            }
        }
        else if (action == ActionType.PHONE_CALL_END) {
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.P) {
                showErrorDialog(9);
                return;
            }
        }
        // Saved before the shortcut activity is launched so onActivityResult can return them.
        this.packageName = packageName;
        this.activityName = activityName;

        if (action == ActionType.SHORTCUT_APP) {
            // Opens the chosen app's shortcut-creation activity; its reply comes back to
            // onActivityResult under request code 1.
            Intent i = new Intent(Intent.ACTION_CREATE_SHORTCUT);
            i.setClassName(packageName, activityName);
            try {
                startActivityForResult(i, 1);
            }
            catch (Exception e) {
                ToastHelper.makeText(this, getString(R.string.app_launch_error), Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }
        else if (action == ActionType.PHONE_CALL_ANSWER) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.note);
            builder.setMessage(R.string.note_phone_call_answer);
            // With no negative button and cancelling disabled, the note can only be closed by OK,
            // which returns the result.
            builder.setCancelable(false);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent();
                    intent.putExtra("ACTION", action);
                    intent.putExtra("PACKAGE_NAME", packageName);
                    intent.putExtra("ACTIVITY_NAME", activityName);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
            dialog = builder.create();

            if (!isFinishing()) {
                dialog.show();
            }
        }
        else {
            // Every other action returns its values immediately.
            Intent intent = new Intent();
            intent.putExtra("ACTION", action);
            intent.putExtra("PACKAGE_NAME", packageName);
            intent.putExtra("ACTIVITY_NAME", activityName);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful replies carrying extras are handled; cancelled or empty replies go to
        // the superclass and leave this screen open.
        if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            switch (requestCode) {
                case 1:
                    // The shortcut intent arrives under EXTRA_SHORTCUT_INTENT; without it handling
                    // stops and no result is set.
                    Intent intentShortcut = (Intent)data.getExtras().get(Intent.EXTRA_SHORTCUT_INTENT);
                    if (intentShortcut == null) {
                        return;
                    }
                    String action = intentShortcut.getAction();
                    if (action != null) {
                        // Call and dial shortcuts need the call permission; if it is missing it is
                        // requested and this reply is dropped without a result.
                        if (action.equals(Intent.ACTION_CALL) || action.equals(Intent.ACTION_DIAL)) {
                            if (!PermissionUtils.hasCallPermission(this)) {
                                PermissionUtils.requestCallPermission(this);
                                return;
                            }
                        }
                    }

                    Intent intent = new Intent();
                    intent.putExtra("ACTION", ActionType.SHORTCUT_APP);
                    intent.putExtra("PACKAGE_NAME", packageName);
                    intent.putExtra("ACTIVITY_NAME", activityName);
                    // The launch intent is stored as an intent-scheme URI string, which
                    // Intent.parseUri can turn back into an Intent.
                    intent.putExtra("INTENT_URI", intentShortcut.toUri(Intent.URI_INTENT_SCHEME));
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
            }
        }
        else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_action);

        Bundle extras = getIntent().getExtras();
        int category = 0;
        if (extras != null) {
            // CATEGORY picks the starting tab; when other extras are present but CATEGORY is
            // absent, the unboxing cast throws.
            category = (int)extras.get("CATEGORY");
            button = (String)extras.get("BUTTON");
        }

        setupActionBar();
        setupTabs(category);
    }

    @Override
    public void onDestroy() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
            // The Up arrow enabled in setupActionBar finishes without setting a result.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
