package com.android.dazhihui.util;

/**
 * A share volume shortened to 万/亿, with the unit "股" when asked for.
 */
public class VolumeFormat {

    public static String format(String shares, boolean withUnit) {
        String s = Functions.formatNumber(shares);
        return withUnit && !"--".equals(s) ? s + "股" : s;
    }

    public static String format(int shares, boolean withUnit) {
        return format(String.valueOf(shares), withUnit);
    }
}
