/*
 * Draws the five-day price and average-price lines on a grid of five day columns, with price
 * labels on the left and percent-change labels on the right. drawGrid sets leftPadding, viewWidth
 * and dayWidth, which onDraw and updateSelection then rely on, so selection only works after a
 * grid pass. When the holder is not in NORMAL display mode, touches are mapped to a day and
 * minute, and the result is reported through holder.setSelection. The crosshair is hidden again
 * 1.5 seconds after the finger lifts.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.android.dazhihui.AppConfig;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;

/**
 * 五日图趋势柱状图<br>
 */
public class FiveDayTreadPriceView extends StockChartBaseView {

	private int priceLineColor;
	private int avgLineColor;

	/** 白色字体 **/
	private int whiteTextColor;

	/**
	 * Set in drawGrid and used to right-align the percent labels.
	 */
	private int viewWidth;

	/** 左侧间隔 **/
	private int leftPadding;

	private StockVo dataModel;
	private StockVo.FiveDayData fiveDayData;

	// 线条宽度
	private float lineWidth;
	private int fontSize;
	private int dip10Offset;

	private FiveDayChartContainer holder;

	public void setHolder(FiveDayChartContainer holder) {
		this.holder = holder;
	}

	public FiveDayTreadPriceView(Context context) {
		super(context);
	}

	public FiveDayTreadPriceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FiveDayTreadPriceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * -1 in both fields means nothing is selected; hideMoveViewTask resets them to that state.
	 */
	public int selectedIndex = -1;
	public int selectedDay = -1;
	/**
	 * The last touch x is kept so that refreshSelection can recompute the selection after the data
	 * changes, without a new touch.
	 */
	private int touchX;

	private Path pricePath = new Path();
	private Path avgPath = new Path();
	/**
	 * Posted 1500 ms after ACTION_UP or ACTION_CANCEL and removed on every DOWN or MOVE, so the
	 * crosshair stays up while the finger keeps moving.
	 */
	private Runnable hideMoveViewTask = new Runnable() {
		@Override
		public void run() {
			// 隐藏移动十字线
			holder.setMoveViewVisibility(View.GONE);
			// 重置数据
			selectedIndex = -1;
			selectedDay = -1;
			// 重绘区域
			postInvalidate();
		}
	};

	/** 五日图X轴每日分隔线数量 **/
	final static int X_COORDINATE_SEGMENT_LINE = 4;

	/** 每日Offset的宽度 **/
	private int dayWidth;
	private LookFace theme;

	/**
	 * Picks the line width by screen width (at least 1080, at least 720, or any other nonzero
	 * width) and by theme. A width of 0 keeps the dimen value. These values are set after the
	 * applyTheme call, so they win until applyTheme runs again.
	 */
	@Override
	protected void initDimens() {
		super.initDimens();
		applyTheme(AppConfig.getInstance().getLookFace());
		fontSize = getResources().getDimensionPixelSize(R.dimen.subMenuFontWidth);
		lineWidth = getResources().getDimension(R.dimen.dipOneHalf);
		dip10Offset = getResources().getDimensionPixelOffset(R.dimen.dip10);
		if (AppConfig.getInstance().getScreenWidth() >= 1080) {
			lineWidth = 4.00f;
			if (AppConfig.getInstance().getLookFace() != LookFace.WHITE) {
				lineWidth = 3.20f;
			}
		} else if (AppConfig.getInstance().getScreenWidth() >= 720) {
			lineWidth = 2.60f;
			if (AppConfig.getInstance().getLookFace() != LookFace.WHITE) {
				lineWidth = 2.20f;
			}
		} else if (AppConfig.getInstance().getScreenWidth() != 0) {
			lineWidth = 1.70f;
			if (AppConfig.getInstance().getLookFace() != LookFace.WHITE) {
				lineWidth = 1.55f;
			}
		}
	}

