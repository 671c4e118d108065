package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.android.dazhihui.ui.model.stock.StockVo;

/**
 * The minute area: the sub-charts, the detail strip and the list under them read the stock of
 * the chart container holding this one; the crosshair minute is passed down to the sub-charts.
 */
public class MinChartContainer extends LinearLayout {
    private StockChartContainer holder;
    private MinChartDetailSwitchView detailSwitchView;

    public MinChartContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (View v : StockChartContainer.descendants(this)) {
            if (v instanceof MinStockChartBaseView) {
                ((MinStockChartBaseView) v).setHolder(this);
            } else if (v instanceof MinChartDetailSwitchView) {
                detailSwitchView = (MinChartDetailSwitchView) v;
                detailSwitchView.setHolder(this);
            } else if (v instanceof MinChartListView) {
                ((MinChartListView) v).setHolder(this);
            }
        }
    }

    public void setHolder(StockChartContainer holder) {
        this.holder = holder;
    }

    public StockChartContainer getHolder() {
        return holder;
    }

    public StockVo getDataModel() {
        return holder == null ? null : holder.getDataModel();
    }

    public MinChartDetailSwitchView getDetailSwitchView() {
        return detailSwitchView;
    }

    /** Moves the crosshair of every sub-chart to a minute, -1 to hide it. */
    public void setSelection(int minute) {
        for (View v : StockChartContainer.descendants(this)) {
            if (v instanceof MinStockChartBaseView) {
                ((MinStockChartBaseView) v).setCrosshairIndex(minute);
            }
        }
        if (detailSwitchView != null) {
            detailSwitchView.setSelection(minute);
        }
    }
}
