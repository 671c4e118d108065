/*
 * Adapts DzhHeader's child-click callback to SelfGroupManage.onTitleItemClick. It returns that
 * method's boolean unchanged, so the header gets the screen's own answer on whether the click was
 * handled.
 */
package com.android.dazhihui.ui.screen.stock.selfgroup.view;

import android.view.View;

import com.android.dazhihui.ui.widget.DzhHeader;

final class HeaderChildClickListener implements DzhHeader.ChildClickListener {
    private final SelfGroupManage manage;

    private HeaderChildClickListener(SelfGroupManage screen) {
        this.manage = screen;
    }

    public static DzhHeader.ChildClickListener create(SelfGroupManage screen) {
        return new HeaderChildClickListener(screen);
    }

    @Override
    public boolean OnChildClick(View v) {
        return manage.onTitleItemClick(v);
    }
}
