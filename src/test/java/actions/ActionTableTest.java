/*
 * Checks that ActionType codes round-trip and that ActionTable's parallel arrays line up by index.
 * The first test passes every enum value through getCode and fromCode, then feeds codes that
 * should count as unknown. The second requires all four arrays to have the same length, so that
 * one index from indexOfAction is valid in each of them.
 */
package actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.Manifest;

import com.velterix.button.remapper.R;

import org.junit.Test;

public class ActionTableTest {

    @Test
    public void fromCodeInvertsGetCodeAndUnknownCodesGiveLaunchApp() {
        for (ActionType type : ActionType.values()) {
            assertSame(type.name(), type, ActionType.fromCode(type.getCode()));
        }
        for (int code : new int[]{-1, 2, 122, 226, 900}) {
            assertSame(ActionType.LAUNCH_APP, ActionType.fromCode(code));
        }
    }

    @Test
    public void indexOfActionFindsEveryActionInParallelArrays() {
        int count = ActionTable.actions.length;
        assertEquals(count, ActionTable.categories.length);
        assertEquals(count, ActionTable.permissions.length);
        assertEquals(count, ActionTable.icons.length);
        for (ActionType type : ActionType.values()) {
            int index = ActionTable.indexOfAction(type);
            // Both app-launch kinds are expected at index 2 instead of a row holding themselves,
            // so identity is checked only for the other types.
            if (type == ActionType.LAUNCH_APP || type == ActionType.SHORTCUT_APP) {
                assertEquals(2, index);
            } else {
                assertSame(type.name(), type, ActionTable.actions[index]);
            }
        }
        // OPERATION_NO_ACTION shares that same index 2.
        assertEquals(2, ActionTable.indexOfAction(ActionType.OPERATION_NO_ACTION));
        // The other arrays line up with the actions.
        assertEquals(Manifest.permission.CAMERA,
                ActionTable.permissions[ActionTable.indexOfAction(ActionType.TURN_CAMERA_FLASH)]);
        assertEquals(Manifest.permission.ANSWER_PHONE_CALLS,
                ActionTable.permissions[ActionTable.indexOfAction(ActionType.PHONE_CALL_END)]);
        assertEquals(6, ActionTable.categories[ActionTable.indexOfAction(ActionType.MEDIA_REWIND)]);
        // getTitleRes also takes a string key; the expected titles are given for the keys "home"
        // and "touch".
        assertEquals(R.string.action_google_assistant,
                ActionTable.getTitleRes("home", ActionTable.indexOfAction(ActionType.GOOGLE_ASSISTANT)));
        assertEquals(R.string.action_system_default_touch,
                ActionTable.getTitleRes("touch", ActionTable.indexOfAction(ActionType.OPERATION_DEFAULT)));
    }
}
