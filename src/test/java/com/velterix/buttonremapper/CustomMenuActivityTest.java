/*
 * Checks the custom menu screen. It shows the actions stored under "menu" in the "custom_menu"
 * preferences as grid cells. A tap forwards that cell's action to the accessibility service as a
 * custom-menu event and finishes the activity, while the sheet's edit button opens
 * EditCustomMenuActivity and finishes. Every interaction is followed by idling the main looper, so
 * fragment work and clicks finish before the asserts.
 */
package com.velterix.buttonremapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import actions.ActionType;

@RunWith(RobolectricTestRunner.class)
public class CustomMenuActivityTest {

    /** The stored menu shows; a tap sends its action to the service and ends the activity. */
    @Test
    public void tapRunsStoredActionInServiceAndCloses() {
        Context app = RuntimeEnvironment.getApplication();
        // The menu is a bracketed, comma-separated list of action codes, here "[<Home code>,<Back
        // code>]". commit() writes it at once, so the activity reads it when created.
        app.getSharedPreferences("custom_menu", Context.MODE_PRIVATE).edit()
                .putString("menu", "[" + ActionType.OPERATION_HOME.getCode() + ","
                        + ActionType.OPERATION_BACK.getCode() + "]").commit();
        // As ButtonReMapperService.executeAction starts it for CUSTOM_MENU.
        Intent intent = new Intent(app, CustomMenuActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        CustomMenuActivity activity = Robolectric.buildActivity(CustomMenuActivity.class, intent)
                .setup().get();
        // Idling lets the menu sheet fragment attach and build its view; requireView would throw
        // before that.
        shadowOf(Looper.getMainLooper()).idle();

        GridView grid = activity.menuSheet.requireView().findViewById(
                com.velterix.button.remapper.R.id.gridview_menu);
        // One cell per stored code, in stored order, each labelled with the action's name.
        assertEquals(2, grid.getChildCount());
        assertEquals("Home", ((TextView) grid.getChildAt(0)).getText().toString());
        assertEquals("Back", ((TextView) grid.getChildAt(1)).getText().toString());

        // Taps the second cell, Back.
        grid.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The service intent is addressed by the accessibility service action and the app package,
        // not by class, and it carries the tapped action as a serializable extra.
        Intent service = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals("android.accessibilityservice.AccessibilityService", service.getAction());
        assertEquals("com.velterix.button.remapper", service.getPackage());
        assertTrue(service.getBooleanExtra("CustomMenuServiceEvent", false));
        assertEquals(ActionType.OPERATION_BACK, service.getSerializableExtra("CustomMenuServiceEventAction"));
        // isFinishing shows the activity closed itself right after forwarding the action.
        assertTrue(activity.isFinishing());
    }

    /** The sheet's edit entry opens the menu editor and closes the menu. */
    @Test
    public void editEntryOpensEditor() {
        CustomMenuActivity activity = Robolectric.buildActivity(CustomMenuActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing is stored in preferences here; the edit button is checked on its own.
        activity.menuSheet.requireView().findViewById(com.velterix.button.remapper.R.id.button_edit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(EditCustomMenuActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
