package com.android.dazhihui.ui.delegate.newtrade.captialanal.widge;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

/**
 * A scroll view inside another: while a finger is on it the outer scroll view does not take the
 * drag; a tap is reported as a y position in the scrolled content.
 */
public class InnerScrollView extends ScrollView {

    public interface ClickYPositionListener {
        void onClickYPosition(int y);
    }

    private ClickYPositionListener clickListener;
    private ScrollView parentScrollView;
    private float downY;

    public InnerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setClickYPositonListener(ClickYPositionListener listener) {
        clickListener = listener;
    }

    public void setParentScrollView(ScrollView parent) {
        parentScrollView = parent;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        }
        if (parentScrollView != null) {
            parentScrollView.requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
        }
        if (action == MotionEvent.ACTION_UP && clickListener != null
                && Math.abs(ev.getY() - downY) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            clickListener.onClickYPosition((int) ev.getY() + getScrollY());
        }
        return super.dispatchTouchEvent(ev);
    }
}
