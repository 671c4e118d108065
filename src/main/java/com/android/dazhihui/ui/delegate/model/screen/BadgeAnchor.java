package com.android.dazhihui.ui.delegate.model.screen;

/**
 * The edge of a tab title's content a badge is placed from.
 */
public enum BadgeAnchor {
    CONTENT_RIGHT, CONTENT_TOP
}
