/*
 * Keeps titles in step with a ViewPager's adapter, rebuilds one TextView tab per title in
 * tabLayout, and tracks the highlighted tab in selected. Taps go through onTabClick to the pager,
 * and pager changes come back through onPageSelected. Both paths end in select, which recolours
 * the tabs, centres the chosen one and triggers the underline drawn in dispatchDraw. Page
 * callbacks are forwarded to an optional pageListener after the indicator handles them.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.LookFace;

import java.util.ArrayList;
import java.util.List;

/**
 * Row of tabs bound to a ViewPager: one tab per page showing the page title (and the adapter's
 * icon when it is a PageIconProvider). A tap selects the page; the selected tab is coloured and
 * underlined. At most tabDisplayNumber tabs share the width; more scroll sideways.
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    public interface OnTabReselectedListener {
        void onTabReselected(int position);
    }

    protected final LinearLayout tabLayout;
    private final Paint linePaint = new Paint();
    /**
     * Maps a tab index to its mark type. An index with no entry reads as 0, which shows no mark.
     */
    private final SparseIntArray marks = new SparseIntArray();
    private final List<CharSequence> titles = new ArrayList<>();
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageListener;
    protected OnTabReselectedListener reselectedListener;
    /**
     * Largest number of tabs that share the visible width. setTabDisplayNumber clamps it to at
     * least 1, so onMeasure never divides by zero.
     */
    private int displayNumber = 4;
    /**
     * Index of the highlighted tab, or -1 after a rebuild with no tabs, in which case no underline
     * is drawn.
     */
    private int selected;
    private boolean smoothScroll = true;
    private int textColor;
    private int selectedColor;

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        tabLayout = new LinearLayout(context);
        addView(tabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        applyLookFace(LookFace.WHITE);
    }

    public void setTabDisplayNumber(int number) {
        displayNumber = Math.max(1, number);
        requestLayout();
    }

    public void setViewPagerScrollSmooth(boolean smooth) {
        smoothScroll = smooth;
    }

    public void setViewPager(ViewPager pager) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        pager.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageListener = listener;
    }

    public void setOnTabReselectedListener(OnTabReselectedListener listener) {
        reselectedListener = listener;
    }

    /** Rebuilds the tabs from the pager adapter's titles and icons. */
    public void notifyDataSetChanged() {
        titles.clear();
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            titles.add(title == null ? "" : title);
        }
        buildTabs(viewPager == null ? 0 : viewPager.getCurrentItem());
    }

    protected void buildTabs(int current) {
        tabLayout.removeAllViews();
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        for (int i = 0; i < titles.size(); i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(15);
            tab.setSingleLine(true);
            if (adapter instanceof PageIconProvider) {
                tab.setCompoundDrawablesWithIntrinsicBounds(0, 0, ((PageIconProvider) adapter).getPageIconResId(i), 0);
            }
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClick(index);
                }
            });
            // Width 0 is a placeholder; onMeasure assigns the real per-tab width before layout.
            tabLayout.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT));
            updateTab(i);
        }
        // Resetting to -1 clears the old selection so that select repaints the rebuilt tabs. min
        // clamps a current item beyond the new tab count to the last tab, and with no tabs select
        // rejects the resulting -1.
        selected = -1;
        select(Math.min(current, titles.size() - 1));
        requestLayout();
    }

    protected void setTitles(List<String> names, int current) {
        titles.clear();
        titles.addAll(names);
        buildTabs(current);
    }

    protected void onTabClick(int index) {
        // Without a pager, every tap selects the tab and also reports a reselect, even for a tab
        // that was not selected before.
        if (viewPager == null) {
            select(index);
            if (reselectedListener != null) {
                reselectedListener.onTabReselected(index);
            }
            return;
        }
        // With a pager, the reselect callback fires only for a tap on the page already shown, and
        // it fires before the pager moves.
        if (index == viewPager.getCurrentItem() && reselectedListener != null) {
            reselectedListener.onTabReselected(index);
        }
        viewPager.setCurrentItem(index, smoothScroll);
        select(index);
    }

    public void setCurrentItem(int item) {
        // Skips the pager call when it is already on item, but still selects the tab so the
        // colours and scroll position are refreshed.
        if (viewPager != null && viewPager.getCurrentItem() != item) {
            viewPager.setCurrentItem(item, smoothScroll);
        }
        select(item);
    }

    private void select(int index) {
        // Out-of-range indexes, including -1 and any index when there are no tabs, are ignored and
        // leave selected as it was.
        if (index < 0 || index >= tabLayout.getChildCount()) {
            return;
        }
        selected = index;
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            ((TextView) tabLayout.getChildAt(i)).setTextColor(i == index ? selectedColor : textColor);
        }
        final View tab = tabLayout.getChildAt(index);
        // The scroll is posted so it runs after layout has placed the tab, and the target centres
        // it. For example, a 270 px tab at left 810 in a 1080 px view scrolls to 810 - 405 = 405.
        post(new Runnable() {
            @Override
            public void run() {
                smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
            }
        });
        invalidate();
    }

    /** Marks a tab: type 2 shows "新", type 3 a red point. */
    public void showRedPoint(int index, int type) {
        marks.put(index, type);
        updateTab(index);
    }

    public void hideRedPoint(int index) {
        marks.delete(index);
        updateTab(index);
    }

    private void updateTab(int index) {
        if (index < 0 || index >= tabLayout.getChildCount()) {
            return;
        }
        SpannableStringBuilder text = new SpannableStringBuilder(titles.get(index));
        int type = marks.get(index);
        // Types other than 2 and 3, including the 0 of an unmarked index, leave the plain title.
        if (type == 2 || type == 3) {
            int start = text.length();
            text.append(type == 2 ? "新" : "●");
            // Both spans cover only the appended mark, colouring it and drawing it at 60% of the
            // title size.
            text.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.widget_mark)), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.setSpan(new RelativeSizeSpan(0.6f), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        ((TextView) tabLayout.getChildAt(index)).setText(text);
    }

    /** Re-reads the app's look face and recolours the tabs. */
    public void changeLookFace() {
        applyLookFace(WidgetTheme.current());
    }

    private void applyLookFace(LookFace face) {
        boolean black = face == LookFace.BLACK;
        setBackgroundColor(getResources().getColor(black ? R.color.widget_bg_black : R.color.widget_bg_white));
        textColor = getResources().getColor(black ? R.color.widget_text_black : R.color.widget_text_white);
        selectedColor = getResources().getColor(black ? R.color.widget_selected_black : R.color.widget_selected_white);
        linePaint.setColor(selectedColor);
        // Selecting again repaints the tabs in the new text and selected colours. On the first
        // call, from the constructor, there are no tabs yet, so it does nothing.
        select(selected);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = tabLayout.getChildCount();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (count > 0 && width > 0) {
            // Each tab gets the width split among at most displayNumber tabs. For example, 1080 px
            // with 6 tabs and displayNumber 4 gives 270 px tabs and 1620 px of scrollable content,
            // while 3 tabs get 360 px each.
            int tabWidth = width / Math.min(count, displayNumber);
            for (int i = 0; i < count; i++) {
                tabLayout.getChildAt(i).getLayoutParams().width = tabWidth;
            }
        }
        // Widths are written into the children's layout params before the superclass measures, so
        // the new widths take effect in this same pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (selected >= 0 && selected < tabLayout.getChildCount()) {
            View tab = tabLayout.getChildAt(selected);
            float h = getResources().getDisplayMetrics().density * 2;
            // The underline is 2 dp high at the bottom edge and spans the middle half of the
            // selected tab. A 270 px tab at left 270 is underlined from 337.5 to 472.5.
            canvas.drawRect(tab.getLeft() + tab.getWidth() / 4f, getHeight() - h, tab.getRight() - tab.getWidth() / 4f, getHeight(), linePaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageListener != null) {
            pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        select(position);
        if (pageListener != null) {
            pageListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageListener != null) {
            pageListener.onPageScrollStateChanged(state);
        }
    }
}
