/*
 * Pull-to-refresh ListView that starts a refresh by itself when scrolling stops with the last row
 * fully on screen, and shows a loading footer until onRefreshComplete hides it. The scroll
 * listener set in the constructor checks the mode and the list's end, and onRefreshComplete clears
 * both the base state and the footer.
 */
package com.android.dazhihui.ui.widget.refreshView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * List that loads more when the user scrolls it to its end (mode PULL_FROM_END or BOTH): the
 * listener is told, and a "加载中..." row shows until onRefreshComplete.
 */
public class DzhRefreshListView extends PullToRefreshBase<ListView> {
    private final TextView footer;

    public DzhRefreshListView(Context context) {
        this(context, null);
    }

    public DzhRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        footer = new TextView(context);
        footer.setText("加载中...");
        footer.setGravity(Gravity.CENTER);
        footer.setPadding(0, 30, 0, 30);
        footer.setVisibility(GONE);
        addView(footer);
        getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                int count = view.getChildCount();
                // Fires only when the list is idle, in a mode that loads from the end, with rows
                // present, the last item visible with its bottom not below the list's height, and
                // no refresh running; count > 0 guards getChildAt(count - 1).
                if (scrollState == SCROLL_STATE_IDLE && (getMode() == Mode.PULL_FROM_END || getMode() == Mode.BOTH) && count > 0
                        && view.getLastVisiblePosition() == view.getCount() - 1
                        && view.getChildAt(count - 1).getBottom() <= view.getHeight() && !isRefreshing()) {
                    startRefreshing();
                    footer.setVisibility(isRefreshing() ? VISIBLE : GONE);
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
            }
        });
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        return new ListView(context);
    }

    @Override
    public void onRefreshComplete() {
        super.onRefreshComplete();
        footer.setVisibility(GONE);
    }
}
