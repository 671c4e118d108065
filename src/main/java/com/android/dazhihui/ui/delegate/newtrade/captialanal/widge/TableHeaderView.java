/*
 * Draws a one-row table header with each title centred in its column, plus a line along the top
 * and bottom edges spanning the sum of the column widths. The column widths come in through
 * setWidths, which re-measures and redraws the view. setHeaders only stores the titles. onMeasure
 * makes the view exactly as wide as the columns together and a fixed height tall. Nothing is drawn
 * until both arrays are non-empty.
 */
package com.android.dazhihui.ui.delegate.newtrade.captialanal.widge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.util.CanvasTextUtil;

public class TableHeaderView extends View {

	private int lineColor;
	private int textColor;
	private Paint paint;

	private int textSize;
	private int[] widths;
	private String[] headers;

	public TableHeaderView(Context context) {
		super(context);
		paint = new Paint();
		initStyle();
	}

	public TableHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();
		initStyle();
	}

	private void initStyle() {
		textSize = getResources().getDimensionPixelSize(R.dimen.font16);
		lineColor = getResources().getColor(R.color.captial_analysis_jymx_deliver_bg);
		textColor = getResources().getColor(R.color.captial_stock_black);
	}

	public int getTextSize() {
		return textSize;
	}

	/**
	 * Only stores the titles without requesting a redraw, so they appear on the next invalidate,
	 * for example the one setWidths triggers.
	 */
	public void setHeaders(String[] headers) {
		this.headers = headers;
	}

	public void setWidths(int[] widths) {
		this.widths = widths;
		requestLayout();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (headers == null || headers.length == 0 || widths == null || widths.length == 0) {
			return;
		}
		int offset = 0;
		int totalWidth = 0;
		// The sum of all widths sets how long both horizontal lines are, matching the width
		// onMeasure reports.
		for (int i = 0; i < widths.length; i++) {
			totalWidth += widths[i];
		}
		paint.setColor(lineColor);
		paint.setStrokeWidth(getResources().getDimensionPixelOffset(R.dimen.dip1));
		canvas.drawLine(0, 0, totalWidth, 0, paint);

		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(textColor);
		paint.setTextSize(textSize);
		// Widths are read by header index, so widths must have at least as many entries as
		// headers. With widths {100, 120}, the first title is centred at x=50 and the second at
		// x=160.
		for (int i = 0; i < headers.length; i++) {
			int h = CanvasTextUtil.getTextHeight(headers[i], textSize);
			// The baseline sits half the text height below the middle to centre the text
			// vertically; with height 80 and text height 20 the baseline is y=50.
			canvas.drawText(headers[i], offset + widths[i] / 2, getHeight() / 2 + h / 2, paint);
			offset += widths[i];
		}

		paint.setColor(lineColor);
		paint.setStrokeWidth(getResources().getDimensionPixelOffset(R.dimen.dip1));
		// Drawing at getHeight() - 1 keeps the bottom line inside the view's bounds.
		canvas.drawLine(0, getHeight() - 1, totalWidth, getHeight() - 1, paint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		if (widths != null) {
			for (int i = 0; i < widths.length; i++) {
				width += widths[i];
			}
		}
		// The measure specs are ignored: width is the summed column widths (0 when none are set)
		// and height is always the dip40 dimension.
		setMeasuredDimension(width, getResources().getDimensionPixelOffset(R.dimen.dip40));
	}
}
