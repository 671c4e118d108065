/*
 * Converts dip to pixels by display density, rounding half up; for example, 10.3 dip at density
 * 1.5 gives 15.45 + 0.5, truncated to 15.
 */
package com.android.dazhihui.ui.widget.magicIndicator.util;

import android.content.Context;

public final class DensityUtil {
    private DensityUtil() {
    }

    public static int dipToPx(Context context, double dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5);
    }
}
