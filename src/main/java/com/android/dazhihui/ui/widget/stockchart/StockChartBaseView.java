package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Base of the five-day charts: one shared paint and grid colour; the grid is drawn before the
 * subclass draws its data, and the subclass sets its sizes up in initDimens.
 */
public abstract class StockChartBaseView extends View {
    protected Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected int gridColor;

    public StockChartBaseView(Context context) {
        this(context, null);
    }

    public StockChartBaseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StockChartBaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDimens();
    }

    protected void initDimens() {
        paint.setStrokeWidth(1);
    }

    /** Redraws once the view has a size; called after a theme change and on resize. */
    public void updateSize(int width, int height) {
        if (width > 0 && height > 0) {
            postInvalidate();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateSize(w, h);
    }

    protected abstract void drawGrid(Canvas canvas);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawGrid(canvas);
    }
}
