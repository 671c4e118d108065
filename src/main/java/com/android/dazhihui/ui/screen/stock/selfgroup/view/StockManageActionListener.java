/*
 * View click listener bound to one SelfGroupStockManage screen. Each tap calls that screen's
 * onConfirmClick with the tapped view, and instances come only from the static create factory.
 */
package com.android.dazhihui.ui.screen.stock.selfgroup.view;

import android.view.View;

final class StockManageActionListener implements View.OnClickListener {

    private final SelfGroupStockManage manage;

    private StockManageActionListener(SelfGroupStockManage screen) {
        this.manage = screen;
    }

    public static View.OnClickListener create(SelfGroupStockManage screen) {
        return new StockManageActionListener(screen);
    }

    @Override
    public void onClick(View v) {
        manage.onConfirmClick(v);
    }
}
