package com.android.dazhihui.util;

/**
 * Lenient number parsing for values read from answers and inputs.
 */
public class ValidateUtils {

    /**
     * The number in the text; 0 when there is none.
     */
    public static double parseDouble(String value) {
        try {
            return Double.parseDouble(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
