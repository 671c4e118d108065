package com.android.dazhihui.ui.widget.stockchart;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Text forms of the chart numbers. Prices are ints scaled by 10^decimals; volumes and share counts
 * come packed into an int (see decodeLong).
 */
public class ChartFormat {

    /** 1234 with 2 decimals gives "12.34", -5 gives "-0.05". */
    public static String formatPrice(int value, int decimals) {
        return BigDecimal.valueOf(value, Math.max(decimals, 0)).toPlainString();
    }

    public static String formatChange(int value, int reference, int decimals) {
        return formatPrice(value - reference, decimals);
    }

    /** Change of value against reference in percent with two decimals, without the sign "+" or "%". */
    public static String formatChangePercent(long value, long reference) {
        if (reference == 0) {
            return "--";
        }
        return BigDecimal.valueOf((value - reference) * 100).divide(BigDecimal.valueOf(reference), 2, RoundingMode.HALF_UP).toPlainString();
    }

    /** As formatChangePercent with "%": (vol + base, base) gives the turnover rate. */
    public static String formatRatio(long value, long reference) {
        String s = formatChangePercent(value, reference);
        return "--".equals(s) ? s : s + "%";
    }

    /** The day's range against the previous close, in percent. */
    public static String formatAmplitude(int range, int reference) {
        return formatRatio((long) range + reference, reference);
    }

    /** The top two bits give a power of 16 by which the low 30 bits are multiplied. */
    public static long decodeLong(int packed) {
        return (long) (packed & 0x3fffffff) << (4 * (packed >>> 30));
    }

    public static String formatVolume(int packed) {
        return String.valueOf(decodeLong(packed));
    }

    public static String formatCount(int count) {
        return count == 0 ? "--" : String.valueOf(count);
    }

    /** yyyyMMdd as "MM-dd". */
    public static String formatDate(int date) {
        return String.format("%02d-%02d", date / 100 % 100, date % 100);
    }

    /** hhmm as "hh:mm". */
    public static String formatTime(int time) {
        return String.format("%02d:%02d", time / 100 % 100, time % 100);
    }
}
