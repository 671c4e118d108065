/*
 * Confirm-dialog action that calls SelfGroupManage.deleteGroup once the user confirms, passing the
 * one group and the list that were given to create. Each dialog gets its own listener bound to the
 * group it asks about, and the listener keeps no other state.
 */
package com.android.dazhihui.ui.screen.stock.selfgroup.view;

import com.android.dazhihui.ui.screen.stock.selfgroup.model.GroupListResponse;
import com.android.dazhihui.ui.widget.ConfirmDialog;

import java.util.List;

final class GroupDeleteConfirmListener implements ConfirmDialog.ActionListener {
    private final GroupListResponse.GroupItem group;
    private final SelfGroupManage data;
    private final List groups;

    private GroupDeleteConfirmListener(SelfGroupManage manage, GroupListResponse.GroupItem group, List groups) {
        this.data = manage;
        this.group = group;
        this.groups = groups;
    }

    public static ConfirmDialog.ActionListener create(SelfGroupManage manage, GroupListResponse.GroupItem group, List groups) {
        return new GroupDeleteConfirmListener(manage, group, groups);
    }

    @Override
    public void onListener() {
        data.deleteGroup(group, groups);
    }
}
