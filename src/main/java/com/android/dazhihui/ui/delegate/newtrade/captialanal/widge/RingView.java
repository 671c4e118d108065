/*
 * Draws a ring for a fraction set through setData. A progress arc starts at twelve o'clock and
 * runs clockwise for value × 360 degrees, with the remainder drawn in the default colour. The
 * value is written in the centre as a whole percentage or, when usePercent is off, as rounded
 * whole days.
 */
package com.android.dazhihui.ui.delegate.newtrade.captialanal.widge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.CanvasTextUtil;

import java.math.BigDecimal;
import java.text.NumberFormat;

public class RingView extends View {
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int defaultColor;// 未达到部分的颜色
	private int progressColor;// 进度的颜色
	private int ringDiameter;//圆环的直径
	private int ringStrokeWidth;//圆环的宽度
	private float value = 0.0f;
	private boolean usePercent = true;// 是否显示百分比

	public RingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public RingView(Context context) {
		super(context);
		init(context, null);
	}

	private void init(Context context, AttributeSet attrs) {
		defaultColor = this.getResources().getColor(
				R.color.captial_stock_ring_default);
		progressColor = getResources().getColor(R.color.captial_stock_ring_progress);
		ringDiameter = getResources().getDimensionPixelOffset(R.dimen.dip60);
		ringStrokeWidth = getResources()
				.getDimensionPixelOffset(R.dimen.dip8);
		
	}

	public void setData(float value) {
		this.value = value;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Skips the pass made before layout, while the ring cannot be centred.
		if (getWidth() == 0)// 刚开始执行是View的宽度为0
			return;
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(ringStrokeWidth);
		paint.setColor(progressColor);
		float greenAngle = 0.0f;
		float defaultAngle = 0.0f;
		// A zero value draws a full ring in the default colour only.
		if (value == 0.0f)
		{
			defaultAngle = 360.0f;
			greenAngle = 0.0f;
		} else {
			// For example, 0.25 gives 90 degrees of progress and 270 of remainder.
			greenAngle = Functions
					.multiply(value + "", "360").floatValue();
			defaultAngle = 360 - greenAngle;
		}
		RectF olc = new RectF((getWidth() - ringDiameter) / 2,
				(getHeight() - ringDiameter) / 2,
				(getWidth() - ringDiameter) / 2 + ringDiameter,
				(getHeight() - ringDiameter) / 2 + ringDiameter);
		// Rotating -90 moves angle 0 from three o'clock to twelve o'clock, so both arcs start at
		// the top.
		canvas.rotate(-90, getWidth() / 2,
				getHeight() / 2);// 绕中心旋转，使圆弧从正上方开始
		canvas.drawArc(olc, 0.0f, greenAngle, false, paint);
		// At 360 degrees or more the remainder arc is skipped.
		if (greenAngle < 360.0f) {
			paint.setColor(defaultColor);
			canvas.drawArc(olc, greenAngle, defaultAngle, false, paint);
		}
		// Undoes the rotation so the centre text is drawn upright.
		canvas.rotate(90, getWidth() / 2, getHeight() / 2);
		// 画文字
		canvas.save();
		canvas.restore();
		paint.setTextSize(getResources().getDimensionPixelSize(
				R.dimen.font_medium));
		paint.setStrokeWidth(getResources().getDimension(
				R.dimen.dip1));
		paint.setStyle(Paint.Style.FILL);// 填充
		paint.setColor(progressColor);
		paint.setTextAlign(Paint.Align.CENTER);
		NumberFormat num = NumberFormat.getPercentInstance();
		// For example, 0.256 is shown as "26%".
		num.setMaximumFractionDigits(0);// 取整数
		String percentString = null;
		
		if (usePercent) {
			percentString = num.format(value);
		} else {
			percentString = new BigDecimal(value).setScale(0,
					BigDecimal.ROUND_HALF_UP).toString()
					+ "天";
		}// 四舍五入
		int txtHeight = CanvasTextUtil
				.getFontHeight(percentString, getResources()
						.getDimensionPixelSize(R.dimen.font_medium));
		// The baseline is pushed half a font height below the centre so the text sits roughly in
		// the middle of the ring.
		canvas.drawText(percentString, getWidth() / 2, getHeight() / 2
				+ txtHeight / 2, paint);// 绘制百分比数字
	}
}
