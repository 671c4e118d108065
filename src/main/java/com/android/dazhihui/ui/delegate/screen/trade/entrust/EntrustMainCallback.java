package com.android.dazhihui.ui.delegate.screen.trade.entrust;

import com.android.dazhihui.ui.model.stock.StockVo;

/**
 * What an order form asks of the screen around it: the shared minute chart above the form.
 */
public interface EntrustMainCallback {
    void loadMinChart(StockVo stockVo);

    void showMinChart();

    void clearMinChart();

    void expandMinChart();
}
