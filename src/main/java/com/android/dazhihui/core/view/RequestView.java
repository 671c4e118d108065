package com.android.dazhihui.core.view;

/**
 * The screen a trade request reports to.
 */
public interface RequestView {
    void showLoading();

    void hideLoading();

    void showMsg(String msg);

    void showMsg(int resId);

    void displayDialog(String msg);
}
