package com.android.dazhihui.ui.widget;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

/**
 * Quantity keyboard: digits plus 全部, 1/2, 1/3 and 1/4 of the maximum count. Parts are rounded
 * down to whole lots of 100; in sell mode 全部 gives the exact maximum (odd lot included).
 */
public class CountKeyboard extends CodeKeyboard {
    private static final String[] KEYS = {"1", "2", "3", "删除", "4", "5", "6", "清空", "7", "8", "9", "隐藏", "0", "00", "000", "全部", "1/2", "1/3", "1/4"};
    private int maxCount;
    private boolean sellMode;

    public CountKeyboard(View root, Activity activity, EditText editText, View content) {
        super(root, activity, editText);
    }

    @Override
    protected String[] keys() {
        return KEYS;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setSellMode(boolean sellMode) {
        this.sellMode = sellMode;
    }

    @Override
    protected void onKey(String key) {
        int part = "全部".equals(key) ? 1 : "1/2".equals(key) ? 2 : "1/3".equals(key) ? 3 : "1/4".equals(key) ? 4 : 0;
        if (part == 0) {
            super.onKey(key);
            return;
        }
        int count = part == 1 && sellMode ? maxCount : maxCount / part / 100 * 100;
        editText.setText(String.valueOf(count));
        editText.setSelection(editText.getText().length());
    }
}
