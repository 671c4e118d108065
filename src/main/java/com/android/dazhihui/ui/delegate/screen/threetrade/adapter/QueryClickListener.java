/*
 * Click listener for the inquiry button that forwards each click to the holder's onQueryClick; it
 * can only be built through create.
 */
package com.android.dazhihui.ui.delegate.screen.threetrade.adapter;

import android.view.View;

final class QueryClickListener implements View.OnClickListener {

    private final TransferStockAdapter.StockViewHolder holder;

    private QueryClickListener(TransferStockAdapter.StockViewHolder holder) {
        this.holder = holder;
    }

    public static View.OnClickListener create(TransferStockAdapter.StockViewHolder holder) {
        return new QueryClickListener(holder);
    }

    @Override
    public void onClick(View v) {
        holder.onQueryClick(v);
    }
}
