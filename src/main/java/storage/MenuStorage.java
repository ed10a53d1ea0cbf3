package storage;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

import actions.ActionTable;
import actions.ActionType;
import app.remap.ui.ButtonItem;

/**
 * Keeps the custom menu as a JSON array of ActionType codes, in menu order.
 */
public class MenuStorage {

    private final String prefsName = "custom_menu";
    private final Context context;

    public MenuStorage(Context context) {
        this.context = context;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    /**
     * Returns the stored items with their ActionTable icon and title; an empty list when nothing
     * is stored or the stored text is not valid JSON.
     */
    public ArrayList<ButtonItem> load() {
        ArrayList<ButtonItem> items = new ArrayList<>();
        try {
            JSONArray codes = new JSONArray(prefs().getString("menu", "[]"));
            for (int i = 0; i < codes.length(); i++) {
                ActionType action = ActionType.fromCode(codes.getInt(i));
                int index = ActionTable.indexOfAction(action);
                items.add(new ButtonItem(
                        action,
                        context.getResources().getDrawable(ActionTable.icons[index]),
                        context.getString(ActionTable.getTitleRes("", index)),
                        false));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return items;
    }

    public void save(ArrayList<ButtonItem> items) {
        JSONArray codes = new JSONArray();
        for (ButtonItem item : items) {
            codes.put(item.button.getCode());
        }
        prefs().edit().putString("menu", codes.toString()).apply();
    }

    public void clear() {
        prefs().edit().remove("menu").apply();
    }
}
