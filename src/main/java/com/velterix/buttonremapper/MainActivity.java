/*
 * Runs the app's main screen: a three-page ViewPager kept in step with a bottom navigation bar,
 * and a floating action button whose action depends on the current page. On create and on resume,
 * isServiceReady checks that the accessibility service is enabled both in settings and in the
 * manager, and opens the intro screen if it is not. Only when it is ready do the battery exemption
 * prompt and ad consent run, plus, in onCreate alone, the update check and review request. Play
 * Billing is connected once; product details and purchase history are queried, and ownership is
 * recorded through PurchaseChecker. One shared snackbar field serves the battery, update and
 * permission prompts, and request codes 4, 100 and 200 link the update flow, the add-button screen
 * and the notification permission to their callbacks.
 */
package com.velterix.buttonremapper;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.preference.PreferenceFragmentCompat;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.listener.StateUpdatedListener;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.Task;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.velterix.button.remapper.R;

import app.device.AccessibilityUtils;
import app.remap.ui.AdvanceSettingsFragment;
import app.remap.ui.AppSettingsFragment;
import app.remap.ui.ButtonSettingsFragment;
import ads.AdPreferences;
import ads.AdWarningState;
import ads.InterstitialManager;
import billing.PurchaseChecker;
import toast.ToastHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * MainActivity is main class of this application.
 */
