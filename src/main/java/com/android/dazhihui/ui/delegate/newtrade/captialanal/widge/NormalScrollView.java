/*
 * A ScrollView that, after its own handling, passes every scroll position change to one optional
 * listener. It also holds a chart reference supplied through setView.
 */
package com.android.dazhihui.ui.delegate.newtrade.captialanal.widge;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class NormalScrollView extends ScrollView {
	private ScrollViewListener scrollListener = null;
	private CaptialTrendChart chart;
	public NormalScrollView(Context context) {
		super(context);
	}
	
	public NormalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public NormalScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	/**
	 * Runs for every change of scroll offset, both finger-driven and programmatic. The listener
	 * receives the new and old positions only after the base class has updated its state.
	 */
	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		if (scrollListener != null) {
			scrollListener.onScrollPosition(x, y, oldx, oldy);
		}
	}
	
	public NormalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	
	
	
	
	/**
	* 设置滚动接口
	* @param scrollViewListener 
	*/
	public void setScrollViewListener(ScrollViewListener scrollViewListener) {
		this.scrollListener = scrollViewListener;
	}
	
	
	public void setView(CaptialTrendChart chart){
		this.chart = chart;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}
	/**
	* 定义监听接口 
	*/
	public interface ScrollViewListener {
		void onScrollPosition(int x, int y, int oldx, int oldy);
	}
}