	/**
	 * In NORMAL mode, touches go to the superclass. In other modes every event is consumed, and
	 * the parent is asked not to intercept, so drags move the crosshair instead of scrolling.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		touchX = (int) event.getX();
		if (holder.getDisplayModel() == FiveDayChartContainer.DisplayMode.NORMAL) {
			return super.onTouchEvent(event);
		}

		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		// There is no break here, so DOWN falls through to the MOVE handling and a press selects a
		// point at once.
		case MotionEvent.ACTION_DOWN:
			getParent().requestDisallowInterceptTouchEvent(true);
		case MotionEvent.ACTION_MOVE:
			getParent().requestDisallowInterceptTouchEvent(true);
			removeCallbacks(hideMoveViewTask);
			updateSelection(touchX);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			postDelayed(hideMoveViewTask, 1500);
			break;
		default:
			break;
		}
		return true;
	}

	public void refreshSelection() {
		updateSelection(touchX);
	}

	/**
	 * Maps an x position to a day column and then to a minute within that day. Example:
	 * leftPadding 2, dayWidth 98, x 250 gives nDay (250 - 2) / 98 = 2; nDay is capped at the last
	 * array index.
	 */
	private void updateSelection(int touchedX) {
		dataModel = holder.getDataModel();
		if (dataModel == null) {
			return;
		}
		int firstDayEffective;
		int lastDayEffective;
		int nDay = (touchedX - leftPadding) / dayWidth;
		if (nDay > dataModel.getFiveDayDatas().length - 1) {
			nDay = dataModel.getFiveDayDatas().length - 1;
		}

		int index = selectedIndex;
		int day = nDay;

		// Finds the first day with minute data; if no day has any, the loop ends past the array
		// and the day is set to the last index.
		for (firstDayEffective = 0; firstDayEffective < dataModel.getFiveDayDatas().length; firstDayEffective++) {
			if (dataModel.getFiveDayDatas()[firstDayEffective] != null
					&& dataModel.getFiveDayDatas()[firstDayEffective].mMinData != null) {
				break;
			}
		}
		if (firstDayEffective >= dataModel.getFiveDayDatas().length) {
			firstDayEffective = (dataModel.getFiveDayDatas().length - 1);
		}
		// Finds the last day with minute data, or 0 if none has any. With every day empty and more
		// than one day, last < first and the method returns.
		for (lastDayEffective = dataModel.getFiveDayDatas().length - 1; lastDayEffective >= 0; lastDayEffective--) {
			if (dataModel.getFiveDayDatas()[lastDayEffective] != null
					&& dataModel.getFiveDayDatas()[lastDayEffective].mMinData != null) {
				break;
			}
		}
		if (lastDayEffective < 0) {
			lastDayEffective = 0;
		}

		if (lastDayEffective < firstDayEffective) {
			return;
		}
		// A touch left of the first day with data snaps to its first minute. A touch right of the
		// last such day snaps to that day's last filled minute (minLen - 1).
		if (day < firstDayEffective) {
			day = firstDayEffective;
			index = 0;
		} else if (day > lastDayEffective) {
			day = lastDayEffective;
			if (dataModel.getFiveDayDatas()[day] != null) {
				index = dataModel.getFiveDayDatas()[day].minLen - 1;
			}
		} else {
			if (dataModel.getFiveDayDatas()[day] != null && dataModel.getFiveDayDatas()[day].mMinData != null) {
				int len = dataModel.getFiveDayDatas()[day].mMinData.length;
				// Example: x 250, leftPadding 2, dayWidth 98, day 2, len 241: (250 - 2 - 196) *
				// 241 / 98 = 127. The index is then clamped to the array length, to minLen and to
				// 0.
				index = (touchedX - leftPadding - dayWidth * day) * len / dayWidth;
				if (index > len - 1) {
					index = len - 1;
				}
				if (index > dataModel.getFiveDayDatas()[day].minLen - 1) {
					index = dataModel.getFiveDayDatas()[day].minLen - 1;
				}
				if (index < 0) {
					index = 0;
				}
			}
		}

		// Skips the holder callback when the finger moves within the same minute.
		if (index == selectedIndex && day == selectedDay) {
			// 选中时间点没变化，不需要更新
			return;
		}
		selectedIndex = index;
		selectedDay = day;

		holder.setSelection(selectedDay, selectedIndex);
	}

