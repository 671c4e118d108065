/*
 * Draws one vertical volume bar per minute for up to five day columns, below the price chart. Each
 * draw reads the data model and the five-day maximum volume from the container, then scales every
 * bar against that maximum. drawGrid sets leftPadding, which onDraw uses to place the bars in the
 * same day columns as the grid. setHolder must be called first, because onDraw returns early while
 * the container is null.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.android.dazhihui.AppConfig;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;

/**
 * 五日图副图成交量显示视图
 */
public class FiveDayVolumnView extends StockChartBaseView {

	/** 字体颜色 **/
	private int textColor;

	/** 涨颜色 **/
	private int upColor;

	/** 跌颜色 **/
	private int downColor;

	private StockVo dataModel;

	private FiveDayChartContainer container;

	private StockVo.FiveDayData fiveDayData;

	/**
	 * Refreshed from the container on each draw; volumeToY scales against it.
	 */
	private int maxVolume;
	private Rect bounds = new Rect();
	/**
	 * Set in drawGrid to the left padding, never less than 2, then read by onDraw.
	 */
	int leftPadding;
	private int fontSize;

	public void setHolder(FiveDayChartContainer holder) {
		this.container = holder;
	}

	public FiveDayVolumnView(Context context) {
		super(context);
	}

	public FiveDayVolumnView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FiveDayVolumnView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void initDimens() {
		// The theme is applied after the base dimensions are set up, and the font size is read
		// last.
		super.initDimens();
		applyTheme(AppConfig.getInstance().getLookFace());
		fontSize = getResources().getDimensionPixelSize(R.dimen.subMenuFontWidth);
	}

	/**
	 * 皮肤改变后调用，刷新本View配色
	 */
	public void applyTheme(LookFace theme) {
		// The two themes differ only in grid and text colours; up and down bars use the same
		// colour resources in both.
		if (theme == LookFace.BLACK) {
			// 黑色
			gridColor = getResources().getColor(R.color.minute_bg_line_color);
			textColor = getResources().getColor(R.color.minute_default_volum_text_color);
			downColor = getResources().getColor(R.color.minute_default_volum_low_color);
			upColor = getResources().getColor(R.color.minute_default_volum_up_color);
		} else {
			// 白色
			gridColor = getResources().getColor(R.color.minute_bg_line_color_white);
			textColor = getResources().getColor(R.color.minute_white_top_text);
			downColor = getResources().getColor(R.color.minute_default_volum_low_color);
			upColor = getResources().getColor(R.color.minute_default_volum_up_color);
		}
		updateSize(getWidth(), getHeight());
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (container == null) {
			return;
		}
		dataModel = container.getDataModel();
		if (dataModel == null) {
			return;
		}
		canvas.save();
		if (dataModel == null) {
			return;
		}
		// 计算最大交易量
		maxVolume = container.getFiveDayMaxVol();

		int viewWidth = getWidth();
		int viewHeight = getHeight();

		// Uses the same formula as drawGrid, so the bars fall inside the dotted day separators.
		int dayWidth = (viewWidth - leftPadding - getPaddingRight()) / 5;

		for (int i = 0; i < dataModel.getFiveDayDatas().length; i++) {
			fiveDayData = dataModel.getFiveDayDatas()[i];
			if (fiveDayData == null || fiveDayData.mMinData == null || fiveDayData.mMinData.length <= 0) {
				continue;
			}

			for (int j = 0; j < fiveDayData.mMinData.length; j++) {
				if (fiveDayData.mMinData[j] == null) {
					continue;
				}
				// Integer arithmetic. Example: leftPadding 2, dayWidth 98, i 1, j 120, len 241: 2
				// + 98 + 96 * 120 / 241 = 147.
				int intervalX = leftPadding + dayWidth * i + (dayWidth - 2) * j / fiveDayData.mMinData.length;
				// Column 3 of a minute row is the volume.
				int y = volumeToY(fiveDayData.mMinData[j][3]);

				int lineColor = 0;
				if (j == 0 || fiveDayData.mMinData[j - 1] == null) {
					// A minute without a previous entry compares with the day's closePrice, and other
					// minutes compare with the previous minute. An equal value counts as up.
					lineColor = fiveDayData.mMinData[j][1] - fiveDayData.closePrice >= 0 ? upColor : downColor;
				} else {
					lineColor = fiveDayData.mMinData[j][1] - fiveDayData.mMinData[j - 1][1] >= 0 ? upColor : downColor;
				}

				// Each bar is 3 pixels wide and runs from its scaled top down to viewHeight - 1.
				// The stroke width is restored so the grid keeps its own width.
				float lineWidthTmp = paint.getStrokeWidth();
				paint.setColor(lineColor);
				paint.setStrokeWidth(3);
				canvas.drawLine(intervalX, y, intervalX, viewHeight - 1, paint);
				paint.setStrokeWidth(lineWidthTmp);
			}

		}

		canvas.restore();
	}

	// 数据转Y轴坐标
	private int volumeToY(int volume) {
		int chartHeight = getHeight();// 设置view高
		int y = (int) (volume * 1.0f / maxVolume * (chartHeight - 2));
		if (maxVolume == 0) {
			return chartHeight - 2;
		}
		return chartHeight - 2 - y;
	}

	@Override
	protected void drawGrid(Canvas canvas) {
		// Draws the frame, one dotted line across the middle, and four dotted day separators.
		int viewWidth = getWidth();
		int viewHeight = getHeight();
		int top = getPaddingTop();
		int rightPadding = getPaddingRight();
		int bottom = getPaddingBottom();

		leftPadding = getPaddingLeft();
		if (leftPadding < 2) {
			leftPadding = 2;
		}

		canvas.save();
		// 画表格外框---长方形框
		paint.setColor(gridColor);
		paint.setStyle(Paint.Style.STROKE);
		float lineWidthTmp = paint.getStrokeWidth();
		paint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.dip1));// 改变线的粗细
		canvas.drawRect(leftPadding, top, viewWidth - rightPadding, viewHeight - bottom, paint);
		// 画中间虚线
		int heightStartY = (viewHeight - top - bottom) / 2 + top;
		for (int i = leftPadding + 6; i < viewWidth - rightPadding; i = i + 6) {
			canvas.drawLine(i, heightStartY, i + 1, heightStartY, paint);
		}

		// 五日图按日分隔，画虚线
		int dayWidth = (viewWidth - leftPadding - rightPadding) / 5;
		// Four separators split the width into five day columns.
		for (int i = 0; i < 4; i++) {
			int x = leftPadding + (i + 1) * dayWidth;
			for (int j = top + 6; j < viewHeight - bottom; j = j + 6) {
				canvas.drawLine(x, j, x, j + 1, paint);
			}
		}
		paint.setStrokeWidth(lineWidthTmp);
		canvas.restore();
	}
}
