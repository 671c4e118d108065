/*
 * View click listener that passes the tapped view to SelfGroupManage.toggleEditMode. It holds only
 * the screen reference given to its create factory.
 */
package com.android.dazhihui.ui.screen.stock.selfgroup.view;

import android.view.View;

final class ManageScreenClickListener implements View.OnClickListener {
    private final SelfGroupManage manage;

    private ManageScreenClickListener(SelfGroupManage screen) {
        this.manage = screen;
    }

    public static View.OnClickListener create(SelfGroupManage screen) {
        return new ManageScreenClickListener(screen);
    }

    @Override
    public void onClick(View v) {
        manage.toggleEditMode(v);
    }
}
