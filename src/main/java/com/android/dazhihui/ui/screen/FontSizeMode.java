package com.android.dazhihui.ui.screen;

/**
 * Text size setting of the app.
 */
public enum FontSizeMode {
    NORMAL, LARGE
}
