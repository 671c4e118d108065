package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.android.dazhihui.ui.model.stock.StockVo;

/**
 * The K-line area: the chosen period and the moving averages of the bar closes.
 */
public class KChartContainer extends FrameLayout {
    /** Periods up to 5 are minute bars (1, 5, 15, 30, 60 minutes); 6 day, 7 week, 8 month. */
    private static final int PERIOD_DAY = 6;
    private static final int[] AVERAGE_DAYS = {5, 10, 20};
    private StockChartContainer holder;
    private int period = PERIOD_DAY;

    public KChartContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHolder(StockChartContainer holder) {
        this.holder = holder;
    }

    public int getKLinePeriodValue() {
        return period;
    }

    public void setKLinePeriodValue(int period) {
        this.period = period;
    }

    /** Per bar the 5, 10 and 20 bar averages of the close (0 until enough bars). */
    public long[][] getAvgPrice() {
        StockVo stock = holder == null ? null : holder.getDataModel();
        int[][] bars = stock == null ? null : stock.getKData();
        if (bars == null) {
            return null;
        }
        long[][] avg = new long[bars.length][AVERAGE_DAYS.length];
        for (int k = 0; k < AVERAGE_DAYS.length; k++) {
            long sum = 0;
            for (int i = 0; i < bars.length; i++) {
                sum += bars[i][4];
                if (i >= AVERAGE_DAYS[k]) {
                    sum -= bars[i - AVERAGE_DAYS[k]][4];
                }
                avg[i][k] = i + 1 >= AVERAGE_DAYS[k] ? sum / AVERAGE_DAYS[k] : 0;
            }
        }
        return avg;
    }
}
