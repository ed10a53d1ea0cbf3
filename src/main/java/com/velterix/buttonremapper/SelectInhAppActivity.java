/*
 * Shows installed apps in a checkable list and keeps the checked package names for each category
 * in default shared preferences as a JSON array string. onCreate starts AppInfoLoader, whose
 * callback fills the list and pre-checks apps found in the category's saved list. Taps toggle a
 * row's AppInfo flag, the menu checks or clears every row, and onDestroy cancels the loader and
 * writes the checked packages back before dropping the list view. The static load and remove
 * methods let other code read or clear a category's saved list without opening this screen.
 */
package com.velterix.buttonremapper;

import app.device.AppInfoLoader;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.velterix.button.remapper.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class SelectInhAppActivity extends AppCompatActivity {
    /**
     * Null until the loader callback runs and again after onDestroy; saveSelection and
     * setAllChecked do nothing while it is null.
     */
    private ListView listView;
    /**
     * Comes from the KEY extra, defaulting to all, and becomes the suffix of the preference key.
     */
    private String category;
    private AppInfoLoader task;

    /**
     * After this, loadSavedList returns null for the category.
     */
    public static void removeSavedList(Context context, String category) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.remove(prefKey(category));
        editor.apply();
    }

    /**
     * Returns the saved package names, or null when nothing is stored or the text is not a JSON
     * array. String preferences are copied into a Bundle and the key is read from it, so a
     * non-string value under the key also gives null; stored text ["a.b","c.d"] yields a list
     * holding a.b and c.d.
     */
    public static ArrayList loadSavedList(Context context, String category) {

        ArrayList list = null;

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        Bundle data = new Bundle();
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            Object v = entry.getValue();
            if (v instanceof String) {
                data.putString(entry.getKey(), (String) v);
            }
        }

        String key = prefKey(category);
        String list_str = data.getString(key);
        if (list_str == null) {
            return null;
        }
        else {
            list = new ArrayList();
            try {
                JSONArray jsonArray = new JSONArray(list_str);
                int max = jsonArray.length();
                for (int i = 0; i < max; i++) {
                    String packageName = jsonArray.optString(i);
                    list.add(packageName);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
        return list;
    }

    /**
     * For example, category games gives the key inh_app_list_games.
     */
    private static String prefKey(String category) {
        return "inh_app_list_" + category;
    }

    /**
     * Replaces the stored entry with every checked package in list order; an empty selection is
     * stored as [] rather than removed, so loadSavedList later returns an empty list, not null.
     */
    private void saveSelection() {
        if (listView == null) {
            return;
        }
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        JSONArray jsonArray = new JSONArray();

        @SuppressWarnings("unchecked")
        AppAdapter adapter =  (AppAdapter)listView.getAdapter();
        for (int i=0; i<adapter.getCount(); i++) {
            AppInfo item = (AppInfo)adapter.getItem(i);
            if (item == null) {
                continue;
            }
            if (item.checked) {
                jsonArray.put(item.packageName);
            }
        }
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(prefKey(category), jsonArray.toString());
        editor.apply();
    }

    /**
     * Receives AppInfoLoader.AppItem entries from the loader callback, hides the progress bar, and
     * builds one AppInfo per app, checked when its package name appears in the saved list.
     */
    private void populateList(List packages) {
        ProgressBar pb = findViewById(R.id.progressBar);
        pb.setVisibility(View.INVISIBLE);

        listView = findViewById(R.id.listView);
        if (listView == null) {
            return;
        }
        ArrayList savedList = loadSavedList(this, category);

        List appList = new ArrayList<AppInfo>();

        for (int i=0; i<packages.size(); i++) {
            AppInfo item = new AppInfo();
            item.label = ((AppInfoLoader.AppItem)packages.get(i)).label;
            item.packageName = ((AppInfoLoader.AppItem)packages.get(i)).packageName;
            item.icon = ((AppInfoLoader.AppItem)packages.get(i)).icon;
            item.checked = false;

            // 保存済みのリストからチェックON
            if (savedList != null) {
                for (int j=0; j<savedList.size(); j++) {
                    if (((String)savedList.get(j)).equals(item.packageName)) {
                        item.checked = true;
                    }
                }
            }
            appList.add(item);
        }

        AppAdapter adapter = new AppAdapter(this, R.layout.listview_2line_1checkbox_item, appList);

        listView.setFastScrollEnabled(true);
        listView.setItemsCanFocus(true);
        listView.setAdapter(adapter);

        // Flips the tapped row's flag; removing and reinserting the same object at its own
        // position, then notifying, redraws the row with the new checkbox state.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                @SuppressWarnings("unchecked")
                ListView listView = (ListView) parent;
                AppInfo item = (AppInfo) listView.getItemAtPosition(position);
                item.checked = !item.checked;
                AppAdapter adapter = (AppAdapter) listView.getAdapter();
                adapter.remove(item);
                adapter.insert(item, position);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Reinserts each row at its own index, so the order is kept; ArrayAdapter notifies its views
     * on remove and insert by default, which redraws the rows.
     */
    private void setAllChecked(boolean checked) {
        if (listView == null) {
            return;
        }
        AppAdapter adapter = (AppAdapter) listView.getAdapter();
        for (int i=0; i<adapter.getCount(); i++) {
            AppInfo item = (AppInfo) adapter.getItem(i);
            if (item != null) {
                item.checked = checked;
                adapter.remove(item);
                adapter.insert(item, i);
            }
        }
        synchronized (adapter) {
            adapter.notifyAll();
        }
    }


    /**
     * Binds AppInfo rows to the two-line checkbox layout, reusing convertView when one is given.
     */
    private class AppAdapter extends ArrayAdapter {
        // レイアウト指定用Inflater
        private LayoutInflater inflater;

        public AppAdapter(Context context, int textViewResourceId, List objects) {
            super(context, textViewResourceId, objects);
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {

            AppInfo item = (AppInfo) getItem(position);

            // Viewの再利用
            View view;
            if (null == convertView) {
                view = inflater.inflate(R.layout.listview_2line_1checkbox_item, null);
            } else {
                view = convertView;
            }

            // Clicks on the checkbox or on the row layout are forwarded as list item clicks, so
            // both reach the toggle listener set in populateList.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    @SuppressWarnings("unchecked")
                    ListView listView = (ListView) parent;
                    listView.performItemClick(view, position, view.getId());
                }
            };

            if (item != null) {
                ImageView icon = view.findViewById(R.id.iv_thumbnail);
                TextView txtName = view.findViewById(R.id.tv_name);
                TextView txtPackageName = view.findViewById(R.id.tv_name_sub);
                CheckBox cb = view.findViewById(R.id.cb_app);
                cb.setOnClickListener(listener);
                LinearLayout layout = view.findViewById(R.id.linear_layout_main);
                layout.setOnClickListener(listener);

                icon.setImageDrawable(item.icon);
                txtName.setText(item.label);
                txtPackageName.setText(item.packageName);
                // Set from the flag on every bind, because a recycled view may still show another
                // row's checkbox state.
                cb.setChecked(item.checked);
            }
            return view;
        }
    }
    /**
     * Row model; checked is the value saveSelection writes out.
     */
    private class AppInfo {
        String label;
        String packageName;
        Drawable icon;
        boolean checked = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_inh_app);
        Bundle extras = getIntent().getExtras();

        category = "all";
        if (extras != null) {
            category = extras.getString("KEY", "all");
        }

        PackageManager pm = getPackageManager();

        // The loader gets the package manager and reports back through onAppsLoaded, which fills
        // the list.
        task = new AppInfoLoader(new AppInfoLoader.OnAppsLoadedListener() {
            @Override
            public void onAppsLoaded(List appList) {
                populateList(appList);
            }
        });
        task.execute(new PackageManager[]{pm});
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_select_inh_app, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        // The loader is cancelled and the selection saved before listView is cleared, since
        // saveSelection reads the adapter through listView.
        if (task != null) {
            task.cancel(true);
        }
        saveSelection();
        listView = null;
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Select all and release all check or clear every row without saving; the selection is
            // written only in onDestroy.
            case R.id.menu_select_all:
                setAllChecked(true);
                return true;
            case R.id.menu_release_all:
                setAllChecked(false);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
