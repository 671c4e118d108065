/*
 * Renders a five-level order book: five sell rows and five buy rows, each with a price and a
 * quantity, inflated from a horizontal or vertical layout chosen at construction. init picks the
 * layout, sets the text colors, binds every view in findViews and then blanks them with
 * resetValues. setStockData later fills them from the StockVo's 2940 deal array, coloring prices
 * against the previous close. Every row forwards clicks to one external listener and carries its
 * price TextView as tag; the horizontal layout adds limit-up and limit-down rows that behave the
 * same way.
 */
package com.android.dazhihui.ui.delegate.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.widget.stockchart.ChartFormat;
import com.android.dazhihui.util.DisplayUtils;

public class BuySellFiveWidget extends LinearLayout implements View.OnClickListener {

	/** 上下文 */
	private Context context;
	/** 横版的时候，展示涨停和跌停相关内容 */
	private boolean horizontal = false;

	/**
	 * Bound only when horizontal is true; in the vertical layout they stay null, which
	 * setStockData and resetValues detect through ztValue.
	 */
	private LinearLayout ztLayout;
	private LinearLayout dtLayout;
	private TextView ztValue;
	private TextView dtValue;

	/**
	 * Five rows per side; buyLayouts[0] is buy level 1, while sellLayouts is filled in reverse, so
	 * sellLayouts[0] is sell level 5 and sellLayouts[4] is sell level 1.
	 */
	private LinearLayout buyLayouts[];
	private LinearLayout sellLayouts[];
	/**
	 * Ten views per side, a price at each even index and its quantity at the next odd one:
	 * buyTexts[0..1] is buy level 1, sellTexts[0..1] is sell level 5 and sellTexts[8..9] is sell
	 * level 1.
	 */
	private TextView buyTexts[];
	private TextView sellTexts[];

	/**
	 * When true, quantities go through DisplayUtils.convertVolume instead of being printed as the
	 * raw integer.
	 */
	private boolean technology = false;

	private int downColor;

	private int neutralColor;

	private int upColor;

	private OnClickListener clickListener;

	public BuySellFiveWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	public BuySellFiveWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public BuySellFiveWidget(Context context) {
		super(context);
		this.context = context;
		init();
	}

	/**
	 * The only constructor that can select the horizontal layout; the flag is set before init
	 * because init reads it to decide what to inflate.
	 */
	public BuySellFiveWidget(Context contxt, boolean horizontal) {
		super(contxt);
		this.horizontal = horizontal;
		this.context = contxt;
		init();
	}

	private void init() {
		LayoutInflater inflater = LayoutInflater.from(context);
		if (horizontal) {
			inflater.inflate(R.layout.buy_sell_five_layout_horizontal,
					BuySellFiveWidget.this);
		} else {
			inflater.inflate(R.layout.buy_sell_five_layout_vertical,
					BuySellFiveWidget.this);
		}
		// Colors are set before resetValues runs, since it paints every text with neutralColor;
		// left at the int default of 0 that would be a fully transparent color.
		neutralColor = Color.GRAY;
		downColor = context.getResources().getColor(R.color.market_down_color);
		upColor = Color.RED;
		// findViews must run first, because resetValues skips its loop while buyTexts is still
		// null.
		findViews();
		resetValues();
	}

	public void setClickListener(OnClickListener l) {
		clickListener = l;
	}

	/**
	 * 可买可卖的状态和不可买不可卖的状态
	 */
	public void setEnable(boolean adapter) {
		// Both arrays hold five rows, so one index enables or disables a buy level and a sell
		// level together.
		if (buyLayouts != null && sellLayouts != null) {
			for (int i = 0; i < buyLayouts.length; i++) {
				buyLayouts[i].setEnabled(adapter);
				sellLayouts[i].setEnabled(adapter);
			}
		}
	}

	/**
	 * buyTexts[0] is bound to tvBuy_1, so this is the level-1 buy price, or "--" while no data has
	 * been set.
	 */
	public String getBuyPriceOne() {
		if (buyTexts != null) {
			return buyTexts[0].getText().toString();
		}
		return "--";
	}

	/**
	 * sellTexts[8] is bound to tvSell_1, so this returns the level-1 sell price.
	 */
	public String getSellPriceOne() {
		if (buyTexts != null) {
			return sellTexts[8].getText().toString();
		}
		return "--";
	}

