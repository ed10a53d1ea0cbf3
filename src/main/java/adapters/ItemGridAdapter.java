package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import app.remap.ui.ButtonItem;

/**
 * Grid of ButtonItems, one TextView cell each (icon above the title). A cell's id is its
 * position, library cells carry the tag "Library", and a long press starts a drag whose local
 * state is the cell; EditCustomMenuActivity relies on all three.
 */
public class ItemGridAdapter extends BaseAdapter {

    private final Context context;
    private final int layoutRes;
    private final ArrayList<ButtonItem> items;
    private final boolean library;

    public ItemGridAdapter(Context context, int layoutRes, ArrayList<ButtonItem> items, boolean library) {
        this.context = context;
        this.layoutRes = layoutRes;
        this.items = items;
        this.library = library;
    }

    public boolean containsTitle(String title) {
        for (ButtonItem item : items) {
            if (item.title.equals(title)) {
                return true;
            }
        }
        return false;
    }

    public void addItem(ButtonItem item) {
        items.add(item);
        notifyDataSetChanged();
    }

    public void removeItem(ButtonItem item) {
        items.remove(item);
        notifyDataSetChanged();
    }

    public void moveItem(ButtonItem item, int position) {
        items.remove(item);
        items.add(Math.min(position, items.size()), item);
        notifyDataSetChanged();
    }

    public ArrayList<ButtonItem> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Returns null for a position with no item, as a library cell's id can be when it is looked
     * up in the menu grid.
     */
    @Override
    public Object getItem(int position) {
        if (position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(layoutRes, parent, false));
        ButtonItem item = items.get(position);
        view.setText(item.title);
        view.setCompoundDrawablesWithIntrinsicBounds(null, item.icon, null, null);
        view.setId(position);
        view.setTag(library ? "Library" : null);
        // A long-clickable cell takes the touch from the grid, so a tap is handed back to the
        // grid's item click listener here.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AdapterView<?>) parent).performItemClick(v, position, position);
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                v.startDrag(null, new View.DragShadowBuilder(v), v, 0);
                return true;
            }
        });
        return view;
    }
}
