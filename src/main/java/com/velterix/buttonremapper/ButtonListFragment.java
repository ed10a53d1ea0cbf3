/*
 * Builds a ListView of Entry rows for one category and passes a tapped row's action to the hosting
 * SelectActionActivity. Apps and shortcut activities come from AppInfoLoader and
 * ShortcutActivitiesLoader, whose listeners turn the returned lists into entries. The other
 * categories are filtered from ActionTable's arrays before the view is returned. Every path ends
 * in showEntries, which puts an icon on the left of each row. A tap on OPEN_URL or
 * PASTE_CONST_STRING first asks for text; any other tap passes the entry's package and activity
 * name straight through.
 */
package com.velterix.buttonremapper;

import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import actions.ActionTable;
import actions.ActionType;
import app.device.AppInfoLoader;
import app.device.ShortcutActivitiesLoader;

/**
 * One page of SelectActionActivity: the actions of the ActionTable category in the "tabNum"
 * argument; category 9 lists the installed apps and category 10 the shortcut activities.
 */
public class ButtonListFragment extends Fragment {

    private ListView listView;

    /**
     * One row. packageName and activityName go to selectAction as they are.
     */
    private static class Entry {
        /**
         * Rows built from ActionTable leave packageName and activityName null. App rows fill only
         * packageName, and shortcut rows fill both.
         */
        ActionType action;
        Drawable icon;
        String title;
        String packageName;
        String activityName;

        Entry(ActionType action, Drawable icon, String title, String packageName, String activityName) {
            this.action = action;
            this.icon = icon;
            this.title = title;
            this.packageName = packageName;
            this.activityName = activityName;
        }

        /**
         * ArrayAdapter with simple_list_item_1 shows each item's toString text, so this is what
         * makes the title the row's label.
         */
        @Override
        public String toString() {
            return title;
        }
    }

    private void showEntries(List<Entry> entries) {
        // The 36 dp icon size is converted to pixels. At density 2.0 it is 72 px, with a padding
        // of 72 / 3 = 24 px.
        final int iconSize = (int) (36 * listView.getResources().getDisplayMetrics().density);
        listView.setAdapter(new ArrayAdapter<Entry>(listView.getContext(), android.R.layout.simple_list_item_1, entries) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The base adapter inflates or reuses the row and sets its text from
                // Entry.toString before the icon is added.
                TextView view = (TextView) super.getView(position, convertView, parent);
                Drawable icon = getItem(position).icon;
                // setCompoundDrawables draws the drawable at its own bounds, so the bounds must be
                // set first or the icon would not be shown at the intended size.
                icon.setBounds(0, 0, iconSize, iconSize);
                view.setCompoundDrawables(icon, null, null, null);
                view.setCompoundDrawablePadding(iconSize / 3);
                return view;
            }
        });
    }

    /**
     * OPEN_URL and PASTE_CONST_STRING keep their text where other actions keep the package name.
     */
    private void askText(final ActionType action, String title) {
        // The text is read only when OK is pressed. Cancel closes the dialog without selecting
        // anything.
        final EditText editText = new EditText(getActivity());
        new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setView(editText)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((SelectActionActivity) getActivity()).selectAction(action, editText.getText().toString(), null);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(getActivity());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's items are the Entry objects given to showEntries, so this cast
                // holds for every row.
                Entry entry = (Entry) parent.getItemAtPosition(position);
                if (entry.action == ActionType.OPEN_URL || entry.action == ActionType.PASTE_CONST_STRING) {
                    askText(entry.action, entry.title);
                } else {
                    ((SelectActionActivity) getActivity()).selectAction(entry.action, entry.packageName, entry.activityName);
                }
            }
        });

        // Final so the shortcut listener can load each ResolveInfo's icon and label with it.
        final PackageManager pm = getActivity().getPackageManager();
        int category = getArguments().getInt("tabNum");
        // The loaders cast their parameters to PackageManager[], so an array is passed as such.
        if (category == 9) {
            new AppInfoLoader(new AppInfoLoader.OnAppsLoadedListener() {
                @Override
                public void onAppsLoaded(List appList) {
                    List<Entry> entries = new ArrayList<>();
                    // The listener receives a raw List, so each element is cast to the loader's
                    // item type.
                    for (Object o : appList) {
                        AppInfoLoader.AppItem app = (AppInfoLoader.AppItem) o;
                        entries.add(new Entry(ActionType.LAUNCH_APP, app.icon, app.label, app.packageName, null));
                    }
                    showEntries(entries);
                }
            }).execute(new PackageManager[]{pm});
        } else if (category == 10) {
            new ShortcutActivitiesLoader(new ShortcutActivitiesLoader.OnShortcutsLoadedListener() {
                @Override
                public void onShortcutsLoaded(List shortcuts) {
                    List<Entry> entries = new ArrayList<>();
                    for (Object o : shortcuts) {
                        ResolveInfo info = (ResolveInfo) o;
                        entries.add(new Entry(ActionType.SHORTCUT_APP, info.loadIcon(pm), info.loadLabel(pm).toString(),
                                info.activityInfo.packageName, info.activityInfo.name));
                    }
                    showEntries(entries);
                }
            }).execute(new PackageManager[]{pm});
        } else {
            // The host's button is passed to getTitleRes, so the same action can carry a different
            // title depending on the button being set.
            String button = ((SelectActionActivity) getActivity()).button;
            List<Entry> entries = new ArrayList<>();
            // ActionTable.actions, categories and icons are read at the same index, and rows keep
            // the table's order.
            for (int i = 0; i < ActionTable.actions.length; i++) {
                if (ActionTable.categories[i] == category) {
                    entries.add(new Entry(ActionTable.actions[i], getResources().getDrawable(ActionTable.icons[i]),
                            getString(ActionTable.getTitleRes(button, i)), null, null));
                }
            }
            showEntries(entries);
        }
        return listView;
    }
}
