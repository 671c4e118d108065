package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.util.Functions;

/**
 * Base of the minute sub-charts: reads the stock from its MinChartContainer, keeps the crosshair
 * minute the container hands down (-1 for none) and draws the grid before the data.
 */
public abstract class MinStockChartBaseView extends View {
    protected Paint paint;
    protected int gridLineColor;
    protected StockVo stockVo;
    protected MinChartContainer chartHolder;
    protected int crosshairIndex = -1;

    public MinStockChartBaseView(Context context) {
        super(context);
        init();
    }

    public MinStockChartBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MinStockChartBaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    protected void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public void setHolder(MinChartContainer holder) {
        chartHolder = holder;
    }

    public void setCrosshairIndex(int index) {
        crosshairIndex = index;
        postInvalidate();
    }

    public void resize(int width, int height) {
        if (width > 0 && height > 0) {
            postInvalidate();
        }
    }

    /** Nothing is drawn while the view has no size. */
    protected boolean isDrawingSuppressed() {
        return getWidth() == 0 || getHeight() == 0;
    }

    /** A STAR-board stock whose chart has the after-hours segment. */
    protected boolean isKeChuang() {
        return stockVo != null && stockVo.getKeChuangPoint() > 0 && Functions.isStarMarketStock(stockVo);
    }

    protected boolean isKeChuangDataReady() {
        return isKeChuang() && stockVo.getStock3301Vo() != null && stockVo.getStock3301Vo().getCount() > 0;
    }

    protected abstract void drawGrid(Canvas canvas);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (chartHolder != null) {
            stockVo = chartHolder.getDataModel();
        }
        drawGrid(canvas);
    }
}
