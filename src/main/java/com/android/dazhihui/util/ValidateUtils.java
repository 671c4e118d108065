package com.android.dazhihui.util;

import android.view.View;

import com.android.dazhihui.DzhApplication;

import java.io.IOException;

/**
 * Small checks and view helpers.
 */
public class ValidateUtils {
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
}
