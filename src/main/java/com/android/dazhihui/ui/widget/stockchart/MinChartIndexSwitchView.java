/*
 * Draws a switchable indicator strip under a minute chart, showing one of five modes: per-minute
 * DDX bars, deal-difference bars, buy/sell order volume lines, volume bars or a fund-flow trend
 * with signal arrows. The update*Data methods read arrays from the holder's data model, store them
 * with their min/max in fields and repaint only when their mode is showing. onDraw reads those
 * fields and stockVo and maps values to y through the *ToY helpers. loadSavedMode picks the mode
 * from LocalSettingsDb, and onClick and setMode change it and write it back. The settings key
 * depends on whether the code is a block index.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;

import com.android.dazhihui.R;
import com.android.dazhihui.AppConfig;
import com.android.dazhihui.IndexSettings;
import com.android.dazhihui.storage.db.LocalSettingsDb;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.model.stock.Stock3301Vo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.VolumeFormat;
import com.android.dazhihui.util.DisplayUtils;

/**
 * Registers itself as its own click listener in init, so a tap on the strip reaches onClick and
 * steps to the next mode.
 */
public class MinChartIndexSwitchView extends MinStockChartBaseView implements OnClickListener
{

	/**
	 * loadSavedMode maps stored ints 0, 1, 2 and 4 to DEAL_CHALIANG, DDX, BS_VOLUM and ZJLX.
	 * DEAL_VOL has no stored int and is reached only through setMode.
	 */
	public enum IndexMode
	{
		DEAL_CHALIANG, DDX, BS_VOLUM, DEAL_VOL, ZJLX
	};

	/**
	 * Stays DEAL_CHALIANG until loadSavedMode, onClick or setMode assigns another mode.
	 */
	private IndexMode mode = IndexMode.DEAL_CHALIANG;
	private int upColor;
	private int downColor;
	/**
	 * Filled by updateVolumeData with one slot per minute row. volumeDeltas holds per-minute
	 * volume, and maxVolume, their largest value, is the full-height scale for volumeToY.
	 */
	private int[] closePrices;
	private int[] volumeDeltas;
	private int maxVolume;

	/**
	 * chaLiangMax and chaLiangMin cover only the first getMinLength entries. They stay at
	 * Integer.MIN_VALUE and MAX_VALUE when there are no minutes.
	 */
	private int[] dealChaLiang;
	private int chaLiangMax;
	private int chaLiangMin;
	private int sellTextColor;
	private int buyTextColor;
	private int buyerColor;
	private int sellerColor;
	/**
	 * bsVolMax and bsVolMin are taken over both the buy and the sell column, so both lines share
	 * one vertical scale.
	 */
	private int bsVolMax;

	private int bsVolMin;
	private int fundLabelColor;
	private int fundAccumColor;
	private int textColor;
	private int fontSize;
	/**
	 * -1 means the header shows the newest minute when there is no valid crosshair.
	 */
	private int selectedIndex = -1;
	private int ddxMax;

	private int ddxMin;
	/**
	 * Rows are [cumulative, change since previous minute], written by updateDdxData.
	 */
	private int[][] ddxValues;
	private String ddxLabel;
	private String accumulateLabel;
	private String fundLabel;
	private String buyOrdersLabel;

	private String sellOrdersLabel;
	private int priceLineColor;
	private int neutralLineColor;
	/**
	 * Start values only; applyTheme sets both lines again for each palette.
	 */
	private int bullLineColor = 0xffeb1a28;
	private int bearLineColor = 0xff4ca92a;
	/**
	 * Rows are [buy, sell] per minute. syncDetailView hands the same reference to the detail view.
	 */
	private int[][] bsVolValues;

	/**
	 * Dashed stroke used only for the two horizontal ±0.05 signal lines in ZJLX mode.
	 */
	private Paint linePaint;
	private int strokeWidthDip;
	private Bitmap upArrowBitmap;
	private Bitmap downArrowBitmap;
	private int arrowWidth;
	private int arrowHeight;
	private int dip1Size;
	private Rect textBounds = new Rect();
	private int kechuangBgColor;
	private int pendingOffset = 0;
	private int topTextColor;

	/**
	 * Reused on every draw. Each mode resets it before building a new line, so no segment carries
	 * over from the previous frame.
	 */
	private Path trendPath = new Path();

	public MinChartIndexSwitchView(Context context)
	{
		super(context);
	}

	public MinChartIndexSwitchView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public MinChartIndexSwitchView(Context context, AttributeSet att, int defStyle)
	{
		super(context, att, defStyle);
	}

