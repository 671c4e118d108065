/*
 * Draws a compact quote-detail strip. On the right edge is a vertical button showing 盘 and 口 above
 * an up or down arrow, and to its left is a grid of two or three columns, each holding two
 * label/value pairs. Each onDraw replaces dataModel with the StockVo held by the
 * StockChartContainer given to setHolder, so nothing is drawn until setHolder has been called and
 * that container has a model. A branch on stock kind (plate, index, fund, other non-A-share,
 * A-share) and on font mode picks the label array, fills the values and decides whether four or
 * six items are shown.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.AppConfig;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.FontSizeMode;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.util.ColorUtil;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.StockDetailFormat;

import java.util.Arrays;

// 数据详情
public class StockChartDetaisView extends View {
	/**
	 * Source of the model read at the start of every draw; while it is null, onDraw returns before
	 * painting anything.
	 */
	private StockChartContainer holder;
	/**
	 * Overwritten from holder on each draw, so a value set here is only what gets painted if
	 * holder returns the same model.
	 */
	private StockVo dataModel;
	private Drawable buttonBackground;
	private Drawable upArrow;
	private Drawable downArrow;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Rect tempRect = new Rect();
	private int unusedFlag = 0;
	private int rowSpacing;// 行间距
	private int fontSize;// 大小;
	private int dip15;// 左边距;
	private int dip2;
	private int dip10;
	private int dip25;
	private int labelColor = 0xff888888;
	private int tlineInc;
	private int tlineMin;
	private int subMenuFontWidth;
	private int tlinePrice;
	private Rect textBounds = new Rect();
	/**
	 * Reassigned on each draw to one of the label arrays below. Functions.adjustLabels then
	 * receives that shared array itself, not a copy.
	 */
	private String[] currentLabels;// 当前的标签提示名称
	private String[] hotLabels;
	private String[] plateLabels;
	private String[] fundLabels;
	private String[] indexLabels;
	private String[] hkLabels;
	private String[] hkStockLabels;
	private String[] hotLabelsLarge;
	private String[] hkLabelsLarge;
	private String[] kechuangLabels;
	private String[] minuteCtrlLabels;
	/**
	 * Six slots that are refilled with "--" on each draw, so any slot a branch leaves unset shows
	 * "--" instead of a stale value.
	 */
	private String[] values = new String[6];
	private int lineWidth;
	private int valueColor;
	/**
	 * Picks the up arrow when true and the down arrow when false.
	 */
	private boolean detailPopShown = false;
	/**
	 * Reset to subMenuFontWidth on each draw, then shrunk until four rows fit the view height.
	 */
	private int textSize;

	public StockChartDetaisView(Context context) {
		this(context, null);
	}

	public StockChartDetaisView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Reads dimensions, drawables and label arrays once. rowSpacing and fontSize follow the font
	 * mode at construction and can later be changed by applyFontMode. applyTheme at the end sets
	 * the label and value colors.
	 */
	public StockChartDetaisView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		Resources res = context.getResources();
		tlineInc = res.getDimensionPixelSize(R.dimen.tlineInc);
		tlineMin = res.getDimensionPixelSize(R.dimen.tlineMin);
		dip10 = res.getDimensionPixelOffset(R.dimen.dip10);
		buttonBackground = getResources().getDrawable(R.drawable.stockchart_detais_bt_bg);
		upArrow = getResources().getDrawable(R.drawable.stockchart_detail_up);
		downArrow = getResources().getDrawable(R.drawable.stockchart_detail_down);
		subMenuFontWidth = res.getDimensionPixelSize(R.dimen.subMenuFontWidth);
		tlinePrice = res.getDimensionPixelSize(R.dimen.tlinePrice);
		if (AppConfig.getInstance().getFontSizeMode() == FontSizeMode.LARGE) {
			rowSpacing = res.getDimensionPixelOffset(R.dimen.dip30);
			fontSize = res.getDimensionPixelSize(R.dimen.font15);
		} else {
			rowSpacing = res.getDimensionPixelOffset(R.dimen.dip8);
			fontSize = res.getDimensionPixelSize(R.dimen.font10);
		}
		minuteCtrlLabels = res.getStringArray(R.array.minutectrl_label);
		lineWidth = res.getDimensionPixelSize(R.dimen.dip1);
		hotLabels = res.getStringArray(R.array.stock_details_array_hot);
		hotLabelsLarge = res.getStringArray(R.array.stock_details_array_hot_large);
		plateLabels = res.getStringArray(R.array.minute_detail_array_plate);
		fundLabels = res.getStringArray(R.array.minute_detail_array_fund);
		indexLabels = res.getStringArray(R.array.minute_detail_array_index);
		currentLabels = res.getStringArray(R.array.stock_details_array);
		hkLabels = res.getStringArray(R.array.stock_hk_details_array);
		hkLabelsLarge = res.getStringArray(R.array.stock_hk_details_array_large);
		hkStockLabels = res.getStringArray(R.array.stock_hk_stock_details_array);
		kechuangLabels = res.getStringArray(R.array.stock_chart_details_top_kechuang);
		dip15 = res.getDimensionPixelSize(R.dimen.dip15);
		dip25 = res.getDimensionPixelSize(R.dimen.dip25);
		dip2 = res.getDimensionPixelSize(R.dimen.dip2);
		applyTheme(AppConfig.getInstance().getLookFace());
	}

	/**
	 * postInvalidate lets this be called from a non-UI thread; the redraw still paints holder's
	 * model.
	 */
	public void setDataModel(StockVo dataModel) {
		this.dataModel = dataModel;
		postInvalidate();
	}

	/**
	 * Schedules a redraw only when the flag actually changes.
	 */
	public void setDetailPopShow(boolean isShow) {
		if (detailPopShown != isShow) {
			detailPopShown = isShow;
			postInvalidate();
		}
	}

	/**
	 * Draws the button first, then sizes the text, fills labels and values by stock kind, and
	 * finally lays out the grid; every value is recomputed on each call.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (holder == null)
			return;
		dataModel = holder.getDataModel();
		if (dataModel == null) {
			return;
		}
		int viewWidth = getWidth();
		int viewHeight = getHeight();
		// The button height is four font heights plus 4/7 of four gaps. For example, fontSize 30
		// and dip2 6 give gap 24 and bacHeight 120 + 96/7 = 133, centered vertically.
		int gap = fontSize - dip2;
		// count starts as the button's row count and is later reused as the number of grid items,
		// either 4 or 6.
		int count = 4;
		int bacHeight = count * (fontSize) + count * (gap) / 7;
		int itemWidth = 2 * fontSize;
		int halfItemWidth = itemWidth / 2;
		textSize = subMenuFontWidth;
		// The button sits dip10 from the right edge and is 2*fontSize wide.
		buttonBackground.setBounds(viewWidth - dip10 - itemWidth, (viewHeight - bacHeight) / 2, viewWidth - dip10, (viewHeight + bacHeight) / 2);
		buttonBackground.draw(canvas);
		paint.setTextSize(fontSize);
		paint.setColor(0xff3e6ac5);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		// Subtracting ascent, which is negative, puts the glyph top half a font (for 盘) or two
		// fonts (for 口) below the button top. x moves half a font left of the button's center to
		// center the glyph.
		canvas.drawText("盘", viewWidth - dip10 - halfItemWidth - fontSize /2, (viewHeight - bacHeight) / 2 + fontSize /2 - paint.getFontMetrics().ascent, paint);
		canvas.drawText("口", viewWidth - dip10 - halfItemWidth - fontSize /2, (viewHeight - bacHeight) / 2 + fontSize * 2 - paint.getFontMetrics().ascent, paint);
		if (!detailPopShown) {
			// The arrow is gap wide and centered on the button. It runs from 3.5 font heights
			// below the button top down to half a font above its bottom.
			downArrow.setBounds(viewWidth - dip10- halfItemWidth - (gap)/2, (viewHeight - bacHeight) / 2 + fontSize * 3 + fontSize /2, viewWidth - dip10 - halfItemWidth + (gap)/2, (viewHeight + bacHeight - fontSize) / 2);
			downArrow.draw(canvas);
		}else {
			upArrow.setBounds(viewWidth - dip10 - halfItemWidth - (gap)/2, (viewHeight - bacHeight) / 2 + fontSize * 3 + fontSize /2, viewWidth - dip10 - halfItemWidth + (gap)/2, (viewHeight + bacHeight - fontSize) / 2);
			upArrow.draw(canvas);
		}
		// Restores the normal weight so the grid text is not bold.
		paint.setTypeface(Typeface.DEFAULT);

		int halfRowSpacing = rowSpacing / 2;
		paint.setTextSize(textSize);
		paint.getTextBounds("最高", 0, 2, textBounds);
		int textHeight = textBounds.height();
		// This is the height left after four rows of 最高 and 5/4 of the row spacing; a negative
		// value means the rows do not fit.
		int firstLineText = viewHeight - 4 * textHeight - halfRowSpacing * 5 / 2;
		// 缩小字号直到四行文字能放下
		while (firstLineText < 0 && textSize > 1) {
			textSize -= 1;
			paint.setTextSize(textSize);
			paint.getTextBounds("最高", 0, 2, textBounds);
			textHeight = textBounds.height();
			firstLineText = viewHeight - 4 * textHeight - halfRowSpacing * 5 / 2;
		}

		paint.setTextSize(textSize);
		// Clears values from a previously shown stock.
		Arrays.fill(values, "--");
		// Index totals come from the api2206 data. They are formatted for every stock but only
		// used in the index branch.
		int sumValue = dataModel.getApi2206Data().sumValue;
		String sumCirculationValue = ChartFormat.formatVolume(dataModel.getApi2206Data().sumCirculationValue);
		String sumValueStr = ChartFormat.formatVolume(sumValue);
		String totalMarketValue = dataModel.getTotalMarketValue();
		String circulationValue = dataModel.getCirculationValue();
		if (Functions.isIndexType(dataModel.getType(), dataModel.getMarketType())) {
			// For indexes, the character count picks the unit. Nine or more characters go through
			// formatYi plus 万亿, e.g. "123456789" gives "1.23万亿". Five to eight characters use
			// formatTenThousand plus 亿, or 万亿 when type is 0. "0" becomes "--", and anything
			// shorter gets 万.
			totalMarketValue = sumValueStr == null ? "--" : sumValueStr.length() >= 9 ? formatYi(sumValueStr) + "万亿" : sumValueStr.length() >= 5 ? (dataModel.getType() != 0 ? (Functions.formatTenThousand(sumValueStr) + "亿") : (Functions.formatTenThousand(sumValueStr) + "万亿")) : sumValueStr.equals("0") ? "--" : sumValueStr + "万";
			circulationValue = sumCirculationValue == null ? "--" : sumCirculationValue.length() >= 9 ? formatYi(sumCirculationValue) + "万亿" : sumCirculationValue.length() >= 5 ? (dataModel.getType() != 0 ? (Functions.formatTenThousand(sumCirculationValue) + "亿") : (Functions.formatTenThousand(sumCirculationValue) + "万亿")) : sumCirculationValue.equals("0") ? "--" : sumCirculationValue + "万";
		}
		
		// Order matters: a plate code is tested before the index type. Type 10 is excluded from
		// both the fund and non-A-share branches, so it ends up in the final branch.
		if (Functions.isPlate(dataModel.getCode())) {
			// 1.设置 plateLabels 对应的值
			currentLabels = plateLabels;
			values[0] = ChartFormat.formatPrice(dataModel.getmOp(), dataModel.getmDecimalLen());
			values[1] = ChartFormat.formatPrice(dataModel.getCp(), dataModel.getmDecimalLen());
			// The amount is scaled by 10000 before formatShares picks a unit from the resulting
			// digit count.
			values[2] = formatShares(ColorUtil.longToString(ChartFormat.decodeLong(dataModel.getmTotalAmount())* 10000L));
			values[3] = formatShares(ColorUtil.longToString(ChartFormat.decodeLong(dataModel.getmVol())));
		} else if (Functions.isIndexType(dataModel.getType(), dataModel.getMarketType())) {
			currentLabels = indexLabels;
			values[0] = formatShares(ColorUtil.longToString(ChartFormat.decodeLong(dataModel.getmTotalAmount())* 10000L));
			values[1] = formatShares(ColorUtil.longToString(ChartFormat.decodeLong(dataModel.getmVol())));
			values[2] = totalMarketValue;
			values[3] = circulationValue;
		} else if (Functions.isFundType(dataModel.getType()) && dataModel.getType() != 10) {
			// 设置基金数据;
			currentLabels = fundLabels;
			values[0] = ChartFormat.formatVolume(dataModel.getmTotalAmount())+ "万"; 
			values[1] = dataModel.getApi2994Data().hideProfit;
			values[2] = dataModel.getApi2994Data().premiumPrice+ "%";// 获取折溢价率;
			values[3] = dataModel.getApi2994Data().priceLeverage; // 杠杆比例

		} else if (!Functions.isAShare(dataModel.getType(), dataModel.getMarketType()) && dataModel.getType() != 10) {
			if (AppConfig.getInstance().getFontSizeMode() != FontSizeMode.NORMAL) {
				currentLabels = hkLabelsLarge;
				values[0] = ChartFormat.formatPrice(dataModel.getmUp(), dataModel.getmDecimalLen()); // 最高
				values[1] = ChartFormat.formatPrice(dataModel.getmDp(), dataModel.getmDecimalLen()); // 最低
				values[2] = ChartFormat.formatPrice(dataModel.getmOp(), dataModel.getmDecimalLen()); // 开盘
				values[3] = ChartFormat.formatPrice(dataModel.getCp(), dataModel.getmDecimalLen());
			} else {
				currentLabels = hkLabels;
				values[0] = ChartFormat.formatPrice(dataModel.getmUp(), dataModel.getmDecimalLen()); // 最高
				values[1] = ChartFormat.formatPrice(dataModel.getmDp(), dataModel.getmDecimalLen()); // 最低
				values[2] = ChartFormat.formatPrice(dataModel.getmOp(), dataModel.getmDecimalLen()); // 开盘
				values[3] = ChartFormat.formatPrice(dataModel.getCp(), dataModel.getmDecimalLen());
				values[4] = ChartFormat.formatPrice(dataModel.getmJj(), dataModel.getmDecimalLen());
				values[5] = ChartFormat.formatAmplitude(dataModel.getmUp() - dataModel.getmDp(), dataModel.getCp());// 振幅
				count = 6;
			}
		} else {
			// In LARGE mode the A-share layout shows four items. values[3] keeps "--" when
			// mData2939 is null.
			if (AppConfig.getInstance().getFontSizeMode() == FontSizeMode.LARGE) {
				currentLabels = hotLabelsLarge;
				values[0] = ChartFormat.formatPrice(dataModel.getmUp(), dataModel.getmDecimalLen()); // 最高
				values[1] = ChartFormat.formatPrice(dataModel.getmDp(), dataModel.getmDecimalLen()); // 最低
				values[2] = "--";
				if (dataModel.getmData2939() != null) {
					long totalVol = ChartFormat.decodeLong(dataModel.getmData2939()[6]);
					// Element 6 of mData2939 is decoded once, and formatRatio compares getmVol()
					// plus that total against it.
					values[2] = ChartFormat.formatRatio(dataModel.getmVol() + totalVol, ChartFormat.decodeLong(dataModel.getmData2939()[6]));
					values[3] = dataModel.getTotalMarketValue();// 总市值
				}
				count = 4;
			} else {
				// Star-market status or isKStock switches to kechuangLabels, and
				// StockDetailFormat.fillValues fills values to match those labels.
				if (Functions.isStarMarketStatus(dataModel.getStockExtendedStatus()) || dataModel.isKStock) {
					currentLabels = kechuangLabels;
					StockDetailFormat.fillValues(dataModel, currentLabels, values);
				} else {
					currentLabels = hotLabels;
					values[0] = ChartFormat.formatPrice(dataModel.getmUp(), dataModel.getmDecimalLen()); // 最高
					values[1] = ChartFormat.formatPrice(dataModel.getmDp(), dataModel.getmDecimalLen()); // 最低
					String vol = ChartFormat.formatVolume(dataModel.getmVol());
					// Volume strings of five or more characters are shortened with
					// formatTenThousand and 万.
					if (vol.length() >= 5)
						vol = Functions.formatTenThousand(vol) + "万";
					values[2] = vol;// 成交量
					values[3] = "--";
					if (dataModel.getmData2939() != null) {
						long totalVol = ChartFormat.decodeLong(dataModel.getmData2939()[6]);
						values[3] = ChartFormat.formatRatio(dataModel.getmVol() + totalVol,
								ChartFormat.decodeLong(dataModel.getmData2939()[6]));
					}
					values[4] = dataModel.getTotalMarketValue();// 总市值
					values[5] = ChartFormat.formatPrice(dataModel.getmLb(), 2);
				}
				// Both NORMAL-mode A-share layouts show six items in three columns.
				count = 6;
			}
		}

		// Runs after the branch so it adjusts the array that will actually be drawn.
		Functions.adjustLabels(currentLabels, dataModel);
		// Column pitch is the width left after both dip10 margins, the button and dip15, divided
		// by the column count. For example, width 720, dip10 20, itemWidth 60 and dip15 30 give
		// (720-40-60-30)/3 = 196.
		int distance = (viewWidth - dip10 * 2 - itemWidth - dip15) / (count / 2);
		// 二、绘制最高、日成交量内容。
		if (AppConfig.getInstance().getFontSizeMode() == FontSizeMode.LARGE)
			paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.font_medium));
		else
			paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.font_smallest));
		paint.setColor(labelColor);

		// ascent is negative, so line1YY = offline - ascent places the first label's top at
		// offline.
		int baseLine = (int) paint.getFontMetrics().ascent;
		int offline = halfRowSpacing / 2;
		int line1YY = offline - baseLine;
		// 第一行左边标签值
		canvas.drawText(currentLabels[0], dip15, line1YY, paint);

		// Each row advances by offline plus the height of 最高 measured at the fitted textSize, not
		// at the grid font size set just above.
		int line2Y = line1YY + offline + textBounds.height();
		paint.setColor(valueColor);
		canvas.drawText(values[0], dip15, line2Y, paint);

		int line3Y = line2Y + offline + textBounds.height();
		paint.setColor(labelColor);
		canvas.drawText(currentLabels[1], dip15, line3Y, paint);

		int line4Y = line3Y + offline + textBounds.height();
		paint.setColor(valueColor);
		canvas.drawText(values[1], dip15, line4Y, paint);
		// 第二列的开始X位置
		int secondStarX = dip15 + (distance);

		paint.setColor(labelColor);
		canvas.drawText(currentLabels[2], secondStarX, line1YY, paint);

		paint.setColor(valueColor);
		canvas.drawText(values[2], secondStarX, line2Y, paint);

		paint.setColor(labelColor);
		canvas.drawText(currentLabels[3], secondStarX, line3Y, paint);

		paint.setColor(valueColor);
		canvas.drawText(values[3], secondStarX, line4Y, paint);
		// Four-item layouts stop after the second column.
		if (count == 4)
			return;
		// 第三列的开始X位置
		int thirdStarX = dip15 + (distance) * 2;
		paint.setColor(labelColor);
		canvas.drawText(currentLabels[4], thirdStarX, line1YY, paint);

		paint.setColor(valueColor);
		canvas.drawText(values[4], thirdStarX, line2Y, paint);

		paint.setColor(labelColor);
		canvas.drawText(currentLabels[5], thirdStarX, line3Y, paint);

		paint.setColor(valueColor);
		canvas.drawText(values[5], thirdStarX, line4Y, paint);

	}

	/**
	 * Converts a digit string by its length, truncating rather than rounding. 5–6 digits keep two
	 * decimals, 7 keep one and 8 keep none, with 万. 9–10, 11 and 12 digits do the same with 亿.
	 * 13–14 digits keep two decimals with 万亿. Shorter or longer strings are returned unchanged.
	 */
	private String formatShares(String value) {
		// 按位数换算为万、亿、万亿
		int length = value.length();
		StringBuffer strBuffer = new StringBuffer(value);
		if (length >= 5 && length < 7) {
			strBuffer.delete(length - 4, length);
			int len = strBuffer.length();
			strBuffer.append(".").append(value.substring(len, len + 2));
			return strBuffer.toString() + "万";
		} else if (length >= 7 && length < 8) {
			// Example: "1234567" has seven digits; removing the last four leaves "123", and ".4"
			// is appended, giving "123.4万".
			strBuffer.delete(length - 4, length);
			int len = strBuffer.length();
			strBuffer.append(".").append(value.substring(len, len + 1));
			return strBuffer.toString() + "万";
		} else if (length >= 8 && length < 9) {
			strBuffer.delete(length - 4, length);
			int len = strBuffer.length();
			return strBuffer.toString() + "万";
		} else if (length >= 9 && length < 11) {
			// Example: "123456789" drops its last eight digits to "1", then ".23" is appended,
			// giving "1.23亿".
			strBuffer.delete(length - 8, length);
			int len = strBuffer.length();
			strBuffer.append(".").append(value.substring(len, len + 2));
			return strBuffer.toString() + "亿";
		} else if (length >= 11 && length < 12) {
			strBuffer.delete(length - 8, length);
			int len = strBuffer.length();
			strBuffer.append(".").append(value.substring(len, len + 1));
			return strBuffer.toString() + "亿";
		} else if (length >= 12 && length < 13) {
			strBuffer.delete(length - 8, length);
			return strBuffer.toString() + "亿";
		} else if (length >= 13 && length < 15) {
			strBuffer.delete(length - 12, length);
			int len = strBuffer.length();
			strBuffer.append(".").append(value.substring(len, len + 2));
			return strBuffer.toString() + "万亿";
		} else {
			return value;
		}
	}

	public void setHolder(StockChartContainer holder) {
		this.holder = holder;
	}

	/**
	 * Drops the last eight characters and appends the next two as truncated decimals: "1234567890"
	 * becomes "12.34". Callers pass only strings of nine or more characters.
	 */
	private String formatYi(String value) {
		int length = value.length();
		StringBuffer strBuffer = new StringBuffer(value);
		strBuffer.delete(length - 8, length);
		int len = strBuffer.length();
		strBuffer.append(".").append(value.substring(len, len + 2));
		return strBuffer.toString();
	}

	/**
	 * The BLACK look gets one color pair and every other look another. Only label and value colors
	 * change; the button text color is fixed in onDraw.
	 */
	public void applyTheme(LookFace lookFace) {
		if (lookFace == LookFace.BLACK) {
			valueColor = 0xffc0c0c0;
			labelColor = 0xff82878f;
		} else {
			valueColor = 0xff222222;
			labelColor = 0xff666666;
		}
		postInvalidate();
	}

	/**
	 * Clears the cached model and redraws. Because onDraw reloads the model from holder, the view
	 * stays blank only if holder also has no model.
	 */
	public void clearData() {
		dataModel = null;
		postInvalidate();
	}

	/**
	 * Sets the same rowSpacing and fontSize the constructor would for this mode. It does not
	 * invalidate, so the change shows on the next redraw.
	 */
	public void applyFontMode(FontSizeMode fontMode) {
		if (fontMode == FontSizeMode.LARGE) {
			rowSpacing = getResources().getDimensionPixelOffset(R.dimen.dip30);
			fontSize = getResources().getDimensionPixelSize(R.dimen.font15);
		} else {
			rowSpacing = getResources().getDimensionPixelOffset(R.dimen.dip8);
			fontSize = getResources().getDimensionPixelSize(R.dimen.font10);
		}
	}
}
