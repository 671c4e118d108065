/*
 * Draws a fixed six-box diagram of account funds: two boxes on top, three in the middle row and
 * one at the bottom. Rounded bracket lines join each row, and arrows run down from the top row
 * into the middle box and from the middle row into the bottom box. setData stores six preformatted
 * strings and requests a redraw. onDraw builds all geometry from sizes computed once in
 * initResources, and drawLabel writes each box's caption and value. Transfer-in and initial assets
 * are drawn red and transfer-out blue; net inflow and profit are red when they parse to zero or
 * more; end assets are red when not below initial assets; a null value falls to blue.
 */
package com.android.dazhihui.ui.delegate.newtrade.captialanal.widge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.AppConfig;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.CanvasTextUtil;

public class MyCaptialZctjView extends View {
	private Paint paint;
	/**
	 * Reused on every draw and reset before each new outline, so no segments pile up across
	 * redraws.
	 */
	private Path connectorPathTop;// 方框之间的连接
	private Path connectorPathBottom;//
	private Path arrowPathTop;// 箭头
	private Path arrowPathBottom;//
	private int viewHeight, viewWidth;
	/**
	 * Null until setData runs; a null value draws only its caption, with no number under it.
	 */
	private String transferIn, transferOut, initialAssets, netInflow,
			accountProfit, endAssets;// 转入 转出\期初资产\净流入\账户盈亏\期末资产

	private int colGap, rowGap;// 横、纵间距
	private int boxWidth, boxHeight, strokeWidth;// 方框的宽度、高度、边框画笔的粗细
	private int dividerColor, textColor, redColor, blueColor;// 颜色
	private int labelTextSize;// 文字大小
	private int cornerRadiusX, cornerRadiusY;// 圆角
	private int arrowWidth, arrowHeight;// 箭头的宽度、高度