	@Override
	protected void init()
	{
		super.init();
		ddxLabel = getResources().getString(R.string.ddx);
		accumulateLabel = getResources().getString(R.string.accumulate);
		fundLabel = getResources().getString(R.string.zijinliu);
		buyOrdersLabel = getResources().getString(R.string.buyorders);
		sellOrdersLabel = getResources().getString(R.string.sellorders);
		fontSize = getResources().getDimensionPixelSize(R.dimen.subMenuFontWidth);
		strokeWidthDip = getResources().getDimensionPixelOffset(R.dimen.dip1);
		paint.setTextSize(fontSize);
		// Colours must be set before the first onDraw. applyTheme also resizes and invalidates
		// with the current size.
		applyTheme(AppConfig.getInstance().getLookFace());

		upArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.stock_chart_zj_up);
		downArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.stock_chart_zj_down);

		arrowWidth = getResources().getDimensionPixelSize(R.dimen.dip12);
		arrowHeight = getResources().getDimensionPixelSize(R.dimen.dip21);
		dip1Size = getResources().getDimensionPixelSize(R.dimen.dip1);
		// Dash pattern of 10 px on, 10 px off, phase 1, for the signal lines drawn with linePaint.
		float[] intervals = {10, 10, 10, 10};
		DashPathEffect effects = new DashPathEffect(intervals, 1);
		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setAntiAlias(true);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setColor(Color.RED);
		linePaint.setStrokeWidth(2);
		linePaint.setPathEffect(effects);
		// Without this listener, taps would never cycle the mode.
		this.setOnClickListener(this);
	}

	/**
	 * LookFace.BLACK gets the dark palette, and any other value gets the light one. gridLineColor
	 * is inherited and read by drawGrid. The resize and postInvalidate afterwards make a theme
	 * change visible without new data.
	 */
	public void applyTheme(LookFace look)
	{
		if(look == LookFace.BLACK)
		{
			textColor = getResources().getColor(R.color.gray);
			topTextColor = 0xffffff00;
			buyerColor = getResources().getColor(R.color.minute_default_buyer);
			sellerColor = getResources().getColor(R.color.minute_default_seller);
			upColor = 0xff681620;
			downColor = 0xff295020;
			buyTextColor = 0xffef3939;
			sellTextColor = 0xff4ca927;
			gridLineColor = getResources().getColor(R.color.minute_bg_line_color);
			priceLineColor = 0xfff9c201;
			neutralLineColor = 0xffffffff;
			bullLineColor = 0xffeb1a28;
			bearLineColor = 0xff4ca92a;
			fundLabelColor = 0xffb7b7b7;
			fundAccumColor = 0xfff9c201;
			kechuangBgColor = getResources().getColor(R.color.kechuang_min_bg_black);
		}
		else
		{
			gridLineColor = getResources().getColor(R.color.minute_bg_line_color_white);
			topTextColor = getResources().getColor(R.color.minute_white_top_text);
			textColor = getResources().getColor(R.color.minute_white_top_text);
			sellerColor = getResources().getColor(R.color.minute_white_seller);
			buyerColor = getResources().getColor(R.color.minute_white_buyer);
			upColor = 0x66ee2c2c;
			downColor = 0x661ca049;
			buyTextColor = getResources().getColor(R.color.minute_white_top_text);
			sellTextColor = getResources().getColor(R.color.minute_white_top_text);
			priceLineColor = 0xffff8800;
			neutralLineColor = 0xff222222;
			bullLineColor = 0xffe30000;
			bearLineColor = 0xff1ca049;
			fundLabelColor = 0xff222222;
			fundAccumColor = 0xffff8a06;
			kechuangBgColor = getResources().getColor(R.color.kechuang_min_bg_white);
		}
		resize(getWidth(), getHeight());
		postInvalidate();
	}

	/**
	 * Block indices read "MinuteDPIndex", where the default 10 means nothing saved and becomes 2
	 * (BS_VOLUM). 4 falls back to 2 when ZJLX is disabled. "SZ399006" is fixed to 4. Other codes
	 * read "MinuteIndex": 10 becomes 0, and 4 becomes 0 when ZJLX is disabled or the stock type is
	 * unsupported. Values other than 0, 1, 2 and 4, such as 3, leave mode as it was.
	 */
	public void loadSavedMode()
	{
		LocalSettingsDb localSettingsDb = LocalSettingsDb.getInstance();
		// Without a holder, the stockVo kept from an earlier call decides which key is read.
		if(chartHolder != null)
		{
			stockVo = chartHolder.getDataModel();
		}
		int temIndex = 0;
		if(null != stockVo && Functions.isBlockIndex(stockVo.getCode()))
		{
			temIndex = localSettingsDb.getInt("MinuteDPIndex", 10);
			if(temIndex == 10)
			{
				temIndex = 2;
			}
			if(temIndex == 4 && !IndexSettings.getInstance().isZjlxEnabled())
			{
				temIndex = 2;
			}
		}
		else if(null != stockVo && stockVo.getCode().equals("SZ399006"))
		{
			temIndex = 4;
		}
		else
		{
			temIndex = localSettingsDb.getInt("MinuteIndex", 10);
			if(temIndex == 10)
			{
				temIndex = 0;
			}
			if(temIndex == 4)
			{
				if(!IndexSettings.getInstance().isZjlxEnabled())
				{
					temIndex = 0;
				}
				else
				{
					if(null != stockVo && Functions.isZjlxUnsupportedType(stockVo.getType()))
					{
						temIndex = 0;
					}
				}
			}
		}

		if(temIndex == 0)
		{
			mode = IndexMode.DEAL_CHALIANG;
		}
		else if(temIndex == 1)
		{
			mode = IndexMode.DDX;
		}
		else if(temIndex == 2)
		{
			mode = IndexMode.BS_VOLUM;
		}
		else if(temIndex == 4)
		{
			mode = IndexMode.ZJLX;
		}
		// Closes the instance opened at the top, after every read is done.
		localSettingsDb.close();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// These early returns come before canvas.save, so nothing needs restoring on them.
		if(chartHolder == null)
		{
			return;
		}

		stockVo = chartHolder.getDataModel();
		if(null == stockVo)
		{
			return;
		}
		if(stockVo.getMinData() == null)
		{
			return;
		}
		if(isDrawingSuppressed())
		{
			return;
		}

		canvas.save();
		int paddingLeft = getPaddingLeft();
		int w = getWidth(), h = getHeight();
		if(stockVo != null)
		{
			// drawGrid applies the same bump from 0 to 1, so bar x positions line up with the grid
			// border.
			if(paddingLeft == 0)
			{
				paddingLeft = 1;
			}

			// 取数据源长度
			int len = stockVo.getMinLength();
			// canvas.save has already run, so this path must restore before returning.
			if(len == 0)
			{
				canvas.restore();
				return;
			}

			boolean isKeChuang = isKeChuang();
			// Number of x slots across the width. For KeChuang the extra points widen the axis, so
			// the regular session fills only the left part, where drawGrid leaves no background.
			// For example, 240 + 30 gives 270 slots.
			int minPointCount = stockVo.getMinTotalPoint() + (isKeChuang ? stockVo.getKeChuangPoint() : 0);
			// Saved here and put back at the end of the draw, because each mode changes the stroke
			// width.
			float strokeWidth = paint.getStrokeWidth();
			paint.setTextSize(fontSize);
			paint.setStrokeWidth(2);
			paint.setStyle(Style.FILL);
			if(mode == IndexMode.DDX)
			{
				canvas.clipRect(0, 0, w, h);

				if(ddxValues != null)
				{
					int delt = 0;
					int xStartPoint = 0;
					int yStartPoint = 0;
					for(int i = 0; i < len; i++)
					{
						delt = w - 2 - paddingLeft;
						// Minute i sits at slot i+1. With w=482, paddingLeft=1 and 240 slots, delt
						// is 479, minute 0 lands at x=1+479/240=2 and minute 239 at
						// 1+240*479/240=480.
						xStartPoint = paddingLeft + (i + 1) * delt / minPointCount;
						// Colour follows the sign of the per-minute change in column 1, not the
						// cumulative value.
						if(ddxValues[i][1] >= 0)// 有的指标可能是负值。须加判断。
						{
							paint.setColor(0xffff0000);
						}
						else
						{
							paint.setColor(0xff4ca927);
						}
						// Each bar runs from the zero line to the value, so negative changes hang
						// below it.
						yStartPoint = ddxToY(0);
						int yEndPoint = ddxToY(ddxValues[i][1]);
						canvas.drawLine(xStartPoint, yStartPoint, xStartPoint, yEndPoint, paint);
					}
				}

				paint.setColor(textColor);
				paint.setTextSize(fontSize);
				paint.setTextAlign(Paint.Align.LEFT);
				// The ascent is negative, so 1 - ascent puts the top of the text about 1 px below
				// the view's top edge.
				canvas.drawText(ddxLabel, paddingLeft, 1 - paint.getFontMetrics().ascent, paint);
				canvas.drawText(accumulateLabel, paddingLeft + (w) / 2, 1 - paint.getFontMetrics().ascent, paint);
				int accumulateOffset = (w) / 2;

				if(ddxValues != null && ddxValues.length > 0)
				{
					// Header values come from the crosshair minute when it lies in 0..len-1,
					// otherwise from tmp.
					int tmp = selectedIndex == -1 ? len - 1 : selectedIndex;
					paint.setColor(textColor);
					if(crosshairIndex != -1 && crosshairIndex <= len - 1 && crosshairIndex >= 0)
					{
						// The per-minute value goes next to the DDX label, and the cumulative
						// value (column 0) goes next to the accumulate label at half width. Each
						// starts two font sizes right of its label.
						canvas.drawText(":" + ChartFormat.formatPrice(ddxValues[crosshairIndex][1], 3),
								paddingLeft + fontSize * 2, 1 - paint.getFontMetrics().ascent, paint);
						paint.setColor(topTextColor);
						canvas.drawText(":" + ChartFormat.formatPrice(ddxValues[crosshairIndex][0], 3), paddingLeft
								+ accumulateOffset + fontSize * 2, 1 - paint.getFontMetrics().ascent, paint);
					}
					else
					{
						canvas.drawText(":" + ChartFormat.formatPrice(ddxValues[tmp][1], 3), paddingLeft + fontSize * 2,
								1 - paint.getFontMetrics().ascent, paint);
						paint.setColor(topTextColor);
						canvas.drawText(":" + ChartFormat.formatPrice(ddxValues[tmp][0], 3), paddingLeft
								+ accumulateOffset + fontSize * 2, 1 - paint.getFontMetrics().ascent, paint);
					}
				}
			}
			else if(mode == IndexMode.DEAL_CHALIANG)// 成交差量
			{
				// This loop is bounded by the array length as well as len, so a short dealChaLiang
				// array cannot be overrun.
				canvas.clipRect(0, 0, w, h);
				if(dealChaLiang != null)
				{
					int delt = 0;
					int xStartPoint = 0;
					int yStartPoint = 0;
					for(int i = 0; i < len && i < dealChaLiang.length; i++)
					{
						delt = w - 2 - paddingLeft;
						xStartPoint = paddingLeft + (i + 1) * delt / minPointCount;
						if(dealChaLiang[i] >= 0)// 有的指标可能是负值。须加判断。
						{
							paint.setColor(upColor);
						}
						else
						{
							paint.setColor(downColor);
						}
						// Bars run between the value and the zero line, whose y comes from
						// dealChaLiangToY(0).
						yStartPoint = dealChaLiangToY(dealChaLiang[i]);
						int yEndPoint = dealChaLiangToY(0);
						canvas.drawLine(xStartPoint, yStartPoint, xStartPoint, yEndPoint, paint);
					}
				}

				paint.setTextSize(fontSize);
				paint.setTextAlign(Paint.Align.LEFT);
				paint.setColor(textColor);
				canvas.drawText(fundLabel, paddingLeft, 1 - paint.getFontMetrics().ascent, paint);
			}
			else if(mode == IndexMode.BS_VOLUM)// 委买委卖量
			{
				// The previous point starts at paddingLeft with minute 0's values, so the first
				// segment is a short lead-in to minute 0's slot.
				canvas.clipRect(0, 0, w, h);
				int delt;
				if(bsVolValues != null)
				{
					int lastBuyPoint = bsVolToY(bsVolValues[0][0]);
					int lastSellPoint = bsVolToY(bsVolValues[0][1]);
					int lastPosition = paddingLeft;
					for(int i = 0; i < len; i++)
					{
						delt = w - 2 - paddingLeft;
						int currentPosition = paddingLeft + (i + 1) * delt / minPointCount;
						int currentBuyPoint = bsVolToY(bsVolValues[i][0]);
						paint.setColor(buyerColor);
						canvas.drawLine(lastPosition, lastBuyPoint, currentPosition, currentBuyPoint, paint);

						int currentSellPoint = bsVolToY(bsVolValues[i][1]);
						paint.setColor(sellerColor);
						canvas.drawLine(lastPosition, lastSellPoint, currentPosition, currentSellPoint, paint);

						lastPosition = currentPosition;
						lastBuyPoint = currentBuyPoint;
						lastSellPoint = currentSellPoint;
					}
				}

				paint.setColor(buyTextColor);
				canvas.drawText(buyOrdersLabel, paddingLeft + (w) / 2, 1 - paint.getFontMetrics().ascent, paint);

				paint.setColor(sellTextColor);
				canvas.drawText(sellOrdersLabel, paddingLeft, 1 - paint.getFontMetrics().ascent, paint);

				// The sell value follows the measured width of the sell label plus 2 px. The buy
				// value starts two font sizes after the half-width buy label.
				if(bsVolValues != null && bsVolValues.length > 0)
				{
					paint.getTextBounds(sellOrdersLabel, 0, sellOrdersLabel.length(), textBounds);
					int sellOrderWidth = textBounds.width() + 2;
					int tmp = selectedIndex == -1 ? len - 1 : selectedIndex;

					paint.setColor(buyTextColor);
					if(crosshairIndex != -1 && crosshairIndex <= len - 1 && crosshairIndex >= 0)
					{
						canvas.drawText(":" + formatVolume(bsVolValues[crosshairIndex][0]), paddingLeft + (w) / 2
								+ fontSize * 2, 1 - paint.getFontMetrics().ascent, paint);
						canvas.drawText(":" + formatVolume(bsVolValues[crosshairIndex][1]), paddingLeft + sellOrderWidth,
								1 - paint.getFontMetrics().ascent, paint);
					}
					else
					{
						canvas.drawText(":" + formatVolume(bsVolValues[tmp][0]), paddingLeft + (w) / 2 + fontSize * 2,
								1 - paint.getFontMetrics().ascent, paint);
						canvas.drawText(":" + formatVolume(bsVolValues[tmp][1]), paddingLeft + sellOrderWidth,
								1 - paint.getFontMetrics().ascent, paint);
					}
				}
			}
			else if(mode == IndexMode.DEAL_VOL)// 成交量
			{
				// Volume bars are coloured by price direction.
				int price;
				int len2 = stockVo.getMinLength();
				int preClosePrice = stockVo.getCp();
				if(isKeChuang)
				{
					// For KeChuang the after-hours maximum joins maxVolume so both parts share one
					// scale. The raised value stays until updateVolumeData recomputes it.
					maxVolume = Math.max(maxVolume, stockVo.getStock3301Vo().getMaxVol());
				}
				for(int position = 0; position < len2; position++)
				{
					int delt = w - 2 - paddingLeft;
					int currentPosition = paddingLeft + (position + 1) * delt / minPointCount;

					// Stops at once when updateVolumeData has not run yet.
					if(volumeDeltas == null)
						break;
					int volumeValue = volumeDeltas[position];
					int positionY = volumeToY(volumeValue);
					if(closePrices != null)
					{
						// The first minute compares its close with the previous close from getCp,
						// and later minutes compare with the minute before. A tie counts as up.
						if(position == 0)
						{
							price = closePrices[0] - preClosePrice >= 0 ? 0xffef3939 : 0xff4ca92a;
						}
						else
						{
							price = closePrices[position] - closePrices[position - 1] >= 0 ? 0xffef3939 : 0xff4ca92a;
						}
					}
					else
					{
						price = 0xff4ca92a;
					}
					float oldStrokeWidth = paint.getStrokeWidth();
					paint.setColor(price);
					paint.setStrokeWidth(3);
					// Bars run from the value's y down to h-1; volumeToY leaves a 1 px margin
					// above that.
					canvas.drawLine(currentPosition, positionY, currentPosition, h - 1, paint);
					paint.setStrokeWidth(oldStrokeWidth);
				}

				// After-hours items take the slots after the regular session. With 240 regular
				// points, item 0 uses slot 241 in the x formula.
				if(isKeChuangDataReady())
				{
					Stock3301Vo stock3301Vo = stockVo.getStock3301Vo();
					int count = stock3301Vo.getCount();
					int xStartPoint = 0;
					Stock3301Vo.Item lastItem = null;
					int xStartP = stockVo.getMinTotalPoint();
					for(int index = 0; index < count; index++)
					{
						xStartPoint = ((index + xStartP + 1) * (w - paddingLeft) / minPointCount) + paddingLeft;
						Stock3301Vo.Item item = stock3301Vo.getItem(index);
						if(item != null)
						{
							int positionY = volumeToY(item.getDeltaVol());
							int dangAnOrWuLiang = item.getPrice();
							int color;
							// Both branches choose the same way. The first item compares with the
							// previous close, and later ones compare with the last non-null item
							// seen.
							if(dangAnOrWuLiang == 0)
							{
								if(index == 0)
								{
									color = dangAnOrWuLiang - preClosePrice >= 0 ? 0xffef3939 : 0xff4ca92a;
								}
								else
								{
									color = item.getPrice() - lastItem.getPrice() >= 0 ? 0xffef3939 : 0xff4ca92a;
								}
							}
							else
							{
								if(index == 0)
								{
									color = dangAnOrWuLiang - preClosePrice >= 0 ? 0xffef3939 : 0xff4ca92a;
								}
								else
								{
									color = item.getPrice() - lastItem.getPrice() >= 0 ? 0xffef3939 : 0xff4ca92a;
								}
							}
							float oldStrokeWidth = paint.getStrokeWidth();
							paint.setColor(color);
							paint.setStrokeWidth(3);
							canvas.drawLine(xStartPoint, positionY, xStartPoint, h - 1, paint);
							paint.setStrokeWidth(oldStrokeWidth);
							lastItem = item;
						}
					}
				}
			}
			else if(mode == IndexMode.ZJLX)// 资金动态
			{
				// Uses the crosshair minute when it is in range. When it is not and selectedIndex
				// is -1, uses the newest minute.
				int temSelectIndex = 0;
				temSelectIndex = crosshairIndex;
				if(crosshairIndex == -1 || crosshairIndex > len - 1 || crosshairIndex < 0)
				{
					if(selectedIndex == -1)
					{
						temSelectIndex = len - 1;
					}
				}
				// Fund-flow codes show the per-minute value and the cumulative value. Other codes
				// show one value plus the two fixed ±0.05 labels that match the dashed lines drawn
				// below.
				if(Functions.isFundFlowCode(stockVo.getCode()))
				{
					if(stockVo.mZhuBiDataVo.mDKZH == null || stockVo.mZhuBiDataVo.mDKZH.length <= 0)
					{
						paint.setColor(fundLabelColor);
						canvas.drawText("资金先锋", paddingLeft, 1 - paint.getFontMetrics().ascent, paint);
						paint.getTextBounds("资金先锋", 0, 4, textBounds);

						int xPos = paddingLeft + textBounds.width() + dip1Size * 10;
						paint.setColor(fundLabelColor);
						canvas.drawText("主动资金:", xPos, 1 - paint.getFontMetrics().ascent, paint);
						paint.getTextBounds("主动资金:", 0, "主动资金:".length(), textBounds);

						xPos = xPos + textBounds.width() + dip1Size * 10;
						paint.setColor(fundAccumColor);
						canvas.drawText("主动资金累计:", xPos, 1 - paint.getFontMetrics().ascent, paint);
					}
					else
					{
						// mDKZH can be shorter than the minute data, so the index is clamped to
						// its last row.
						if(temSelectIndex > stockVo.mZhuBiDataVo.mDKZH.length - 1)
						{
							temSelectIndex = stockVo.mZhuBiDataVo.mDKZH.length - 1;
						}
						paint.setColor(fundLabelColor);
						canvas.drawText("资金先锋", paddingLeft, 1 - paint.getFontMetrics().ascent, paint);
						paint.getTextBounds("资金先锋", 0, 4, textBounds);

						int xPos = paddingLeft + textBounds.width() + dip1Size * 10;
						paint.setColor(fundLabelColor);
						// Math.round(x*100)/100f keeps two decimals. For example, 1.236 becomes
						// 124, then 1.24.
						canvas.drawText("主动资金:" + Math.round(stockVo.mZhuBiDataVo.mDKZH[temSelectIndex][1] * 100) / 100f
								+ "亿", xPos, 1 - paint.getFontMetrics().ascent, paint);

						// Measures the same string that was drawn, so the cumulative label starts
						// right after it plus 10 dip.
						String strLeijiZijin = "主动资金:"
								+ Math.round(stockVo.mZhuBiDataVo.mDKZH[temSelectIndex][1] * 100) / 100f + "亿";
						paint.getTextBounds(strLeijiZijin, 0, strLeijiZijin.length(), textBounds);

						xPos = xPos + textBounds.width() + dip1Size * 10;
						paint.setColor(fundAccumColor);
						canvas.drawText(
								"主动资金累计:" + Math.round(stockVo.mZhuBiDataVo.mDKZH[temSelectIndex][0] * 100) / 100f
										+ "亿", xPos, 1 - paint.getFontMetrics().ascent, paint);
					}
				}
				else
				{
					if(stockVo.mZhuBiDataVo.mDKZH == null || stockVo.mZhuBiDataVo.mDKZH.length <= 0)
					{
						paint.setColor(fundLabelColor);
						canvas.drawText("资金先锋:", paddingLeft, 1 - paint.getFontMetrics().ascent, paint);
						paint.getTextBounds("资金先锋:", 0, 5, textBounds);
						int xPos = paddingLeft + textBounds.width() + dip1Size * 10;
						paint.setColor(bullLineColor);
						canvas.drawText("多头线:0.05", xPos, 1 - paint.getFontMetrics().ascent, paint);
						paint.getTextBounds("多头线:0.05", 0, "多头线:0.05".length(), textBounds);

						xPos = xPos + textBounds.width() + dip1Size * 10;
						paint.setColor(bearLineColor);
						canvas.drawText("空头线:-0.05", xPos, 1 - paint.getFontMetrics().ascent, paint);
					}
					else
					{
						if(temSelectIndex > stockVo.mZhuBiDataVo.mDKZH.length - 1)
						{
							temSelectIndex = stockVo.mZhuBiDataVo.mDKZH.length - 1;
						}
						paint.setColor(fundLabelColor);
						canvas.drawText(
								"资金先锋:" + Math.round(stockVo.mZhuBiDataVo.mDKZH[temSelectIndex][0] * 100) / 100f,
								paddingLeft, 1 - paint.getFontMetrics().ascent, paint);
						paint.getTextBounds("资金先锋:"
								+ Math.round(stockVo.mZhuBiDataVo.mDKZH[temSelectIndex][0] * 100) / 100f, 0,
								("资金先锋:" + Math.round(stockVo.mZhuBiDataVo.mDKZH[temSelectIndex][0] * 100) / 100f)
										.length(), textBounds);

						int xPos = paddingLeft + textBounds.width() + dip1Size * 10;
						paint.setColor(bullLineColor);
						canvas.drawText("多头线:0.05", xPos, 1 - paint.getFontMetrics().ascent, paint);
						paint.getTextBounds("多头线:0.05", 0, "多头线:0.05".length(), textBounds);

						xPos = xPos + textBounds.width() + dip1Size * 10;
						paint.setColor(bearLineColor);
						canvas.drawText("空头线:-0.05", xPos, 1 - paint.getFontMetrics().ascent, paint);
					}
				}

				paint.setStyle(Style.STROKE);
				int lastDMD = 0;
				int nextDMD = 0;
				if(stockVo.mZhuBiDataVo.mDKZH == null || stockVo.mZhuBiDataVo.mDKZH.length <= 0)
				{

				}
				else
				{
					// The clip and all ZJLX graphics apply only when mDKZH has rows; otherwise
					// only the header text was drawn.
					canvas.clipRect(0, 0, w, h);
					if(Functions.isFundFlowCode(stockVo.getCode()))
					{
						float yValue;
						float yBase;
						int xPos;
						// kidal is the full span from the most negative to the most positive
						// cumulative value. Zero becomes 1 so the divisions below cannot divide by
						// zero.
						float kidal = stockVo.mZhuBiDataVo.maxZiJinLeiJi + Math.abs(stockVo.mZhuBiDataVo.minZiJinLeiJi);
						if(kidal == 0)
						{
							kidal = 1;
						}
						// The baseline sits at the positive share of the height. With h=100,
						// fontSize=20, max 3 and min -1, kidal is 4, yValue is 80*3/4=60, and
						// yBase is 80.
						yValue = (h - fontSize) * stockVo.mZhuBiDataVo.maxZiJinLeiJi / kidal;
						// 柱状图基线，至少离顶部12像素
						yBase = (yValue < 12 ? 12 : yValue) + fontSize;
						trendPath.reset();
						paint.setStrokeWidth(strokeWidthDip);
						for(int index = 0; index < len; index++)
						{
							if(index < stockVo.mZhuBiDataVo.mDKZH.length)
							{
								// Unlike the other modes, x uses slot index (not index+1) and
								// divides by getMinTotalPoint without the KeChuang points.
								xPos = (w - 2 - paddingLeft) * index / stockVo.getMinTotalPoint() + paddingLeft;

								// The cumulative column forms the trend path, scaled on the
								// maxZiJinLeiJi..minZiJinLeiJi range.
								int zjlj = valueToY(stockVo.mZhuBiDataVo.mDKZH[index][0],
										stockVo.mZhuBiDataVo.maxZiJinLeiJi, stockVo.mZhuBiDataVo.minZiJinLeiJi);
								if(index == 0)
								{
									trendPath.moveTo(xPos, zjlj);
								}
								else
								{
									trendPath.lineTo(xPos, zjlj);
								}

								// Bar length uses the same kidal as the baseline. !(buySell > 0)
								// also catches 0 and NaN, so every minute gets at least a 1 px
								// bar.
								float buySell = Math.abs(stockVo.mZhuBiDataVo.mDKZH[index][1]) * (h - fontSize) / kidal;
								float kidal2 = buySell;
								if(!(buySell > 0))
								{
									kidal2 = 1;
								}
								// 买卖差
								if(stockVo.mZhuBiDataVo.mDKZH[index][1] >= 0)
								{
									// Non-negative values draw upward from the baseline and
									// negative ones downward.
									paint.setColor(bullLineColor);
									canvas.drawLine(xPos, yBase - kidal2, xPos, yBase, paint);
								}
								else
								{
									paint.setColor(bearLineColor);
									canvas.drawLine(xPos, yBase, xPos, yBase + kidal2, paint);
								}
							}
						}
						// The path is stroked after all the bars so the trend line stays on top.
						paint.setColor(priceLineColor);
						paint.setStrokeWidth(strokeWidthDip * 1.5f);
						canvas.drawPath(trendPath, paint);
					}
					else
					{
						linePaint.setColor(bullLineColor);
						// The signal lines run from the left padding to the right padding edge at
						// +0.05 and -0.05 on the maxDuoKong..minDuoKong scale.
						int dmd1 = valueToY(0.05f, stockVo.mZhuBiDataVo.maxDuoKong, stockVo.mZhuBiDataVo.minDuoKong);
						float fPos = paddingLeft;
						float stopY = dmd1;
						// 多空信号
						canvas.drawLine(fPos, stopY, getWidth() - getPaddingRight(), stopY, linePaint);

						linePaint.setColor(bearLineColor);
						float dmd2 = valueToY(-0.05f, stockVo.mZhuBiDataVo.maxDuoKong, stockVo.mZhuBiDataVo.minDuoKong);
						canvas.drawLine(fPos, dmd2, getWidth() - getPaddingRight(), dmd2, linePaint);

						int xPos;
						nextDMD = valueToY(stockVo.mZhuBiDataVo.mDKZH[0][0], stockVo.mZhuBiDataVo.maxDuoKong,
								stockVo.mZhuBiDataVo.minDuoKong);

						paint.setStrokeWidth(strokeWidthDip * 1.5f);
						// The first segment's colour comes from which zone the first value is in:
						// above 0.05, below -0.05, or between.
						if(stockVo.mZhuBiDataVo.mDKZH[0][0] >= 0.05)
						{
							paint.setColor(bullLineColor);
						}
						else if((stockVo.mZhuBiDataVo.mDKZH[0][0] <= -0.05))
						{
							paint.setColor(bearLineColor);
						}
						else
						{
							paint.setColor(neutralLineColor);
						}
						trendPath.reset();
						boolean isBull = false;
						boolean isBear = false;
						int trendArrowW2 = 0;
						for(int index = 0; index < len; index++)
						{
							if(index < stockVo.mZhuBiDataVo.mDKZH.length)
							{
								xPos = (w - 2 - paddingLeft) * index / stockVo.getMinTotalPoint() + paddingLeft;

								nextDMD = valueToY(stockVo.mZhuBiDataVo.mDKZH[index][0],
										stockVo.mZhuBiDataVo.maxDuoKong, stockVo.mZhuBiDataVo.minDuoKong);

								// 穿越多头线或空头线时结束当前线段并换色
								if(index > 0)
								{
									// When a threshold is crossed, the path so far is stroked in
									// the colour of the zone the previous point was in. It then
									// restarts at the previous point (trendArrowW2, lastDMD) so
									// the segments join, and takes the new zone's colour. For
									// values 0.02 then 0.08, the neutral piece is stroked and a
									// bull piece starts at point 0. Entering a zone is tested
									// before leaving one, so a jump from 0.08 to -0.08 takes the
									// second branch.
									if(stockVo.mZhuBiDataVo.mDKZH[index][0] > 0.05
											&& (stockVo.mZhuBiDataVo.mDKZH[index - 1][0] <= 0.05))
									{
										paint.setColor(stockVo.mZhuBiDataVo.mDKZH[index - 1][0] <= -0.05 ? bearLineColor : neutralLineColor);
										canvas.drawPath(trendPath, paint);
										trendPath.reset();
										trendPath.moveTo(trendArrowW2, lastDMD);
										paint.setColor(bullLineColor);
									}

									else if(stockVo.mZhuBiDataVo.mDKZH[index][0] < -0.05
											&& (stockVo.mZhuBiDataVo.mDKZH[index - 1][0] >= -0.05))
									{
										// A direct jump from the bull zone into the bear zone
										// closes the old piece in the bull colour.
										paint.setColor(stockVo.mZhuBiDataVo.mDKZH[index - 1][0] >= 0.05 ? bullLineColor : neutralLineColor);
										canvas.drawPath(trendPath, paint);
										trendPath.reset();
										trendPath.moveTo(trendArrowW2, lastDMD);
										paint.setColor(bearLineColor);
									}
									else if(stockVo.mZhuBiDataVo.mDKZH[index][0] > -0.05
											&& (stockVo.mZhuBiDataVo.mDKZH[index - 1][0] <= -0.05))
									{
										paint.setColor(bearLineColor);
										canvas.drawPath(trendPath, paint);
										trendPath.reset();
										trendPath.moveTo(trendArrowW2, lastDMD);
										paint.setColor(neutralLineColor);
									}
									else if(stockVo.mZhuBiDataVo.mDKZH[index][0] < 0.05
											&& (stockVo.mZhuBiDataVo.mDKZH[index - 1][0] >= 0.05))
									{
										paint.setColor(bullLineColor);
										canvas.drawPath(trendPath, paint);
										trendPath.reset();
										trendPath.moveTo(trendArrowW2, lastDMD);
										paint.setColor(neutralLineColor);
									}
								}

								if(index == 0)
								{
									trendPath.moveTo(xPos, nextDMD);
								}
								else
								{
									trendPath.lineTo(xPos, nextDMD);
								}
								// Remembers this point's x so the next threshold crossing can
								// restart the path here.
								trendArrowW2 = xPos;

								// 诱多箭头
								if((stockVo.mZhuBiDataVo.mDKZH[index][0] > 0.05) && (index == 0 || !isBull))
								{
									// An up arrow is drawn at the first point above 0.05, then not
									// again until a down arrow has cleared isBull. Going back to
									// the neutral zone does not clear it, so 0.06, 0.03, 0.07
									// gives one arrow.
									Rect upRect = new Rect(xPos - arrowWidth / 2, nextDMD - dip1Size * 2 - arrowHeight,
											xPos + arrowWidth / 2, nextDMD - dip1Size * 2);
									// When the arrow would start above the top edge, it is placed
									// 2 dip below the point instead.
									if(nextDMD - dip1Size * 2 - arrowHeight < 0)
									{
										Rect upRect2 = new Rect(xPos - arrowWidth / 2, nextDMD + dip1Size * 2, xPos
												+ arrowWidth / 2, nextDMD + dip1Size * 2 + arrowHeight);
										canvas.drawBitmap(upArrowBitmap, null, upRect2, paint);
									}
									else
									{
										canvas.drawBitmap(upArrowBitmap, null, upRect, paint);
									}

									isBull = true;
									isBear = false;
								}
								else if((stockVo.mZhuBiDataVo.mDKZH[index][0] < -0.05) && (index == 0 || !isBear))
								{
									// Down arrows use the same placement as up arrows: above the
									// point, or below it when there is no room at the top.
									Rect upRect = new Rect(xPos - arrowWidth / 2, nextDMD - dip1Size * 2 - arrowHeight,
											xPos + arrowWidth / 2, nextDMD - dip1Size * 2);
									if(nextDMD - dip1Size * 2 - arrowHeight < 0)
									{
										Rect downRect2 = new Rect(xPos - arrowWidth / 2, nextDMD + dip1Size * 2, xPos
												+ arrowWidth / 2, nextDMD + dip1Size * 2 + arrowHeight);
										canvas.drawBitmap(downArrowBitmap, null, downRect2, paint);
									}
									else
									{
										canvas.drawBitmap(downArrowBitmap, null, upRect, paint);
									}

									isBull = false;
									isBear = true;
								}
								lastDMD = nextDMD;
							}
						}
						// Strokes the last open piece in whatever colour the loop left on the
						// paint.
						canvas.drawPath(trendPath, paint);
					}
				}
			}
			// Only the stroke width is restored; the colour, style and text settings stay as the
			// mode left them.
			paint.setStrokeWidth(strokeWidth);
		}
		canvas.restore();
	}

	/**
	 * @param value
	 *            数据值
	 */
	private int volumeToY(int value)
	{
		// Maps 0..maxVolume onto h-2..0. With h=102 and maxVolume 1000, a value of 250 gives data
		// 25 and y 75. When maxVolume is 0, the bottom, h-2, is returned.
		int h_1 = getHeight();
		int independentMax = maxVolume;
		int data = (int) ((h_1 - 2) * (value * 1f / independentMax));
		if(independentMax == 0)
		{
			return (h_1 - 2);
		}

		return h_1 - 2 - data;
	}

	/**
	 * @param value
	 *            数据值
	 */
	private int bsVolToY(int value)
	{
		// Maps bsVolMin to the bottom (y = h) and bsVolMax to y = fontSize, leaving the top row
		// for the header text. With min 100, max 500, h=120 and fontSize=20, a value of 300 gives
		// 120-50=70.
		int range = this.bsVolMax - this.bsVolMin;
		if(range == 0)
		{
			range = 1;
		}

		int offset = value - this.bsVolMin;
		return this.getHeight() - (int) ((float) offset * 1.0F / (float) range
				* (float) (this.getHeight() - this.fontSize));
	}

	/**
	 * @param value
	 *            数据值
	 * @param maxValue
	 *            最大数字
	 * @param minValue
	 *            最小数字
	 */
	private int valueToY(float value, float maxValue, float minValue)
	{
		// Float form of the bsVolToY mapping. minValue lands at the bottom and maxValue at
		// fontSize, and a zero range is treated as 1.
		float range = maxValue - minValue;
		if(range == 0)
		{
			range = 1;
		}

		float offset = value - minValue;
		return this.getHeight() - (int) (offset * 1.0F / range * (float) (this.getHeight() - this.fontSize));
	}

	/**
	 * @param value
	 *            数据值
	 */
	private int dealChaLiangToY(int value)
	{
		// Measures how far the value lies below chaLiangMax, over the span max+|min|. With max 60,
		// min -20, h=100 and fontSize=20, the span is 80: 60 maps to 20, 0 to 80 and -20 to 100.
		int absMaxOfMaxMin = chaLiangMax + Math.abs(chaLiangMin);
		int localPreKey = 0;
		if(absMaxOfMaxMin == 0)
		{
			absMaxOfMaxMin = 1;
		}
		localPreKey = (value < 0) ? Math.abs(value) + chaLiangMax : (chaLiangMax - value);
		return fontSize + localPreKey * (getHeight() - fontSize) / absMaxOfMaxMin;
	}

	/**
	 * @param value
	 *            数据值
	 */
	private int ddxToY(int value)
	{
		// Same mapping as dealChaLiangToY, but over ddxMax and ddxMin, which cover the per-minute
		// column only.
		int absMaxOfMaxMin = ddxMax + Math.abs(ddxMin);
		int localPreKey = 0;
		if(absMaxOfMaxMin == 0)
		{
			absMaxOfMaxMin = 1;
		}
		if(value < 0)
		{
			localPreKey = Math.abs(value) + ddxMax;
		}
		else
		{
			localPreKey = ddxMax - value;
		}
		return fontSize + localPreKey * (getHeight() - fontSize) / absMaxOfMaxMin;
	}

	/**
	 * The first two checks both lead to VolumeFormat.format(value, true). Every other stock goes
	 * through Functions.formatNumber.
	 */
	private String formatVolume(int value)
	{
		if(Functions.usesVolumeFormat(stockVo))
		{
			return VolumeFormat.format(value, true);
		}
		else if(Functions.usesDisplayFormat(stockVo))
		{
			return VolumeFormat.format(value, true);
		}
		else
		{
			return Functions.formatNumber(value);
		}
	}

	@Override
	protected void drawGrid(Canvas canvas)
	{
		int w = getWidth(), h = getHeight();// 画布宽高
		int paddingTop = getPaddingTop();
		int paddingLeft = getPaddingLeft();
		int paddingRight = getPaddingRight();
		int paddingBottom = getPaddingBottom();
		int w_2 = getWidth() - getPaddingRight();
		if(paddingLeft == 0)
		{
			paddingLeft = 1;
		}
		canvas.save();
		// 绘制科创版背景块
		boolean isKeChuang = isKeChuang();
		if(isKeChuang)
		{
			// The background starts where the regular session ends. With 240+30 points, w=271 and
			// paddingLeft=1, that is 1+268*240/270, about 239.2, and it runs to the right edge.
			int minPointCount = stockVo.getMinTotalPoint() + (isKeChuang ? stockVo.getKeChuangPoint() : 0);
			float preXPoint = isKeChuang ? paddingLeft + (w - 2 - paddingLeft) * 1.0f * stockVo.getMinTotalPoint()
					/ minPointCount : getWidth();// 科创版背景块起点x坐标
			paint.setAntiAlias(true);
			paint.setStyle(Style.FILL);
			paint.setColor(kechuangBgColor);
			canvas.drawRect(preXPoint, 0, getWidth(), getHeight(), paint);
		}
		paint.setColor(gridLineColor);
		paint.setStyle(Style.STROKE);
		float strokeWidth = paint.getStrokeWidth();
		paint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.dip1));
		canvas.drawLine(paddingLeft, paddingTop, w_2, paddingTop, paint);// 上框线
		canvas.drawLine(paddingLeft, h - paddingBottom, w_2, h - paddingBottom, paint);// 下框线
		// 中线
		int i = h - paddingTop - paddingBottom;
		// The dotted line sits halfway between the top and bottom padding. Its 1 px dashes start 6
		// px apart from paddingLeft+6 until they reach w_2, so paddingLeft is changed in the loop
		// and is not read after it.
		int y = i / 2 + paddingTop;
		while(true)
		{
			paddingLeft += 6;
			if(paddingLeft >= w_2)
			{
				break;
			}
			canvas.drawLine(paddingLeft, y, paddingLeft + 1, y, paint);
		}
		// Puts back the stroke width replaced for the 1-dip grid lines.
		paint.setStrokeWidth(strokeWidth);
		canvas.restore();
	}

	/**
	 * ddxValues is allocated once with getMinTotalPoint rows and reused until clearData nulls it.
	 * Column 0 holds the cumulative value; column 1 holds the change from the previous minute. For
	 * ddx 5, 8, 6 the changes are 5, 3, -2. Nothing is filled unless there is at least one
	 * minute.
	 */
	public void updateDdxData()
	{
		// Start values so the first real change replaces both; they stay in place when there are
		// no minutes.
		ddxMax = Integer.MIN_VALUE;
		ddxMin = Integer.MAX_VALUE;
		stockVo = chartHolder.getDataModel();
		if(stockVo != null)
		{
			if(ddxValues == null)
			{
				ddxValues = new int[stockVo.getMinTotalPoint()][2];
			}
			int[] ddx = stockVo.getMinDDX();
			if(stockVo.getMinLength() > 0)
			{
				for(int i = 0; i < stockVo.getMinLength(); i++)
				{
					if(i == 0)
					{
						ddxValues[0][0] = ddx[0]; // 累计
						ddxValues[0][1] = ddx[0]; // 本分钟
					}
					else
					{
						ddxValues[i][0] = ddx[i]; // 累计
						ddxValues[i][1] = ddx[i] - ddx[i - 1]; // 本分钟
					}
					// Only column 1 sets the range, because only the per-minute change is drawn as
					// bars. The cumulative value appears only as header text.
					if(ddxValues[i][1] > ddxMax)
					{
						ddxMax = ddxValues[i][1];
					}
					if(ddxValues[i][1] < ddxMin)
					{
						ddxMin = ddxValues[i][1];
					}
				}
			}
		}
		// Repaints only while DDX is showing; other modes read the new values the next time they
		// are switched to.
		if(mode == IndexMode.DDX)
		{
			postInvalidate();
		}
	}

	/**
	 * Stores the array from getMinDealChaLiang and scans its first getMinLength entries for the
	 * range used by dealChaLiangToY. It repaints only in DEAL_CHALIANG mode.
	 */
	public void updateDealChaLiangData()
	{
		chaLiangMax = Integer.MIN_VALUE;
		chaLiangMin = Integer.MAX_VALUE;
		stockVo = chartHolder.getDataModel();
		if(stockVo != null)
		{
			this.dealChaLiang = stockVo.getMinDealChaLiang();
			for(int i = 0; i < stockVo.getMinLength(); i++)
			{
				chaLiangMax = Math.max(chaLiangMax, dealChaLiang[i]);
				chaLiangMin = Math.min(chaLiangMin, dealChaLiang[i]);
			}
		}
		if(mode == IndexMode.DEAL_CHALIANG)
		{
			postInvalidate();
		}
	}

	/**
	 * Passes the bsVolValues reference, or null after clearData, to the detail view and has it
	 * redraw.
	 */
	private void syncDetailView()
	{
		MinChartDetailSwitchView detailView = null;
		if(chartHolder != null)
		{
			detailView = chartHolder.getDetailSwitchView();
		}
		if(detailView != null)
		{
			detailView.bsVolData = bsVolValues;
			detailView.postInvalidate();
		}
	}

	/**
	 * Stores getMinBSVol's rows and scans both columns for a shared min and max. The detail view
	 * is synced even when another mode is showing.
	 */
	public void updateBsVolData()
	{
		bsVolMax = Integer.MIN_VALUE;
		bsVolMin = Integer.MAX_VALUE;
		stockVo = chartHolder.getDataModel();
		if(stockVo != null)
		{
			this.bsVolValues = stockVo.getMinBSVol();
			for(int i = 0; i < stockVo.getMinLength(); i++)
			{
				bsVolMax = Math.max(bsVolMax, bsVolValues[i][0]);
				bsVolMax = Math.max(bsVolMax, bsVolValues[i][1]);
				bsVolMin = Math.min(bsVolMin, bsVolValues[i][0]);
				bsVolMin = Math.min(bsVolMin, bsVolValues[i][1]);
			}
		}
		if(mode == IndexMode.BS_VOLUM)
		{
			postInvalidate();
		}

		syncDetailView();
	}

	/**
	 * Arrays are reallocated only when the row count changes. Close comes from column 1. The first
	 * delta is min[0][3], and later ones are differences of the cumulative trade volume, so 100,
	 * 250, 400 gives 150 and 150. The view repaints whenever a holder exists, whatever the mode.
	 */
	public void updateVolumeData()
	{
		if(chartHolder != null)
		{
			stockVo = chartHolder.getDataModel();
			if(stockVo != null)
			{
				int[][] min = stockVo.getMinData();
				if(min != null)
				{
					maxVolume = Integer.MIN_VALUE;
					long[] data = stockVo.getMinTradeVolum();

					if(closePrices == null || closePrices.length != min.length)
					{
						closePrices = new int[min.length];
						volumeDeltas = new int[min.length];
					}

					for(int i = 0; i < stockVo.getMinLength(); i++)
					{
						closePrices[i] = min[i][1];
						if(i == 0)
						{
							volumeDeltas[i] = min[i][3];
						}
						else
						{
							volumeDeltas[i] = (int) (data[i] - data[i - 1]);
						}
						if(volumeDeltas[i] > maxVolume)
						{
							maxVolume = volumeDeltas[i];
						}
					}
				}
			}
			postInvalidate();
		}
	}

	@Override
	public void onClick(View arg0)
	{
		// Taps change the mode only in portrait orientation.
		if(getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT)
		{
			return;
		}
		if(chartHolder != null)
		{
			stockVo = chartHolder.getDataModel();
		}
		LocalSettingsDb localSettingsDb = LocalSettingsDb.getInstance();
		// Block indices cycle DDX → ZJLX (when enabled, otherwise BS_VOLUM), BS_VOLUM → DDX and
		// ZJLX → BS_VOLUM. DEAL_CHALIANG and DEAL_VOL are left unchanged here. Each step is saved
		// under "MinuteDPIndex", the key loadSavedMode reads for these codes.
		if(null != stockVo && Functions.isBlockIndex(stockVo.getCode()))
		{
			if(mode == IndexMode.DDX)
			{
				if(IndexSettings.getInstance().isZjlxEnabled())
				{
					mode = IndexMode.ZJLX;
					localSettingsDb.putInt("MinuteDPIndex", 4);
				}
				else
				{
					if(stockVo != null)
					{
						Functions.recordEvent(stockVo.getCode(), 1157);
					}
					mode = IndexMode.BS_VOLUM;
					localSettingsDb.putInt("MinuteDPIndex", 2);
				}
			}
			else if(mode == IndexMode.BS_VOLUM)
			{
				if(stockVo != null)
				{
					Functions.recordEvent(stockVo.getCode(), 1158);
				}
				mode = IndexMode.DDX;
				localSettingsDb.putInt("MinuteDPIndex", 1);
			}
			else if(mode == IndexMode.ZJLX)
			{
				if(stockVo != null)
				{
					Functions.recordEvent(stockVo.getCode(), 1157);
				}
				mode = IndexMode.BS_VOLUM;
				localSettingsDb.putInt("MinuteDPIndex", 2);
			}
		}
		else if(null == stockVo || !stockVo.getCode().equals("SZ399006"))
		{
			// Other codes cycle DEAL_CHALIANG → DDX → BS_VOLUM → ZJLX → DEAL_CHALIANG. ZJLX is
			// skipped when disabled or when the type is unsupported. "SZ399006" matches neither
			// branch, so a tap on it only repaints.
			if(mode == IndexMode.DEAL_CHALIANG)
			{
				if(stockVo != null)
				{
					Functions.recordEvent(stockVo.getCode(), 1158);
				}
				mode = IndexMode.DDX;
				localSettingsDb.putInt("MinuteIndex", 1);
			}
			else if(mode == IndexMode.DDX)
			{
				if(stockVo != null)
				{
					Functions.recordEvent(stockVo.getCode(), 1157);
				}
				mode = IndexMode.BS_VOLUM;
				localSettingsDb.putInt("MinuteIndex", 2);
			}
			else if(mode == IndexMode.BS_VOLUM)
			{// 委买委卖量 -> 成交差量
				// The unsupported-type check comes first, so such stocks never reach ZJLX even
				// with the setting on.
				if(null != stockVo && Functions.isZjlxUnsupportedType(stockVo.getType()))
				{
					mode = IndexMode.DEAL_CHALIANG;
					localSettingsDb.putInt("MinuteIndex", 0);
				}
				else if(IndexSettings.getInstance().isZjlxEnabled())
				{
					mode = IndexMode.ZJLX;
					localSettingsDb.putInt("MinuteIndex", 4);
				}
				else
				{
					mode = IndexMode.DEAL_CHALIANG;// 切换到成交差量
					localSettingsDb.putInt("MinuteIndex", 0);
				}
			}
			else if(mode == IndexMode.ZJLX)
			{
				mode = IndexMode.DEAL_CHALIANG;
				localSettingsDb.putInt("MinuteIndex", 0);
			}
		}
		// Closes the settings instance and repaints in every case, including when no branch
		// changed the mode.
		localSettingsDb.close();
		postInvalidate();
	}

	/**
	 * Sets the mode, without the enablement checks that onClick makes, and stores it under the key
	 * that matches the stock kind. DEAL_VOL is never stored, and DEAL_CHALIANG is not stored for
	 * block indices, so loadSavedMode can bring back a different mode.
	 */
	public void setMode(IndexMode iMode)
	{
		mode = iMode;
		LocalSettingsDb localSettingsDb = LocalSettingsDb.getInstance();
		if(chartHolder != null)
		{
			stockVo = chartHolder.getDataModel();
		}
		if(null != stockVo && Functions.isBlockIndex(stockVo.getCode()))
		{
			if(mode == IndexMode.DDX)
			{
				localSettingsDb.putInt("MinuteDPIndex", 1);
			}
			else if(mode == IndexMode.BS_VOLUM)
			{
				localSettingsDb.putInt("MinuteDPIndex", 2);
			}
			else if(mode == IndexMode.ZJLX)
			{
				localSettingsDb.putInt("MinuteDPIndex", 4);
			}
		}
		else
		{
			if(mode == IndexMode.DEAL_CHALIANG)
			{
				localSettingsDb.putInt("MinuteIndex", 0);
			}
			else if(mode == IndexMode.DDX)
			{
				localSettingsDb.putInt("MinuteIndex", 1);
			}
			else if(mode == IndexMode.BS_VOLUM)
			{
				localSettingsDb.putInt("MinuteIndex", 2);
			}
			else if(mode == IndexMode.ZJLX)
			{
				localSettingsDb.putInt("MinuteIndex", 4);
			}
		}
		localSettingsDb.close();
		postInvalidate();
	}

	public IndexMode getMode()
	{
		return mode;
	}

	/**
	 * Drops the DDX, deal-difference, buy/sell and close arrays, so updateDdxData reallocates
	 * ddxValues on its next call. It also clears the detail view's buy/sell reference through
	 * syncDetailView.
	 */
	public void clearData()
	{
		ddxValues = null;
		dealChaLiang = null;
		bsVolValues = null;
		closePrices = null;

		syncDetailView();
	}

}
