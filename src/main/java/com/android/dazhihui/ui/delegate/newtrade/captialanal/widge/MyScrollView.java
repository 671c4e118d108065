package com.android.dazhihui.ui.delegate.newtrade.captialanal.widge;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * Reports the scroll position while touching, and keeps polling after the finger lifts until
 * scrolling stops.
 */
public class MyScrollView extends ScrollView {
	private int lastScrollY;
	private ScrollListener scrollListener;

	public interface ScrollListener {
		void onScrolled(int scrollY);
	}

	public void setOnScrollListener(ScrollListener listener) {
		scrollListener = listener;
	}

	public MyScrollView(Context context) {
		this(context, null);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (scrollListener != null) {
			// Keeps lastScrollY current so the poll compares against the latest position.
			lastScrollY = getScrollY();
			scrollListener.onScrolled(lastScrollY);
		}
		boolean resutl = false;
		// Lifting the finger starts the poll 20 ms later, past the next frame, which moves a fling.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// 手指抬起后开始定时检查是否仍在滚动
			scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(), 20);
		}
		resutl = super.onTouchEvent(event);
		return resutl;
	}

	private Handler scrollHandler = new Handler() {
		// 该方法是该类的关键方法，通过handler定时异步检查
		@Override
		public void handleMessage(Message msg) {
			int scrollY = getScrollY();
			// Polling stops once two checks 20 ms apart, a frame or more, see the same scrollY. The
			// listener still receives that final position.
			if (lastScrollY != scrollY) {// 如果手指离开屏幕时的scrollY位置与最后滑动的位置不一样，则还在滑动
				lastScrollY = scrollY;
				scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(),
						20);
			}
			if (scrollListener != null) {
				scrollListener.onScrolled(scrollY);
			}
		}

	};
	
}
