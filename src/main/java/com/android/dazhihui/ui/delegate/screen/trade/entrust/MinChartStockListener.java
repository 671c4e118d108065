/*
 * Forwards each stock-loaded callback from the min chart helper straight to
 * TradeEntrustMain.updateMinChart, passing the landscape flag and the StockVo unchanged. Instances
 * are built only through create, since the constructor is private.
 */
package com.android.dazhihui.ui.delegate.screen.trade.entrust;

import com.android.dazhihui.ui.delegate.view.minchart.MinChartDataHelper.MinChartStateCallback;
import com.android.dazhihui.ui.model.stock.StockVo;

final class MinChartStockListener implements MinChartStateCallback {
    private final TradeEntrustMain main;

    private MinChartStockListener(TradeEntrustMain main) {
        this.main = main;
    }

    public static MinChartStateCallback create(TradeEntrustMain main) {
        return new MinChartStockListener(main);
    }

    @Override
    public void onStockLoaded(boolean landscape, StockVo stockVo) {
        main.updateMinChart(landscape, stockVo);
    }
}
