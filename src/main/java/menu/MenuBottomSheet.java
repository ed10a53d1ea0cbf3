/*
 * Builds the sheet's grid from the menu MenuStorage loads, using ItemGridAdapter without the
 * library flag. A tap sends the tapped item's button through the service intent and then dismisses
 * the sheet. onDismiss tells the optional close listener however the sheet was closed.
 */
package menu;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.velterix.button.remapper.R;
import com.velterix.buttonremapper.EditCustomMenuActivity;

import adapters.ItemGridAdapter;
import app.remap.ui.ButtonItem;
import storage.MenuStorage;

/**
 * The custom menu as a bottom sheet: a tap sends the item's action to the accessibility service
 * and closes the sheet; the edit entry opens EditCustomMenuActivity.
 */
public class MenuBottomSheet extends BottomSheetDialogFragment {

    public interface MenuCloseListener {
        void onMenuClosed();
    }

    /**
     * May stay null, in which case a dismissal is reported to no one.
     */
    private MenuCloseListener closeListener;

    public void setCloseListener(MenuCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    /**
     * The same intent TouchRemapService.sendOperation sends; the service runs the action.
     */
    private void sendOperation(ButtonItem item) {
        // The intent goes to this app's own package. The extras are read by the accessibility
        // service, which looks for the CustomMenuServiceEvent flag.
        Intent intent = new Intent("android.accessibilityservice.AccessibilityService");
        intent.setPackage("com.velterix.button.remapper");
        intent.putExtra("CustomMenuServiceEvent", true);
        intent.putExtra("CustomMenuServiceEventAction", item.button);
        requireContext().startService(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottom_sheet_menu, container, false);

        GridView gridView = view.findViewById(R.id.gridview_menu);
        // The menu is loaded anew each time the view is created, so changes saved by
        // EditCustomMenuActivity show the next time the sheet opens.
        gridView.setAdapter(new ItemGridAdapter(
                requireContext(), R.layout.gridview_item, new MenuStorage(requireContext()).load(), false));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The adapter returns the ButtonItem at that position, which is why the cast
                // holds.
                sendOperation((ButtonItem) parent.getItemAtPosition(position));
                dismiss();
            }
        });

        view.findViewById(R.id.button_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is started before the sheet is dismissed, and the dismissal still
                // reaches closeListener.
                startActivity(new Intent(requireContext(), EditCustomMenuActivity.class));
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs for every way the sheet closes, whether by a tap, the edit button, a swipe or back,
        // so the listener hears each close once.
        super.onDismiss(dialog);
        if (closeListener != null) {
            closeListener.onMenuClosed();
        }
    }
}
