package com.velterix.buttonremapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.DragEvent;
import android.view.View;
import android.widget.GridView;

import com.velterix.button.remapper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import actions.ActionType;

@RunWith(RobolectricTestRunner.class)
public class EditCustomMenuActivityTest {

    private GridView menu;
    private View.OnDragListener listener;

    /** Sends one drag event, carrying the dragged cell as local state, to the menu's listener. */
    private boolean drag(int action, View cell, float x, float y) {
        boolean result = listener.onDrag(menu,
                DragEvent.obtain(action, x, y, 0, 0, 0, cell, null, null, null, null, false));
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    private static String code(ActionType action) {
        return String.valueOf(action.getCode());
    }

    /** Add from the library, reorder, drag out to remove; done stores the menu. */
    @Test
    public void dragEditsMenuAndDoneStoresIt() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("custom_menu", Context.MODE_PRIVATE);
        String stored = "[" + code(ActionType.OPERATION_HOME) + "," + code(ActionType.OPERATION_BACK) + "]";
        prefs.edit().putString("menu", stored).commit();
        // A purchaser's editor, without the banner (AdsTest covers the banner).
        new billing.PurchaseChecker(RuntimeEnvironment.getApplication()).setPurchased(true);
        EditCustomMenuActivity activity = Robolectric.buildActivity(EditCustomMenuActivity.class)
                .setup().get();
        menu = activity.findViewById(R.id.gridview_custom_menu);
        GridView library = activity.findViewById(R.id.gridview_library);
        listener = ReflectionHelpers.getField(
                ReflectionHelpers.callInstanceMethod(menu, "getListenerInfo"), "mOnDragListener");
        assertEquals(2, menu.getChildCount());

        // The library starts at ActionTable index 5: CUSTOM_MENU, BACK, HOME, RECENT_APP, ...
        View recent = library.getChildAt(3);
        assertTrue(drag(DragEvent.ACTION_DRAG_STARTED, recent, 0, 0));
        drag(DragEvent.ACTION_DRAG_ENTERED, recent, 0, 0);
        drag(DragEvent.ACTION_DRAG_LOCATION, recent, 1, 1);
        drag(DragEvent.ACTION_DROP, recent, 1, 1);
        drag(DragEvent.ACTION_DRAG_ENDED, recent, 1, 1);
        assertEquals(3, menu.getChildCount());
        // A library action already in the menu is refused.
        assertFalse(drag(DragEvent.ACTION_DRAG_STARTED, library.getChildAt(2), 0, 0));

        // Home moves to the third cell and stays there when dropped in the menu.
        View home = menu.getChildAt(0);
        float cellWidth = menu.getWidth() / 4f;
        drag(DragEvent.ACTION_DRAG_STARTED, home, 0, 0);
        drag(DragEvent.ACTION_DRAG_ENTERED, home, 0, 0);
        drag(DragEvent.ACTION_DRAG_LOCATION, home, cellWidth * 2.5f, home.getHeight() / 2f);
        drag(DragEvent.ACTION_DROP, home, cellWidth * 2.5f, home.getHeight() / 2f);
        drag(DragEvent.ACTION_DRAG_ENDED, home, 0, 0);

        // Back, now first, is dragged out of the menu.
        View back = menu.getChildAt(0);
        drag(DragEvent.ACTION_DRAG_STARTED, back, 0, 0);
        drag(DragEvent.ACTION_DRAG_ENTERED, back, 0, 0);
        drag(DragEvent.ACTION_DRAG_LOCATION, back, 1, 1);
        drag(DragEvent.ACTION_DRAG_EXITED, back, 0, 0);
        drag(DragEvent.ACTION_DRAG_ENDED, back, 0, 0);
        assertEquals(2, menu.getChildCount());
        assertEquals(stored, prefs.getString("menu", null));

        shadowOf(activity).clickMenuItem(R.id.menu_done);
        assertEquals("[" + code(ActionType.OPERATION_RECENT_APP) + "," + code(ActionType.OPERATION_HOME) + "]",
                prefs.getString("menu", null));
        assertTrue(activity.isFinishing());
    }
}
