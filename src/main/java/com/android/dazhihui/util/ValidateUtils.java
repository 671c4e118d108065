package com.android.dazhihui.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Small checks and view helpers.
 */
public class ValidateUtils {
    private static final Pattern ERROR_CODE = Pattern.compile("错误码(\\d+)");

    /**
     * The code in an error message such as "云端自选分组超上限（错误码5）", or -1 when it names none.
     */
    public static int getErrorCode(String message) {
        Matcher matcher = ERROR_CODE.matcher(message == null ? "" : message);
        return matcher.find() ? Integer.parseInt(matcher.group(1)) : -1;
    }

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
