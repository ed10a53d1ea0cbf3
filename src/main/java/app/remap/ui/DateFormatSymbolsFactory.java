/*
 * Builds ICU date-format symbols for a given calendar and locale through one static call.
 */
package app.remap.ui;

import android.icu.text.DateFormatSymbols;
import android.icu.util.Calendar;

import java.util.Locale;

public abstract class DateFormatSymbolsFactory {

    public static DateFormatSymbols createSymbols(Calendar calendar, Locale locale) {
        return new DateFormatSymbols(calendar, locale);
    }
}
