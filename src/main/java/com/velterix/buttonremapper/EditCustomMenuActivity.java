/*
 * Shows two grids: a library of actions from ActionTable and the custom menu loaded from
 * MenuStorage. Only the menu grid acts on drags. Dropping a library cell appends a copy unless its
 * title is already in the menu. Dragging a menu cell reorders it live while hovering, and dragging
 * it out of the grid removes it. Done replaces the stored menu with the adapter's list, while Up
 * leaves without saving. A banner ad is added depending on AdPreferences, and it is paused,
 * resumed and destroyed with the activity.
 */
package com.velterix.buttonremapper;

import android.os.Bundle;
import android.view.DragEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdSize;
import com.velterix.button.remapper.R;

import java.util.ArrayList;

import actions.ActionTable;
import ads.AdPreferences;
import ads.AdWarningState;
import ads.BannerAdManager;
import adapters.ItemGridAdapter;
import storage.MenuStorage;
import app.remap.ui.ButtonItem;

public class EditCustomMenuActivity extends AppCompatActivity {

    private BannerAdManager adBanner;

    /**
     * draggedView and draggedItem describe the current drag: they are set at DRAG_STARTED and read
     * by later events. draggedItem is null for library drags.
     */
    private View draggedView;
    private ButtonItem draggedItem;
    /**
     * Last position the item was moved to, or -1. It keeps repeated LOCATION events over one cell
     * from calling moveItem again.
     */
    private int hoverPosition;

    private GridView customMenuGrid;

