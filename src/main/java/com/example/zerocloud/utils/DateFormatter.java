/*
 * Formats Date values or epoch-millisecond longs with four fixed patterns: full date and time,
 * time of day, a year-month-day date with 年月日 separators, and month-day with time. Each pattern is
 * one static SimpleDateFormat shared by every caller. The formats use the default locale and time
 * zone.
 */
package com.example.zerocloud.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatter {

    /**
     * Both formatDateTime overloads use this instance. In UTC, 0L gives 1970-01-01 00:00.
     */
    private static SimpleDateFormat fullDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    private static SimpleDateFormat monthDayTimeFormat = new SimpleDateFormat("MM月dd日HH:mm");

    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");

    private static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    public static String formatDateTime(Date d) {

        return fullDateTimeFormat.format(d);
    }

    public static String formatTime(Date d) {

        return timeFormat.format(d);
    }

    public static String formatDateTime(long time) {

        return fullDateTimeFormat.format(new Date(time));
    }

    public static String formatDate(long time) {

        return dateFormat.format(new Date(time));
    }

    public static String formatMonthDayTime(long time) {

        return monthDayTimeFormat.format(new Date(time));
    }
}
