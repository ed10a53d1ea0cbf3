/*
 * Lets the user press a key or push a game-controller axis, shows what was detected, and returns
 * it as the NEW_KEY_CODE result. Key presses reach handleKeyCode through dispatchKeyEvent or
 * onKeyDown. Joystick motion is turned into a negative code by axisToKeyCode in
 * onGenericMotionEvent. Both paths check isKeyReserved, then either show the label and enable OK
 * or show the already-exists text. The detection lives in motionState, which onCreate must create
 * before any input arrives. OK saves the code through ButtonSettingsFragment.addKeyCode and
 * returns it, while Cancel finishes with no result set.
 */
package com.velterix.buttonremapper;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.remap.ui.ButtonSettingsFragment;

import com.velterix.button.remapper.R;

import java.util.ArrayList;

public class NewButtonAddActivity extends AppCompatActivity {

    private static final String TAG = NewButtonAddActivity.class.getSimpleName();

    /**
     * Holds the latest reading of each watched axis plus the detected code. A keyCode of -1 means
     * nothing has been detected yet, which the OK handler checks.
     */
    private class AxisState {
        public InputDevice device;
        public int keyCode;
        public float axisX;
        public float axisY;
        public float axisZ;
        public float axisRz;
        public float leftTrigger;
        public float rightTrigger;
        public float brake;
        public float gas;
        private AxisState() {
            device = null;
            keyCode = -1;
            axisX = 0.f;
            axisY = 0.f;
            axisZ = 0.f;
            axisRz = 0.f;
            leftTrigger = 0.f;
            rightTrigger = 0.f;
            brake = 0.f;
            gas = 0.f;
        }
    }
    private AxisState motionState;
    /**
     * Text for the last detected input, kept so showAlreadyExists can put it in front of the
     * reserved message.
     */
    private String keyLabel;

