package com.android.dazhihui.util;

public class DataUtils {
    /** 0 when the text is no number. */
    public static int toInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
