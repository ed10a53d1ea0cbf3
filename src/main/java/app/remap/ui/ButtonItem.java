/*
 * Holds the display data for one action: its ActionType, icon, title and enabled flag. The fields
 * are public, and each new item starts visible.
 */
package app.remap.ui;

import android.graphics.drawable.Drawable;

import actions.ActionType;

public class ButtonItem {
    public ActionType button;
    public Drawable icon;
    public String title;
    public boolean enabled;
    public boolean visible;

    public ButtonItem(ActionType button, Drawable icon, String title, boolean enabled) {
        this.button = button;
        this.icon = icon;
        this.title = title;
        this.enabled = enabled;
        this.visible = true;
    }
}
