/*
 * A progress bar that paints white text over itself: a fixed label near the left edge and the
 * stored fraction, formatted as a percentage with up to two decimals, near the right edge.
 * setPercent takes a fraction and maps it onto whole-number progress, keeping tiny and nearly
 * complete values away from 0 and 100.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.android.dazhihui.util.Functions;

import java.text.NumberFormat;

public class TxtProgressBar extends ProgressBar {
	String text = "";
	float percent;
	Paint paint;
	NumberFormat percentFormat;
	Context context;

	public TxtProgressBar(Context context) {
		super(context);
		this.context = context;
		initPaint();

	}

	public TxtProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		initPaint();

	}

	public TxtProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;

		initPaint();
	}

	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
	}

	public void setText(String text) {
		this.text = text;
	}

	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Rect rect = new Rect();
		this.paint.getTextBounds(this.text, 0, this.text.length(), rect);
		Paint.FontMetrics fm = this.paint.getFontMetrics();
		// Baseline is half of the height plus the text height, e.g. a height of 40 with a text
		// height of 20 gives 30.
		float base = (float) this.getHeight()
				+ (float) Math.ceil(fm.descent - fm.ascent);
		base /= 2f;
		canvas.drawText("现金", 20.0f, base, this.paint);
		// Right-aligned by subtracting the measured width of the formatted text plus a 20px margin
		// from the view width.
		canvas.drawText(
				percentFormat.format(percent),
				this.getWidth()
						- (paint.measureText(percentFormat.format(percent)) + 20.0f),
				base, this.paint);
	}

	private void initPaint() {
		this.paint = new Paint();
		this.paint.setColor(Color.WHITE);
		this.paint.setTextSize(this.dpToPx(context, 16.0f));
		percentFormat = NumberFormat.getPercentInstance();
		percentFormat.setMaximumFractionDigits(2);
	}

	private int dpToPx(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel, e.g. 16dp at density 1.5 gives
		// 24.
		return (int) (dp * density + 0.5f);
	}

	public void setPercent(float percent) {
		this.percent = percent;
		int t = 0;
		// Values strictly between 0 and 0.01 show as 1, and values strictly between 0.99 and 1
		// show as 99. So 0.005 does not show as empty, and 0.995 does not show as full.
		if (this.percent < 0.01 && this.percent > 0) {
			t = 1;
		} else if (this.percent > 0.99 && this.percent < 1) {
			t = 99;
		} else {
			// Otherwise the fraction is multiplied by 100 through Functions.multiply on its string
			// form, then truncated to an int.
			t = (int) Functions.multiply(percent + "", "100").floatValue();
		}
		setProgress(t);
		// Forces a redraw because the percentage text changes even when the integer progress stays
		// the same.
		invalidate();
	}
}
