/*
 * Confirm-dialog action that calls onConfirm on the SelfGroupStockManage$1 object passed to
 * create, once the user confirms. It holds no state besides that reference.
 */
package com.android.dazhihui.ui.screen.stock.selfgroup.view;

import com.android.dazhihui.ui.widget.ConfirmDialog;

final class StockSyncConfirmListener implements ConfirmDialog.ActionListener {
    private final SelfGroupStockManage$1 owner;

    private StockSyncConfirmListener(SelfGroupStockManage$1 owner) {
        this.owner = owner;
    }

    public static ConfirmDialog.ActionListener create(SelfGroupStockManage$1 owner) {
        return new StockSyncConfirmListener(owner);
    }

    @Override
    public void onListener() {
        owner.onConfirm();
    }
}
