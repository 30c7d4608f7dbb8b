/*
 * Formats a date with a SimpleDateFormat pattern in the default locale and time zone, returning an
 * empty string for null or for any time at or before the epoch.
 */
package cz.telderix.prog.android.packageviewer;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormats {
    public static String format(Date date, String fmt) {
        if (date != null && date.getTime() > 0) {
            SimpleDateFormat sdf = new SimpleDateFormat(fmt);
            return sdf.format(date);
        }
        return "";
    }
}
