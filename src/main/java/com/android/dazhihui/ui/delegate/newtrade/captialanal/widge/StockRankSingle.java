/*
 * Draws one row of a stock ranking at a fixed size passed in by the caller. From left to right it
 * shows a medal icon for ranks 1 to 3, the stock name above its code, a horizontal bar scaled
 * against the list maximum with the signed change rate beside it, and a "more" icon. The
 * constructor stores the data and initLayout chooses the colours by sign and computes every width
 * once. onDraw only places items using those widths.
 */
package com.android.dazhihui.ui.delegate.newtrade.captialanal.widge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.util.CanvasTextUtil;

public class StockRankSingle extends View {
    private Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float maxValue, changeRate;//数据的最大值，改变率的值
    private int rank;//排名
    private int viewWidth, viewHeight;//绘制控件的宽度，高度
    private int rankIconWidth, rankIconHeight;// 排名图标宽度、高度
    private int moreIconWidth, moreIconHeight;// 更多图标宽度、高度
    private int nameWidth;// 股票名称宽度
    private int leftMargin, rightMargin, topPadding, bottomPadding;//左右上下的间距
    private int lineSpacing;//上方股票名称、下放股票代码之间的间距
    private int nameGap, barGap, valueGap, valueOffset, barMaxWidth;// 图标与名称间距、名称与柱子间距、柱子区域与更多图标间距、数据偏移、柱子最大宽度
    private int barColor;//进度条的颜色
    private int nameTextSize, codeTextSize, valueTextSize;//股票名称大小，代码大小，数据大小字体大小
    private int nameColor, codeColor, valueTextColor;//股票名称颜色，股票代码颜色，数据字体颜色
    private Drawable rankIcon, moreIcon;
    private String stockName, stockCode;