	/**
	 * 皮肤改变后调用，刷新本View配色
	 */
	public void applyTheme(LookFace theme) {
		// The stored theme is not used for the line width below, which reads the look face from
		// AppConfig. For dark themes on wide screens this sets 3.6, while initDimens sets 3.20, so
		// the value that holds depends on which ran last.
		this.theme = theme;
		if (theme == LookFace.BLACK) {
			// 黑色
			gridColor = getResources().getColor(R.color.minute_bg_line_color);
			whiteTextColor = getResources().getColor(R.color.white);
			avgLineColor = getResources().getColor(R.color.minute_default_jj_color);
			priceLineColor = getResources().getColor(R.color.minute_default_xj_color);
		} else {
			// 白色
			whiteTextColor = getResources().getColor(R.color.minute_white_top_text);
			avgLineColor = getResources().getColor(R.color.minute_white_jj_color);
			priceLineColor = getResources().getColor(R.color.minute_white_xj_color);
			gridColor = getResources().getColor(R.color.minute_bg_line_color_white);
		}
		if (AppConfig.getInstance().getScreenWidth() >= 1080) {
			lineWidth = 4.00f;
			if (AppConfig.getInstance().getLookFace() != LookFace.WHITE) {
				lineWidth = 3.6f;
			}
		} else if (AppConfig.getInstance().getScreenWidth() >= 720) {
			lineWidth = 2.60f;
			if (AppConfig.getInstance().getLookFace() != LookFace.WHITE) {
				lineWidth = 2.20f;
			}
		} else if (AppConfig.getInstance().getScreenWidth() != 0) {
			lineWidth = 1.70f;
			if (AppConfig.getInstance().getLookFace() != LookFace.WHITE) {
				lineWidth = 1.55f;
			}
		}
		// updateSize is the base view's resize step; it runs before the redraw so the new colours
		// apply at the current size.
		updateSize(getWidth(), getHeight());
		postInvalidate();
	}

	/**
	 * Copied from the holder on each draw and exposed through the getters; both are 0 before the
	 * first draw.
	 */
	private int maxPrice;

	private int minPrice;

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (holder == null) {
			return;
		}
		dataModel = holder.getDataModel();
		if (dataModel == null) {
			return;
		}
		maxPrice = holder.getFiveDayChartMaxShowPrice();
		minPrice = holder.getFiveDayChartMinShowPrice();

		if (dataModel == null) {
			return;
		}

		canvas.save();

		// The stroke width is saved here and restored after the paths, since the line width
		// applies only to the trend lines.
		float lineWidthTmp = paint.getStrokeWidth();

		boolean canDisplay = false;
		int yOffset = maxPrice - minPrice;
		// Each day resets both paths, so the lines never join across day boundaries. Null minutes
		// are skipped, and the path bridges straight to the next minute that has data.
		for (int i = 0; i < dataModel.getFiveDayDatas().length; i++) {
			fiveDayData = dataModel.getFiveDayDatas()[i];
			if (fiveDayData == null || fiveDayData.mMinData == null || fiveDayData.mMinData.length <= 0) {
				continue;
			}
			avgPath.reset();
			pricePath.reset();
			canDisplay = true;
			for (int j = 0; j < fiveDayData.mMinData.length; j++) {
				// x is computed before the null check, so a skipped minute still keeps its
				// horizontal slot.
				float intervalX = leftPadding + dayWidth * i + (dayWidth - 2) * 1.0f * j / fiveDayData.mMinData.length;
				if (fiveDayData.mMinData[j] == null) {
					continue;
				}
				// Column 1 is the price and column 2 is the average price; both are scaled against
				// the same range.
				float y = priceToY(fiveDayData.mMinData[j][1] - minPrice, yOffset);
				float y2 = priceToY(fiveDayData.mMinData[j][2] - minPrice, yOffset);
				// "价格线path"
				if (pricePath.isEmpty()) {
					pricePath.moveTo(intervalX, y);
					avgPath.moveTo(intervalX, y2);
				} else {
					pricePath.lineTo(intervalX, y);
					avgPath.lineTo(intervalX, y2);
				}
			}

			paint.setAntiAlias(true);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(lineWidth);
			// 画均线趋势线
			paint.setColor(avgLineColor);
			// The average line is drawn first, so the price line lies over it where they cross.
			canvas.drawPath(avgPath, paint);
			// 画价格趋势线
			paint.setColor(priceLineColor);
			canvas.drawPath(pricePath, paint);

		}
		paint.setStrokeWidth(lineWidthTmp);
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(2);

