/*
 * Click listener that passes each click, with its view, to the held GroupOperationDialog's
 * cancelEdit; instances come only from create, since the constructor is private.
 */
package com.android.dazhihui.ui.screen.stock.selfgroup.view;

import android.view.View;

final class CancelEditClickForwarder implements View.OnClickListener {
    private final GroupOperationDialog dialog;

    private CancelEditClickForwarder(GroupOperationDialog dialog) {
        this.dialog = dialog;
    }

    public static View.OnClickListener create(GroupOperationDialog dialog) {
        return new CancelEditClickForwarder(dialog);
    }

    @Override
    public void onClick(View view) {
        dialog.cancelEdit(view);
    }
}
