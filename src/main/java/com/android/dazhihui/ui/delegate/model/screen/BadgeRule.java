/*
 * Holds a badge anchor and an integer offset from it, both fixed by the constructor and read
 * through getters.
 */
package com.android.dazhihui.ui.delegate.model.screen;

public class BadgeRule {
    private int offset;
    private BadgeAnchor anchor;

    public BadgeRule(BadgeAnchor anchor, int offset) {
        this.anchor = anchor;
        this.offset = offset;
    }

    public BadgeAnchor getAnchor() {
        return anchor;
    }

    public int getOffset() {
        return offset;
    }
}
