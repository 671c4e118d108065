package com.android.dazhihui.ui.screen.stock;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.widget.stockchart.FiveDayChartContainer;
import com.android.dazhihui.ui.widget.stockchart.KChartPhaseStatsDetailLandView;
import com.android.dazhihui.ui.widget.stockchart.StockChartContainer;
import com.android.dazhihui.util.Functions;

/**
 * The chart page of one stock (argument "stock_vo"): the chart container switches between the
 * minute, five-day and K-line areas as the landscape bar asks.
 */
public class StockChartFragment extends BaseFragment {
    private StockVo stockVo;
    private StockChartContainer container;
    private View minuteArea;
    private FiveDayChartContainer fiveDayArea;
    private View kLineArea;
    private KChartPhaseStatsDetailLandView phaseStats;

    /** STAR-board stocks carry the voting-right and profit flags. */
    public static boolean hasVoteProfitInfo(StockVo stock) {
        return stock != null && Functions.isStarMarketStock(stock);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.stock_chart_fragment, parent, false);
        container = (StockChartContainer) root.findViewById(R.id.stock_chart_container);
        minuteArea = root.findViewById(R.id.min_chart_container);
        fiveDayArea = (FiveDayChartContainer) root.findViewById(R.id.five_day_container);
        kLineArea = root.findViewById(R.id.k_chart_container);
        container.setHolder(this);
        phaseStats = (KChartPhaseStatsDetailLandView) root.findViewById(R.id.k_chart_phase_stats);
        phaseStats.setHolder(this);
        stockVo = getArguments() == null ? null : (StockVo) getArguments().getParcelable("stock_vo");
        container.setDataModel(stockVo);
        return root;
    }

    public StockVo getStockVo() {
        return stockVo;
    }

    /** Shows a stock's data in the charts. */
    public void setStockVo(StockVo stock) {
        stockVo = stock;
        container.setDataModel(stock);
    }

    public StockChartContainer getStockChartContainer() {
        return container;
    }

    private void show(View area) {
        for (View v : new View[]{minuteArea, fiveDayArea, kLineArea}) {
            v.setVisibility(v == area ? View.VISIBLE : View.GONE);
        }
    }

    public void prepareMinuteMode() {
        show(minuteArea);
    }

    public void refreshMinuteMode() {
        container.setDataModel(stockVo);
    }

    public void prepareFiveDayMode() {
        show(fiveDayArea);
    }

    public void resetFiveDayState() {
        fiveDayArea.setMoveViewVisibility(View.GONE);
    }

    public void updateFiveDayLayout() {
        fiveDayArea.requestLayout();
    }

    public void refreshFiveDayIndicators() {
        fiveDayArea.setDataModel(stockVo);
    }

    public void refreshFiveDayChart() {
        fiveDayArea.invalidate();
    }

    /** Shows the K-line area for a period (6 day, 7 week, 8 month). */
    public void prepareKLineMode(int period) {
        show(kLineArea);
        container.getKChartContainer().setKLinePeriodValue(period);
    }

    /** The phase statistics over all the K bars received. */
    public void refreshKLineStats() {
        int[][] bars = stockVo.getKData();
        phaseStats.updateStats(0, bars == null ? -1 : bars.length - 1);
    }
}
