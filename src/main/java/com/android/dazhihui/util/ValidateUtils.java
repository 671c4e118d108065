package com.android.dazhihui.util;

import android.view.View;
import android.view.ViewGroup;

import com.android.dazhihui.DzhApplication;

import java.io.IOException;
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

    /**
     * The text of an asset file, or null when it cannot be read.
     */
    public static String readAssetFile(String name) {
        try {
            return Functions.readStream(DzhApplication.getInstance().getAssets().open(name));
        } catch (IOException e) {
            Functions.logException(e);
            return null;
        }
    }

    public static void setPadding(View view, int left, int top, int right, int bottom) {
        view.setPadding(left, top, right, bottom);
    }

    public static void setMargins(View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }
}
