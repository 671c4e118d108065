package com.android.dazhihui.ui.screen;

/**
 * How trade lists are shown: ORIGINAL as a card list, NEW as a table.
 */
public enum HeaderStyle {
    ORIGINAL(0), NEW(1);

    private final int value;

    HeaderStyle(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static HeaderStyle valueOf(int value) {
        return value == 0 ? ORIGINAL : NEW;
    }
}
