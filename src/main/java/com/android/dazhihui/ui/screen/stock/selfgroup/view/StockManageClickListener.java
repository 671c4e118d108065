/*
 * View click listener that forwards each tap to SelfGroupStockManage.onCancelClick with the tapped
 * view. The screen reference is fixed when create builds the listener.
 */
package com.android.dazhihui.ui.screen.stock.selfgroup.view;

import android.view.View;

final class StockManageClickListener implements View.OnClickListener {
    private final SelfGroupStockManage manage;

    private StockManageClickListener(SelfGroupStockManage screen) {
        this.manage = screen;
    }

    public static View.OnClickListener create(SelfGroupStockManage screen) {
        return new StockManageClickListener(screen);
    }

    @Override
    public void onClick(View v) {
        manage.onCancelClick(v);
    }
}
