/*
 * Minute-chart state callback tied to one GeneralEntrust, passing the hk flag and loaded StockVo
 * on to GeneralEntrust.access$9300. TradeEntrustMain creates one for its GeneralEntrust child and
 * calls it from updateMinChart.
 */
package com.android.dazhihui.ui.delegate.screen.trade.entrust;

import com.android.dazhihui.ui.delegate.view.minchart.MinChartDataHelper;
import com.android.dazhihui.ui.model.stock.StockVo;

final class MinChartStateListener
		implements MinChartDataHelper.MinChartStateCallback
{

	private final GeneralEntrust entrust;

	private MinChartStateListener(GeneralEntrust instance)
	{
		entrust = instance;
	}

	@Override
	public void onStockLoaded(boolean hk, StockVo vo)
	{
		GeneralEntrust.access$9300(entrust, hk, vo);
	}

	public static MinChartDataHelper.MinChartStateCallback create(GeneralEntrust instance)
	{
		return new MinChartStateListener(instance);
	}
}
