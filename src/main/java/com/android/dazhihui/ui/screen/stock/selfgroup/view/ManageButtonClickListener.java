/*
 * View click listener that hands the tapped view to SelfGroupManage.openEditDialog. It holds only
 * the screen reference given to its create factory.
 */
package com.android.dazhihui.ui.screen.stock.selfgroup.view;

import android.view.View;

final class ManageButtonClickListener implements View.OnClickListener {
    private final SelfGroupManage manage;

    private ManageButtonClickListener(SelfGroupManage screen) {
        this.manage = screen;
    }

    public static View.OnClickListener create(SelfGroupManage screen) {
        return new ManageButtonClickListener(screen);
    }

    @Override
    public void onClick(View v) {
        manage.openEditDialog(v);
    }
}
