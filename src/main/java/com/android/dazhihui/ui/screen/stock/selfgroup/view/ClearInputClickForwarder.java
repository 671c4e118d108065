/*
 * Click listener that passes each click, with its view, to the held GroupOperationDialog's
 * clearInput; instances come only from create, since the constructor is private.
 */
package com.android.dazhihui.ui.screen.stock.selfgroup.view;

import android.view.View;

final class ClearInputClickForwarder implements View.OnClickListener {
    private final GroupOperationDialog dialog;

    private ClearInputClickForwarder(GroupOperationDialog dialog) {
        this.dialog = dialog;
    }

    public static View.OnClickListener create(GroupOperationDialog dialog) {
        return new ClearInputClickForwarder(dialog);
    }

    @Override
    public void onClick(View view) {
        dialog.clearInput(view);
    }
}
