/*
 * Builds a fixed row of six equal-width text tabs in the constructor and keeps the selected mode
 * id in current. A click on a mode tab marks it selected and reports its id to the listener, while
 * the refresh tab reports 1001 without moving the selection. changeLookFace both applies the theme
 * colours and repaints the selection, which is why setCurrentIndex reuses it.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.LookFace;

/**
 * Tab row of the self-stock second-level screen. Each tab's id is its mode (1002 行情, 1003 DDE,
 * 1004 资金, 1005 新闻, 1006 财务); the last item (1001) asks for a refresh of the current page.
 */
public class TabIndicatorLayout extends LinearLayout implements View.OnClickListener {
    public interface OnCheckedChangeListener {
        void onCheckedChanged(int index);
    }

    private static final int REFRESH = 1001;
    /**
     * IDS and NAMES are parallel arrays, so entry i of each gives one tab's view id and its label.
     */
    private static final int[] IDS = {1002, 1003, 1004, 1005, 1006, REFRESH};
    private static final String[] NAMES = {"行情", "DDE", "资金", "新闻", "财务", "刷新"};
    private OnCheckedChangeListener listener;
    /**
     * Holds a tab id, not a position. It starts at 0, which matches no tab, so nothing is
     * highlighted until setCurrentIndex is called.
     */
    private int current;
    private LookFace lookFace = LookFace.WHITE;

    public TabIndicatorLayout(Context context) {
        this(context, null);
    }

    public TabIndicatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < IDS.length; i++) {
            TextView tab = new TextView(context);
            tab.setId(IDS[i]);
            tab.setText(NAMES[i]);
            tab.setTextSize(15);
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(this);
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        changeLookFace(lookFace);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    /** Shows the tab of this mode as selected, without a callback. */
    public void setCurrentIndex(int id) {
        current = id;
        changeLookFace(lookFace);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Refresh never changes the highlighted tab and is reported on every click. A click on the
        // mode tab that is already selected returns early with no callback.
        if (id != REFRESH) {
            if (id == current) {
                return;
            }
            setCurrentIndex(id);
        }
        if (listener != null) {
            listener.onCheckedChanged(id);
        }
    }

    public void changeLookFace(LookFace face) {
        lookFace = face;
        boolean black = face == LookFace.BLACK;
        setBackgroundColor(getResources().getColor(black ? R.color.widget_bg_black : R.color.widget_bg_white));
        int text = getResources().getColor(black ? R.color.widget_text_black : R.color.widget_text_white);
        int selected = getResources().getColor(black ? R.color.widget_selected_black : R.color.widget_selected_white);
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            // Compares view ids with current, so for example setCurrentIndex(1005) colours the 新闻
            // tab.
            tab.setTextColor(tab.getId() == current ? selected : text);
        }
    }
}
