/*
 * Shows a filtered list of SelfStock quotes in a RecyclerView. loadStocks takes its source from
 * SelfGroupManager or SelfSelectedStockManager, depending on AppConfig.isSelfGroupEnabled.
 * filterStocks then drops some stock types and can keep only one code prefix. Each created row
 * gets a SelfStockClickListener that calls back into onItemViewClick, which reports the holder's
 * bound position to an AdapterView-style listener. The list is read only at construction and on
 * refresh, so changes in the source appear after refresh is called.
 */
package com.android.dazhihui.ui.delegate.screen.trade.entrust;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.model.stock.SelfStock;
import com.android.dazhihui.ui.screen.stock.selfgroup.model.SelfGroupManager;
import com.android.dazhihui.util.AppConfig;
import com.android.dazhihui.util.ColorUtil;
import com.android.dazhihui.util.Functions;

import java.util.Vector;

public class SelfStockAdapter extends RecyclerView.Adapter<SelfStockAdapter.StockViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private Vector<SelfStock> stocks;
    /**
     * Scratch reference to the stock being bound; after binding it holds whichever row was bound
     * last and carries no other meaning.
     */
    private SelfStock currentStock;
    private AdapterView.OnItemClickListener onItemClickListener;
    /**
     * Read only by filterStocks; the one-argument constructor leaves it false, so every
     * non-excluded type is shown.
     */
    private boolean filterEnabled;
    private int filterType;

    public SelfStockAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        stocks = loadStocks();
    }

    public SelfStockAdapter(Context context, boolean filterEnabled, int filterType) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.filterEnabled = filterEnabled;
        this.filterType = filterType;
        stocks = loadStocks();
    }

    /** Reloads stock list from data source and refreshes RecyclerView. */
    public void refresh() {
        stocks = loadStocks();
        notifyDataSetChanged();
    }

    /** Returns the current visible stock list. */
    public Vector<SelfStock> getStocks() {
        // Returns the adapter's own filtered Vector; refresh replaces it with a new Vector, so a
        // reference held across a refresh keeps the older contents.
        return stocks;
    }

    /** Returns the stock at the given position. */
    public SelfStock getStock(int position) {
        return stocks.get(position);
    }

    /** Sets the item click listener, mimicking AdapterView.OnItemClickListener. */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /**
     * Types 0, 5, 6, 7, 8, 13, 17 and 21 are dropped whether or not filtering is on. With
     * filtering on, filterType 0 keeps only "HH" codes, 1 keeps only "HZ" codes, and any other
     * value keeps nothing. Example: a type 1 stock with code "HZ1234" survives when filtering is
     * off or filterType is 1, but is dropped when filterType is 0.
     */
    private Vector<SelfStock> filterStocks(Vector<SelfStock> source) {
        Vector<SelfStock> filtered = new Vector<>();
        for (int i = 0; i < source.size(); i++) {
            int type = source.get(i).getType();
            if (type == 0 || type == 6 || type == 7 || type == 5 || type == 8 || type == 13 || type == 17 || type == 21) {
                continue;
            }
            if (filterEnabled) {
                if (filterType == 0 && source.get(i).code.startsWith("HH")) {
                    filtered.add(source.get(i));
                } else if (filterType == 1 && source.get(i).code.startsWith("HZ")) {
                    filtered.add(source.get(i));
                }
            } else {
                filtered.add(source.get(i));
            }
        }
        return filtered;
    }

    private Vector<SelfStock> loadStocks() {
        Vector<SelfStock> source;
        if (AppConfig.isSelfGroupEnabled()) {
            source = SelfGroupManager.getInstance().getStockList();
        } else {
            source = SelfSelectedStockManager.getInstance().getSelfStockVec();
        }
        // Returns a new Vector, so filtering never changes the manager's list.
        return filterStocks(source);
    }

    @Override
    public StockViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    public StockViewHolder inflateHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.trade_self_item_layout, parent, false);
        StockViewHolder holder = new StockViewHolder(itemView);
        // Each row gets its own listener holding its holder, so a click reports the position that
        // bindHolder last stored in that holder.
        itemView.setOnClickListener(SelfStockClickListener.create(this, itemView, holder));
        return holder;
    }

    final void onItemViewClick(View itemView, StockViewHolder holder, View v) {
        if (onItemClickListener != null) {
            // The parent argument is always null and the id is the row view's resource id rather
            // than the item id, so listeners must rely only on the view and the position.
            onItemClickListener.onItemClick(null, itemView, holder.position, itemView.getId());
        }
    }

    @Override
    public void onBindViewHolder(StockViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public void bindHolder(StockViewHolder holder, int position) {
        currentStock = stocks.get(position);
        // Stored so the click path can report the row's position without asking the RecyclerView.
        holder.position = position;
        holder.nameView.setText(currentStock.name);
        holder.codeView.setText(Functions.formatStockCode(currentStock.code));
        holder.priceView.setText(currentStock.getSelfLatestPrice());
        String changePct = currentStock.getSelfGrowthRate();
        holder.gainView.setText(changePct);
        holder.upDownView.setText(currentStock.getSelfUpDown());
        holder.highestView.setText(currentStock.getUp());
        holder.lowestView.setText(currentStock.getDown());
        // Name, code, price, change and up/down share one color taken from comparing latest price
        // with close price; the high and low fields are each compared with close on their own.
        int color = ColorUtil.getCompareColor(currentStock.latestPrice, currentStock.closePrice);
        holder.nameView.setTextColor(color);
        holder.codeView.setTextColor(color);
        holder.priceView.setTextColor(color);
        holder.gainView.setTextColor(color);
        holder.upDownView.setTextColor(color);
        holder.highestView.setTextColor(ColorUtil.getCompareColor(currentStock.up, currentStock.closePrice));
        holder.lowestView.setTextColor(ColorUtil.getCompareColor(currentStock.down, currentStock.closePrice));
    }

    @Override
    public int getItemCount() {
        return stocks.size();
    }

    static class StockViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView codeView;
        TextView priceView;
        TextView gainView;
        TextView upDownView;
        TextView highestView;
        TextView lowestView;
        /**
         * Set by bindHolder and read by onItemViewClick when the row is tapped.
         */
        int position;

        public StockViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.tvName);
            codeView = (TextView) view.findViewById(R.id.tvCode);
            priceView = (TextView) view.findViewById(R.id.tvCurPrice);
            gainView = (TextView) view.findViewById(R.id.tvGain);
            upDownView = (TextView) view.findViewById(R.id.tvUpDown);
            highestView = (TextView) view.findViewById(R.id.tvHighest);
            lowestView = (TextView) view.findViewById(R.id.tvLowest);
        }
    }
}
