/*
 * Builds the bottom control bar of the landscape stock chart from an inflated layout. The bar has
 * five period tabs, a minute-interval button, an add/remove watchlist button and a right-side
 * panel. Every tap goes through onClick, which forwards an integer code to the registered
 * OnChildSelectListener and, for the first two tabs, also drives the StockChartFragment given to
 * setHolder. That fragment is shared state: it is used for chart refreshes and for reading the
 * current stock's code and type. setSelected keeps at most one tab highlighted and adjusts the
 * minute button's label and the right panel's visibility.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.AppConfig;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.screen.FontSizeMode;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.stock.StockChartFragment;
import com.android.dazhihui.ui.screen.stock.selfgroup.model.SelfGroupManager;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.ValidateUtils;

public class StockLandView extends LinearLayout implements View.OnClickListener {
	/**
	 * Arrow drawable for the minute button, picked per theme in applyTheme and applied at its end.
	 */
	private int arrowResId; 
	
	protected FontSizeMode sizeMode; 
	
	private ImageView minuteArrow; 
	private ImageView closeImage; 
	private TextView addSelfStockText; 
	private TextView minuteText; 
	
	private TextView openText; 
	
	private LinearLayout buttonLayout; 
	
	/**
	 * Index order is minute, five-day, day, week, month; the same 0 to 4 codes go to the listener
	 * and to setSelected.
	 */
	private TextView[] periodTexts = new TextView[5]; 
	
	private RelativeLayout minuteLayout; 
	
	private View rightLayout; 
	
	private OnChildSelectListener childListener; 
	
	private StockChartFragment chartFragment; 
	/**
	 * Filled once in the constructor from the default display.
	 */
	private DisplayMetrics dm;
	
	
	public StockLandView(Context context, AttributeSet attrs, 
			int defStyle) { // 構造. 
		super(context, attrs, defStyle);
		WindowManager windowManager = (WindowManager) context.getSystemService(
				Context.WINDOW_SERVICE);
		dm = new DisplayMetrics();
		Display display = windowManager.getDefaultDisplay();
		display.getMetrics(dm);
		// Must run before applyTheme, which dereferences the views found here; reversing the order
		// would throw NullPointerException.
		this.initViews(); // 視圖初始化. 
		
		applyTheme(AppConfig.getInstance().getLookFace());
	}
	
	public StockLandView(Context context, AttributeSet attrs) { // 構造. 
		this(context, attrs, 0);
	}
	
	public StockLandView(Context context) { // 構造. 
		this(context, null, 0);
	}
	
	public void initViews() { // 視圖初始化. 
		Context context = this.getContext();
		// Inflated with no parent, so the layout params come from the addView call at the end of
		// this method.
		View view = LayoutInflater.from(context)
		.inflate(R.layout.minute_bottom_ctrl, null); // 獲取視圖. 
		this.rightLayout = view.findViewById(R.id.right_layout);
		this.closeImage = (ImageView) view
		.findViewById(R.id.chengben_close_image); // 關閉. 
		this.openText = (TextView) view.findViewById(R.id.chengben_open_text); // 開啟. 
		this.rightLayout.setOnClickListener(this);
		this.buttonLayout = (LinearLayout) view.findViewById(R.id.buttons);
		this.periodTexts[0] = (TextView) view.findViewById(R.id.ctrl_bottom_minute);
		this.periodTexts[1] = (TextView) view.findViewById(R.id.ctrl_bottom_5day);
		this.periodTexts[2] = (TextView) view.findViewById(R.id.ctrl_bottom_dayskLine);
		this.periodTexts[3] = (TextView) view.findViewById(R.id.ctrl_bottom_weeksLine);
		this.periodTexts[4] = (TextView) view.findViewById(R.id.ctrl_bottom_monthsLine);
		// 加入自選股
		this.addSelfStockText = (TextView) view.findViewById(R.id.ctrl_bottom_add_selfstock);
		this.addSelfStockText.setOnClickListener(this);
		this.minuteText = (TextView) view.findViewById(R.id.ctrl_bottom_fenzhong);
		this.minuteLayout = (RelativeLayout) view.findViewById(R.id.ctrl_bottom_fenzhong_layout);
		this.minuteArrow = (ImageView) view.findViewById(R.id.ctrl_bottom_fenzhong_updown);
		
		// LARGE mode drops the buttons' right margin and uses 20sp text; any other mode reserves
		// dip120 on the right and uses 15sp.
		this.sizeMode = AppConfig.getInstance().getFontSizeMode();
		if(sizeMode == FontSizeMode.LARGE){
			ValidateUtils.setMargins(buttonLayout, 0, 0, 0, 0);
			for (int i = 0; i < periodTexts.length; i++) {
				periodTexts[i].setTextSize(20f);
			}
			addSelfStockText.setTextSize(20f);
			minuteText.setTextSize(20f);
		}else{
			ValidateUtils.setMargins(buttonLayout, 0, 0, getResources().getDimensionPixelSize(R.dimen.dip120), 0);
			for (int i = 0; i < periodTexts.length; i++) {
				periodTexts[i].setTextSize(15f);
			}
			addSelfStockText.setTextSize(15f);
			minuteText.setTextSize(15f);
		}
		
		
		// All five tabs, the minute button, the watchlist button and the right panel share this
		// view as their click listener.
		for (int i = 0; i < periodTexts.length; i++) {
			periodTexts[i].setOnClickListener(this);
		}
		this.minuteLayout.setOnClickListener(this);
		this.addView(view, new LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}
	
	/**
	 * Without a holder, onClick only notifies the listener, and refreshSelfStockText always shows
	 * the add label.
	 */
	public void setHolder
	(StockChartFragment chartFragment) { // 設置庫存圖碎片. 
		this.chartFragment = chartFragment;
	}
	
	@Override
	public void onClick(View v) { // 觸發. 
		// With no listener registered a tap does nothing, not even the fragment refreshes below.
		if(null == this.childListener) {
			return;
		}
		
		int viewId = v.getId();
		// The codes are 0 to 4 for the tabs, 5 for the minute interval, 6 for the right panel and
		// 7 for the watchlist; only 0 to 4 change the highlight here. The minute tab highlights
		// before refreshing the chart, while the five-day tab refreshes first.
		if(viewId == R.id.ctrl_bottom_minute) { // 點擊的是分時. 
			this.childListener.onSelect(0);
			this.setSelected(0);
			if(this.chartFragment != null) {
				this.chartFragment.prepareMinuteMode();
				this.chartFragment.refreshMinuteMode();
			}
		} else if(viewId == R.id.ctrl_bottom_5day) { // 點擊的是5日線. 
			this.childListener.onSelect(1);
			if(this.chartFragment != null) {
				this.chartFragment.prepareFiveDayMode();
				this.chartFragment.resetFiveDayState();
				this.chartFragment.updateFiveDayLayout();
				this.chartFragment.refreshFiveDayIndicators();
				this.chartFragment.refreshFiveDayChart();
			}
			this.setSelected(1);
		}else if(viewId == R.id.ctrl_bottom_dayskLine){
			this.childListener.onSelect(2);
			this.setSelected(2);
		}else if(viewId == R.id.ctrl_bottom_weeksLine){
			this.childListener.onSelect(3);
			this.setSelected(3);
		} else if(viewId == R.id.ctrl_bottom_monthsLine){
			this.childListener.onSelect(4);
			this.setSelected(4);
		} else if(viewId == R.id.ctrl_bottom_fenzhong_layout){
			// Code 5 leaves the highlight unchanged; only a later setSelected(5) marks the minute
			// button.
			this.childListener.onSelect(5);
		} else if(viewId == R.id.ctrl_bottom_add_selfstock){
			this.childListener.onSelect(7);
		}else if(viewId == R.id.right_layout) {
			this.childListener.onSelect(6);
		}
		
	}
	
	/**
	 * Shows the delete label when the current stock is already saved, otherwise the add label.
	 * With self groups enabled it checks group membership in group mode and plain containment
	 * outside it; otherwise it asks SelfSelectedStockManager. This AppConfig is the util one, not
	 * the imported class.
	 */
	public void refreshSelfStockText() {
		if(com.android.dazhihui.util.AppConfig.isSelfGroupEnabled()) {
			if(SelfGroupManager.getInstance().isGroupMode())
			{
				if(chartFragment!=null && chartFragment.getStockVo() != null && SelfGroupManager.getInstance().containsInGroup(chartFragment.getStockVo().getCode())) {
					addSelfStockText.setText(R.string.stockchart_selfstock_del_tab);
				} else {
					addSelfStockText.setText(R.string.stockchart_selfstock_tab);
				}
			}
			else
			{
				if(chartFragment!=null && chartFragment.getStockVo() != null && SelfGroupManager.getInstance().containsStock(chartFragment.getStockVo().getCode())) {
					addSelfStockText.setText(R.string.stockchart_selfstock_del_tab);
				} else {
					addSelfStockText.setText(R.string.stockchart_selfstock_tab);
				}
			}
		} else {
			if(chartFragment!=null && chartFragment.getStockVo() != null && SelfSelectedStockManager.getInstance().exitSelfStock(chartFragment.getStockVo().getCode())) {
				addSelfStockText.setText(R.string.stockchart_selfstock_del_tab);
			} else {
				addSelfStockText.setText(R.string.stockchart_selfstock_tab);
			}
		}
	}
	
	/**
	 * Only BLACK takes the dark resources; any other value, null included, takes the white branch.
	 */
	public void applyTheme(LookFace face) {
		if(face == LookFace.BLACK) {
			for(int i = 0; i < periodTexts.length; i++) {
				this.periodTexts[i].setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.minute_bottom_textview_bg));
				this.periodTexts[i].setTextColor(getResources()
						.getColorStateList(R.color.minute_bottom_tv));
			}
			this.minuteLayout.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.minute_bottom_textview_bg));
			this.minuteText.setTextColor(getResources()
					.getColorStateList(R.color.minute_bottom_tv));
			
			this.arrowResId = R.drawable.min_up_black;
			this.rightLayout.setBackgroundResource(R.drawable.stockchart_land_vip_bg);
			// 加入自選股
			this.addSelfStockText.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.stock_chart_popuwindow_bg));
			// A single color, unlike the color state lists above, so this text keeps one color
			// whether pressed or not.
			this.addSelfStockText.setTextColor(0xffb4bdce);
			
		} else {
			for(int i = 0; i < periodTexts.length; i++) {
				this.periodTexts[i].setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.minute_bottom_textview_white_bg));
				this.periodTexts[i].setTextColor(getResources()
						.getColorStateList(R.color.minute_bottom_tv_white));
			}
			this.minuteLayout.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.minute_bottom_textview_white_bg));
			this.minuteText.setTextColor(getResources()
					.getColorStateList(R.color.minute_bottom_tv_white));
			
			arrowResId = R.drawable.min_up_white;
			this.rightLayout.setBackgroundResource(R.drawable.stockchart_land_vip_bg_white);
			// 加入自選股
			this.addSelfStockText.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.stock_chart_popuwindow_white_bg));
			this.addSelfStockText.setTextColor(0xff222222);
			
		}
		this.minuteArrow.setImageResource(this.arrowResId);
	}
	
	public void setOnChildListener(OnChildSelectListener l) {
		this.childListener = l;
	}
	
	/**
	 * Exactly one of the two is visible; INVISIBLE keeps the hidden one's space so the bar does
	 * not shift.
	 */
	public void setCloseImageVisible(boolean show) { // 設置關閉圖像是否可見. 
		if(show) {
			this.closeImage.setVisibility(View.VISIBLE);
			this.openText.setVisibility(View.INVISIBLE);
		} else {
			this.closeImage.setVisibility(View.INVISIBLE);
			this.openText.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Overloads View.setSelected(boolean) rather than overriding it. setSelected(2) marks tab 2,
	 * clears the minute button and resets its label. setSelected(5) clears every tab, marks the
	 * minute button and keeps its label. Any other value clears everything.
	 */
	public void setSelected(int index) {
		for(int i = 0; i < periodTexts.length; i++) {
			if(i == index) {
				this.periodTexts[i].setSelected(true);
			} else {
				this.periodTexts[i].setSelected(false);
			}
		}
		
		if(5 == index) {
			minuteLayout.setSelected(true);
			minuteText.setSelected(true);
		} else {
			minuteLayout.setSelected(false);
			minuteText.setSelected(false);
		}
		// Any tab index, and also any negative value, restores the default minute label, dropping
		// an interval text set through setViewText.
		if(index < 5){
			setViewText(getResources().getString(R.string.ctrl_minutes_bottom));
		}
		
		
		// For a stock type that supports the feature, the right panel is hidden only for index 0
		// or 1 and otherwise left as it is. Without a fragment, without a stock, or for an
		// unsupported type, it is hidden for every index.
		if(chartFragment != null && chartFragment.getStockVo() != null && Functions.isChengbenSupported(chartFragment.getStockVo().getType(),chartFragment.getStockVo().getMarketType())) {
			if(index == 0 || index == 1)
				this.rightLayout.setVisibility(View.GONE);
		} else {
			this.rightLayout.setVisibility(View.GONE);
		}
		
	}
	
	
	/**
	 * Writes the button's screen coordinates into location, which needs at least two slots, and
	 * returns its width in pixels; both are 0 before layout.
	 */
	public int getMinuteLayoutWidth(int[] location) {
		this.minuteLayout.getLocationOnScreen(location);
		return minuteLayout.getWidth();
	}
	
	/**
	 * Same contract as getMinuteLayoutWidth, for the watchlist button.
	 */
	public int getAddSelfStockWidth(int[] location) {
		this.addSelfStockText.getLocationOnScreen(location);
		return addSelfStockText.getWidth();
	}
	
	public void setViewText(String text){
		this.minuteText.setText(text);
	}
	
	/**
	 * Receives the tap codes 0 to 7 described in onClick.
	 */
	public static interface OnChildSelectListener {
		void onSelect(int index);
	}
}
