package com.android.dazhihui.adapter;

/** Tells a menu adapter which entries to mark. */
public interface ItemStateChecker {
    boolean isItemEnabled(int id);
}
