/*
 * Draws one line of buy and sell order volume for a minute, reading the minute count from the
 * stock of its MinChartContainer and the volumes from the public bsVolData array. setSelection
 * stores the minute and redraws; -1 falls back to the latest minute.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.R;

/**
 * Detail line of the minute chart: buy and sell order volume at the crosshair minute, or at the
 * latest minute when there is no crosshair. The index sub-chart hands it the volumes.
 */
public class MinChartDetailSwitchView extends View {
    public int[][] bsVolData;
    private MinChartContainer holder;
    private int selection = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MinChartDetailSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.font12));
    }

    public void setHolder(MinChartContainer holder) {
        this.holder = holder;
    }

    public void setSelection(int minute) {
        selection = minute;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int minutes = holder == null || holder.getDataModel() == null ? 0 : holder.getDataModel().getMinLength();
        if (bsVolData == null || minutes == 0) {
            return;
        }
        // Chooses the crosshair minute or the last one, capped at the last row that both the stock
        // and the array have: 240 minutes, 100 rows and no crosshair give min(239, 99) = 99.
        int i = Math.min(selection >= 0 ? selection : minutes - 1, Math.min(minutes, bsVolData.length) - 1);
        // Baseline that centres the text vertically, since ascent is negative.
        float y = (getHeight() - paint.ascent() - paint.descent()) / 2;
        paint.setColor(getResources().getColor(R.color.minute_white_buyer));
        canvas.drawText(getResources().getString(R.string.buyorders) + ":" + bsVolData[i][0], 0, y, paint);
        paint.setColor(getResources().getColor(R.color.minute_white_seller));
        canvas.drawText(getResources().getString(R.string.sellorders) + ":" + bsVolData[i][1], getWidth() / 2f, y, paint);
    }
}
