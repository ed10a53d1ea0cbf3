/*
 * Tests MainActivity's purchase, consent, in-app update and review handling, driven through static
 * test hooks on the billing, consent, update and review classes. Before each test the
 * accessibility service is marked enabled both in secure settings and in AccessibilityManager's
 * list, so the screen opens as it would with the service on. The hooks are static, so after each
 * test they are set back to no purchase, consent not required and no update. launch() builds and
 * idles the activity, and findText searches the view tree for a shown message.
 */
package com.velterix.buttonremapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.ContextProvider;
import com.google.android.play.core.appupdate.ContextSupplier;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.ump.ConsentInformation;
import com.velterix.button.remapper.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

import ads.AdPreferences;
import billing.PurchaseChecker;

/** MainActivity's purchase, consent, update and review parts, with the service enabled. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityServicesTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void enableService() {
        // The id is a flattened ComponentName, "package/class". It is written to the settings as
        // is and unflattened for the service info.
        String id = app.getString(R.string.app_service_id);
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, id);
        AccessibilityServiceInfo info = new AccessibilityServiceInfo();
        info.setComponentName(ComponentName.unflattenFromString(id));
        // The manager's enabled list is set too, so a check through AccessibilityManager also sees
        // the service.
        shadowOf((AccessibilityManager) app.getSystemService(Context.ACCESSIBILITY_SERVICE))
                .setEnabledAccessibilityServiceList(Collections.singletonList(info));
    }

    @After
    public void resetStandIns() {
        // Static hooks outlive a single test, so they are reset here to keep one test's purchase,
        // consent or update from reaching the next.
        BillingClient.setTestPurchase(null);
        ConsentInformation.setTestConsentStatus(ConsentInformation.ConsentStatus.NOT_REQUIRED);
        AppUpdateManager.setTestUpdateAvailable(false);
    }

    private MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling runs the work posted during creation, such as the consent, update and review
        // requests, before any assertion.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Depth-first search that returns the first TextView whose whole text equals the given string,
     * or null. The loop's instanceof test means views that are not groups are never descended
     * into.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The purchase entry runs the billing flow; unpaid stays unpaid, a bought product counts. */
    @Test
    public void purchaseEntryRunsBillingFlow() {
        MainActivity activity = launch();
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_application);
        shadowOf(Looper.getMainLooper()).idle();
        // The tag has the form a FragmentPagerAdapter gives its pages, "android:switcher:<pager
        // id>:<position>"; position 2 is the application settings page, built by the tab switch
        // and idle above.
        app.remap.ui.AppSettingsFragment fragment = (app.remap.ui.AppSettingsFragment) activity
                .getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":2");

        // With no test purchase set, the flow returns nothing and the flag stays false.
        fragment.findPreference("key_app_purchase").performClick();
        assertFalse(new PurchaseChecker(app).isPurchased());
        // A completed purchase of purchase_item_0 makes the next click set the purchased flag.
        BillingClient.setTestPurchase(new Purchase("purchase_item_0", Purchase.PurchaseState.PURCHASED, false));
        fragment.findPreference("key_app_purchase").performClick();
        assertTrue(new PurchaseChecker(app).isPurchased());
    }

    /** A pending purchase, another product or a row past the list sets no flag. */
    @Test
    public void onlyCompletedOwnPurchaseSetsFlag() {
        MainActivity activity = launch();
        // Each of these three is refused: a PENDING purchase, a product that is not the requested
        // one, and index 4, which is past the product list.
        BillingClient.setTestPurchase(new Purchase("purchase_item_1", Purchase.PurchaseState.PENDING, false));
        activity.purchaseSku(1);
        BillingClient.setTestPurchase(new Purchase("other_product", Purchase.PurchaseState.PURCHASED, true));
        activity.purchaseSku(1);
        BillingClient.setTestPurchase(new Purchase("purchase_item_3", Purchase.PurchaseState.PURCHASED, true));
        activity.purchaseSku(4);
        assertFalse(new PurchaseChecker(app).isPurchased());
    }

    /** The consent form shows only while consent is required; consent turns personalized ads on. */
    @Test
    public void consentFormOnlyWhileRequired() {
        // Personalized ads start off; with the default NOT_REQUIRED status no form shows, so they
        // stay off.
        new AdPreferences(app).setPersonalizedAds(false);
        launch();
        assertFalse(new AdPreferences(app).isPersonalizedAds());

        // With consent REQUIRED the form shows and completes, which switches personalized ads on.
        ConsentInformation.setTestConsentStatus(ConsentInformation.ConsentStatus.REQUIRED);
        launch();
        assertTrue(new AdPreferences(app).isPersonalizedAds());
    }

    /** An available update starts the flexible flow; once downloaded a snackbar offers the restart. */
    @Test
    public void updateFlowAndRestartSnackbar() {
        AppUpdateManager.setTestUpdateAvailable(true);
        MainActivity activity = launch();
        assertEquals(AppUpdateType.FLEXIBLE, AppUpdateManager.getTestStartedUpdateType());

        // The new status goes to the activity's install listener on the main looper, and the idle
        // below delivers it.
        AppUpdateManager.setTestInstallStatus(InstallStatus.DOWNLOADED);
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        TextView message = findText(root, activity.getString(R.string.action_new_version_message));
        assertNotNull(message);
        // isShown is true only if the snackbar text and all its parents are visible.
        assertTrue(message.isShown());
    }

    /** A destroyed main screen no longer hears the install state. */
    @Test
    public void destroyedScreenStopsListeningForUpdates() {
        AppUpdateManager.setTestUpdateAvailable(true);
        // destroy() must remove the install listener; otherwise the DOWNLOADED status below would
        // still add the restart snackbar.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.destroy();
        AppUpdateManager.setTestInstallStatus(InstallStatus.DOWNLOADED);
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity activity = controller.get();
        assertNull(findText(activity.getWindow().getDecorView(), activity.getString(R.string.action_new_version_message)));
    }

    /** The update library's context provider takes the context from what its delegate provides. */
    @Test
    public void contextProviderAsksItsDelegate() {
        // ContextProvider is given a source that returns this supplier; get() should hand back the
        // supplier it obtains, and the same application must come out of it.
        ContextSupplier supplier = () -> app;
        assertSame(app, ((ContextSupplier) new ContextProvider(() -> supplier).get()).getContext());
    }

    /** The review info is asked for and the review flow launched. */
    @Test
    public void reviewFlowLaunched() {
        // The launch count is static and adds up across tests, so one launch is checked as before
        // + 1.
        int before = ReviewManager.getTestLaunchedFlows();
        launch();
        assertEquals(before + 1, ReviewManager.getTestLaunchedFlows());
    }
}
