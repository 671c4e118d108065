/*
 * Draws the latest price, change rate and change as one centred line, coloured from the change
 * text. setPriceInfo stores the three strings and setShowPrice turns drawing on; both redraw, and
 * until setShowPrice(true) is called nothing is drawn.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.util.ColorUtil;

/**
 * Title bar line of a stock screen: latest price, change rate and change, coloured by the sign of
 * the change; shown only once setShowPrice(true) is called.
 */
public class StockChartHeaderTitleView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean showPrice;
    private String price = "--";
    private String percent = "--";
    private String change = "--";

    public StockChartHeaderTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.font14));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setShowPrice(boolean show) {
        showPrice = show;
        invalidate();
    }

    public void setPriceInfo(String price, String percent, String change) {
        this.price = price;
        this.percent = percent;
        this.change = change;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!showPrice) {
            return;
        }
        // The colour comes from the change string, not a number: a leading "-" is a fall, exactly
        // "0.00" or "--" is flat, and anything else, such as "0.12", is a rise.
        paint.setColor(change.startsWith("-") ? ColorUtil.FALL : "0.00".equals(change) || "--".equals(change) ? ColorUtil.FLAT : ColorUtil.RISE);
        // Centres the baseline vertically; ascent is negative.
        float y = (getHeight() - paint.ascent() - paint.descent()) / 2;
        canvas.drawText(price + "  " + percent + "  " + change, getWidth() / 2f, y, paint);
    }
}
