/*
 * Holds a HorizontalScrollView containing a FrameLayout with the title row and, on top of it, the
 * adapter's indicator view. setAdapter registers an observer, so each data change rebuilds titles
 * and indicator through build. update takes a page position and fraction, shades each PagerTitle
 * by its distance from that point, passes the title list to the indicator and smooth-scrolls to
 * centre the current title. position and offset keep the last state, so a rebuild keeps the
 * selection.
 */
package com.android.dazhihui.ui.widget.magicIndicator.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal row of the adapter's titles with its indicator drawn over them; scrolls sideways
 * when the titles are wider than the view.
 */
public class CommonNavigator extends FrameLayout {
    private final HorizontalScrollView scroll;
    private final LinearLayout titleLayout;
    private final FrameLayout content;
    private final List<View> titles = new ArrayList<>();
    private NavigatorAdapter adapter;
    private PagerIndicator indicator;
    private int position;
    private float offset;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            build();
        }
    };

    public CommonNavigator(Context context) {
        super(context);
        scroll = new HorizontalScrollView(context);
        scroll.setHorizontalScrollBarEnabled(false);
        // Stretches the content to at least the view's width when the titles are narrower.
        scroll.setFillViewport(true);
        addView(scroll, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        content = new FrameLayout(context);
        scroll.addView(content, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        titleLayout = new LinearLayout(context);
        // The indicator is added to content after this row, so it draws over the titles.
        content.addView(titleLayout, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(NavigatorAdapter adapter) {
        // Unregisters from the old adapter so its changes no longer rebuild this navigator.
        if (this.adapter != null) {
            this.adapter.unregisterObserver(observer);
        }
        this.adapter = adapter;
        // The adapter must not be null.
        adapter.registerObserver(observer);
        build();
    }

    private void build() {
        titleLayout.removeAllViews();
        titles.clear();
        if (indicator != null) {
            // Drops the previous indicator view before the adapter supplies a new one.
            content.removeView((View) indicator);
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            // Titles and indicator are cast to View, so the adapter must return View subclasses.
            View title = (View) adapter.getTitleView(getContext(), i);
            titles.add(title);
            titleLayout.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        indicator = adapter.getIndicator(getContext());
        if (indicator != null) {
            content.addView((View) indicator, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Clamps the old position into range and resets the offset to 0. For example, position 4
        // with 3 titles gives 2, and no titles gives 0.
        update(Math.min(position, Math.max(titles.size() - 1, 0)), 0);
    }

    void update(int position, float offset) {
        this.position = position;
        this.offset = offset;
        for (int i = 0; i < titles.size(); i++) {
            // The fraction is 1 minus the distance from position+offset, floored at 0. With
            // position 1 and offset 0.25, title 1 gets 0.75, title 2 gets 0.25 and title 0 gets 0.
            if (titles.get(i) instanceof PagerTitle) {
                ((PagerTitle) titles.get(i)).onSelectFraction(Math.max(0f, 1f - Math.abs(i - position - offset)));
            }
        }
        if (indicator != null) {
            indicator.onPositionChanged(titles, position, offset);
        }
        // Skips scrolling when there are no titles, where position is 0 and the list is empty.
        if (position < titles.size()) {
            View title = titles.get(position);
            // Puts the title's centre at the view's centre. For example, a title at 300 that is
            // 100 wide in a 400-wide view scrolls to 300 - 150 = 150.
            scroll.smoothScrollTo(title.getLeft() - (getWidth() - title.getWidth()) / 2, 0);
        }
    }
}
