/*
 * Click listener for the purchase button that forwards each click to the holder's onPurchaseClick;
 * the private constructor makes the static create method the only way to build one.
 */
package com.android.dazhihui.ui.delegate.screen.threetrade.adapter;

import android.view.View;

final class PurchaseClickListener implements View.OnClickListener {

    private final TransferStockAdapter.StockViewHolder holder;

    private PurchaseClickListener(TransferStockAdapter.StockViewHolder holder) {
        this.holder = holder;
    }

    public static View.OnClickListener create(TransferStockAdapter.StockViewHolder holder) {
        return new PurchaseClickListener(holder);
    }

    @Override
    public void onClick(View v) {
        holder.onPurchaseClick(v);
    }
}
