/*
 * Runs the app settings screen: it inflates the app preference XML, hides entries that do not
 * apply to the device, and dispatches clicks by preference key in onPreferenceTreeClick. Most keys
 * start a system or store intent, often trying a specific target first and falling back to a more
 * general one when no activity handles it. The reset key clears every settings store and restarts
 * the activity. The purchase keys hand a product index to the host MainActivity. The info and
 * purchase dialogs share one field, so only one is kept and it can be dismissed when the view is
 * destroyed.
 */
package app.remap.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import app.device.AppInfoHelper;
import app.device.EmailSender;
import app.device.SamsungUsageUtils;

import com.velterix.button.remapper.R;
import com.velterix.buttonremapper.MainActivity;

import java.util.Locale;

public class AppSettingsFragment extends PreferenceFragmentCompat {

    /**
     * Set in onAttach, which runs before onCreatePreferences, so the version summary and the
     * dialogs can use it.
     */
    private Activity activity;
    /**
     * Holds whichever of the info or purchase dialog was created last; showSupportDialog and
     * onDestroyView dismiss it.
     */
    private AlertDialog supportDialog;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.preference_app);

        // The battery exemption intents used on click need API 23, so the entry is hidden on older
        // systems.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            findPreference("key_app_battery_settings").setVisible(false);
        }

        // The usage access entry stays visible only when the model check in the usage helper
        // passes.
        if (!SamsungUsageUtils.isSamsungModelListed()) {
            findPreference("key_app_access_history_settings").setVisible(false);
        }

        findPreference("key_app_version").setSummary(AppInfoHelper.getAppVersion(activity));
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        String key = preference.getKey();
        final Activity activity = getActivity();
        Context context = getContext();

        if (key != null && key.equals("key_preference_app_reset")) {
            if (activity != null && !activity.isFinishing()) {
                new AlertDialog.Builder(activity)
                        .setTitle(R.string.preference_app_reset)
                        .setMessage(R.string.app_all_reset_message)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                clearAppState();

                                // Finishing and restarting with the same intent rebuilds the
                                // screens from the cleared stores. The zero transitions suppress
                                // the close and open animations, so it looks like a refresh.
                                activity.finish();
                                activity.overridePendingTransition(0, 0);
                                startActivity(activity.getIntent());
                                activity.overridePendingTransition(0, 0);
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
            }
            // Returns true so the base class does not also handle the reset entry; all other
            // branches fall through to it.
            return true;
        } else if (key != null && key.equals("key_app_accessibility_service_settings")) {
            // Opens the system settings app's installed-services screen by explicit component; if
            // no such activity exists, openAccessibilitySettings uses the general action instead.
            try {
                Intent intent = new Intent();

                ComponentName componentName = new ComponentName("com.android.settings", "com.android.settings.Settings$AccessibilityInstalledServiceActivity");
                intent.setComponent(componentName);
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                openAccessibilitySettings();
            }
        } else if (key != null && key.equals("key_app_battery_settings")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Returns early, starting nothing, when there is no context or no power service.
                if (context == null) {
                    return true;
                }

                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                if (pm == null) {
                    return true;
                }
                // When the app is not yet exempt, this asks for the exemption for this package
                // directly. When it already is, it opens the general battery optimization list,
                // where the exemption can be changed back.
                if (!pm.isIgnoringBatteryOptimizations(context.getApplicationContext().getPackageName())) {
                    try {
                        Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                        intent.setData(Uri.parse("package:" + context.getApplicationContext().getPackageName()));
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        Intent intent = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (key != null && key.equals("key_app_access_history_settings")) {
            // NEW_TASK starts the usage access screen as its own task; any exception is only
            // logged.
            Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            try {
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (key != null && key.equals("key_play_store")) {
            // Tries the store app's scheme first and, if nothing handles it, opens the same page
            // over the web; the fallback start is not itself caught.
            try {
                Intent intent = new Intent();

                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=" + getString(R.string.app_package)));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();

                Intent intent = new Intent();

                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getString(R.string.app_package)));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        } else if (key != null && key.equals("key_play_store_others")) {
            try {
                Intent intent = new Intent();

                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://developer?id=SampleStudio"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();

                Intent intent = new Intent();

                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=SampleStudio"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        } else if (key != null && key.equals("key_app_info")) {
            // Uses the attached activity field rather than the local getActivity result, and shows
            // the dialog only while that activity is not finishing.
            if (this.activity != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
                builder.setTitle(R.string.information);
                builder.setMessage(R.string.information_message);
                builder.setPositiveButton(android.R.string.ok, null);
                supportDialog = builder.create();
                if (!this.activity.isFinishing()) {
                    supportDialog.show();
                }
            }
        } else if (key != null && key.equals("key_email")) {
            sendSupportEmail(activity);
        } else if (key != null && key.equals("key_preference_app_share")) {
            shareApp();
        } else if (key != null && key.equals("key_privacy_policy")) {
            openPrivacyPolicy();
        } else if (key != null && key.equals("key_app_purchase")) {
            showPurchasePage();
        } else if (key != null && key.equals("key_app_support")) {
            showSupportDialog();
        }

        return super.onPreferenceTreeClick(preference);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onDestroyView() {
        if (supportDialog != null && supportDialog.isShowing()) {
            supportDialog.dismiss();
        }

        super.onDestroyView();
    }

    /**
     * Last step of the accessibility chain; a failure here is only logged, so the click then has
     * no visible effect.
     */
    private void openAccessibilitySettings() {
        try {
            Intent intent = new Intent();

            intent.setAction(Settings.ACTION_ACCESSIBILITY_SETTINGS);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the user's settings: button and advanced settings, the default preferences (added
     * keys, exclusion lists) and the custom menu. The purchase flag and the ad counters stay.
     */
    private void clearAppState() {
        // apply clears the in-memory values at once and writes to disk in the background, so the
        // restart that follows already sees empty stores.
        activity.getSharedPreferences("REMAP_BASIC_SETTINGS", Context.MODE_PRIVATE).edit().clear().apply();
        activity.getSharedPreferences("REMAP_ADVANCE_SETTINGS", Context.MODE_PRIVATE).edit().clear().apply();
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(activity).edit().clear().apply();
        new storage.MenuStorage(activity).clear();
    }

    /**
     * Sends index 0, the same index the first item of the purchase dialog maps to.
     */
    private void showPurchasePage() {
        if (activity != null) {
            ((MainActivity) activity).purchaseSku(0);
        }
    }

    /**
     * Dismisses any dialog still held in the shared field before replacing it, so only one is
     * kept.
     */
    private void showSupportDialog() {
        if (supportDialog != null && supportDialog.isShowing()) {
            supportDialog.dismiss();
        }

        String[] items = new String[]{
                getString(R.string.app_purchase_item_0),
                getString(R.string.app_purchase_item_1),
                getString(R.string.app_purchase_item_2),
                getString(R.string.app_purchase_item_3),
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.app_purchase);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int index) {
                // The bounds match the four items built above, so each row maps to the same index
                // in purchaseSku.
                if (index >= 0 && index <= 3) {
                    if (activity != null) {
                        ((MainActivity) activity).purchaseSku(index);
                    }
                }
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        supportDialog = builder.create();
        if (!activity.isFinishing()) {
            supportDialog.show();
        }
    }

    /**
     * The body starts with blank lines for the user's own text, followed by a dashed line and the
     * app version, device fields, OS level and locale, each ending with the platform line
     * separator.
     */
    private void sendSupportEmail(Context context) {
        String[] toAddress = new String[]{"support@samplestudio.example"};
        String title = "[" + getString(R.string.inquiry) + "] " + getString(R.string.app_name);
        String separator = System.getProperty("line.separator");
        String message =
                separator +
                        separator +
                        separator +
                        separator +
                        "------------------------" + separator +
                        "App Version: " + AppInfoHelper.getAppVersion(context) + separator +
                        "Brand: " + Build.BRAND + separator +
                        "Device: " + Build.DEVICE + separator +
                        "Model: " + Build.MODEL + separator +
                        "Product: " + Build.PRODUCT + separator +
                        "Android OS: " + Build.VERSION.SDK_INT + separator +
                        "Locale: " + Locale.getDefault() + separator;

        EmailSender.send(context, toAddress, title, message);
    }

    /**
     * Shares the app name and its web store link as plain text with no chooser; if there is no
     * share target, the error is only logged.
     */
    private void shareApp() {
        String separator = System.getProperty("line.separator");
        String message = getString(R.string.app_name) + separator + "https://play.google.com/store/apps/details?id=" + getString(R.string.app_package);

        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            intent.putExtra(Intent.EXTRA_TEXT, message);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the policy page in whatever handles a view intent; if there is none, the error is only
     * logged.
     */
    private void openPrivacyPolicy() {
        try {
            Uri uri = Uri.parse("http://samplestudio.example/privacy-policy-remapper/");
            Intent i = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
