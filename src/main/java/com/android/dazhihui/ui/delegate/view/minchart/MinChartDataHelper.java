package com.android.dazhihui.ui.delegate.view.minchart;

import com.android.dazhihui.ui.model.stock.StockVo;

/**
 * The order screen's minute chart reports through this callback when a stock's data is in.
 */
public class MinChartDataHelper {
    public interface MinChartStateCallback {
        void onStockLoaded(boolean hk, StockVo stockVo);
    }
}
