/*
 * Creates an ICU SimpleDateFormat from a pattern and explicit date-format symbols.
 */
package app.remap.ui;

import android.icu.text.DateFormatSymbols;
import android.icu.text.SimpleDateFormat;

public abstract class SimpleDateFormatFactory {

    public static SimpleDateFormat createFormat(String pattern, DateFormatSymbols symbols) {
        return new SimpleDateFormat(pattern, symbols);
    }
}
