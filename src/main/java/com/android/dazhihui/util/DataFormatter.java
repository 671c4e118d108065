/*
 * Turns integer quote values into table text and colours; a price has an implied number of
 * decimals, and texts built on a price or reference fall back to "-" when it is zero.
 */
package com.android.dazhihui.util;

import java.util.Locale;

/** Text and colours of the older market tables; prices are integers with a number of decimals. */
public class DataFormatter {
    private static final int RED = 0xFFFF0000;
    private static final int GREEN = 0xFF00FF00;
    private static final int WHITE = 0xFFFFFFFF;

    public static String formatDecimal(int value, int decimals) {
        // US locale keeps the decimal mark a dot; e.g. 12345 with 2 decimals gives "123.45".
        return String.format(Locale.US, "%." + decimals + "f", value / Math.pow(10, decimals));
    }

    public static int getColor(int value, int reference) {
        return value > reference ? RED : value < reference ? GREEN : WHITE;
    }

    public static String formatChangeRate(int price, int close) {
        // A zero close would divide by zero; price 1100 against close 1000 gives "10.00%".
        return close == 0 || price == 0 ? "-" : String.format(Locale.US, "%.2f%%", (price - close) * 100.0 / close);
    }

    public static String formatChange(int price, int close, int decimals) {
        return price == 0 ? "-" : (price > close ? "+" : "") + formatDecimal(price - close, decimals);
    }

    /** Packed values: low 30 bits shifted left by 8 times the top 2 bits. */
    public static long unpackLong(int packed) {
        // The unsigned shift keeps the multiplier index in 0..3: top bits 01 with a low value of 5
        // give 5 << 8 = 1280.
        return (long) (packed & 0x3FFFFFFF) << (8 * (packed >>> 30));
    }

    public static String formatAmplitude(int range, int close) {
        return close == 0 ? "-" : String.format(Locale.US, "%.2f%%", range * 100.0 / close);
    }

    public static String formatHundredths(int value) {
        return formatDecimal(value, 2);
    }

    public static String formatEarningsRatio(int value) {
        return value <= 0 ? "-" : formatDecimal(value, 2);
    }
}
