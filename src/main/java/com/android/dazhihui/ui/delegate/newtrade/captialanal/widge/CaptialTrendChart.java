package com.android.dazhihui.ui.delegate.newtrade.captialanal.widge;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The capital trend chart of the capital-analysis page; NormalScrollView keeps a reference to it.
 */
public class CaptialTrendChart extends View {
    public CaptialTrendChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
