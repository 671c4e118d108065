package com.android.dazhihui.util;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

/**
 * Drawable and bitmap helpers.
 */
public class DrawableUtils {

    public static Drawable getDrawable(Context context, int resId) {
        return context.getResources().getDrawable(resId, context.getTheme());
    }

    /**
     * The drawable painted in the given colour (its own copy, so other users keep theirs).
     */
    public static Drawable getDrawable(Context context, int resId, int tintColor) {
        Drawable drawable = getDrawable(context, resId).mutate();
        drawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
        return drawable;
    }
}
