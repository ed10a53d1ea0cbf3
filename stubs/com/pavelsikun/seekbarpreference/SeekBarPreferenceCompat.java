// Replaces the seek bar preference library: androidx SeekBarPreference keeps and persists the int.
package com.pavelsikun.seekbarpreference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.SeekBarPreference;

public class SeekBarPreferenceCompat extends SeekBarPreference {
    public SeekBarPreferenceCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCurrentValue(int value) {
        setValue(value);
    }
}
