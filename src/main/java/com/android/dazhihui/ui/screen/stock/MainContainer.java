package com.android.dazhihui.ui.screen.stock;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

/**
 * The main screen's root: the tab page above the bottom tab bar.
 */
public class MainContainer extends LinearLayout {
    private TabContainer tabContainer;

    public MainContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabContainer getTabContainer() {
        if (tabContainer == null) {
            tabContainer = (TabContainer) findViewById(com.android.dazhihui.R.id.main_tabs);
        }
        return tabContainer;
    }

    /**
     * The bottom tab bar; its children are the tabs in order.
     */
    public static class TabContainer extends RadioGroup {
        public TabContainer(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public int getCurrentIndex() {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i).getId() == getCheckedRadioButtonId()) {
                    return i;
                }
            }
            return -1;
        }
    }
}
