/*
 * Click listener that hands the tapped view to SelfGroupManage.confirmDelete, along with the group
 * list fixed when create built it. It keeps no other state, and create is the only way to make
 * one.
 */
package com.android.dazhihui.ui.screen.stock.selfgroup.view;

import android.view.View;

import java.util.List;

final class GroupActionClickListener implements View.OnClickListener {
    private final SelfGroupManage manage;
    private final List groups;

    private GroupActionClickListener(SelfGroupManage screen, List groups) {
        this.manage = screen;
        this.groups = groups;
    }

    public static View.OnClickListener create(SelfGroupManage screen, List groups) {
        return new GroupActionClickListener(screen, groups);
    }

    @Override
    public void onClick(View v) {
        manage.confirmDelete(groups, v);
    }
}
