/*
 * Robolectric tests of the ads: interstitials after adding a button or choosing an action, the
 * banner in the custom menu editor, and their removal once a purchase exists or the click warning
 * level is high. The helpers read InterstitialAd's test counter before and after one user step, so
 * each returns only the ads that step caused. BillingClient's test purchase is static state, so
 * tearDown clears it before the next test runs.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.preference.PreferenceFragmentCompat;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.velterix.button.remapper.R;
import com.velterix.buttonremapper.ButtonCustomizeActivity;
import com.velterix.buttonremapper.EditCustomMenuActivity;
import com.velterix.buttonremapper.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import actions.ActionType;
import billing.PurchaseChecker;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * prefs wraps the same test application the built activities run in.
     */
    private final AdPreferences prefs = new AdPreferences(app);

    @After
    public void tearDown() {
        BillingClient.setTestPurchase(null);
    }

    /** Adds a button through the FAB on page 0; returns how many interstitials that showed. */
    private int addButton(MainActivity activity) {
        int before = InterstitialAd.getTestShownCount();
        // Clearing first makes getNextStartedActivity return the picker the FAB starts, not an
        // earlier start.
        shadowOf(activity).clearNextStartedActivities();
        activity.findViewById(R.id.fab).performClick();
        // Replies to that picker as if key code 300 had been chosen, which completes the add.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("NEW_KEY_CODE", 300));
        return InterstitialAd.getTestShownCount() - before;
    }

    /** Chooses an action for a gesture row of a button; returns how many interstitials that showed. */
    private int chooseAction() {
        // Commits the customize switch for volume up before the activity is built and reads it.
        app.getSharedPreferences("REMAP_BASIC_SETTINGS", Context.MODE_PRIVATE).edit()
                .putBoolean("key_enable_customize_volume_up", true).commit();
        Intent intent = new Intent(app, ButtonCustomizeActivity.class)
                .putExtra("KEY", "volume_up").putExtra("KEY_NAME", "Volume up").putExtra("KEYCODE", -1);
        ButtonCustomizeActivity activity = Robolectric.buildActivity(ButtonCustomizeActivity.class, intent)
                .setup().get();
        // Runs pending main-thread work so the preference fragment exists before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        int before = InterstitialAd.getTestShownCount();
        ((PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(android.R.id.content))
                .findPreference("key_customize_volume_up_double_tap").performClick();
        // Answers the action picker with OPERATION_HOME; this is the step whose interstitials are
        // counted.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("ACTION", ActionType.OPERATION_HOME));
        return InterstitialAd.getTestShownCount() - before;
    }

    private static View banner(Activity editor) {
        ViewGroup area = editor.findViewById(R.id.linearLayout_ads_area);
        // Returns null when the ads area is empty, which is how the tests see that no banner was
        // loaded.
        return area.getChildCount() == 0 ? null : area.getChildAt(0);
    }

    private EditCustomMenuActivity editor() {
        return Robolectric.buildActivity(EditCustomMenuActivity.class).setup().get();
    }

    /** Interstitials after adding a button and choosing an action, and the editor's banner. */
    @Test
    public void interstitialsAndBannerShow() {
        assertEquals(1, addButton(Robolectric.buildActivity(MainActivity.class).setup().get()));
        assertEquals(1, chooseAction());
        EditCustomMenuActivity editor = editor();
        assertTrue(banner(editor) instanceof AdView);
        assertTrue("the banner takes the editor's whole height",
                editor.findViewById(R.id.gridview_custom_menu).getHeight() > 0);
    }

    /** No ads for a purchaser, also one who bought after the screen opened. */
    @Test
    public void noAdsOncePurchased() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The purchase is set after MainActivity opened and then bought through purchaseSku(0), so
        // it covers a purchase made while the screen is already showing.
        BillingClient.setTestPurchase(new Purchase("purchase_item_0", Purchase.PurchaseState.PURCHASED, true));
        main.purchaseSku(0);
        assertEquals(0, addButton(main));
        assertEquals(0, chooseAction());
        assertEquals(null, banner(editor()));
    }

    /** Ten quick banner clicks raise the warning level; from level 7 on no ads load at all. */
    @Test
    public void clickLimitRaisesWarningLevel() {
        View banner = banner(editor());
        for (int i = 0; i < 10; i++) {
            banner.performClick();
        }
        // Ten clicks in a row raise the warning level to 1, reset the count to 0 and hide the
        // banner.
        assertEquals(1, prefs.getWarningLevel());
        assertEquals(0, prefs.getClickCount());
        assertEquals(View.INVISIBLE, banner.getVisibility());

        // A click 10 minutes after the last keeps the count, one after two hours restarts it.
        prefs.setClickCount(5);
        // With the last click 10 minutes ago, the new click leaves the count at 5; with the last
        // click two hours ago, the count restarts and this click makes it 1.
        prefs.setLastClickTime(System.currentTimeMillis() - 10 * 60 * 1000);
        banner.performClick();
        assertEquals(5, prefs.getClickCount());
        prefs.setLastClickTime(System.currentTimeMillis() - 2 * 3600 * 1000);
        banner.performClick();
        assertEquals(1, prefs.getClickCount());

        // Level 6 still gives NEED; 7 is the first level that gives WARNING, and then neither the
        // banner nor an interstitial appears.
        prefs.setWarningLevel(6);
        assertEquals(AdWarningState.NEED, prefs.getAdStatus());
        prefs.setWarningLevel(7);
        assertEquals(AdWarningState.WARNING, prefs.getAdStatus());
        assertEquals(null, banner(editor()));
        assertEquals(0, addButton(Robolectric.buildActivity(MainActivity.class).setup().get()));
        // A purchase overrides the warning level and the status becomes NOT_NEED.
        new PurchaseChecker(app).setPurchased(true);
        assertEquals(AdWarningState.NOT_NEED, prefs.getAdStatus());
    }
}
