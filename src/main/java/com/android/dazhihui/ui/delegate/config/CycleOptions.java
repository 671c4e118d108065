package com.android.dazhihui.ui.delegate.config;

/**
 * The choices of a fixed-investment cycle: weekdays, and the days of the month every month has.
 */
public class CycleOptions {

    public static String[] weekdays() {
        return new String[]{"周一", "周二", "周三", "周四", "周五"};
    }

    public static String[] monthDays() {
        String[] days = new String[28];
        for (int i = 0; i < days.length; i++) {
            days[i] = String.valueOf(i + 1);
        }
        return days;
    }
}
