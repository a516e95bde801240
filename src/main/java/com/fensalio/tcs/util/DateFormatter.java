package com.fensalio.tcs.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Formats times for display
 */
public class DateFormatter {

    /**
     * Formats the given milliseconds with the pattern, in the given zone (the default zone when null)
     * and the default locale. The app always passes -1 as flags.
     */
    public static String getCurrentDateTime(String pattern, long millis, TimeZone zone, int flags) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        if (zone != null)
            format.setTimeZone(zone);
        return format.format(new Date(millis));
    }
}
