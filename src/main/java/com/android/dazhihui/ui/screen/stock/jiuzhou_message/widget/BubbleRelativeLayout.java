/*
 * Draws a speech-bubble background behind a RelativeLayout's children: a rounded rectangle with a
 * triangular arrow on one edge, filled white over a dark drop shadow. init reads optional XML
 * attributes into static fields, sets up two paints and builds the arrow triangle once. Each
 * onDraw rebuilds the outline from the canvas size and places the arrow with a matrix chosen by
 * arrowSide. It then paints the outline twice, first with the shadow paint and then slightly
 * shrunk in white, so a thin shadow-colored rim stays visible.
 */
package com.android.dazhihui.ui.screen.stock.jiuzhou_message.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.android.dazhihui.R;

/**
 * The sizing fields are static, so attribute values read in init by one instance replace them for
 * every instance, including ones already on screen at their next draw.
 */
public class BubbleRelativeLayout extends RelativeLayout {

	/**
	 * Part of the view reserved for the shadow radius and the arrow size.
	 */
	public static int padding = 30;

	/**
	 * shadow color.
	 */
	public static int shadowColor = Color.argb(100, 0, 0, 0);

	/**
	 * Added to padding to form arrowMargin, which keeps the arrow tip clear of the rounded
	 * corners.
	 */
	public static int halfBaseOfLeg = 30;
	/**
	 * Bubble stroke width (removes jagged edges) in pixels.
	 */
	public static float bubbleStrokeWidth = 2f;

	/**
	 * Bubble corner radius.
	 */
	public static float cornerRadius = 8f;

	/**
	 * Arrow margin (padding + half base of leg)
	 */
	public static float arrowMargin = padding + halfBaseOfLeg;

	/**
	 * Paint used to fill the bubble.
	 */
	private Paint gradientPaint = null;

	/**
	 * Arrow side, default is <code>left</code>.
	 */
	public enum ArrowSide {
		TOP(), LEFT(), RIGHT(), BOTTOM(), NONE()
	}

	private final Path bubblePath = new Path();
	/**
	 * Arrow triangle in local coordinates with its tip at the origin; it is built once and
	 * positioned on each draw through arrowMatrix.
	 */
	private final Path arrowPath = new Path();
	private final Paint shadowPaint;

	/**
	 * 箭头距边缘的最小距离
	 */
	private float minEdgeDistance = 0.75f;
	/**
	 * No setter is shown, so this stays LEFT; NONE reaches the default branch of arrowMatrix and
	 * is placed exactly as LEFT.
	 */
	private ArrowSide arrowSide = ArrowSide.LEFT;

	public BubbleRelativeLayout(Context context) {
		this(context, null);
	}