    /**
     * Reads the framework bool resource config_showNavigationBar by name. When that resource is
     * missing (identifier 0) or false, the device counts as having no navigation bar and this
     * returns true.
     */
    private boolean hasNoNavigationBar() {
        final int showNavigationBarId = getResources()
                .getIdentifier("config_showNavigationBar", "bool", "android");
        return !(showNavigationBarId > 0 && getResources().getBoolean(showNavigationBarId));
    }
    /**
     * Back, Camera, Headset hook and the volume keys are always rejected. Home, Menu and App
     * switch follow hasNoNavigationBar(). Any other code is rejected if it is already in the saved
     * list, and a null list counts as empty.
     */
    private boolean isKeyReserved(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_BACK ||
            keyCode == KeyEvent.KEYCODE_CAMERA ||
            keyCode == KeyEvent.KEYCODE_HEADSETHOOK ||
            keyCode == KeyEvent.KEYCODE_VOLUME_UP ||
            keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            return true;
        }
        else if (keyCode == KeyEvent.KEYCODE_HOME ||
                 keyCode == KeyEvent.KEYCODE_MENU ||
                 keyCode == KeyEvent.KEYCODE_APP_SWITCH) {
            return hasNoNavigationBar();
        }
        // Only codes outside the fixed lists above get here, and the saved codes are loaded again
        // from ButtonSettingsFragment on every check.
        ArrayList<Integer> keyCodes = ButtonSettingsFragment.loadKeyCodes(this);
        if (keyCodes == null) {
            return false;
        }
        for (int i = 0; i < keyCodes.size(); i++) {
            if (keyCodes.get(i) == keyCode) {
                return true;
            }
        }
        return false;
    }
    /**
     * Replaces the text with the label and the reserved message on a new line, and greys out OK.
     * The button is only changed when the text view exists.
     */
    private void showAlreadyExists() {
        TextView tvText = findViewById(R.id.tv_text);
        if (tvText != null) {
            String separator = System.getProperty("line.separator");
            String text = keyLabel + separator + getString(R.string.already_exist_button);
            tvText.setText(text);
            Button okButton = findViewById(R.id.button_user_add);
            okButton.setClickable(false);
            okButton.setTextColor(0xaa808080);
        }
    }
    /**
     * Maps the first matching axis to one code. X, Y, Z and RZ count only past ±0.5 and are tried
     * in that order, positive side first, while the four triggers count at any nonzero value. Each
     * code is Integer.MIN_VALUE plus a distinct power of two, so all of them are negative and stay
     * apart from the non-negative KeyEvent codes. Example: axisX = 0.3 and axisY = -0.9 skips X,
     * matches axisY < -0.5 and returns MIN_VALUE + 8 = -2147483640.
     */
    private int axisToKeyCode(AxisState state) {
        int keyCode = 0;
        if (state.axisX > 0.5f) {
            keyCode = Integer.MIN_VALUE + 1;
        }
        else if (state.axisX < -0.5f) {
            keyCode = Integer.MIN_VALUE + 2;
        }
        else if (state.axisY > 0.5f) {
            keyCode = Integer.MIN_VALUE + 4;
        }
        else if (state.axisY < -0.5f) {
            keyCode = Integer.MIN_VALUE + 8;
        }
        else if (state.axisZ > 0.5f) {
            keyCode = Integer.MIN_VALUE + 16;
        }
        else if (state.axisZ < -0.5f) {
            keyCode = Integer.MIN_VALUE + 32;
        }
        else if (state.axisRz > 0.5f) {
            keyCode = Integer.MIN_VALUE + 64;
        }
        else if (state.axisRz < -0.5f) {
            keyCode = Integer.MIN_VALUE + 128;
        }
        else if (state.leftTrigger != 0.0f) {
            keyCode = Integer.MIN_VALUE + 256;
        }
        else if (state.rightTrigger != 0.0f) {
            keyCode = Integer.MIN_VALUE + 512;
        }
        else if (state.brake != 0.0f) {
            keyCode = Integer.MIN_VALUE + 1024;
        }
        else if (state.gas != 0.0f) {
            keyCode = Integer.MIN_VALUE + 2048;
        }
        return keyCode;
    }

    /**
     * The code is stored before the reserved check, so motionState.keyCode follows every key
     * pressed, whether reserved or not.
     */
    private void handleKeyCode(int keyCode) {
        motionState.keyCode = keyCode;
        keyLabel = KeyEvent.keyCodeToString(keyCode) + "(" + keyCode + ")";
        if (isKeyReserved(keyCode)) {
            showAlreadyExists();
        }
        else {
            TextView tvText = findViewById(R.id.tv_text);
            if (tvText != null) {
                tvText.setText(keyLabel);
            }
            Button okButton = findViewById(R.id.button_user_add);
            if (okButton != null) {
                okButton.setClickable(true);
                okButton.setTextColor(0xffffffff);
            }
        }
    }
    /**
     * Hands back whatever motionState.keyCode holds, including -1, under RESULT_OK and closes the
     * screen.
     */
    private void returnKeyResult() {
        Intent i = new Intent();
        i.putExtra("NEW_KEY_CODE", motionState.keyCode);
        setResult(RESULT_OK, i);
        finish();
    }
    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.add_new_button_detect);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent ev) {
        boolean result = false;
        // Every non-canceled ACTION_DOWN, including Back and the volume keys, is captured here and
        // never passed to super. Only canceled events and other actions, such as key-up, fall
        // through to the default dispatch.
        if (ev.isCanceled() || ev.getAction() != KeyEvent.ACTION_DOWN) {
            // do nothing
        }
        else {
            handleKeyCode(ev.getKeyCode());
            result = true;
        }
        if (!result) {
            result = super.dispatchKeyEvent(ev);
        }
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_button_add);
        // Must exist before any input callback runs, since every handler writes into it.
        motionState = new AxisState();
        keyLabel = "";
        Button okButton = findViewById(R.id.button_user_add);
        if (okButton != null) {
            // OK starts disabled and is enabled only once a non-reserved input is detected.
            okButton.setClickable(false);
            okButton.setTextColor(0xaa808080);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // -1 is AxisState's starting value, so OK does nothing until some input has
                    // been detected.
                    if (motionState.keyCode != -1) {
                        ButtonSettingsFragment.addKeyCode(NewButtonAddActivity.this, motionState.keyCode);
                        returnKeyResult();
                        finish();
                    }
                }
            });
        }
        Button cancelButton = findViewById(R.id.button_user_cancel);
        if (cancelButton != null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        setupActionBar();
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        Log.d(TAG, "onGenericMotionEvent: " + event.getAction());
        motionState.axisX = event.getAxisValue(MotionEvent.AXIS_X);
        motionState.axisY = event.getAxisValue(MotionEvent.AXIS_Y);
        motionState.axisZ = event.getAxisValue(MotionEvent.AXIS_Z);
        motionState.axisRz = event.getAxisValue(MotionEvent.AXIS_RZ);
        motionState.leftTrigger = event.getAxisValue(MotionEvent.AXIS_LTRIGGER);
        motionState.rightTrigger = event.getAxisValue(MotionEvent.AXIS_RTRIGGER);
        motionState.brake = event.getAxisValue(MotionEvent.AXIS_BRAKE);
        motionState.gas = event.getAxisValue(MotionEvent.AXIS_GAS);
        // Only a joystick's axes are read: a mouse or touchpad reports pixel coordinates on AXIS_X.
        int keyCode = event.isFromSource(InputDevice.SOURCE_CLASS_JOYSTICK) ? axisToKeyCode(motionState) : 0;
        // axis codes are negative; 0 means no axis was moved
        if (keyCode != 0) {
            keyLabel = KeyEvent.keyCodeToString(keyCode) + "(" + keyCode + ")";
            // Unlike handleKeyCode, the code and device are stored only when the axis is not
            // reserved. A reserved axis therefore leaves the previous detection in motionState.
            if (isKeyReserved(keyCode)) {
                showAlreadyExists();
            }
            else {
                motionState.device = event.getDevice();
                motionState.keyCode = keyCode;
                TextView tvText = findViewById(R.id.tv_text);
                if (tvText != null) {
                    tvText.setText(keyLabel);
                }
                Button okButton = findViewById(R.id.button_user_add);
                if (okButton != null) {
                    okButton.setClickable(true);
                    okButton.setTextColor(0xffffffff);
                }
            }
            return true;
        }
        return super.onGenericMotionEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Non-down actions go to the default handling. Non-canceled down events have already been
        // taken by dispatchKeyEvent before super could call this.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return super.onKeyDown(keyCode, event);
        }
        handleKeyCode(keyCode);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow returns -1 as NEW_KEY_CODE under RESULT_OK, the same value
                // AxisState uses for no detection.
                motionState.keyCode = -1;
                returnKeyResult();
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

}
