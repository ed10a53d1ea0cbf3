/*
 * Returns a new ICU Japanese calendar set to the current time.
 */
package app.remap.ui;

import android.icu.util.JapaneseCalendar;

public abstract class JapaneseCalendarFactory {

    public static JapaneseCalendar create() {
        return new JapaneseCalendar();
    }
}
