package com.android.dazhihui.util;

/**
 * Rise/fall colours and the plain number texts the quote screens share.
 */
public class ColorUtil {
    public static final int RISE = 0xffff0000;
    public static final int FALL = 0xff4ca92a;
    public static final int FLAT = 0xff989898;

    /** Red above the reference, green below, grey when equal. */
    public static int getCompareColor(int value, int reference) {
        return value > reference ? RISE : value < reference ? FALL : FLAT;
    }

    public static int getRiseFallColor(int sign) {
        return getCompareColor(sign, 0);
    }

    public static String longToString(long value) {
        return String.valueOf(value);
    }

    public static String formatDateTime(int year, int month, int day, int hour, int minute, int second) {
        return String.format("%04d-%02d-%02d %02d:%02d:%02d", year, month, day, hour, minute, second);
    }
}