public class MainActivity extends AppCompatActivity
        implements  BottomNavigationView.OnNavigationItemSelectedListener, PurchasesUpdatedListener {
    /**
     * Log tag for every log call in this class, taken from the class's simple name.
     */
    private final String tag = MainActivity.class.getSimpleName();
    /**
     * Assigned in setupViewPager; onNavigationItemSelected dereferences it, so it must be set
     * before the navigation listener is attached in onCreate.
     */
    private ViewPager viewPager;
    /**
     * Menu item last checked by onPageSelected; it is null until the first page change, and in
     * that case item 0 is treated as the one to uncheck.
     */
    private MenuItem selectedNavItem;
    /**
     * Shared by the battery, update and permission prompts; the battery and update prompts replace
     * a showing snackbar, while the permission prompt and the notification request back off when
     * one is shown.
     */
    private Snackbar snackbar;
    private AlertDialog dialog;
    private FloatingActionButton fab;
    /**
     * Page-0 fragment, cached so onActivityResult can refresh its list after a button is added;
     * set by getItem on first creation and by instantiateItem when the pager restores the
     * fragment.
     */
    private ButtonSettingsFragment homeFragment;
    // AdMob
    private InterstitialManager interstitialAdManager;
    /**
     * Created in onCreate before any consent callback can fire; the consent dismissal callback
     * uses it to enable personalized ads.
     */
    private AdPreferences adPreferences;
    // GoogleInAppBilling
    private BillingClient billingClient;
    /**
     * True from a successful billing setup until a disconnect; purchaseSku does nothing while it
     * is false.
     */
    private boolean billingConnected;
    /**
     * Raw list of SkuDetails in the order the billing query returned them, indexed by purchaseSku;
     * it is reset to null whenever setupBillingClient rebuilds the client.
     */
    private List skuDetailsList;
    // Check Update
    private AppUpdateManager appUpdateManager;

    /**
     * Kept in a field so the asynchronous success and dismissal callbacks can read the current
     * consent status.
     */
    private ConsentInformation consentInformation;

    /**
     * Fixed three-page adapter: button settings at 0, advanced settings at 1 and app settings at
     * 2.
     */
    private class MainPagerAdapter extends FragmentPagerAdapter {
        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public int getCount() {
            // Must match the three navigation ids in updateFab and the 0..2 bound checked in
            // onPageSelected.
            return 3;
        }
        @Override
        public Fragment getItem(int position) {
            PreferenceFragmentCompat fragment;
            // Any position other than 0 or 1 falls through to the app settings page.
            switch (position){
                case 0:
                    // Keep Instance.
                    if (homeFragment == null) {
                        homeFragment = new ButtonSettingsFragment();
                    }
                    fragment = homeFragment;
                    break;
                case 1:
                    // A fresh instance each call; only page 0 is remembered, because only it is
                    // refreshed from outside.
                    fragment = new AdvanceSettingsFragment();
                    break;
                default:
                    fragment = new AppSettingsFragment();
                    break;
            }
            return fragment;
        }
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Fragments restored after a configuration change do not pass through getItem.
            Object item = super.instantiateItem(container, position);
            // The cast holds because getItem always builds a ButtonSettingsFragment for position
            // 0.
            if (position == 0) {
                homeFragment = (ButtonSettingsFragment) item;
            }
            return item;
        }
    }

    /**
     * Creates the update manager and registers the install listener before querying, so a flexible
     * download's progress and DOWNLOADED state reach onStateUpdate. Because it runs only from
     * onCreate when the service is ready, appUpdateManager otherwise stays null and onResume skips
     * its update check.
     */
    private void checkForAppUpdate() {
        appUpdateManager = AppUpdateManagerFactory.create(this);
        // Register the install state listener
        appUpdateManager.registerListener(installStateListener);
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(
                new OnSuccessListener<AppUpdateInfo>() {
                    private void handleUpdateInfo(AppUpdateInfo appUpdateInfo) {
                        if (appUpdateInfo == null) {
                            return;
                        }
                        // Flexible is preferred and immediate is tried only when flexible is not
                        // allowed; if neither type is allowed, nothing is started. For example,
                        // with both allowed the FLEXIBLE flow starts.
                        if (appUpdateInfo.updateAvailability() ==
                                UpdateAvailability.UPDATE_AVAILABLE) {
                            boolean canFlexUpdate = appUpdateInfo.isUpdateTypeAllowed(
                                    AppUpdateType.FLEXIBLE);
                            if (canFlexUpdate) {
                                startUpdateFlow(appUpdateInfo, AppUpdateType.FLEXIBLE);
                            } else {
                                boolean canImmediateUpdate = appUpdateInfo.isUpdateTypeAllowed(
                                        AppUpdateType.IMMEDIATE);
                                if (canImmediateUpdate) {
                                    startUpdateFlow(appUpdateInfo, AppUpdateType.IMMEDIATE);
                                }
                            }
                        }
                    }

                    @Override
                    public void onSuccess(AppUpdateInfo appUpdateInfo) {
                        handleUpdateInfo(appUpdateInfo);
                    }
                });
    }

    /**
     * Requests a consent status update with the not-under-age tag; it runs from onCreate and from
     * every ready onResume. When a form is available, showConsentForm decides from the status
     * whether to display it, and a failed update is only logged.
     */
    private void requestConsentInfo() {
        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();

        consentInformation = UserMessagingPlatform.getConsentInformation(this);
        consentInformation.requestConsentInfoUpdate(
                this,
                params,
                new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {
                        if (consentInformation.isConsentFormAvailable()) {
                            showConsentForm();
                        }
                    }
                },
                new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    @Override
                    public void onConsentInfoUpdateFailure(FormError formError) {
                        Log.e(tag, "RequestConsentInfoUpdate failed: " + formError);
                    }
                });
    }

    /**
     * Builds the product id list from PurchaseChecker indices 0 to getSkuCount()-1 and queries
     * them as in-app products. queryPurchaseHistory starts at once without waiting for the details
     * response, so the two callbacks may finish in either order.
     */
    private void querySkuDetails() {
        final PurchaseChecker checker = new PurchaseChecker(this);
        List<String> skuList = new ArrayList<>();
        for (int i = 0; i < checker.getSkuCount(); i++) {
            skuList.add(checker.getSku(i));
        }
        SkuDetailsParams.Builder params;
        params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(
                params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(
                            BillingResult billingResult,
                            List skuDetailsList) {
                        // On an error or a null list the field keeps the null set by
                        // setupBillingClient, so purchaseSku stays inert.
                        if ((billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                                && (skuDetailsList != null)) {
                            Log.i(tag, "onSkuDetailsResponse() response: OK");
                            Log.d(tag, "onSkuDetailsResponse() = " + skuDetailsList);
                            // Qualified because the callback parameter shadows the field of the
                            // same name.
                            MainActivity.this.skuDetailsList = skuDetailsList;
                        } else {
                            Log.e(tag, "onSkuDetailsResponse() error code: " +
                                    billingResult.getResponseCode());
                        }
                    }
                });
        queryPurchaseHistory();
    }

    /**
     * Handles one purchase from onPurchasesUpdated, looking only at its first product id.
     * Ownership is recorded at once if the purchase is already acknowledged, or after an
     * acknowledgement request succeeds.
     */
    private void handlePurchase2(Purchase purchase) {
        final PurchaseChecker checker = new PurchaseChecker(this);
        String sku = purchase.getSkus().get(0);
        // Purchases whose first id fails checker.isPurchased are ignored without logging.
        if (!checker.isPurchased(sku)) {
            return;
        }
        // Pending purchases, allowed by enablePendingPurchases, stop here and are not recorded
        // until a later update reports PURCHASED.
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            Log.e(tag, "handlePurchase() status = " + purchase.getPurchaseState());
            return;
        }
        if (!purchase.isAcknowledged()) {
            Log.d(tag, "handlePurchase(): not isAcknowledged");
            AcknowledgePurchaseParams acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();
            AcknowledgePurchaseResponseListener listener = new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                    // On a failed or null result the ownership flag is left unchanged and the
                    // purchase stays unacknowledged.
                    if (billingResult == null ||
                            billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                        Log.e(tag, "onAcknowledgePurchaseResponse() error code: " +
                                (billingResult == null ? "null" : billingResult.getResponseCode()));
                        return;
                    }
                    checker.setPurchased(true);
                    Log.d(tag, "onAcknowledgePurchaseResponse(): Purchase acknowledged");
                }
            };
            billingClient.acknowledgePurchase(acknowledgePurchaseParams, listener);
        } else {
            checker.setPurchased(true);
            Log.d(tag, "handlePurchase(): isAcknowledged");
        }
    }

    /**
     * Returns true only when both the settings check and the manager check pass; a
     * NullPointerException from either is printed and counted as not ready. When not ready it also
     * opens the intro screen, so each onCreate and onResume with the service off redirects there.
     */
    private boolean isServiceReady() {
        boolean ready = false;
        try {
            if (AccessibilityUtils.isServiceEnabledInSettings(
                    getApplicationContext(),
                    getString(R.string.app_service_id))) {
                if (AccessibilityUtils.isServiceEnabledInManager(
                        getApplicationContext(),
                        getString(R.string.app_service_id))) {
                    ready = true;
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        if (!ready) {
            openAppIntro();
        }
        return ready;
    }

    /**
     * Shows nothing below API 23, when no power manager is returned, or when the package is
     * already exempt. Otherwise it replaces any showing snackbar with an indefinite one whose OK
     * asks the system to exempt this package from battery optimizations.
     */
    private void showBatteryOptimizationSnackbar() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        PowerManager powerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
        if (powerManager == null) {
            return;
        }
        final String packageName = getApplicationContext().getPackageName();
        if (powerManager.isIgnoringBatteryOptimizations(packageName)) {
            return;
        }
        if (snackbar != null) {
            if (snackbar.isShown()) {
                snackbar.dismiss();
            }
        }
        // The container view must be a CoordinatorLayout or this cast fails.
        snackbar = Snackbar.make(
                ((CoordinatorLayout) findViewById(R.id.container)),
                getString(R.string.battery_settings_short_message),
                Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(android.R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                    intent.setData(Uri.parse("package:" + packageName));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        snackbar.show();
    }

    /**
     * Only DOWNLOADED and INSTALLED lead to action; the other states are logged.
     */
    private final StateUpdatedListener<InstallState> installStateListener = new StateUpdatedListener<InstallState>() {
        @Override
        public void onStateUpdate(final InstallState installState) {
            if (installState.installStatus() == InstallStatus.CANCELED) {
                Log.d(tag, "onStateUpdate / installStatus = CANCELED");
            } else if (installState.installStatus() == InstallStatus.DOWNLOADING) {
                Log.d(tag, "onStateUpdate / installStatus = DOWNLOADING");
            } else if (installState.installStatus() == InstallStatus.DOWNLOADED) {
                Log.d(tag, "onStateUpdate / installStatus = DOWNLOADED");
                // A flexible update has finished downloading, so the restart prompt is shown.
                onUpdateDownloaded();
            } else if (installState.installStatus() == InstallStatus.FAILED) {
                Log.e(tag, "onStateUpdate / installStatus = FAILED");
            } else if (installState.installStatus() == InstallStatus.INSTALLING) {
                Log.d(tag, "onStateUpdate / installStatus = INSTALLING");
            } else if (installState.installStatus() == InstallStatus.INSTALLED) {
                Log.d(tag, "onStateUpdate / installStatus = INSTALLED");
                // Removes itself once installation completes, since no further states are
                // expected.
                if (appUpdateManager != null) {
                    appUpdateManager.unregisterListener(this);
                }
            }
        }
    };

    /**
     * Resets connection state, then builds a client with this activity as the purchase listener
     * and pending purchases enabled. Queries start only from the setup callback, because the
     * client cannot serve them before it connects.
     */
    private void setupBillingClient() {
        billingConnected = false;
        skuDetailsList = null;
        billingClient = BillingClient.newBuilder(this)
                .setListener(this)
                .enablePendingPurchases()
                .build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    billingConnected = true;
                    Log.i(tag, "onBillingSetupFinished() response: OK");
                    querySkuDetails();
                } else {
                    Log.w(tag, "onBillingSetupFinished() error code: " +
                            billingResult.getResponseCode());
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
                billingConnected = false;
                Log.e(tag, "onBillingServiceDisconnected()");
            }
        });
    }

    /**
     * Leaves interstitialAdManager null when the ad status is NOT_NEED or WARNING; any other
     * status creates the manager. onActivityResult checks for null before showing an ad.
     */
    private void loadInterstitialAd() {
        // AdMob Interstitial Ad.
        final AdPreferences prefs = new AdPreferences(this);
        AdWarningState status = prefs.getAdStatus();
        if (status == AdWarningState.NOT_NEED) {
            return;
        } else if (status == AdWarningState.WARNING) {
            return;
        }
        interstitialAdManager = new InterstitialManager(
                this,
                getString(R.string.admob_interstitial_id),
                "MainActivity");
    }

    /**
     * Attaches the adapter and a page listener that keeps the bottom navigation checked item and
     * the FAB in step with swipes.
     */
    private void setupViewPager() {
        viewPager = findViewById(R.id.viewpager);
        MainPagerAdapter pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(final int state) {
            }

            @Override
            public void onPageSelected(final int position) {
                // Guards getItem on the three-item navigation menu.
                if (position < 0 || position > 2) {
                    return;
                }
                BottomNavigationView navigation = findViewById(R.id.navigation);
                if (navigation == null) {
                    return;
                }
                // Unchecks the previous item; before any page change, item 0 is assumed checked
                // because page 0 is shown first.
                if (selectedNavItem != null) {
                    selectedNavItem.setChecked(false);
                } else {
                    MenuItem menuItem = navigation.getMenu().getItem(0);
                    menuItem.setChecked(false);
                }
                MenuItem menuItem = navigation.getMenu().getItem(position);
                menuItem.setChecked(true);
                selectedNavItem = navigation.getMenu().getItem(position);
                updateFab(position);
            }
        });
        // onPageSelected does not fire for the initial page, so the FAB is configured for page 0
        // here.
        updateFab(0);
    }

    /**
     * CLEAR_TOP with SINGLE_TOP reuses an intro activity already on top of the task instead of
     * stacking a new one on each failed readiness check.
     */
    private void openAppIntro() {
        Intent intent = new Intent(this, AppIntroActivity.class);
        int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP;
        flags |= Intent.FLAG_ACTIVITY_SINGLE_TOP;
        intent.setFlags(flags);
        startActivity(intent);
    }

    /**
     * Replaces any showing snackbar with an indefinite restart prompt whose text is white and may
     * wrap to five lines.
     */
    private void showUpdateSnackbar() {
        if (snackbar != null) {
            if (snackbar.isShown()) {
                snackbar.dismiss();
                }
        }
        snackbar = Snackbar.make(
                ((CoordinatorLayout) findViewById(R.id.container)),
                getString(R.string.action_new_version_message),
                Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(android.R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (appUpdateManager != null) {
                    // Installs the downloaded flexible update, which restarts the app.
                    appUpdateManager.completeUpdate();
                }
            }
        });
        View view = snackbar.getView();
        TextView textView = view.findViewById(R.id.snackbar_text);
        if (textView != null) {
            textView.setTextColor(Color.WHITE);
            textView.setMaxLines(5);
        }
        snackbar.show();
    }

    /**
     * Unlike the other prompts, this one yields to a snackbar already shown instead of replacing
     * it.
     */
    private void showPermissionSnackbar() {
        if (snackbar != null) {
            if (snackbar.isShown()) {
                return;
            }
        }
        snackbar = Snackbar.make(
                ((CoordinatorLayout) findViewById(R.id.container)),
                getString(R.string.permission_rationale_message),
                Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(android.R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent settingsIntent;
                    // API 26 and up opens the app's notification settings; older versions open the
                    // app details page. Both use the package name given literally.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { //26
                        settingsIntent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                        settingsIntent.putExtra(Settings.EXTRA_APP_PACKAGE, "com.velterix.button.remapper");
                    } else {
                        settingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", "com.velterix.button.remapper", null));
                    }
                    // NEW_TASK lets the settings screen start regardless of the calling context.
                    settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(settingsIntent);
                } catch(ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        View view = snackbar.getView();
        TextView textView = view.findViewById(R.id.snackbar_text);
        if (textView != null) {
            textView.setMaxLines(5);
        }
        snackbar.show();
    }

    /**
     * Two steps: request review info, then launch the flow with it. A failed request launches
     * nothing, and the launch result is not examined.
     */
    private void requestReview() {
        ReviewManager reviewManager = ReviewManagerFactory.create(this);
        // 1 Request
        Task<ReviewInfo> requestReviewTask = reviewManager.requestReviewInfo();
        requestReviewTask.addOnCompleteListener(
                new OnCompleteListener<ReviewInfo>() {
                    @Override
                    public void onComplete(Task<ReviewInfo> requestReviewTask) {
                        if (requestReviewTask.isSuccessful()) {
                            // 2 Launch
                            ReviewInfo reviewInfo = requestReviewTask.getResult();
                            Task<Void> launchTask = reviewManager.launchReviewFlow(MainActivity.this, reviewInfo);
                            launchTask.addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(Task<Void> task) {
                                }
                            });
                        }
                    }
                }
        );
    }

    /**
     * Does nothing if the manager is missing. The flow's result returns to onActivityResult with
     * request code 4, which takes the default branch.
     */
    private void startUpdateFlow(final AppUpdateInfo appUpdateInfo, final int updateType) {
        if (appUpdateManager == null) {
            return;
        }
        try {
            appUpdateManager.startUpdateFlowForResult(
                    appUpdateInfo,
                    updateType,
                    MainActivity.this,
                    4);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reached from the install listener and from onResume's check of an update downloaded while
     * the app was away.
     */
    private void onUpdateDownloaded() {
        if (appUpdateManager == null) {
            return;
        }
        showUpdateSnackbar();
    }

    /**
     * Only API 33 and up need the runtime notification permission. The request is skipped while
     * any snackbar is shown, and code 200 is matched in onRequestPermissionsResult.
     */
    private void requestNotificationPermission() {
        // Needs for Android 13 or later
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return;
        }
        int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            if (snackbar != null) {
                if (snackbar.isShown()) {
                    return;
                }
            }
            // No explanation needed; request the permission
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.POST_NOTIFICATIONS},
                    200);
        }
    }

    /**
     * The position must be 0 to 2 because it indexes the three navigation ids. Page 1 gets the
     * refresh action; pages 0 and 2 get the add action, and page 2 then hides the button.
     */
    private void updateFab(int position) {
        int[] bottomMenuItemIds = {
            R.id.navigation_home,
            R.id.navigation_advance,
            R.id.navigation_application
        };
        // Looked up again on each call rather than cached once.
        fab = findViewById(R.id.fab);
        if (fab == null) {
            return;
        }
        if (bottomMenuItemIds[position] == R.id.navigation_advance) {
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ToastHelper.makeText(MainActivity.this, getString(R.string.do_refrect_settings), Toast.LENGTH_SHORT).show();
                    // Asks the accessibility service in this package to reload its settings
                    // through the UpdateSettings extra.
                    Intent ipcIntent = new Intent("android.accessibilityservice.AccessibilityService");
                    ipcIntent.setPackage("com.velterix.button.remapper");
                    ipcIntent.putExtra("UpdateSettings", true);
                    startService(ipcIntent);
                }
            });
            fab.setImageResource(R.drawable.ic_refresh_black_24dp);
            // Hiding and then showing cycles the button after its icon and listener change.
            fab.hide();
            fab.show();
        } else {
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent addScreenIntent = new Intent(MainActivity.this, NewButtonAddActivity.class);
                    // Request code 100 is handled in onActivityResult, where a returned key code
                    // refreshes the home page.
                    startActivityForResult(addScreenIntent, 100);
                }
            });
            fab.setImageResource(R.drawable.ic_add_circle);
            fab.hide();
            fab.show();
        }
        // For example, position 2 leaves the add listener attached but hides the button.
        if (position < 2) {
            fab.show();
        } else {
            fab.hide();
        }
    }

    /**
     * Clears the ownership flag first, then sets it on the first history record whose first
     * product id passes isPurchased. So a failed query, or one with no matching record, leaves the
     * flag false.
     */
    private void queryPurchaseHistory() {
        if (billingClient == null) {
            return;
        }
        final PurchaseChecker checker = new PurchaseChecker(this);
        checker.setPurchased(false);
        billingClient.queryPurchaseHistoryAsync(
                BillingClient.SkuType.INAPP,
                new PurchaseHistoryResponseListener() {
                    @Override
                    public void onPurchaseHistoryResponse(
                            @NonNull BillingResult billingResult,
                            @Nullable List<PurchaseHistoryRecord> list) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK &&
                                list != null) {
                            for (PurchaseHistoryRecord purchaseHistoryRecord : list) {
                                String sku = purchaseHistoryRecord.getSkus().get(0);
                                if (checker.isPurchased(sku)) {
                                    Log.d(tag, "onPurchaseHistoryResponse(): response " +
                                            purchaseHistoryRecord);
                                    checker.setPurchased(true);
                                    // Stops at the first match, since one owned item is enough to
                                    // set the flag.
                                    return;
                                }
                            }
                        }
                    }
                }
        );
    }

    /**
     * Shows the form only while consent is REQUIRED. After dismissal it enables personalized ads
     * when consent is OBTAINED, then calls itself again. The reload returns at the status check
     * once consent is no longer REQUIRED: a user who consents gets OBTAINED, ads are set
     * personalized, and the next load exits.
     */
    public void showConsentForm() {
        UserMessagingPlatform.loadConsentForm(
                this,
                new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
                    @Override
                    public void onConsentFormLoadSuccess(ConsentForm consentForm) {
                        if (consentInformation.getConsentStatus() != ConsentInformation.ConsentStatus.REQUIRED) {
                            return;
                        }
                        consentForm.show(
                                MainActivity.this,
                                new ConsentForm.OnConsentFormDismissedListener() {
                                    @Override
                                    public void onConsentFormDismissed(FormError formError) {
                                        // Handle dismissal by reloading form.
                                        if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.OBTAINED) {
                                            adPreferences.setPersonalizedAds(true);
                                        }
                                        showConsentForm();
                                    }
                                });
                    }
                },
                new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
                    @Override
                    public void onConsentFormLoadFailure(FormError formError) {
                        // Handle the error
                        Log.e(tag, "OnConsentFormLoadFailureListener failed: " + formError);
                    }
                });
    }

    /**
     * purchaseItemNumber indexes skuDetailsList and must be non-negative. With two details, number
     * 1 gives a count of 2, which is not more than the size, so item 1 launches; number 2 gives 3
     * and returns.
     */
    public void purchaseSku(final int purchaseItemNumber) {
        if (!billingConnected) {
            return;
        }
        if (skuDetailsList == null || billingClient == null) {
            return;
        }
        final int purchaseItemCount = purchaseItemNumber + 1;
        if (skuDetailsList.size() < purchaseItemCount) {
            return;
        }
        // Query Google Play
        BillingFlowParams params = BillingFlowParams.newBuilder()
                .setSkuDetails((SkuDetails)skuDetailsList.get(purchaseItemNumber))
                .build();
        // The purchase outcome arrives later in onPurchasesUpdated; only the launch response code
        // is logged here.
        BillingResult billingResult = billingClient.launchBillingFlow(this, params);
        Log.d(tag, "launchBillingFlow() response code = " + billingResult.getResponseCode());
    }

    /**
     * setCurrentItem fires onPageSelected when the page actually changes, which also updates the
     * FAB. Returning true marks the tapped item as selected.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.navigation_home:
                viewPager.setCurrentItem(0);
                updateFab(0);
                break;
            case R.id.navigation_advance:
                viewPager.setCurrentItem(1);
                updateFab(1);
                break;
            case R.id.navigation_application:
                viewPager.setCurrentItem(2);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Handles only request 100 with RESULT_OK and extras; a missing NEW_KEY_CODE reads as -1 and
     * is ignored. After a refresh, an interstitial is offered only when the ad manager was
     * created.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if ((resultCode == Activity.RESULT_OK) &&
                (data != null) &&
                (data.getExtras() != null)) {
            switch (requestCode) {
                case 100: {
                    int newKeyCode = data.getExtras().getInt("NEW_KEY_CODE", -1);
                    if (newKeyCode != -1) {
                        if (homeFragment != null) {
                            homeFragment.refresh();
                            if (interstitialAdManager != null) {
                                interstitialAdManager.showIfAllowed();
                            }
                        }
                    }
                }
                // This break sits after the case block's braces and ends case 100.
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Order matters here. The layout comes before any findViewById, adPreferences before consent
     * callbacks can use it, and setupViewPager before the navigation listener that reads
     * viewPager. The notification request runs before the readiness check.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        MobileAds.initialize(this);
        adPreferences = new AdPreferences(this);
        // GoogleInAppBilling.
        setupBillingClient();
        // Set up the ViewPager with section adapter.
        setupViewPager();
        // View Setup after setupViewPager:fab.
        BottomNavigationView navigation = findViewById(R.id.navigation);
        // The layout must contain the navigation view; a null lookup would throw here.
        navigation.setOnNavigationItemSelectedListener(this);
        // Check Request
        requestNotificationPermission();
        // Onboard
        if (isServiceReady()) {
            // These steps run only when the service is ready. Otherwise the intro opens; consent
            // and battery prompts retry on a later ready resume, but the update check and review
            // request happen only here.
            showBatteryOptimizationSnackbar();
            // Ad consent
            requestConsentInfo();
            // Version check.
            checkForAppUpdate();
            requestReview();
        }
        // Interstitial
        loadInterstitialAd();
    }

    /**
     * Adds the service switch as an action view but keeps its menu item hidden. The switch starts
     * from the manager's enabled state, and each toggle sends EnableService to the accessibility
     * service in this package.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        // Switch
        MenuItem onOffItem = menu.findItem(R.id.sw_service_enable);
        // The action view must be set before getActionView and the switch lookup, or both return
        // null.
        onOffItem.setActionView(R.layout.switch_layout);
        onOffItem.setVisible(false);
        View actionView = onOffItem.getActionView();
        SwitchCompat switchCompat = actionView.findViewById(R.id.switchForActionBar);
        boolean enabled = AccessibilityUtils.isServiceEnabledInManager(
                this,
                getString(R.string.app_service_id));
        switchCompat.setChecked(enabled);
        switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                Intent ipcIntent = new Intent("android.accessibilityservice.AccessibilityService");
                ipcIntent.setPackage("com.velterix.button.remapper");
                ipcIntent.putExtra("AppUserSwitchSettingChanged", true);// On switch changed
                ipcIntent.putExtra("EnableService", isChecked);// On or off
                startService(ipcIntent);
                int resId = isChecked ? R.string.notification_title_on : R.string.notification_title_off;
                ToastHelper.makeText(MainActivity.this, resId, Toast.LENGTH_LONG).show();
            }
        });
        return true;
    }

    @Override
    public void onDestroy() {
        // Snackbar and dialog are dismissed, and the update listener removed, before
        // super.onDestroy so they do not outlive the activity's window.
        if (snackbar != null) {
            if (snackbar.isShown()) {
                snackbar.dismiss();
            }
        }
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        if (appUpdateManager != null) {
            appUpdateManager.unregisterListener(installStateListener);
        }
        super.onDestroy();
    }
    /**
     * An OK result passes each purchase to handlePurchase2. USER_CANCELED clears the ownership
     * flag when a listed purchase's first id passes isPurchased, and any other code clears it
     * unconditionally.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List purchases) {
        final PurchaseChecker checker = new PurchaseChecker(this);
        if ((billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) &&
                (purchases != null)) {
            for (Object obj : purchases) {
                handlePurchase2((Purchase)obj);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            Log.d(tag, "onPurchasesUpdated() response = USER_CANCELED");
            if (purchases != null) {
                for (Object obj : purchases) {
                    Purchase purchase = (Purchase)obj;
                    String sku = purchase.getSkus().get(0);
                    if (checker.isPurchased(sku)) {
                        checker.setPurchased(false);
                    }
                }
            }
        } else {
            // Handle any other error codes.
            checker.setPurchased(false);
            Log.e(tag, "onPurchasesUpdated() response = " + billingResult.getResponseCode());
        }
    }

    /**
     * For code 200 a denial shows the rationale snackbar, while empty results from an interrupted
     * request do nothing. Other codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults) {
        if (requestCode == 200) {
            if (grantResults.length > 0) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    showPermissionSnackbar();
                }
            }
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Repeats the readiness check, notification, battery and consent prompts on every resume. When
     * the update manager exists, it also shows the restart prompt for an update that finished
     * downloading while the activity was paused.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isServiceReady()) {
            requestNotificationPermission();
            showBatteryOptimizationSnackbar();
            requestConsentInfo();
        }
        if (appUpdateManager != null) {
            // Check if update is completed before restart.
            appUpdateManager.getAppUpdateInfo().addOnSuccessListener(
                    new OnSuccessListener<AppUpdateInfo>() {
                        private void handleUpdateInfo(AppUpdateInfo appUpdateInfo) {
                            if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                                onUpdateDownloaded();
                            }
                        }
                        @Override
                        public void onSuccess(AppUpdateInfo appUpdateInfo) {
                            handleUpdateInfo(appUpdateInfo);
                        }
                    });
        }
    }
}
