/*
 * Robolectric tests of the app settings page, page 2 of the main ViewPager: the version row, the
 * full reset, the rows that open other screens, and the support dialog that buys a product.
 * openPage builds MainActivity, switches the bottom navigation to the page, idles the looper so
 * the pager attaches the fragment, and clears earlier starts. After that, click returns only what
 * that one row started. BillingClient's test purchase is static, so tearDown clears it.
 */
package app.remap.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.velterix.button.remapper.R;
import com.velterix.buttonremapper.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import ads.AdPreferences;
import billing.PurchaseChecker;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsFragmentTest {

    private MainActivity activity;
    private AppSettingsFragment fragment;

    private void openPage() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_application);
        shadowOf(Looper.getMainLooper()).idle();
        fragment = (AppSettingsFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":2");
        shadowOf(activity).clearNextStartedActivities();
    }

    private Intent click(String key) {
        fragment.findPreference(key).performClick();
        // Null when the row started no activity, as with the info dialog.
        return shadowOf(activity).getNextStartedActivity();
    }

    @After
    public void tearDown() {
        BillingClient.setTestPurchase(null);
    }

    /** The version row, and the reset that clears the settings but keeps purchase and ads. */
    @Test
    public void versionAndResetOfAllSettings() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        openPage();
        assertEquals("1.0", fragment.findPreference("key_app_version").getSummary());

        // Writes a marker entry into each store the reset should empty, plus a purchase and a
        // warning level the reset should keep.
        app.getSharedPreferences("REMAP_BASIC_SETTINGS", Context.MODE_PRIVATE).edit().putInt("k", 1).commit();
        app.getSharedPreferences("REMAP_ADVANCE_SETTINGS", Context.MODE_PRIVATE).edit().putInt("k", 1).commit();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("k", 1).commit();
        app.getSharedPreferences("custom_menu", Context.MODE_PRIVATE).edit().putString("menu", "[103]").commit();
        new PurchaseChecker(app).setPurchased(true);
        new AdPreferences(app).setWarningLevel(3);

        click("key_preference_app_reset");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the reset's queued main-thread work before the stores are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(app.getSharedPreferences("REMAP_BASIC_SETTINGS", Context.MODE_PRIVATE).getAll().isEmpty());
        assertTrue(app.getSharedPreferences("REMAP_ADVANCE_SETTINGS", Context.MODE_PRIVATE).getAll().isEmpty());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getAll().isEmpty());
        assertNull(app.getSharedPreferences("custom_menu", Context.MODE_PRIVATE).getString("menu", null));
        // The purchase flag and the warning level of 3 both survive the reset.
        assertTrue(new PurchaseChecker(app).isPurchased());
        assertEquals(3, new AdPreferences(app).getWarningLevel());
        // The reset finishes this activity and starts MainActivity again.
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The entries open system settings, store pages, mail, share, policy and the info dialog. */
    @Test
    public void entriesOpenTheirScreens() {
        openPage();
        // The accessibility row opens the system installed-service settings screen by explicit
        // component.
        assertEquals("com.android.settings.Settings$AccessibilityInstalledServiceActivity",
                click("key_app_accessibility_service_settings").getComponent().getClassName());
        Intent battery = click("key_app_battery_settings");
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, battery.getAction());
        // The battery optimization exemption is requested for the app's own package.
        assertEquals("package:com.velterix.button.remapper", battery.getDataString());
        assertEquals("market://details?id=com.velterix.button.remapper",
                click("key_play_store").getDataString());
        // Only the scheme and path of the developer page are checked, not the id.
        assertTrue(click("key_play_store_others").getDataString().startsWith("market://developer?id="));
        Intent mail = click("key_email");
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        // The mail has exactly one recipient, and its body carries the OS SDK level, 35 under this
        // runner.
        assertEquals(1, mail.getStringArrayExtra(Intent.EXTRA_EMAIL).length);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Android OS: 35"));
        Intent share = click("key_preference_app_share");
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(
                "https://play.google.com/store/apps/details?id=com.velterix.button.remapper"));
        assertEquals(Intent.ACTION_VIEW, click("key_privacy_policy").getAction());
        // The access history row is expected to be hidden.
        assertFalse(fragment.findPreference("key_app_access_history_settings").isVisible());

        click("key_app_info");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Destroying the view dismisses the info dialog, so it does not outlive the fragment.
        fragment.onDestroyView();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The support dialog buys the product of the chosen row. */
    @Test
    public void supportDialogBuysChosenProduct() {
        openPage();
        // purchase_item_2 matches the row clicked at position 2, the third of four rows.
        BillingClient.setTestPurchase(new Purchase("purchase_item_2", Purchase.PurchaseState.PURCHASED, true));
        click("key_app_support");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(4, dialog.getListView().getAdapter().getCount());
        shadowOf(dialog.getListView()).performItemClick(2);
        // Buying from the dialog leaves PurchaseChecker reporting a purchase.
        assertTrue(new PurchaseChecker(activity).isPurchased());
    }
}
