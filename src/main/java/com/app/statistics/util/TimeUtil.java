/*
 * Returns the current local time as a 17-digit yyyyMMddHHmmssSSS string by formatting now with a
 * zone offset, parsing it back and reformatting it.
 */
package com.app.statistics.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {
    public static String getTime() {
        SimpleDateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        String dateAsString = originalFormat.format(Calendar.getInstance().getTime());

        SimpleDateFormat targetFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");

        SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.ENGLISH);
        Date date = null;

        try {
            // Parsing stops before the offset, so the trailing zone text is ignored. If parsing
            // fails, getTime returns null.
            date = parser.parse(dateAsString);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (date != null) {
            return targetFormat.format(date);
        }

        return null;
    }
}
