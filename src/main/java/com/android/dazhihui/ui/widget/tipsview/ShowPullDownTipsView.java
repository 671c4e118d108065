package com.android.dazhihui.ui.widget.tipsview;

import android.content.Context;

/**
 * Tip on the entrust screen: pull down to see the stock's minute chart.
 */
public class ShowPullDownTipsView extends BaseTipsView {
    public ShowPullDownTipsView(Context context) {
        super(context, "下拉可查看个股分时走势");
    }
}