    /**
     * w and h become the drawing size directly; no measuring takes place, so the caller must also
     * give the view matching layout dimensions.
     */
    public StockRankSingle(Context context, int w, int h, float max, float value, int rank, String stock, String code) {
		super(context);
		viewWidth = w;
		viewHeight = h;
		maxValue = max;
		this.changeRate = value;
		this.rank = rank;
		stockName = stock;
		stockCode = code;
		initLayout();
	}
    private void initLayout() {
		// Ranks other than 1, 2 and 3 get no icon, but the icon's space is still reserved.
		if (rank == 1) {
			rankIcon = this.getResources().getDrawable(R.drawable.rank_1);
		} else if (rank == 2) {
			rankIcon = this.getResources().getDrawable(R.drawable.rank_2);
		} else if (rank == 3) {
			rankIcon = this.getResources().getDrawable(R.drawable.rank_3);
		}
		moreIcon = this.getResources().getDrawable(R.drawable.icon_plate_more);
		if(changeRate>=0){
		 barColor=getResources().getColor(R.color.captial_stock_progress_z);
		 valueTextColor = getResources().getColor(R.color.captial_stock_progress_text_z);
		}else{
			 barColor=getResources().getColor(R.color.captial_stock_progress_d);
			 valueTextColor = getResources().getColor(R.color.captial_stock_progress_tezt_d);
		}
		leftMargin = getResources().getDimensionPixelOffset(R.dimen.dip20);
		rightMargin = getResources().getDimensionPixelOffset(R.dimen.dip20);
		topPadding = getResources().getDimensionPixelOffset(R.dimen.dip10);
		bottomPadding = getResources().getDimensionPixelOffset(R.dimen.dip10);
		// The size always comes from the rank 1 image, so names and bars line up in every row
		// whether or not an icon is drawn.
		rankIconWidth = getResources().getDrawable(R.drawable.rank_1).getMinimumWidth();//获取图标宽度、高度
		rankIconHeight = getResources().getDrawable(R.drawable.rank_1).getMinimumHeight();
		moreIconWidth = moreIcon.getMinimumWidth();
		moreIconHeight = moreIcon.getMinimumHeight();
		lineSpacing = getResources().getDimensionPixelOffset(R.dimen.dip2);
		nameGap = getResources().getDimensionPixelOffset(R.dimen.dip10);
		barGap = getResources().getDimensionPixelOffset(R.dimen.dip10);
		valueGap = getResources().getDimensionPixelOffset(R.dimen.dip8);
		valueOffset = getResources().getDimensionPixelOffset(R.dimen.dip8);
		nameColor = this.getResources().getColor(R.color.captial_stock_stock_name);
		codeColor = this.getResources().getColor(R.color.captial_stock_stock_code);
		nameTextSize = getResources().getDimensionPixelSize(R.dimen.font18);
		codeTextSize = getResources().getDimensionPixelSize(R.dimen.font14);
		valueTextSize = getResources().getDimensionPixelSize(R.dimen.font16);
		// The name column is fixed at the width of four characters at name size, and bars always
		// start after it.
		nameWidth = CanvasTextUtil.getTextWidth("大大大大", nameTextSize);// 以四个字测量名字宽度
		// Whatever the other columns leave over. For example, with width 720, margins 40 and 40,
		// icon 48, gaps 20, 20 and 16, name 200 and "more" icon 32, this leaves 304 px.
		barMaxWidth = viewWidth - leftMargin - rankIconWidth - nameGap - nameWidth - barGap - valueGap - moreIconWidth - rightMargin;// 计算柱子最大宽度
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		p.setStyle(Paint.Style.FILL);
		//画图标
		if (rankIcon != null) {
			rankIcon.setBounds(leftMargin, topPadding, leftMargin + rankIconWidth, topPadding + rankIconHeight);// 设置图标的边界值
			rankIcon.draw(canvas);// 画图标
		}
		if (moreIcon != null) {
			// Centres the "more" icon vertically within the area between the top and bottom
			// padding.
			int y = topPadding + (viewHeight - topPadding - bottomPadding - moreIconHeight) / 2;
			moreIcon.setBounds(viewWidth - moreIconWidth - rightMargin, y, viewWidth - rightMargin, y + moreIconHeight);// 设置图标的边界值
			moreIcon.draw(canvas);// 画图标
		}
		//写名字和代码
		if(stockName!=null && stockCode!=null){
			p.setColor(nameColor);
			p.setTextSize(nameTextSize);//设置大小
			int nameHeight=CanvasTextUtil.getFontHeight(stockName, nameTextSize);
			CanvasTextUtil.drawText(stockName,leftMargin + rankIconWidth + nameGap, topPadding , Paint.Align.LEFT, canvas, p);
			p.setColor(codeColor);
			p.setTextSize(codeTextSize);//设置大小
			CanvasTextUtil.getFontHeight(stockCode, codeTextSize);
			// The code line starts one name-height plus lineSpacing below the name's y position.
			CanvasTextUtil.drawText(stockCode, leftMargin + rankIconWidth + nameGap, topPadding + nameHeight + lineSpacing, Paint.Align.LEFT, canvas, p);
		}
		//画柱子、画数据
		if(maxValue!=0){
			p.setColor(barColor);//柱子颜色
			p.setStyle(Paint.Style.FILL);
			int barStartPos = leftMargin + rankIconWidth + nameGap + nameWidth + barGap;// 计算柱子开始绘制的位置
			// The length is proportional to the magnitude, so falls and rises of the same size get
			// equal bars in different colours. For example, a max of 10 and a rate of -2.5 give
			// 304 / 10 × 2.5 = 76 px.
			float barWidth = ((barMaxWidth/maxValue) * 	Math.abs(changeRate));// 计算柱子当前宽度
			canvas.drawRect(barStartPos, topPadding, barStartPos + barWidth, viewHeight - bottomPadding, p);//绘制涨幅
			//数据
			p.setColor(valueTextColor);
			p.setTextSize(valueTextSize);
			String changeRates;
			// Non-negative rates get an explicit plus sign; negative ones already carry a minus
			// from float-to-string conversion.
			if(changeRate>=0){
				changeRates="+"+changeRate;
			}else{
				changeRates=""+changeRate;
			}
			int valueWidth = CanvasTextUtil.getTextWidth(changeRates, valueTextSize) + valueOffset;// 计算当前数据区域宽度
		    int valueHeight = CanvasTextUtil.getTextHeight(changeRates, valueTextSize);// 计算当前数据区域高度
			// valueWidth includes valueOffset, so the text goes inside only when it fits with that
			// margin. For example, a 60 px text becomes 68 px and fits a 76 px bar; it is then
			// right-aligned valueOffset in from the bar's end, and otherwise it is left-aligned
			// valueOffset past that end.
			if (valueWidth > (barWidth)) {// 绘制数据，当数据宽度已经超过柱子当前宽度时，直接显示在柱子尾部后面
				CanvasTextUtil.drawText(changeRates,(int) (barStartPos + barWidth + valueOffset), topPadding + (viewHeight - topPadding - bottomPadding - valueHeight) / 2, Paint.Align.LEFT, canvas, p);
			} else {// 数据宽度在柱子宽度内时，直接在柱子内显示
				CanvasTextUtil.drawText(changeRates,(int) (barStartPos + barWidth - valueOffset), topPadding + (viewHeight - topPadding - bottomPadding - valueHeight) / 2, Paint.Align.RIGHT, canvas, p);
			}
		}
	}
}
