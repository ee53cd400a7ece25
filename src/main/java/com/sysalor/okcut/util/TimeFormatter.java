package com.sysalor.okcut.util;

import android.content.Context;
import android.text.format.DateFormat;

import java.util.Date;

public class TimeFormatter {

    /**
     * A time given as milliseconds in a decimal string, as date and time in the user's format,
     * e.g. "12/31/2019 18:05". A string that is not a number comes back unchanged.
     */
    public static String formatTime(Context context, String millis) {
        long time;
        try {
            time = Long.parseLong(millis);
        } catch (NumberFormatException e) {
            return millis;
        }
        Date date = new Date(time);
        return DateFormat.getDateFormat(context).format(date) + " " + DateFormat.getTimeFormat(context).format(date);
    }
}