		// Labels are drawn only when at least one day drew a line.
		if (canDisplay) {
			int lastClose = dataModel.getFiveCp();
			paint.setTextSize(fontSize);
			for (int i = 0; i < 3; i++) {
				// Three rows: the top, middle and bottom of the range. Example: max 1100, min 900
				// gives 1100, 1000 and 900. A negative price skips its row.
				int drawPrice = maxPrice - yOffset * i / 2;
				if (drawPrice < 0) {
					continue;
				}
				// The rows sit at 2, about half the height, and far enough from the bottom for the
				// text. Example: height 200, font 20: rows at 2, 89 and 177.
				int y = (getHeight() - fontSize - 5) * i / 2 + 2;

				String name = ChartFormat.formatPrice(drawPrice, dataModel.getmDecimalLen());

				// The change is measured from the five-day close price. Example: close 1000 and
				// price 1100 give "10.0%". The bottom row gets a leading minus, and the middle
				// row's percent is never drawn.
				String upDownRage = String.format("%.1f", Math.abs(drawPrice - lastClose) * 100.0f / lastClose)
						+ "%";
				if (i == 2) {
					upDownRage = "-" + upDownRage;
				}
				// 显示行情价格
				if (dataModel.getType() == 0) {
					// Drops the decimal part and its separator when the type is 0. Example:
					// "10.50" with 2 decimals becomes "10".
					name = name.substring(0, name.length() - dataModel.getmDecimalLen() - 1);
				}
				int textColor = i < 1 ? -1099463 : i == 1 ? whiteTextColor : -11753177;
				paint.setColor(textColor);
				paint.setTextAlign(Paint.Align.LEFT);
				// Subtracting the ascent turns the row top into a text baseline.
				canvas.drawText(name, 2, y - paint.getFontMetrics().ascent, paint);

				if (i != 1) {
					paint.setTextAlign(Paint.Align.RIGHT);
					canvas.drawText(upDownRage, viewWidth - 2, y - paint.getFontMetrics().ascent, paint);
				}
			}
		}
		canvas.restore();
	}

	// 数据转换图标坐标
	private float priceToY(int price, int priceOffset) {
		int chartHeight = getHeight();// 设置view高
		if (price < 0) {
			price = 0;
		}
		float y = chartHeight - price * (chartHeight - 2) * 1.0f / priceOffset - 2;
		return y > 0 ? y : 0;
	}

	/**
	 * Besides drawing, this sets viewWidth, leftPadding and dayWidth for onDraw and
	 * updateSelection. It draws the frame, dotted lines at one quarter and three quarters of the
	 * height, a solid middle line, and four dotted day separators.
	 */
	@Override
	protected void drawGrid(Canvas canvas) {
		viewWidth = getWidth();
		leftPadding = getPaddingLeft();
		if (leftPadding < 2) {
			leftPadding = 2;
		}
		int viewHeight = getHeight();
		int top = getPaddingTop();
		int rightPadding = getPaddingRight();
		int bottom = getPaddingBottom();
		canvas.save();
		// 画表格外框---长方形框
		paint.setColor(gridColor);
		paint.setStyle(Paint.Style.STROKE);
		float lineWidthTmp = paint.getStrokeWidth();
		paint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.dip1));
		canvas.drawRect(leftPadding, top, viewWidth - rightPadding, viewHeight - bottom, paint);
		// Integer division leaves up to 4 pixels unused at the right edge.
		dayWidth = (viewWidth - leftPadding - rightPadding) / 5;
		int dayHeight = (viewHeight - top - bottom) / 4;
		paint.setStyle(Paint.Style.FILL);
		for (int i = 0; i < 3; i++) {// 中间格子画成虚线
			if (i != 1) {
				paint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.dip1));
				int yCoordinate = top + dayHeight * (i + 1);
				for (int j = leftPadding + 6; j < viewWidth - rightPadding; j = j + 6) {
					// Each dot is 1 pixel long, with a new one every 6 pixels along the row.
					canvas.drawLine(j, yCoordinate, j + 1, yCoordinate, paint);
				}
			} else {// 中间实线
				// The middle line is two thirds of the stroke width saved on entry.
				paint.setStrokeWidth(lineWidthTmp * 2 / 3);
				float x = leftPadding;
				float y = top + dayHeight * 2;
				canvas.drawLine(x, y, viewWidth - rightPadding, y, paint);
			}
		}
		paint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.dip1));
		for (int i = 0; i < X_COORDINATE_SEGMENT_LINE; i++) {// 五日图按日分隔，画虚线
			int x = leftPadding + (i + 1) * dayWidth;
			for (int j = top + 6; j < viewHeight - bottom; j = j + 6) {
				canvas.drawLine(x, j, x, j + 1, paint);
			}
		}
		paint.setStrokeWidth(lineWidthTmp);
		canvas.restore();
	}

	public int getMaxPrice() {
		return maxPrice;
	}

	public int getMinPrice() {
		return minPrice;
	}
}