	/**
	 * 设置买卖的背景颜色;
	 * 
	 * <br>
	 *  传入:0 为买(红色);其它为卖(蓝色)
	 */
	public void setBuySellType(int type) {
		// 0 gives every row the xc_buy background; any other value uses xc_sell.
		switch (type) {
		case 0: {
			// The outer frame is only changed in the vertical layout.
			if (!horizontal) {
				setBackgroundResource(R.drawable.wt_frame_red);
			}
			if (buyLayouts != null && sellLayouts != null) {
				for (int i = 0; i < buyLayouts.length; i++) {
					buyLayouts[i].setBackgroundResource(R.drawable.xc_buy);
					sellLayouts[i].setBackgroundResource(R.drawable.xc_buy);
				}
			}
			break;
		}

		default: {
			if (!horizontal) {
				setBackgroundResource(R.drawable.wt_frame_blue);
			}
			if (buyLayouts != null && sellLayouts != null) {
				for (int i = 0; i < buyLayouts.length; i++) {
					buyLayouts[i].setBackgroundResource(R.drawable.xc_sell);
					sellLayouts[i].setBackgroundResource(R.drawable.xc_sell);
				}
			}
			break;
		}
		}
	}

	@Override
	public void onClick(View v) {
		// The clicked row is passed on unchanged, so the listener can read its tag to reach that
		// row's price TextView.
		if (clickListener != null) {
			clickListener.onClick(v);
		}
	}


	/**
	 * Each side holds ten views, so the deal array is expected to carry at most twenty values:
	 * sell first, then buy.
	 */
	public void setStockData(StockVo stock) {
		/** 前半为卖盘，后半为买盘，价格和数量交替排列 */
		int[] deals;

		/**
		 * 获取2940中的买卖盘数据
		 */
		deals = stock.get2940DealsData();

		// With twenty entries halfSize is 10: indexes 0-9 fill sellTexts and 10-19 fill buyTexts.
		int size = deals.length;
		int halfSize = size / 2;

		/** 买卖1~5 */
		int i = 0;
		for (; i < halfSize; i++) {
			/** 卖：价格 */
			if (i % 2 == 0) {
				// Prices arrive as scaled integers; formatValue inserts the decimal point, e.g.
				// 1234 with a decimal length of 2 shows 12.34.
				sellTexts[i].setText(formatValue(deals[i], stock.getmDecimalLen()));
				sellTexts[i].setTextColor(colorFor(deals[i], stock.getCp()));
			} else {
				/** 卖：数量 */
				if (isTechnology()) {
					sellTexts[i].setText(DisplayUtils.convertVolume(deals[i] + ""));
				} else {
					sellTexts[i].setText(deals[i] + "");
				}
				sellTexts[i].setTextColor(neutralColor);
			}
		}

		for (; i < size; i++) {
			// Example: i = 12 gives index 2, the tvBuy_2 price, and i = 13 gives tvBuyCount_2;
			// parity is taken from i, which matches index while halfSize is even.
			int index = i - halfSize;
			if (i % 2 == 0) {
				/** 买：价格 */
				buyTexts[index].setText(formatValue(deals[i], stock.getmDecimalLen()));
				buyTexts[index].setTextColor(colorFor(deals[i], stock.getCp()));
			} else {
				/** 买：数量 */
				if (isTechnology()) {
					buyTexts[index].setText(DisplayUtils.convertVolume(deals[i] + ""));
				} else {
					buyTexts[index].setText(deals[i] + "");
				}
				buyTexts[index].setTextColor(neutralColor);
			}
		}

		// Only set in the horizontal layout.
		if (ztValue != null) {
			/** 涨停、跌停 */
			ztValue.setText(ChartFormat
					.formatPrice(stock.getZtTradeValue(), stock.getmDecimalLen()));
			dtValue.setText(ChartFormat
					.formatPrice(stock.getDtTradeValue(), stock.getmDecimalLen()));
		}
	}

