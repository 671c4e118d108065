package com.android.dazhihui.ui.screen;

/**
 * The app's colour scheme. The value is what settings store under "dzh_look_face".
 */
public enum LookFace {
    BLACK(0), WHITE(1);

    private final int value;

    LookFace(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
