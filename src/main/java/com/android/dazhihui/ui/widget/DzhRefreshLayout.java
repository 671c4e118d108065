/*
 * Wraps SwipeRefreshLayout so that a pull calls OnLoadListener.onLoad, and recolours its spinner
 * for the app's look face.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.LookFace;

/**
 * Pull-down-to-refresh layout: pulling its content down tells the OnLoadListener to load; the
 * caller ends the spinner with setRefreshing(false).
 */
public class DzhRefreshLayout extends SwipeRefreshLayout {
    public interface OnLoadListener {
        void onLoad();
    }

    public DzhRefreshLayout(Context context) {
        super(context);
    }

    public DzhRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLoadListener(final OnLoadListener listener) {
        // With no listener the pull gesture is switched off entirely, so no spinner can start that
        // nothing would report.
        setEnabled(listener != null);
        setOnRefreshListener(listener == null ? null : new OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onLoad();
            }
        });
    }

    public void changeLookFace(LookFace face) {
        boolean black = face == LookFace.BLACK;
        // Only the spinner's background follows the look face; the arrow colour set on the next
        // line is the same in both themes.
        setProgressBackgroundColorSchemeColor(getResources().getColor(black ? R.color.widget_bg_black : R.color.widget_bg_white));
        setColorSchemeColors(getResources().getColor(R.color.widget_selected_white));
    }
}
