/*
 * After each normal draw, draws the group header of the first visible child row over the top of
 * the list and records that group in pinnedGroup. The next touch-down inside the header's height
 * is taken by onInterceptTouchEvent and reported to the listener instead of reaching the rows.
 */
package com.android.dazhihui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;

/**
 * An expandable list whose top group header stays pinned while its children scroll under it; a
 * tap on the pinned header reports that group.
 */
public class ExpandableListViewEx extends ExpandableListView {
    public interface OnHeaderClickListener {
        void onHeaderClick(int groupPosition);
    }

    private View header;
    private OnHeaderClickListener headerListener;
    /**
     * Set to -1 when the last draw pinned nothing, which lets touches pass through.
     */
    private int pinnedGroup = -1;

    public ExpandableListViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeaderView(View view) {
        header = view;
    }

    public void setOnHeaderClickListener(OnHeaderClickListener listener) {
        headerListener = listener;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        pinnedGroup = -1;
        if (header == null || getExpandableListAdapter() == null || getChildCount() == 0) {
            return;
        }
        long position = getExpandableListPosition(getFirstVisiblePosition());
        int group = getPackedPositionGroup(position);
        // When a group row itself is first visible, it is already on screen, so nothing is pinned.
        if (getPackedPositionType(position) != PACKED_POSITION_TYPE_CHILD) {
            return;
        }
        pinnedGroup = group;
        // The header view is passed back as convertView, so the adapter can reuse it for whichever
        // group is on top.
        header = getExpandableListAdapter().getGroupView(group, true, header, this);
        header.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        header.layout(0, 0, getWidth(), header.getMeasuredHeight());
        drawChild(canvas, header, getDrawingTime());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (pinnedGroup >= 0 && event.getAction() == MotionEvent.ACTION_DOWN && event.getY() < header.getHeight()) {
            if (headerListener != null) {
                headerListener.onHeaderClick(pinnedGroup);
            }
            // The touch is consumed even without a listener, so the rows under the header do not
            // get the tap.
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }
}
