/*
 * Tests the screen that picks apps for the key given in the KEY extra. The screen lists installed
 * packages with check boxes, and its menu can select or release them all. When the activity is
 * torn down, the checked package names are written to the default shared preferences under
 * inh_app_list_ plus the key, as a JSON array. The next open restores them. Helpers open the
 * screen, then look up a row by the package name it shows and read its check box.
 */
package com.velterix.buttonremapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.velterix.button.remapper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class SelectInhAppActivityTest {

    private static ActivityController<SelectInhAppActivity> open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectInhAppActivity.class)
                .putExtra("KEY", "volume_up");
        ActivityController<SelectInhAppActivity> controller =
                Robolectric.buildActivity(SelectInhAppActivity.class, intent).setup();
        // The list is filled by posted work, so the looper is idled before rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** The row of packageName as the list draws it. */
    private static View row(SelectInhAppActivity activity, String packageName) {
        ListView list = activity.findViewById(R.id.listView);
        for (int i = 0; i < list.getCount(); i++) {
            // Each row is built fresh from the adapter, so the check box shows the adapter's state
            // rather than a reused view's.
            View row = list.getAdapter().getView(i, null, list);
            // Rows are matched on the package name in the sub text.
            if (((TextView) row.findViewById(R.id.tv_name_sub)).getText().toString().equals(packageName)) {
                return row;
            }
        }
        throw new AssertionError("no row " + packageName);
    }

    private static boolean checked(SelectInhAppActivity activity, String packageName) {
        return ((CheckBox) row(activity, packageName).findViewById(R.id.cb_app)).isChecked();
    }

    @Test
    public void checkedAppsAreStoredPerKeyOnLeaving() {
        Application app = RuntimeEnvironment.getApplication();
        // The installed-app load runs inline so both packages are listed once open returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        for (String name : new String[]{"com.example.maps", "com.example.game"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        ActivityController<SelectInhAppActivity> controller = open();
        SelectInhAppActivity activity = controller.get();
        assertFalse(checked(activity, "com.example.maps"));

        shadowOf(activity).clickMenuItem(R.id.menu_select_all);
        assertTrue(checked(activity, "com.example.maps"));
        assertTrue(checked(activity, "com.example.game"));
        shadowOf(activity).clickMenuItem(R.id.menu_release_all);
        assertFalse(checked(activity, "com.example.game"));
        // Clicking a freshly built row's check box still changes what later rows show, so the
        // check state lives outside the view.
        row(activity, "com.example.game").findViewById(R.id.cb_app).performClick();
        assertTrue(checked(activity, "com.example.game"));
        assertFalse(checked(activity, "com.example.maps"));

        // The choice is saved as the activity goes through pause, stop and destroy.
        controller.pause().stop().destroy();
        // Only the one package left checked is stored, as a JSON array.
        assertEquals("[\"com.example.game\"]", PreferenceManager.getDefaultSharedPreferences(app)
                .getString("inh_app_list_volume_up", null));
        // The next visit starts from the stored choice.
        activity = open().get();
        // A new screen for the same key restores the stored choice.
        assertTrue(checked(activity, "com.example.game"));
        assertFalse(checked(activity, "com.example.maps"));
    }
}
