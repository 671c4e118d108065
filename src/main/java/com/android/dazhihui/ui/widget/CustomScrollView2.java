/*
 * ScrollView that hands every scroll position change to one ScrollListener.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports each scroll change to a ScrollListener.
 */
public class CustomScrollView2 extends ScrollView {
    public interface ScrollListener {
        void onScroll(CustomScrollView2 view, int scrollX, int scrollY, int oldX, int oldY);
    }

    private ScrollListener scrollListener;

    public CustomScrollView2(Context context) {
        super(context);
    }

    public CustomScrollView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangeListener(ScrollListener listener) {
        scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The listener runs after the ScrollView's own handling and gets this view with the new
        // and old offsets.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScroll(this, l, t, oldl, oldt);
        }
    }
}
