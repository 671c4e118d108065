package com.android.dazhihui.ui.delegate.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.ui.delegate.model.AccountRecord;

/**
 * The quote panel beside the Stock Connect order form: reference exchange rate, lot size, price
 * step, best ask and bid, and the depth levels (sell levels above, buy levels below).
 * Quote fields (12670): 1167 best ask, 1156 best bid, 6036 lot size, 6037 buy rate, 6038 sell rate.
 */
public class MarketPriceListWidget extends LinearLayout {
    private final TextView rateTv;
    private final TextView mbgsTv;
    private final TextView zxjcTv;
    private final TextView sellPriceTv;
    private final TextView buyPriceTv;
    private final LinearLayout levels;

    public MarketPriceListWidget(Context context) {
        this(context, null);
    }

    public MarketPriceListWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        rateTv = row("参考汇率");
        mbgsTv = row("每手股数");
        zxjcTv = row("最小价差");
        sellPriceTv = row("卖一");
        buyPriceTv = row("买一");
        levels = new LinearLayout(context);
        levels.setOrientation(VERTICAL);
        addView(levels);
    }

    private TextView row(String label) {
        LinearLayout row = new LinearLayout(getContext());
        TextView name = new TextView(getContext());
        name.setText(label + " ");
        TextView value = new TextView(getContext());
        row.addView(name);
        row.addView(value);
        addView(row);
        return value;
    }

    /**
     * Marks the best price the order meets: the ask for a buy (0), the bid for a sell (1).
     */
    public void setBuySellType(int buySellType) {
        sellPriceTv.setTypeface(null, buySellType == 0 ? Typeface.BOLD : Typeface.NORMAL);
        buyPriceTv.setTypeface(null, buySellType == 0 ? Typeface.NORMAL : Typeface.BOLD);
    }

    public void reset() {
        rateTv.setText("");
        mbgsTv.setText("");
        zxjcTv.setText("");
        sellPriceTv.setText("");
        buyPriceTv.setText("");
        levels.removeAllViews();
    }

    public void setQuoteData(int buySellType, AccountRecord record) {
        rateTv.setText(text(record.getString(0, buySellType == 0 ? "6037" : "6038")));
        mbgsTv.setText(text(record.getString(0, "6036")));
    }

    public void setDetailData(AccountRecord record) {
        sellPriceTv.setText(text(record.getString(0, "1167")));
        buyPriceTv.setText(text(record.getString(0, "1156")));
    }

    /**
     * count levels: the sell levels from the highest to the best ask, then the buy levels from the
     * best bid down.
     */
    public void setLevelData(String lastPrice, String preClosePrice, int count, String[] prices, String[] quantities, int[] colors) {
        levels.removeAllViews();
        int sells = count / 2;
        for (int i = 0; i < count; i++) {
            TextView level = new TextView(getContext());
            level.setText((i < sells ? "卖" + (sells - i) : "买" + (i - sells + 1)) + " " + prices[i] + " " + quantities[i]);
            level.setTextColor(colors[i]);
            levels.addView(level);
        }
        sellPriceTv.setText(sells > 0 ? prices[sells - 1] : "--");
        buyPriceTv.setText(count > sells ? prices[sells] : "--");
    }

    public void setmZxjc(String step) {
        zxjcTv.setText(step);
    }

    public TextView getRateTv() {
        return rateTv;
    }

    public TextView getmMbgsTv() {
        return mbgsTv;
    }

    public TextView getmSellPriceTv() {
        return sellPriceTv;
    }

    public TextView getmBuyPriceTv() {
        return buyPriceTv;
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }
}
