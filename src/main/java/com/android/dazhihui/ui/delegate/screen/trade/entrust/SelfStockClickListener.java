/*
 * Relays a click on a SelfStockAdapter row to the adapter's onItemViewClick, along with the row
 * view and holder captured when the row was created.
 */
package com.android.dazhihui.ui.delegate.screen.trade.entrust;

import android.view.View;

final class SelfStockClickListener implements View.OnClickListener {
    private final SelfStockAdapter adapter;
    private final View view;
    private final SelfStockAdapter.StockViewHolder holder;

    private SelfStockClickListener(SelfStockAdapter adapter, View view, SelfStockAdapter.StockViewHolder holder) {
        this.adapter = adapter;
        this.view = view;
        this.holder = holder;
    }

    public static View.OnClickListener create(SelfStockAdapter adapter, View view, SelfStockAdapter.StockViewHolder holder) {
        return new SelfStockClickListener(adapter, view, holder);
    }

    @Override
    public void onClick(View v) {
        // For the listener set in inflateHolder, v and view are the same row view; the adapter
        // uses the captured view and holder.
        adapter.onItemViewClick(view, holder, v);
    }
}
