/*
 * Wires the four menu buttons once the layout is inflated and keeps one of them in the selected
 * state. A click finds the button's position in BUTTON_IDS, marks that button selected, then tells
 * the listener the index, from 0 to 3.
 */
package com.android.dazhihui.ui.delegate.newtrade.portfolio.widge;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.android.dazhihui.R;

/**
 * The advisor screen's bottom bar: its four buttons (bottom_menu_button_1..4) select a page.
 */
public class PortfolioBottomWidget extends LinearLayout implements View.OnClickListener {
    private static final int[] BUTTON_IDS = {R.id.bottom_menu_button_1, R.id.bottom_menu_button_2,
            R.id.bottom_menu_button_3, R.id.bottom_menu_button_4};
    private OnMenuSelectedListener listener;

    public interface OnMenuSelectedListener {
        void onMenuSelected(int index);
    }

    public PortfolioBottomWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // This runs in onFinishInflate because the buttons are inflated children that do not exist
        // yet in the constructor. Each id must be present in the layout.
        for (int id : BUTTON_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        // Button 0 starts selected without notifying any listener.
        select(0);
    }

    public void setBottomMenuButtonChangeedListener(OnMenuSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        for (int i = 0; i < BUTTON_IDS.length; i++) {
            if (BUTTON_IDS[i] == view.getId()) {
                // Selection changes before the listener runs, so the listener already sees the new
                // state.
                select(i);
                if (listener != null) {
                    listener.onMenuSelected(i);
                }
            }
        }
    }

    private void select(int index) {
        for (int i = 0; i < BUTTON_IDS.length; i++) {
            findViewById(BUTTON_IDS[i]).setSelected(i == index);
        }
    }
}
