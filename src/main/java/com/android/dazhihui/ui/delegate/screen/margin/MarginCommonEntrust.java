package com.android.dazhihui.ui.delegate.screen.margin;

/**
 * The margin order form as a tab of the margin screen: leaving the tab reloads its data.
 */
public class MarginCommonEntrust extends MarginGeneralEntrust {

    public void resetData() {
        refreshData();
    }
}
