/*
 * Formats the current time with SimpleDateFormat in the default locale and counts the days in a
 * given month.
 */
package com.veldador.alineroad.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /**
     * 当前年份，如 "2017"
     */
    public static String getCurrentYear() {
        return getFormatCurrentTime("yyyy");
    }

    /**
     * 当前月份，两位数，如 "03"
     */
    public static String getCurrentMonth() {
        return getFormatCurrentTime("MM");
    }

    /**
     * 某月的天数，参数形如 "2017-03"；无法解析时返回0
     */
    public static int getDaysOfCurMonth(String yearMonth) {
        Calendar calendar = Calendar.getInstance();
        try {
            // For a February value this returns 28, or 29 in a leap year; a 31-day month such as
            // "-01" gives 31.
            calendar.setTime(new SimpleDateFormat("yyyy-MM", Locale.getDefault()).parse(yearMonth));
        } catch (ParseException e) {
            return 0;
        }
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * 按给定格式返回当前时间
     */
    public static String getFormatCurrentTime(String pattern) {
        // A new formatter per call, since a shared SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }
}
