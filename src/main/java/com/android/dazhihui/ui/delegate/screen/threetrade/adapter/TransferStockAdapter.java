/*
 * Shows new stocks in a RecyclerView, one row per ThreeTradeNewStock, and opens
 * ThreeTradeIPOPurchase when a row's button is pressed. The stock type given at construction is
 * fixed for the adapter. It decides which button each holder gets when it is created and how
 * prices are labelled when a row is bound. setStocks replaces the list and redraws every row. Each
 * bind stores the current stock in the holder, so the listener, wired only once, launches the
 * screen with the stock that row now shows.
 */
package com.android.dazhihui.ui.delegate.screen.threetrade.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.domain.ThreeTradeNewStock;
import com.android.dazhihui.ui.delegate.screen.threetrade.ThreeTradeIPOPurchase;

import java.util.List;

/**
 * 转板交易Adapter
 */
public class TransferStockAdapter extends RecyclerView.Adapter<TransferStockAdapter.StockViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private List<ThreeTradeNewStock> stocks;
    private int stockType;

    /**
     * Keeps the caller's list itself rather than a copy and redraws all rows; null is accepted and
     * gives zero items.
     */
    public void setStocks(List<ThreeTradeNewStock> stocks) {
        this.stocks = stocks;
        notifyDataSetChanged();
    }

    public TransferStockAdapter(int stockType, Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.stockType = stockType;
    }

    @NonNull
    @Override
    public StockViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.three_trade_stock_transfer_item_layout, parent, false);
        StockViewHolder holder = new StockViewHolder(view);
        // Button text and listener are set once per holder because stockType never changes, so
        // they stay valid when the holder is recycled.
        holder.bindOperate(stockType);
        // The holder needs the context to start the activity on click.
        holder.context = this.context;
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull StockViewHolder holder, int position) {
        ThreeTradeNewStock stock = stocks.get(position);
        // Storing the stock lets the click handlers send whichever stock is currently bound to
        // this recycled holder.
        holder.stock = stock;
        holder.stockNameView.setText(stock.getStockName());
        holder.stockCodeView.setText("(" + stock.getStockCode() + ")");

        // Type 4098 always shows the range as limit-cap. Other types show the single purchase
        // price only when the cap and limit strings are equal: cap and limit both "5.00" shows
        // purchasePrice, while "4.00" and "6.00" shows "4.00-6.00". "5" and "5.00" count as
        // different.
        if (stockType == 4098) {
            holder.priceLabelView.setText("价格区间(元)");
            holder.priceView.setText(stock.getPriceLimit() + "-" + stock.getPriceCap());
        } else {
            if (stock.getPriceCap().equals(stock.getPriceLimit())) {
                holder.priceLabelView.setText("申购价格(元)");
                holder.priceView.setText(stock.getPurchasePrice());
            } else {
                holder.priceLabelView.setText("价格区间(元)");
                holder.priceView.setText(stock.getPriceLimit() + "-" + stock.getPriceCap());
            }
        }

        // The transfer-type icon is hidden on every row.
        holder.transferIconView.setVisibility(View.GONE);
        // 数量
        holder.countView.setText(stock.getPurchaseLimit() + "-" + stock.getPurchaseCap());

        // 申购状态
        if ("1".equals(stock.getTransferStatus())) {
            // Status 1 gets the inquiry-subscription label; anything else, including the 2 set for
            // type 4097, gets the purchase label.
            holder.statusView.setText("询价认购");
        } else {
            holder.statusView.setText("申购");
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 until setStocks supplies a list, so rows are never bound from a null list.
        if (stocks == null) {
            return 0;
        }
        return stocks.size();
    }

    /**
     * Holds the row views together with the bound stock and the context that the click handlers
     * read.
     */
    static class StockViewHolder extends RecyclerView.ViewHolder {
        ThreeTradeNewStock stock;
        Context context;

        // 股票名称
        TextView stockNameView;
        // 股票代码
        TextView stockCodeView;
        // 价格提示中的文字，“价格区间”或者“申购价格”
        TextView priceLabelView;

        // 股票价格区间或申购价格
        TextView priceView;

        //数量
        TextView countView;

        // 状态
        TextView statusView;

        // 转板类型图片
        ImageView transferIconView;

        // 立即申购/立即询价按钮
        Button operateButton;

        public StockViewHolder(View itemView) {
            super(itemView);
            stockNameView = itemView.findViewById(R.id.tvStockName);
            stockCodeView = itemView.findViewById(R.id.tvStockCode);
            priceLabelView = itemView.findViewById(R.id.tvPriceName);
            priceView = itemView.findViewById(R.id.tvPrice);
            countView = itemView.findViewById(R.id.tvCount);
            statusView = itemView.findViewById(R.id.tvStatus);
            transferIconView = itemView.findViewById(R.id.ivTransferType);
            operateButton = itemView.findViewById(R.id.btnOperate);
        }

        /**
         * 根据股票类型绑定不同的点击事件
         * @param position 股票类型
         */
        public void bindOperate(int position) {
            // Type 4097 gets the purchase action and every other type gets the inquiry action.
            if (position == 4097) {
                operateButton.setText("立即申购");
                operateButton.setOnClickListener(PurchaseClickListener.create(this));
            } else {
                operateButton.setText("立即询价");
                operateButton.setOnClickListener(QueryClickListener.create(this));
            }
        }

        final void onPurchaseClick(View view) {
            Intent purchase = new Intent(context, ThreeTradeIPOPurchase.class);
            Bundle bundle = new Bundle();
            // The value 0 here, against 1 in onQueryClick, is the only difference between the two
            // launches; the stock is passed as a Parcelable under new_stock.
            bundle.putInt("first_show_position", 0);
            bundle.putParcelable("new_stock", stock);
            purchase.putExtras(bundle);
            context.startActivity(purchase);
        }

        void onQueryClick(View view) {
            Intent query = new Intent(context, ThreeTradeIPOPurchase.class);
            Bundle bundle = new Bundle();
            bundle.putInt("first_show_position", 1);
            bundle.putParcelable("new_stock", stock);
            query.putExtras(bundle);
            context.startActivity(query);
        }
    }
}
