/*
 * Holds the five-day price, volume and crosshair views, gives each a reference to itself, and
 * serves them the stock, the price bounds and the largest volume. setDataModel derives those
 * bounds from the minute data and asks the child views to redraw. setSelection stores the
 * crosshair's day and minute for the crosshair view to read and makes that view visible. The
 * children are found once, when inflation finishes, so calls before that leave them null and are
 * skipped.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.android.dazhihui.ui.model.stock.StockVo;

/**
 * The five-day chart: price and volume views with the crosshair view over them. It scales the
 * prices symmetrically around the close before the five days and keeps the crosshair position.
 */
public class FiveDayChartContainer extends FrameLayout {

    /** NORMAL is the small portrait chart; in landscape a touch moves the crosshair. */
    public enum DisplayMode {
        NORMAL, LANDSCAPE
    }

    private StockVo dataModel;
    private FiveDayTreadPriceView treadPriceView;
    private FiveDayVolumnView volumnView;
    private FiveDayMoveLineView moveLineView;
    private int maxShowPrice;
    private int minShowPrice;
    private int maxVol;
    private int screenPage;
    private int screenIndex;

    public FiveDayChartContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Walks the whole inflated tree, not just the direct children; the crosshair view starts
        // hidden until a selection is set.
        for (View v : StockChartContainer.descendants(this)) {
            if (v instanceof FiveDayTreadPriceView) {
                treadPriceView = (FiveDayTreadPriceView) v;
                treadPriceView.setHolder(this);
            } else if (v instanceof FiveDayVolumnView) {
                volumnView = (FiveDayVolumnView) v;
                volumnView.setHolder(this);
            } else if (v instanceof FiveDayMoveLineView) {
                moveLineView = (FiveDayMoveLineView) v;
                moveLineView.setHolder(this);
                moveLineView.setVisibility(GONE);
            }
        }
    }

    public StockVo getDataModel() {
        return dataModel;
    }

    /** Takes the stock's five days and works out the price range and the largest volume. */
    public void setDataModel(StockVo stock) {
        dataModel = stock;
        int close = stock == null ? 0 : stock.getFiveCp();
        int high = Integer.MIN_VALUE;
        int low = Integer.MAX_VALUE;
        maxVol = 0;
        if (stock != null) {
            for (StockVo.FiveDayData day : stock.getFiveDayDatas()) {
                if (day == null || day.mMinData == null) {
                    continue;
                }
                // Indexes 1 and 2 of a minute row are both taken as prices and index 3 as volume;
                // null days, days without minutes and null rows are skipped.
                for (int[] minute : day.mMinData) {
                    if (minute != null) {
                        high = Math.max(high, Math.max(minute[1], minute[2]));
                        low = Math.min(low, Math.min(minute[1], minute[2]));
                        maxVol = Math.max(maxVol, minute[3]);
                    }
                }
            }
        }
        // No minute was read, so the range collapses to the close and the spread below starts at
        // zero.
        if (high < low) {
            high = low = close;
        }
        // The larger distance from the close sets a band symmetric about it: close 1000, high 1050
        // and low 980 give spread 50 and bounds 950 to 1050.
        int spread = Math.max(Math.abs(high - close), Math.abs(close - low));
        // A flat or empty day still gets a band of a hundredth of the close, at least 1: close
        // 1000 gives 990 to 1010, and close 50 gives 49 to 51.
        if (spread == 0) {
            spread = Math.max(close / 100, 1);
        }
        maxShowPrice = close + spread;
        minShowPrice = close - spread;
        for (View v : new View[]{treadPriceView, volumnView, moveLineView}) {
            if (v != null) {
                v.postInvalidate();
            }
        }
    }

    public int getFiveDayChartMaxShowPrice() {
        return maxShowPrice;
    }

    public int getFiveDayChartMinShowPrice() {
        return minShowPrice;
    }

    public int getFiveDayMaxVol() {
        return maxVol;
    }

    public DisplayMode getDisplayModel() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? DisplayMode.LANDSCAPE : DisplayMode.NORMAL;
    }

    public FiveDayTreadPriceView getTreadPriceView() {
        return treadPriceView;
    }

    public int getScreenPage() {
        return screenPage;
    }

    public int getScreenIndex() {
        return screenIndex;
    }

    /** Puts the crosshair on a day and minute and shows it. */
    public void setSelection(int day, int index) {
        screenPage = day;
        screenIndex = index;
        setMoveViewVisibility(VISIBLE);
        if (moveLineView != null) {
            moveLineView.postInvalidate();
        }
    }

    public void setMoveViewVisibility(int visibility) {
        if (moveLineView != null) {
            moveLineView.setVisibility(visibility);
        }
    }
}
