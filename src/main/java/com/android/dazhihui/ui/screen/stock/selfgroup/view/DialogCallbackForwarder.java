/*
 * ConfirmDialog action listener that calls syncGroupsFirst on the held GroupOperationDialog$1
 * owner each time the dialog fires its action; instances come only from create.
 */
package com.android.dazhihui.ui.screen.stock.selfgroup.view;

import com.android.dazhihui.ui.widget.ConfirmDialog;

final class DialogCallbackForwarder implements ConfirmDialog.ActionListener {
    private final GroupOperationDialog$1 owner;

    private DialogCallbackForwarder(GroupOperationDialog$1 owner) {
        this.owner = owner;
    }

    public static ConfirmDialog.ActionListener create(GroupOperationDialog$1 owner) {
        return new DialogCallbackForwarder(owner);
    }

    @Override
    public void onListener() {
        owner.syncGroupsFirst();
    }
}
