/*
 * Wraps a plain Adapter in a PagerAdapter so a ViewPager pages through its views. Taps are
 * detected alongside normal touch handling and reported with the current page index. Page
 * selection and data changes refresh the attached indicator. startAutoFlip schedules a
 * self-reposting Runnable on the view's message queue that advances one page and wraps to the
 * first; it is removed on detach.
 */
package com.android.dazhihui.ui.widget.flip;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * Sideways-swiped row of the views of an Adapter (one per page), with a CircleFlowIndicator of
 * the current page, item taps reported like an AdapterView's and timed automatic paging.
 */
public class ViewFlow extends ViewPager {
    private Adapter adapter;
    private CircleFlowIndicator indicator;
    private AdapterView.OnItemClickListener itemClickListener;
    private int flipInterval;
    private final GestureDetector tapDetector;
    private final Runnable flip = new Runnable() {
        @Override
        public void run() {
            int count = adapter == null ? 0 : adapter.getCount();
            if (count > 1) {
                // Wraps after the last page: with 3 pages on index 2, (2+1)%3 gives 0.
                setCurrentItem((getCurrentItem() + 1) % count, true);
            }
            // Reposts even when there is nothing to page, so paging starts once items appear; the
            // loop runs until removeCallbacks.
            postDelayed(this, flipInterval);
        }
    };

    public ViewFlow(Context context) {
        this(context, null);
    }

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                int position = getCurrentItem();
                // The bound check skips a stale index after the data shrinks. The parent argument
                // is passed as null, so listeners must not use it.
                if (itemClickListener != null && adapter != null && position < adapter.getCount()) {
                    itemClickListener.onItemClick(null, ViewFlow.this, position, adapter.getItemId(position));
                }
                // The result is not used, because dispatchTouchEvent passes every event on to the
                // pager anyway.
                return false;
            }
        });
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (indicator != null) {
                    indicator.invalidate();
                }
            }
        });
    }

    /**
     * The adapter must not be null, because an observer is registered on it.
     */
    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        final PagerAdapter pages = new PagerAdapter() {
            @Override
            public int getCount() {
                // Reads the field at call time, so it counts the most recently set adapter.
                return ViewFlow.this.adapter.getCount();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Passes no convertView, so every page is a fresh view.
                View view = ViewFlow.this.adapter.getView(position, null, container);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes notifyDataSetChanged destroy and re-create all pages, so
                // changed contents appear.
                return POSITION_NONE;
            }
        };
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                pages.notifyDataSetChanged();
                if (indicator != null) {
                    indicator.requestLayout();
                    indicator.invalidate();
                }
            }
        });
        // The argument is a PagerAdapter, so this resolves to ViewPager's own setAdapter and not
        // to this overload.
        setAdapter(pages);
    }

    /** Number of pages, for the indicator. */
    int getCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    public void setFlowIndicator(CircleFlowIndicator indicator) {
        this.indicator = indicator;
        // indicator must not be null; the link is two-way so the indicator can read count and
        // current page.
        indicator.setViewFlow(this);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public int getSelectedItemPosition() {
        return getCurrentItem();
    }

    /** Moves to the next page every interval ms (back to the first after the last). */
    public void startAutoFlip(int interval) {
        flipInterval = interval;
        // Removes any pending run first, so repeated calls do not stack extra loops that page
        // faster.
        removeCallbacks(flip);
        postDelayed(flip, interval);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees every event before the pager handles it, whether or not the pager
        // consumes it.
        tapDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the flip loop so it does not keep running after the view leaves the window.
        removeCallbacks(flip);
        super.onDetachedFromWindow();
    }
}
