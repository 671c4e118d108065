/*
 * Draws the crosshair for one selected minute of the five-day chart, with a date-and-time label
 * box along the bottom edge. onDraw asks the holder container for the data model, the selected day
 * (screen page) and minute (screen index), and the shown price range. It then places the lines
 * with the same x and y formulas the trend price view uses, so the crosshair sits on the plotted
 * point. setHolder must be called before the view first draws, because onDraw reads holder without
 * checking it.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.AppConfig;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.util.CanvasTextUtil;

/**
 * 五日图十字线以及X轴信息框
 */
public class FiveDayMoveLineView extends View {

	/**
	 * One paint is shared by every element, so style, colour and width are set again before each
	 * line, box and text.
	 */
	private Paint paint;

	private StockVo dataModel;
	private StockVo.FiveDayData fiveDayData;

	/** 焦点线颜色 **/
	private int crosshairColor;

	/** 字体颜色 **/
	private int textColor;

	/** 边框颜色 **/
	private int borderColor;

	/** 焦点文字背景颜色 **/
	private int labelColor;

	/** 焦点线宽 **/
	private float lineWidth;
	private int viewWidth;
	/**
	 * Set only in onSizeChanged; the vertical line end and the label box are measured up from this
	 * height.
	 */
	private int viewHeight;
	private int fontSize;

	public FiveDayMoveLineView(Context context) {
		super(context);
		init();
	}

	public FiveDayMoveLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public FiveDayMoveLineView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * LookFace.BLACK gets the dark palette and a 1.80 line; any other theme gets the light palette
	 * and a 2.1 line. postInvalidate lets this be called from a non-UI thread.
	 */
	public void applyTheme(LookFace theme) {
		if (theme == LookFace.BLACK) {
			// 黑色
			crosshairColor = -2628628;
			textColor = -4932146;
			borderColor = -10130578;
			labelColor = -14143429;
			lineWidth = 1.80f;
		} else {
			// 白色
			crosshairColor = -12686651;
			textColor = -14540254;
			borderColor = -6710887;
			labelColor = -2368549;
			lineWidth = 2.1f;
		}
		postInvalidate();
	}

	/**
	 * Runs from every constructor, so the paint, font size and theme colours exist before the
	 * first draw.
	 */
	private void init() {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		fontSize = getResources().getDimensionPixelSize(R.dimen.font11);
		applyTheme(AppConfig.getInstance().getLookFace());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		dataModel = holder.getDataModel();
		if (dataModel == null) {
			return;
		}
		int page = holder.getScreenPage();
		int index = holder.getScreenIndex();
		// page indexes the day array directly, so it must lie within getFiveDayDatas().
		fiveDayData = dataModel.getFiveDayDatas()[page];
		if (fiveDayData == null || fiveDayData.mMinData == null || index < 0 || index >= fiveDayData.mMinData.length || fiveDayData.mMinData[index] == null) {
			return;
		}
		int len = fiveDayData.mMinData.length;
		if (len == 0 || index < 0 || index >= len) {
			return;
		}
		canvas.save();
		int widthTmp = getWidth();
		int paddingLeft = getPaddingLeft();
		int paddingRight = getPaddingRight();
		// A left padding under 2 is raised to 2, matching FiveDayTreadPriceView.drawGrid, so both
		// views start their day columns at the same x.
		if (paddingLeft < 2) {
			paddingLeft = 2;
		}
		// Example: width 500, paddings 2 and 8, gives (500 - 2 - 8) / 5 = 98 pixels per day;
		// integer division drops the remainder.
		int dayW = (widthTmp - paddingLeft - getPaddingRight()) / 5;
		int max = holder.getFiveDayChartMaxShowPrice();
		int min = holder.getFiveDayChartMinShowPrice();
		// Example: padding 2, dayW 98, page 1, index 120, len 241: 2 + 98 + 96 * 120 / 241 ≈
		// 147.8. Using dayW - 2 leaves a 2-pixel gap before the next day's column.
		float intervalX = paddingLeft + dayW * page + (dayW - 2) * 1.0f * index / len;// 横坐标
		// 画垂直线
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(crosshairColor);
		paint.setStrokeWidth(lineWidth);
		// The vertical line stops fontSize + 10 pixels above the bottom padding, which leaves room
		// for the time label.
		canvas.drawLine(intervalX, getPaddingTop(), intervalX, viewHeight - getPaddingBottom() - fontSize - 10,
				paint);
		// 画横线
		float intervalY = priceToY(fiveDayData.mMinData[index][1] - min, max - min);
		canvas.drawLine(paddingLeft, intervalY, widthTmp, intervalY, paint);
		paint.setTextSize(fontSize);
		paint.setStyle(Paint.Style.STROKE);
		String timeAndValue = ChartFormat.formatDate(fiveDayData.dateTime) + " "
				+ ChartFormat.formatTime(fiveDayData.mMinData[index][0]);// 显示时间信息
		// The box reaches 5 pixels past the text on each side, so its half width is halfWid + 5.
		int halfWid = CanvasTextUtil.getTextWidth(timeAndValue, fontSize) / 2;
		float lineLeftX = intervalX - halfWid - 5;
		float lineRightX = intervalX + halfWid + 5;
		// Shifts the label, but not the lines, to keep the box inside the view. Example: intervalX
		// 20, halfWid 40 gives lineLeftX -25, so the centre moves to 45 and the box spans 0 to 90.
		if (lineLeftX < 0) {
			intervalX = halfWid + 5;
		} else if (lineRightX > getWidth() - paddingRight) {
			intervalX = getWidth() - paddingRight - (halfWid + 5);
		}
		RectF rect = new RectF(intervalX - halfWid - 5, viewHeight - getPaddingBottom() - fontSize
				- paint.getFontMetrics().bottom, intervalX + halfWid + 5, viewHeight - getPaddingBottom());
		// The fill is drawn before the border so that the outline stays visible on top.
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(labelColor);
		canvas.drawRect(rect, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(borderColor);
		canvas.drawRect(rect, paint);
		paint.setColor(textColor);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextAlign(Paint.Align.CENTER);
		// Subtracting the negative ascent from the box top puts the baseline one ascent below it,
		// so the glyphs start at the box top.
		canvas.drawText(timeAndValue, intervalX, viewHeight - getPaddingBottom() - fontSize - paint.getFontMetrics().ascent
				- paint.getFontMetrics().bottom, paint);
		canvas.restore();
	}

	/**
	 * Uses the height of the holder's trend price view and the same formula as
	 * FiveDayTreadPriceView.priceToY, so both map a price to the same y. Example: height 302,
	 * range 100, price 50 gives 302 - 50 * 300 / 100 - 2 = 150.
	 */
	private float priceToY(int price, int priceOffset) {
		FiveDayTreadPriceView v = holder.getTreadPriceView();
		int chartHeight = v.getHeight();
		if (price < 0) {
			price = 0;
		}
		float y = chartHeight - price * (chartHeight - 2) * 1.0f / priceOffset - 2;
		return y > 0 ? y : 0;
	}

	private FiveDayChartContainer holder;

	public void setHolder(FiveDayChartContainer holder) {
		this.holder = holder;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewWidth = w;
		viewHeight = h;
	}
}