    private void loadCustomMenu() {
        MenuStorage menuStorage = new MenuStorage(this);
        ArrayList<ButtonItem> buttons = menuStorage.load();

        // Assigned here and used by addToCustomMenu and findDropPosition, so this must run before
        // any drag.
        customMenuGrid = findViewById(R.id.gridview_custom_menu);
        ItemGridAdapter adapter = new ItemGridAdapter(this, R.layout.gridview_item, buttons, false);
        customMenuGrid.setAdapter(adapter);

        customMenuGrid.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                // The local state is cast to the dragged cell's View without a check.
                View view = (View)event.getLocalState();
                ItemGridAdapter gridAdapter = (ItemGridAdapter)customMenuGrid.getAdapter();

                switch (event.getAction()) {
                    case DragEvent.ACTION_DRAG_STARTED:
                        // Returning false at DRAG_STARTED makes this grid receive no further
                        // events for that drag, so a title already in the menu cannot be dropped
                        // twice.
                        if (isLibraryView(view)) {
                            TextView textView = (TextView) view;
                            if (gridAdapter.containsTitle(textView.getText().toString()))
                                return false;   // only one item can exist.
                        }

                        draggedView = view;
                        // A library cell's id is its library position: only a menu cell moves.
                        draggedItem = isLibraryView(view) ? null : findItemForView(customMenuGrid, draggedView);
                        hoverPosition = -1;
                        break;
                    case DragEvent.ACTION_DRAG_ENTERED:
                        break;
                    // Dragged out of the menu, the item is removed. Clearing draggedView makes a
                    // later drop do nothing.
                    case DragEvent.ACTION_DRAG_EXITED:
                        gridAdapter.removeItem(draggedItem);
                        hoverPosition = -1;
                        draggedView = null;
                        break;
                    case DragEvent.ACTION_DRAG_LOCATION:
                        if (view == v)  // still over the source item.
                            return true;

                        // Uses the dragged view's height as the row height to turn the touch point
                        // into a cell index.
                        int position = findDropPosition(view, event.getX(), event.getY());
                        // A null draggedItem means a library drag, so library cells never reorder
                        // the menu.
                        if (position != -1 && hoverPosition != position && draggedItem != null) {
                            gridAdapter.moveItem(draggedItem, position);
                            hoverPosition = position;
                        }
                        break;
                    case DragEvent.ACTION_DRAG_ENDED:
                        break;
                    case DragEvent.ACTION_DROP: {
                        // a new item can only be dropped from the library view
                        if (draggedView != null) {
                            // A library item is added as a copy at the end. A menu item stays where
                            // it was moved and its view is made visible again.
                            if (isLibraryView(draggedView))
                                addToCustomMenu(draggedView);
                            else {
                                draggedView.setVisibility(View.VISIBLE);
                                // This break leaves only the inner if. Control still reaches the
                                // switch's closing break.
                                break;
                            }
                        }
                    } break;
                }
                // Returning true for every other event marks each one as handled, including drops.
                return true;
            }
        });
    }

    private void loadLibrary() {
        ArrayList<ButtonItem> buttons = new ArrayList();

        // Entries 0 to 4 of ActionTable are left out. Each later entry becomes a library cell with
        // its icon and title.
        for (int i = 5; i < ActionTable.actions.length; i++) {
            ButtonItem item = new ButtonItem(
                    ActionTable.actions[i],
                    getResources().getDrawable(ActionTable.icons[i]),
                    getResources().getString(ActionTable.getTitleRes("", i)),
                    true);
            buttons.add(item);
        }

        libraryGrid = findViewById(R.id.gridview_library);
        ItemGridAdapter adapter = new ItemGridAdapter(this, R.layout.gridview_item, buttons, true);
        libraryGrid.setAdapter(adapter);

        // Accepting every event with no action means drops on the library are reported as handled
        // but change nothing.
        libraryGrid.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                return true;
            }
        });
    }

    /**
     * Set in loadLibrary and read by addToCustomMenu when a library cell is dropped.
     */
    private GridView libraryGrid;

    /**
     * Adds a copy of the library item shown by the view to the end of the custom menu.
     */
    private void addToCustomMenu(View view) {
        ItemGridAdapter gridAdapter = (ItemGridAdapter)customMenuGrid.getAdapter();
        ButtonItem btn = findItemForView(libraryGrid, view);
        // A new ButtonItem with the last flag false is added, so the menu entry is separate from
        // the library's object.
        btn = new ButtonItem(btn.button, btn.icon, btn.title, false);

        gridAdapter.addItem(btn);
    }

    /**
     * Example: grid width 400 with 4 columns gives colWidth 100, so x = 250 is column 2. With y =
     * 130 and a cell height of 100, the row is 1, so item = 1*4+2 = 6. With only 5 children, 4 is
     * returned. With no children the result is -1, which the caller ignores.
     */
    private int findDropPosition(View targetView, float viewX, float viewY) {
        int columns = customMenuGrid.getNumColumns();
        int childCount = customMenuGrid.getChildCount();

        float colWidth = (float)customMenuGrid.getWidth() / columns;
        int column = (int)(viewX / colWidth);
        int item = (int)Math.floor(viewY / targetView.getHeight()) * columns + column;

        if (item >= childCount)
            return childCount - 1;

        return item;
    }

    /**
     * Returns the adapter item at the position given by the view's id.
     *
     * @param gridView  the grid view to search.
     */
    private ButtonItem findItemForView(GridView gridView, View view) {
        ItemGridAdapter gridAdapter = (ItemGridAdapter)gridView.getAdapter();
        // The cell view's id is treated as its position in the adapter.
        return (ButtonItem)gridAdapter.getItem(view.getId());
    }

    private boolean isLibraryView(View view) {
        Object tag = view.getTag();
        if (tag == null)
            return false;

        // Cells tagged "Library" belong to the library grid. An untagged view counts as a menu
        // cell.
        return tag.toString().equals("Library");
    }

    private void saveCustomMenu() {
        ItemGridAdapter gridAdapter = (ItemGridAdapter)customMenuGrid.getAdapter();
        ArrayList<ButtonItem> list = gridAdapter.getItems();
        MenuStorage storage = new MenuStorage(this);
        // Storage is cleared first, so an empty menu leaves nothing stored.
        storage.clear();
        if (list != null && list.size() > 0) {
            storage.save(list);
        }
    }

    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.edit_custom_menu);
        }
    }

    /**
     * Starts the process of loading and displaying the ads on the screen area.
     */
    private void setupAds() {
        AdWarningState state = (new AdPreferences(this)).getAdStatus();
        // NOT_NEED and WARNING both leave adBanner null, so the lifecycle calls below do nothing.
        if (state == AdWarningState.NOT_NEED)
            return;

        LinearLayout linearLayout = findViewById(R.id.linearLayout_ads_area);
        if (linearLayout == null)
            return;

        if (state == AdWarningState.WARNING) {
            return;
        }

        // The banner is created only once the ads container has been found.
        adBanner = new BannerAdManager(this, getString(R.string.admob_banner_id), AdSize.SMART_BANNER);
        // When using AdMob banner ads we have to add the adview manually.
        linearLayout.addView(adBanner.getAdView());
        adBanner.loadAd();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_custom_menu);

        setupActionBar();
        setupAds();

        loadLibrary();
        loadCustomMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_edit_custom_menu, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        if (adBanner != null)
            adBanner.destroyAdView();

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Up finishes without saving, which discards any edits.
        if (id == android.R.id.home) {
            finish();
            return true;
        } else if (id == R.id.menu_done) {
            saveCustomMenu();
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // The banner is paused before the activity pauses and resumed after it resumes.
        if (adBanner != null)
            adBanner.pausePlayback();

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (adBanner != null)
            adBanner.resumePlayback();
    }
}
