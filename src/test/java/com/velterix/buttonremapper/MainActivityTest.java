/*
 * Robolectric tests of the main screen, plus helpers that the other test classes reuse.
 * enableService marks the accessibility service as on in both the secure settings and the
 * accessibility manager, so the activity starts without onboarding. clickAddButton presses the FAB
 * and returns the request it started. buttonsPage finds the buttons page among the attached
 * fragments. The test moves between pages through the bottom navigation and through the pager. It
 * checks that the navigation follows the pager, that the FAB is visible only on some pages, and
 * that the FAB does something different on each page. The main looper is idled after each page
 * change so posted callbacks run before the asserts.
 */
package com.velterix.buttonremapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.accessibility.AccessibilityManager;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.velterix.button.remapper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

import app.remap.ui.ButtonSettingsFragment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The accessibility service switched on, as settings and the manager report it. */
    public static void enableService(Application context) {
        // The notification permission is granted together with the service state, so callers get
        // both from one call.
        shadowOf(context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        String id = context.getString(R.string.app_service_id);
        Settings.Secure.putInt(context.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, id);
        AccessibilityServiceInfo info = new AccessibilityServiceInfo();
        // The component name is written into the field by reflection, so the listed service
        // carries the same id as the secure setting.
        ReflectionHelpers.setField(info, "mComponentName", ComponentName.unflattenFromString(id));
        // Setting the manager's enabled list as well means a check through either the settings or
        // the manager sees the service as on.
        shadowOf((AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE))
                .setEnabledAccessibilityServiceList(Collections.singletonList(info));
    }

    /** The launcher start with the service on; the FAB's request that opens the add screen. */
    static ShadowActivity.IntentForResult clickAddButton(MainActivity activity) {
        activity.findViewById(R.id.fab).performClick();
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /**
     * Returns the first attached fragment of that type, or null when the page has not been
     * attached.
     */
    public static ButtonSettingsFragment buttonsPage(MainActivity activity) {
        for (Object f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ButtonSettingsFragment) {
                return (ButtonSettingsFragment) f;
            }
        }
        return null;
    }

    @Test
    public void pagesFollowNavigationAndSwipesAndTheFabFollowsThePage() {
        Application app = RuntimeEnvironment.getApplication();
        enableService(app);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        BottomNavigationView navigation = activity.findViewById(R.id.navigation);
        View fab = activity.findViewById(R.id.fab);
        // With the service on no onboarding opens.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Selecting the second navigation item is expected to move the pager to index 1.
        navigation.setSelectedItemId(R.id.navigation_advance);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        // On page 1 the FAB starts the app's own service with UpdateSettings set to true and shows
        // a toast; it does not open the add screen.
        fab.performClick();
        Intent reload = shadowOf(app).getNextStartedService();
        assertTrue(reload.getBooleanExtra("UpdateSettings", false));
        assertEquals(app.getPackageName(), reload.getPackage());
        assertEquals(app.getString(R.string.do_refrect_settings), ShadowToast.getTextOfLatestToast());

        // A swipe ends in setCurrentItem; the navigation follows it.
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.navigation_application, navigation.getSelectedItemId());
        // On page 2 the FAB is hidden. The check allows either INVISIBLE or GONE.
        assertNotEquals(View.VISIBLE, fab.getVisibility());

        pager.setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.navigation_home, navigation.getSelectedItemId());
        assertEquals(View.VISIBLE, fab.getVisibility());
        // Back on page 0, the FAB opens the add screen for a result with request code 100.
        ShadowActivity.IntentForResult add = clickAddButton(activity);
        assertEquals(NewButtonAddActivity.class.getName(), add.intent.getComponent().getClassName());
        assertEquals(100, add.requestCode);
    }
}
