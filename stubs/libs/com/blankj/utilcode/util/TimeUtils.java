// Stand-in for blankj utilcode 1.x TimeUtils: date formatting and the day of the week.
package com.blankj.utilcode.util;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class TimeUtils {

    public static String date2String(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /** Calendar.DAY_OF_WEEK (1 = Sunday) of a "yyyy-MM-dd HH:mm:ss" time. */
    public static int getWeekIndex(String time) {
        Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(time, new ParsePosition(0));
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal.get(Calendar.DAY_OF_WEEK);
    }
}