	public MyCaptialZctjView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initResources();
	}

	public MyCaptialZctjView(Context context) {
		super(context);
		initResources();
	}

	private void initResources() {
		paint = new Paint();
		connectorPathTop = new Path();
		connectorPathBottom = new Path();
		arrowPathTop = new Path();
		arrowPathBottom = new Path();
		// The diagram is sized from resources and the screen width, not from the measured view, so
		// onDraw never reads getWidth or getHeight.
		viewHeight = getResources().getDimensionPixelOffset(R.dimen.dip180);
		viewWidth = AppConfig.getInstance().getScreenWidth()
				- getResources().getDimensionPixelOffset(R.dimen.dip30);
		colGap = getResources().getDimensionPixelOffset(R.dimen.dip10);
		rowGap = getResources().getDimensionPixelOffset(R.dimen.dip20);
		// Four column gaps for three columns; for example, a 330 px width with 10 px gaps gives
		// (330 - 40) / 3 = 96 px per box.
		boxWidth = (viewWidth - colGap * 4) / 3;
		// Four row gaps: one above each of the three rows and one below the last, where the lower
		// arrow and connector sit.
		boxHeight = (viewHeight - rowGap * 4) / 3;
		strokeWidth = getResources().getDimensionPixelOffset(R.dimen.dip1);
		cornerRadiusX = getResources().getDimensionPixelOffset(R.dimen.dip5);
		cornerRadiusY = getResources().getDimensionPixelOffset(R.dimen.dip5);
		arrowWidth = getResources().getDimensionPixelOffset(R.dimen.dip5);
		arrowHeight = getResources().getDimensionPixelOffset(R.dimen.dip6);

		dividerColor = getResources().getColor(
				R.color.captial_analysis_divider);
		labelTextSize = getResources().getDimensionPixelSize(
				R.dimen.font_smaller);
		textColor = getResources().getColor(
				R.color.captial_stock_my_captial_textcolor);
		redColor = getResources().getColor(R.color.captial_stock_red);
		blueColor = getResources().getColor(R.color.captial_stock_blue);
	}

	public void setData(String transferIn, String transferOut,
			String initialAssets, String netInflow, String accountProfit,
			String endAssets) {
		this.transferIn = transferIn;
		this.transferOut = transferOut;
		this.initialAssets = initialAssets;
		this.netInflow = netInflow;
		this.accountProfit = accountProfit;
		this.endAssets = endAssets;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		paint.setAntiAlias(true);// 抗锯齿
		// 画用于承载的方框
		paint.setColor(dividerColor);
		paint.setStrokeWidth(strokeWidth);
		paint.setStyle(Paint.Style.STROKE);
		// 一个一个画
		RectF oval1 = new RectF(viewWidth / 2 - colGap / 2 - boxWidth, rowGap,
				viewWidth / 2 - colGap / 2, rowGap + boxHeight);
		// The top pair sits symmetrically about the centre line, each box ending colGap / 2 away
		// from it.
		canvas.drawRoundRect(oval1, cornerRadiusX, cornerRadiusY, paint);// 第一个方框

		RectF oval2 = new RectF(viewWidth / 2 + colGap / 2, rowGap, viewWidth
				/ 2 + colGap / 2 + boxWidth, rowGap + boxHeight);
		canvas.drawRoundRect(oval2, cornerRadiusX, cornerRadiusY, paint);// 第二个方框

		// The middle box is centred on viewWidth / 2 and the side boxes sit a full colGap from it;
		// boxWidth / 2 * 3 halves first, so an odd boxWidth loses a pixel.
		RectF oval3 = new RectF(viewWidth / 2 - colGap - boxWidth / 2 * 3,
				rowGap * 2 + boxHeight, viewWidth / 2 - colGap - boxWidth / 2,
				rowGap * 2 + boxHeight * 2);
		canvas.drawRoundRect(oval3, cornerRadiusX, cornerRadiusY, paint);// 第三个方框

		RectF oval4 = new RectF(viewWidth / 2 - boxWidth / 2, rowGap * 2
				+ boxHeight, viewWidth / 2 + boxWidth / 2, rowGap * 2
				+ boxHeight * 2);
		canvas.drawRoundRect(oval4, cornerRadiusX, cornerRadiusY, paint);// 第四个方框

		RectF oval5 = new RectF(viewWidth / 2 + colGap + boxWidth / 2, rowGap
				* 2 + boxHeight, viewWidth / 2 + colGap + boxWidth / 2 * 3,
				rowGap * 2 + boxHeight * 2);
		canvas.drawRoundRect(oval5, cornerRadiusX, cornerRadiusY, paint);// 第五个方框

		RectF oval6 = new RectF(viewWidth / 2 - boxWidth / 2, rowGap * 3
				+ boxHeight * 2, viewWidth / 2 + boxWidth / 2, rowGap * 3
				+ boxHeight * 3);
		canvas.drawRoundRect(oval6, cornerRadiusX, cornerRadiusY, paint);// 第六个方框

		// Rounds the corners of the bracket connectors only; the radius is a fixed 25 px rather
		// than a resource dimension.
		paint.setPathEffect(new CornerPathEffect(25));// 画两个方框间的带有圆角的连接线，先画上面一排
		connectorPathTop.reset();// 重置
		// The top bracket leaves the bottom centre of the first box, drops half a row gap, runs
		// across to the second box's centre and climbs back to its bottom edge.
		connectorPathTop.moveTo(viewWidth / 2 - colGap / 2 - boxWidth / 2,
				boxHeight + rowGap);// 起点
		connectorPathTop.lineTo(viewWidth / 2 - colGap / 2 - boxWidth / 2,
				boxHeight + rowGap / 2 * 3);// 直线到
		connectorPathTop
				.lineTo(viewWidth / 2 + colGap / 2 + boxWidth / 2, boxHeight
						+ rowGap / 2 * 3);// 直线到
		connectorPathTop.lineTo(viewWidth / 2 + colGap / 2 + boxWidth / 2,
				boxHeight + rowGap);// 直线到
		canvas.drawPath(connectorPathTop, paint);// 画一次

		// 两个方框间的带有圆角的连接线，再画下面一排
		connectorPathBottom.reset();// 重置
		// The bottom bracket joins the centres of the left and right middle boxes; viewWidth / 2 -
		// colGap - boxWidth is the left box's centre x.
		connectorPathBottom.moveTo(viewWidth / 2 - colGap - boxWidth,
				boxHeight * 2 + rowGap * 2);// 起点
		connectorPathBottom
				.lineTo(viewWidth / 2 - colGap - boxWidth, boxHeight * 2 + rowGap
						/ 2 * 5);// 直线到
		connectorPathBottom.lineTo(viewWidth / 2 + colGap + boxWidth,
				boxHeight * 2 + rowGap / 2 * 5);// 直线到
		connectorPathBottom.lineTo(viewWidth / 2 + colGap + boxWidth,
				boxHeight * 2 + rowGap * 2);// 直线到
		canvas.drawPath(connectorPathBottom, paint);// 再画一次

		// 关闭圆角路径画笔，不然会影响其他东西
		paint.setStyle(Paint.Style.FILL);
		// Clearing the effect keeps the arrow triangles sharp-cornered, and the FILL style set
		// just before makes them solid.
		paint.setPathEffect(null);
		// 画垂直连接线
		canvas.drawLine(viewWidth / 2, boxHeight + rowGap / 2 * 3, viewWidth
				/ 2, boxHeight + rowGap * 2, paint);// 上
		// Each vertical line runs from the bracket's midpoint down to the top edge of the box
		// below it, where the arrow tip lands.
		canvas.drawLine(viewWidth / 2, boxHeight * 2 + rowGap / 2 * 5,
				viewWidth / 2, boxHeight * 2 + rowGap * 3, paint);// 下

		// 画箭头
		arrowPathTop.reset();// 重置
		// The triangle's base lies arrowHeight above the target box's top edge and its tip touches
		// that edge; the FILL style closes the path when it is drawn.
		arrowPathTop.moveTo(
				viewWidth / 2 - arrowWidth / 2,
				boxHeight + rowGap * 2 - arrowHeight);// 起点
		arrowPathTop.lineTo(viewWidth / 2 + arrowWidth / 2, boxHeight + rowGap
				* 2 - arrowHeight);// 横向线
		arrowPathTop.lineTo(viewWidth / 2, boxHeight + rowGap * 2);// 连接到尖端
		canvas.drawPath(arrowPathTop, paint);// 画一次

		arrowPathBottom.reset();// 重置
		arrowPathBottom.moveTo(viewWidth / 2 - arrowWidth / 2, boxHeight * 2
				+ rowGap * 3 - arrowHeight);// 起点
		arrowPathBottom.lineTo(viewWidth / 2 + arrowWidth / 2, boxHeight * 2
				+ rowGap * 3 - arrowHeight);// 横向线
		arrowPathBottom.lineTo(viewWidth / 2, boxHeight * 2 + rowGap * 3);// 连接到尖端
		canvas.drawPath(arrowPathBottom, paint);// 画一次

		// 写文字
		// 银证转入
		drawLabel(
				"银证转入",
				transferIn,
				textColor,
				redColor,
				viewWidth / 2 - colGap / 2 - boxWidth / 2,
				boxHeight / 2 + rowGap, canvas);
		// 银证转出
		drawLabel("银证转出", transferOut, textColor, blueColor,
				viewWidth / 2 + colGap / 2 + boxWidth / 2, boxHeight / 2
						+ rowGap, canvas);
		// 期初资产
		drawLabel("期初资产", initialAssets, textColor, redColor, viewWidth / 2
				- colGap - boxWidth, boxHeight / 2 * 3 + rowGap * 2, canvas);
		// 净流入
		drawLabel("净流入", netInflow, textColor,
				(netInflow != null && Functions.parseFloat(netInflow) >= 0) ? redColor
						: blueColor,
				viewWidth / 2, boxHeight / 2 * 3 + rowGap * 2, canvas);
		// 账户盈亏
		drawLabel(
				"账户盈亏",
				accountProfit,
				textColor,
				(accountProfit != null && Functions.parseFloat(accountProfit) >= 0) ? redColor
						: blueColor,
				viewWidth / 2 + colGap + boxWidth, boxHeight / 2 * 3 + rowGap
						* 2, canvas);
		// 期末资产
		drawLabel("期末资产", endAssets, textColor,
				(endAssets != null && initialAssets != null && Functions.compareNumbers(
						endAssets, initialAssets).intValue() >= 0) ? redColor : blueColor,// 大于等于期初资产就是红色
				viewWidth / 2, boxHeight / 2 * 5 + rowGap * 3, canvas);
	}

	/**
	 * posX and posY are the centre of a box. The caption is centred a quarter box-height above it
	 * and the value a quarter below. Half the text height is added to each baseline, so the text
	 * sits roughly centred on those points.
	 */
	private void drawLabel(String strLabel, String strValue, int labelColor,
			int numColor, int posX, int posY, Canvas canvas) {
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(labelTextSize);
		paint.setColor(labelColor);
		// 写上面的文字
		canvas.drawText(
				strLabel,
				posX,
				posY - boxHeight / 4
						+ CanvasTextUtil.getTextHeight(strLabel, labelTextSize) / 2,
				paint);
		// 写下面的数字
		if (strValue != null) {
			paint.setColor(numColor);
			// 计算新的字号
			int calNumTextSize = labelTextSize;
			// Shrinks the value font one pixel at a time until it fits inside the box. For
			// example, at size 24 a width of 100 px against a 96 px box leads to a retry at 23,
			// and so on.
			while (getValueTextWidth(strValue, calNumTextSize) >= boxWidth) {
				calNumTextSize--;
			}
			final int newNumTextSize = calNumTextSize;
			paint.setTextSize(newNumTextSize);
			canvas.drawText(
					strValue,
					posX,
					posY + boxHeight / 4
							+ CanvasTextUtil.getTextHeight(strValue, newNumTextSize) / 2,
					paint);
		}
	}

	/**
	 * Changes the shared paint's text size as a side effect, so the caller sets the final size
	 * again before drawing.
	 */
	private float getValueTextWidth(String text, int textSize) {
		paint.setTextSize(textSize);
		return paint.measureText(text);
	}
}
