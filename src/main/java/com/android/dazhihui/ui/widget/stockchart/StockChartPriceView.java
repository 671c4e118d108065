/*
 * Draws the headline price block: the current value large and centered in the top two-thirds, with
 * the change amount and change rate side by side in the bottom third. Each draw takes the StockVo
 * from the StockChartContainer given to setHolder and colors all text by the sign of the change
 * value. Each font size is shrunk one pixel at a time until its text fits.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.AppConfig;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.FontSizeMode;

// 数据详情
public class StockChartPriceView extends View {
	/**
	 * Source of the model read on each draw; while it is null, nothing is drawn.
	 */
	private StockChartContainer holder;
	private StockVo dataModel;
	private Paint paint = new Paint();
	private int viewWidth;
	private int viewHeight;
	private String currentValue;
	private String changeValue;
	private String changeRate;
	private int currentPrice;

	private Rect textBounds = new Rect();
	private int textColor = 0xffff0000;
	private int dip5;
	private int dip4;
	private int largeTextSize;
	private int smallTextSize;

	public StockChartPriceView(Context context) {
		this(context, null);
	}

	public StockChartPriceView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public StockChartPriceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		dip4 = getResources().getDimensionPixelOffset(R.dimen.dip4);
		dip5 = getResources().getDimensionPixelOffset(R.dimen.dip5);
		largeTextSize = getResources().getDimensionPixelSize(R.dimen.font35);
		smallTextSize = getResources().getDimensionPixelSize(R.dimen.font20);
	}

	public void setHolder(StockChartContainer holder) {
		this.holder = holder;
	}

	public void setDataModel(StockVo dataModel) {
		this.dataModel = dataModel;
		postInvalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (holder == null)
			return;

		
		// Sizes are reset on every draw, so a font-mode change takes effect and shrinking from the
		// previous draw does not carry over.
		if (AppConfig.getInstance().getFontSizeMode() == FontSizeMode.LARGE) {
			smallTextSize =  getResources().getDimensionPixelSize(R.dimen.font35);
			largeTextSize =  getResources().getDimensionPixelSize(R.dimen.font50);
		} else {
			smallTextSize =  getResources().getDimensionPixelSize(R.dimen.font20);
			largeTextSize =  getResources().getDimensionPixelSize(R.dimen.font35);
		}
		
		dataModel = holder.getDataModel();
		if (dataModel == null)
			return;
		viewWidth = getWidth();
		viewHeight = getHeight();
		// 开始绘制
		int largeTextHeight = viewHeight * 2 / 3 - 4 * dip4;
		int youkongHeight = viewHeight * 1 / 3;
		currentValue = dataModel.getCurrentValue();
		currentPrice = dataModel.getCp();
		changeValue = dataModel.getZfValue();

		// 本字段为空的话
		if (TextUtils.isEmpty(currentValue))
			currentValue = "--";
		if (TextUtils.isEmpty(changeValue) || changeValue.equals("-"))
			changeValue = "--";
		changeRate = dataModel.getZf();
		if (TextUtils.isEmpty(changeRate) || changeRate.equals("-"))
			changeRate = "--";
		// changeValue must be "--" or parse as a float. Zero and "--" get one neutral color, while
		// positive and negative values each get their own.
		if (changeValue.equals("--") || Float.valueOf(changeValue) == 0)
			textColor = 0xff989898;
		else if(Float.valueOf(changeValue) > 0)
			textColor = 0xffdd0000;
		else
			textColor = 0xff0db800;
		 
		paint.setColor(textColor);
		paint.setTextSize(largeTextSize);
		paint.getTextBounds(currentValue, 0, currentValue.length(), textBounds);
		paint.setTextAlign(Paint.Align.LEFT);
		// 控制文字大小
		while (largeTextSize > 1 && (largeTextHeight < textBounds.height() || textBounds.width() >= viewWidth - dip4)) {
			largeTextSize -= 1;
			paint.setTextSize(largeTextSize);
			paint.getTextBounds(currentValue, 0, currentValue.length(),
					textBounds);
		}
		currentValue = dataModel.getCurrentValue();
		// 本字段为空的话
		if (TextUtils.isEmpty(currentValue))
			currentValue = "--";
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		paint.setTextAlign(Paint.Align.CENTER);
		// In LARGE mode, values longer than five characters start lower, at 3*dip4, than the usual
		// dip4/4 offset.
		if (currentValue.length() > 5 && AppConfig.getInstance().getFontSizeMode() == FontSizeMode.LARGE) {
			canvas.drawText(currentValue, viewWidth / 2, 3 * dip4
					- fontMetrics.ascent, paint);
		} else {
			canvas.drawText(currentValue, viewWidth / 2, dip4 / 4
					- fontMetrics.ascent, paint);
		}

		paint.setTextSize(smallTextSize);
		paint.getTextBounds(changeValue, 0, changeValue.length(), textBounds);
		int leftWidth = textBounds.width();
		paint.getTextBounds(changeRate, 0, changeRate.length(), textBounds);
		int rightWidth = textBounds.width();
		// 控制文字大小
		while (smallTextSize > 1 && ((viewWidth / 4 - dip5 - 5 > 0 && viewWidth / 4 - dip5 - 5 < leftWidth / 2)
				|| (viewWidth / 4 + dip5 - 5 > 0 && viewWidth / 4 + dip5 - 5 < rightWidth / 2)
				|| leftWidth + rightWidth + dip5 * 4 > viewWidth || youkongHeight - dip5 < textBounds.height())) {
			smallTextSize -= 1;
			paint.setTextSize(smallTextSize);
			paint.getTextBounds(changeValue, 0, changeValue.length(),
					textBounds);
			leftWidth = textBounds.width();
			paint.getTextBounds(changeRate, 0, changeRate.length(), textBounds);
			rightWidth = textBounds.width();
		}
		paint.setTextSize(smallTextSize);
		paint.setTextAlign(Paint.Align.CENTER);
		Paint.FontMetrics fontMetrics1 = paint.getFontMetrics();
		// The shared baseline puts both texts' tops dip5 above the top of the bottom third.
		canvas.drawText(changeValue, viewWidth / 4 - dip5, viewHeight
				- youkongHeight - fontMetrics1.ascent - dip5, paint);
		canvas.drawText(changeRate, viewWidth * 3 / 4 - dip5, viewHeight
				- youkongHeight - fontMetrics1.ascent - dip5, paint);
	}
	
	/**
	 * Clears the cached model and redraws. onDraw reloads the model from holder, so the view stays
	 * blank only if holder has none.
	 */
	public void clearData() {
		dataModel = null;
		postInvalidate();
	}
}
