/*
 * Hosts a MenuBottomSheet: the sheet is shown on create, and the activity finishes when the sheet
 * reports it has closed. Back and destroy both dismiss the sheet.
 */
package com.velterix.buttonremapper;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;

import com.velterix.button.remapper.R;
import menu.MenuBottomSheet;

public class CustomMenuActivity extends AppCompatActivity {

    MenuBottomSheet menuSheet;

    /**
     * Finishing here ties the activity's lifetime to the sheet's.
     */
    private MenuBottomSheet.MenuCloseListener closeListener = new MenuBottomSheet.MenuCloseListener() {
        @Override
        public void onMenuClosed() {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_menu);

        menuSheet = new MenuBottomSheet();
        // The listener is set before show, so a close is never missed.
        menuSheet.setCloseListener(this.closeListener);

        menuSheet.show(getSupportFragmentManager(), menuSheet.getTag());
    }

    @Override
    public void onDestroy() {
        if (menuSheet != null)
            menuSheet.dismissAllowingStateLoss();

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed by returning true, so the default back handling does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (menuSheet != null)
                menuSheet.dismissAllowingStateLoss();

            return true;
        }

        // Other keys return false without calling super.
        return false;
    }
}