	public BubbleRelativeLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BubbleRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		shadowPaint = new Paint(Paint.DITHER_FLAG);
		init(context, attrs);
	}

	/**
	 * Order matters here: attributes come first so arrowMargin is recomputed from the new padding
	 * and halfBaseOfLeg. The fill paint is then copied from shadowPaint before setShadowLayer is
	 * called, so the white fill casts no shadow of its own.
	 */
	private void init(Context context, AttributeSet attrs) {
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		setLayoutParams(layoutParams);
		// Load styleables if exists
		if (attrs != null) {
			TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.bubble);
			try {
				padding = arr.getDimensionPixelSize(R.styleable.bubble_padding, padding);
				shadowColor = arr.getInt(R.styleable.bubble_shadowColor, shadowColor);
				halfBaseOfLeg = arr.getDimensionPixelSize(R.styleable.bubble_halfBaseOfLeg, halfBaseOfLeg);
				arrowMargin = padding + halfBaseOfLeg;
				bubbleStrokeWidth = arr.getFloat(R.styleable.bubble_bubbleStrokeWidth, bubbleStrokeWidth);
				cornerRadius = arr.getFloat(R.styleable.bubble_cornerRadius, cornerRadius);
			} finally {
				if (arr != null)
					arr.recycle();
			}
		}
		shadowPaint.setColor(shadowColor);
		shadowPaint.setStyle(Paint.Style.FILL);
		shadowPaint.setStrokeCap(Paint.Cap.BUTT);
		shadowPaint.setAntiAlias(true);
		shadowPaint.setStrokeWidth(bubbleStrokeWidth);
		shadowPaint.setStrokeJoin(Paint.Join.MITER);
		shadowPaint.setPathEffect(new CornerPathEffect(cornerRadius));
		// On hardware-accelerated views, setShadowLayer on a filled path needs software rendering,
		// and setLayerType exists from API 11.
		if (Build.VERSION.SDK_INT >= 11)
			setLayerType(LAYER_TYPE_SOFTWARE, shadowPaint);

		// setting the color
		gradientPaint = new Paint(shadowPaint);
		gradientPaint.setColor(0xffffffff);

		// Both stops are white, so the shader paints solid white whatever the 0..200 span.
		LinearGradient linearGradient = new LinearGradient(100, 0, 100, 200, Color.WHITE, Color.WHITE,
				Shader.TileMode.CLAMP);
		gradientPaint.setShader(linearGradient);
		// Replaces the layer paint set above with gradientPaint; the layer type stays software.
		if (Build.VERSION.SDK_INT >= 11)
			setLayerType(LAYER_TYPE_SOFTWARE, gradientPaint);

		shadowPaint.setShadowLayer(2, 2, 5, shadowColor);
		buildArrowPath();

		// Set view padding
		setPadding(padding, padding, padding, padding);
		// A layout skips onDraw unless told otherwise, and the bubble is drawn there.
		setWillNotDraw(false);
	}

	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Build a path representing the tip of the arrow.
	 */
	private void buildArrowPath() {
		// With padding 30 the tip is at (0,0) and the base runs from (45,-20) to (45,20), so
		// unrotated the arrow points left.
		arrowPath.moveTo(0, 0);
		arrowPath.lineTo(1.5f * padding, -padding / 1.5f);
		arrowPath.lineTo(1.5f * padding, padding / 1.5f);
		arrowPath.close();
	}

	/**
	 * The matrix rotates the arrow to face outward and then moves its tip onto the chosen edge.
	 * The tip lies arrowMargin from the start of that edge, but no closer than arrowMargin to its
	 * end: with arrowMargin 60 and height 100, transY = min(60, 40) = 40.
	 */
	private Matrix arrowMatrix(float width, float height) {
		float transX, transY;
		Matrix m = new Matrix();
		float maxWinkel = Math.max(minEdgeDistance, arrowMargin);

		switch (arrowSide) {
			case BOTTOM:
				transX = Math.min(maxWinkel, width - arrowMargin);
				transY = height;
				// 270 degrees maps the base point (45,-20) to (-20,-45), putting the base above a
				// tip on the bottom edge.
				m.postRotate(270);
				break;

			case RIGHT:
				transX = width;
				transY = Math.min(maxWinkel, height - arrowMargin);
				m.postRotate(180);
				break;
			case LEFT:
				transX = 0;
				transY = Math.min(maxWinkel, height - arrowMargin);
				break;
			case TOP:
				transX = Math.min(maxWinkel, width - arrowMargin);
				transY = 0;
				m.postRotate(90);
				break;
			default:
				transX = 0;
				transY = Math.min(maxWinkel, height - arrowMargin);
				break;
		}
		m.postTranslate(transX, transY);
		return m;
	}

	/**
	 * The rectangle is inset by padding on every side, leaving that band for the arrow and the
	 * shadow.
	 */
	protected void onDraw(Canvas canvas) {
		final float width = canvas.getWidth();
		final float height = canvas.getHeight();

		bubblePath.rewind();
		RectF rect = new RectF(padding, padding, width - padding, height - padding);
		bubblePath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
		bubblePath.addPath(arrowPath, arrowMatrix(width, height));
		canvas.drawPath(bubblePath, shadowPaint);

		// Scale for bubble stroke factor
		// 按比例缩放画布
		canvas.scale((width - bubbleStrokeWidth) / width, (height - bubbleStrokeWidth) / height, width / 2, height / 2);
		// With width 300 and stroke 2, the scale factor is 298/300 about the center, which pulls
		// each side in by 1 px so the shadow fill shows as a rim.
		canvas.drawPath(bubblePath, gradientPaint);
	}

}
