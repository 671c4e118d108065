/*
 * Adapts a LofFundDetailsDialog to ConfirmDialog.ActionListener, so that firing the listener calls
 * dismissDialog on that dialog; instances come only from create.
 */
package com.android.dazhihui.ui.delegate.config;

import com.android.dazhihui.ui.widget.ConfirmDialog;

final class DismissListener implements ConfirmDialog.ActionListener {

    private final LofFundDetailsDialog dialog;

    private DismissListener(LofFundDetailsDialog dialog) {
        this.dialog = dialog;
    }

    public static ConfirmDialog.ActionListener create(LofFundDetailsDialog dialog) {
        return new DismissListener(dialog);
    }

    @Override
    public void onListener() {
        dialog.dismissDialog();
    }
}
