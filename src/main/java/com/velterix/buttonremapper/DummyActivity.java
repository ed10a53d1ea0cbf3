/*
 * Reads an ActionType from the "Action" extra and acts on it. SHOW_SLEEPTIME_SETTINGS shows a list
 * of seven durations; a choice is written as the system screen-off timeout, and any dismissal
 * finishes the activity. CHANGE_KEYBOARD opens the input method picker half a second after each
 * resume and then finishes. With any other action, or none, the activity finishes on its first
 * pause.
 */
package com.velterix.buttonremapper;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import actions.ActionType;
import com.velterix.button.remapper.R;

/**
 * Helper activity that shows the screen timeout chooser or the input method picker for an action.
 */

public class DummyActivity extends AppCompatActivity {

    private ActionType action;
    private AlertDialog sleepTimeDialog;

    /**
     * Maps a dialog index to milliseconds: 0 gives 15000 and 3 gives 120000 (two minutes). An
     * index outside 0 to 6 leaves -1, which is written unchanged.
     */
    private void setScreenTimeout(int sleepSetting) {
        int timeout = -1;
        switch (sleepSetting) {
            case 0:
                timeout = 15000;
                break;
            case 1:
                timeout = 30000;
                break;
            case 2:
                timeout = 60000;
                break;
            case 3:
                timeout = 120000;
                break;
            case 4:
                timeout = 300000;
                break;
            case 5:
                timeout = 600000;
                break;
            case 6:
                timeout = 1800000;
                break;
        }

        // putInt can throw, for example a SecurityException when the app may not write system
        // settings. The exception is only printed.
        try {
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT,
                    timeout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dummy);

        // retrieve intent data
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            Bundle data = intent.getExtras();
            // The extra is cast without a type check. It stays null when the "Action" key is
            // absent.
            action = (ActionType)data.get("Action");
        }

        if (action != null && action == ActionType.SHOW_SLEEPTIME_SETTINGS) {
            // The order must match the cases in setScreenTimeout, because the clicked index is
            // passed straight through.
            String[] items = new String[]{
                    getString(R.string.time_15sec),
                    getString(R.string.time_30sec),
                    getString(R.string.time_1min),
                    getString(R.string.time_2min),
                    getString(R.string.time_5min),
                    getString(R.string.time_10min),
                    getString(R.string.time_30min)};

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.action_sleeptime_setting);
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    finish();
                }
            });
            // Clicking a list item also dismisses an AlertDialog, so the dismiss listener then
            // finishes the activity.
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int idx) {
                    setScreenTimeout(idx);
                }
            });
            // With a null listener, cancel just dismisses the dialog, which also leads to finish.
            builder.setNegativeButton(android.R.string.cancel, null);
            sleepTimeDialog = builder.create();

            // No dialog is shown once the activity is already finishing.
            if (!isFinishing())
                sleepTimeDialog.show();
        }
    }

    @Override
    public void onDestroy() {
        // Dismissed before destruction so the dialog's window does not outlive the activity.
        if (sleepTimeDialog != null && sleepTimeDialog.isShowing())
            sleepTimeDialog.dismiss();

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The sleep-time action outlives a pause because its dialog's dismissal finishes it. Every
        // other action finishes as soon as the activity leaves the foreground.
        if (action == null || action != ActionType.SHOW_SLEEPTIME_SETTINGS)
            finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // If the action is used for the keyboard, then show the input method picker.
        if (action != null && action == ActionType.CHANGE_KEYBOARD) {
            // The Runnable runs on this thread's looper after 500 ms. Each resume with
            // CHANGE_KEYBOARD posts another one.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null)
                        imm.showInputMethodPicker();
                    finish();
                }
            }, 500);
        }
    }
}