	/**
	 * Compares the scaled price with getCp: a price above it is red, below it is downColor, and an
	 * equal price is gray.
	 */
	private int colorFor(int value, int preClose) {

		/** 只有价格需要区分颜色 */
		if (value > preClose) {
			return upColor;
		} else if (value < preClose) {
			return downColor;
		} else {
			return neutralColor;
		}

	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	private void findViews() {
		if (horizontal) {
			ztLayout = (LinearLayout) findViewById(R.id.llZt);
			dtLayout = (LinearLayout) findViewById(R.id.llDt);
			ztValue = (TextView) findViewById(R.id.tvBuySellZt);
			dtValue = (TextView) findViewById(R.id.tvBuySellDt);
			// Tagging each limit row with its value view lets the shared listener read it the same
			// way as a book row.
			ztLayout.setTag(ztValue);
			dtLayout.setTag(dtValue);
			ztLayout.setOnClickListener(this);
			dtLayout.setOnClickListener(this);
		}

		/** init array */
		buyLayouts = new LinearLayout[5];
		sellLayouts = new LinearLayout[5];
		buyTexts = new TextView[10];
		sellTexts = new TextView[10];

		/** find views */
		buyLayouts[0] = (LinearLayout) findViewById(R.id.llBuy_1);

		buyLayouts[1] = (LinearLayout) findViewById(R.id.llBuy_2);
		buyLayouts[2] = (LinearLayout) findViewById(R.id.llBuy_3);
		buyLayouts[3] = (LinearLayout) findViewById(R.id.llBuy_4);
		buyLayouts[4] = (LinearLayout) findViewById(R.id.llBuy_5);

		sellLayouts[4] = (LinearLayout) findViewById(R.id.llSell_1);
		sellLayouts[3] = (LinearLayout) findViewById(R.id.llSell_2);
		sellLayouts[2] = (LinearLayout) findViewById(R.id.llSell_3);
		sellLayouts[1] = (LinearLayout) findViewById(R.id.llSell_4);
		sellLayouts[0] = (LinearLayout) findViewById(R.id.llSell_5);

		buyTexts[0] = (TextView) findViewById(R.id.tvBuy_1);
		buyTexts[2] = (TextView) findViewById(R.id.tvBuy_2);
		buyTexts[4] = (TextView) findViewById(R.id.tvBuy_3);
		buyTexts[6] = (TextView) findViewById(R.id.tvBuy_4);
		buyTexts[8] = (TextView) findViewById(R.id.tvBuy_5);

		buyTexts[1] = (TextView) findViewById(R.id.tvBuyCount_1);
		buyTexts[3] = (TextView) findViewById(R.id.tvBuyCount_2);
		buyTexts[5] = (TextView) findViewById(R.id.tvBuyCount_3);
		buyTexts[7] = (TextView) findViewById(R.id.tvBuyCount_4);
		buyTexts[9] = (TextView) findViewById(R.id.tvBuyCount_5);

		sellTexts[8] = (TextView) findViewById(R.id.tvSell_1);
		sellTexts[6] = (TextView) findViewById(R.id.tvSell_2);
		sellTexts[4] = (TextView) findViewById(R.id.tvSell_3);
		sellTexts[2] = (TextView) findViewById(R.id.tvSell_4);
		sellTexts[0] = (TextView) findViewById(R.id.tvSell_5);

		sellTexts[9] = (TextView) findViewById(R.id.tvSellCount_1);
		sellTexts[7] = (TextView) findViewById(R.id.tvSellCount_2);
		sellTexts[5] = (TextView) findViewById(R.id.tvSellCount_3);
		sellTexts[3] = (TextView) findViewById(R.id.tvSellCount_4);
		sellTexts[1] = (TextView) findViewById(R.id.tvSellCount_5);

		/** add onclick listeners */
		for (int i = 0; i < buyLayouts.length; i++) {
			buyLayouts[i].setOnClickListener(this);
			buyLayouts[i].setTag(buyTexts[i * 2]);

			sellLayouts[i].setOnClickListener(this);
			sellLayouts[i].setTag(sellTexts[i * 2]);
		}
	}

	/**
	 * 重置买卖五显示
	 */
	public void resetValues() {
		// One index clears both sides, which relies on both arrays having ten entries.
		if (buyTexts != null) {
			for (int i = 0; i < buyTexts.length; i++) {
				buyTexts[i].setText("--");
				sellTexts[i].setText("--");
				buyTexts[i].setTextColor(neutralColor);
				sellTexts[i].setTextColor(neutralColor);
			}
		}
		if (ztValue != null) {
			ztValue.setText("--");
			dtValue.setText("--");
		}
	}

	/**
	 * 0 is treated as no quote and shows "--".
	 */
	public String formatValue(int value, int decimalLen) {
		if (value == 0) {
			return "--";
		}

		// The sign is dropped, so only the magnitude is shown.
		String result = String.valueOf(Math.abs(value));
		// Pads with leading zeros until there is at least one digit before the point: 5 with
		// decimalLen 2 becomes "005", then "0.05".
		while (result.length() <= decimalLen) {
			result = "0" + result;
		}

		// With no decimals the digits are returned as they are, e.g. 1500 stays "1500".
		if (decimalLen == 0) {
			return result;
		} else {
			return result.substring(0, result.length() - decimalLen) + "." + result.substring(result.length() - decimalLen);
		}
	}

	public boolean isTechnology() {
		return technology;
	}

	public void setTechnology(boolean technology) {
		this.technology = technology;
	}

}
