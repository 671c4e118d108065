/*
 * Shows a stock's name, price, previous close and depth levels, taken from two market server
 * requests (2939 and 2940) that are sent together. loadStock requests at once, and startRefresh
 * repeats the request every 5 s on the main looper until clearData or detaching stops it. Only
 * replies to the latest request are read. The static reply fills in decimals and prices, and the
 * dynamic reply fills in price and levels, notifies the listener and redraws.
 */
package com.android.dazhihui.ui.delegate.view.minchart;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.net.NetworkManager;
import com.android.dazhihui.net.request.BinaryResponse2;
import com.android.dazhihui.net.request.CodeRequest;
import com.android.dazhihui.net.request.NetRequest;
import com.android.dazhihui.net.request.NetRequest2;
import com.android.dazhihui.net.request.NetResponse;
import com.android.dazhihui.net.request.PacketReader;
import com.android.dazhihui.net.request.ResponseListener;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.widget.stockchart.ChartFormat;

/**
 * The quote above the order form: the stock's static data (2939) and its price and five levels (2940)
 * from the market server, refreshed every 5 s once started; the owner hears when a stock's data is in.
 */
public class TradeMinChartTreadPrice extends LinearLayout implements ResponseListener {
    private static final long REFRESH_PERIOD = 5000L;
    private final TextView titleView;
    private final TextView priceView;
    private final TextView depthView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Reposts itself after each request, so once started the refresh keeps running until
     * handler.removeCallbacks(refresh) is called.
     */
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            request();
            handler.postDelayed(this, REFRESH_PERIOD);
        }
    };
    private MinChartDataHelper.MinChartStateCallback listener;
    private StockVo stockVo;
    private NetRequest2 request;

    public TradeMinChartTreadPrice(Context context) {
        this(context, null);
    }

    public TradeMinChartTreadPrice(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setPadding(24, 12, 24, 12);
        titleView = new TextView(context);
        priceView = new TextView(context);
        depthView = new TextView(context);
        addView(titleView);
        addView(priceView);
        addView(depthView);
    }

    public void setOnGetMinChartData(MinChartDataHelper.MinChartStateCallback listener) {
        this.listener = listener;
    }

    /**
     * Sends one request at once but does not start the timer; startRefresh does that.
     */
    public void loadStock(StockVo vo) {
        stockVo = vo;
        show();
        request();
    }

    /**
     * Only redraws with the given stock; nothing is requested.
     */
    public void setStockVo(StockVo vo) {
        stockVo = vo;
        show();
    }

    public void startRefresh() {
        // Removing the callback first keeps repeated calls from running two loops at once.
        handler.removeCallbacks(refresh);
        handler.postDelayed(refresh, REFRESH_PERIOD);
    }

    public void clearData() {
        handler.removeCallbacks(refresh);
        stockVo = null;
        // Dropping the request makes any reply still in flight fail the req != request check.
        request = null;
        show();
    }

    private void request() {
        if (stockVo == null) {
            return;
        }
        CodeRequest staticData = new CodeRequest(2939);
        staticData.writeString(stockVo.getCode());
        CodeRequest dynamicData = new CodeRequest(2940);
        dynamicData.writeString(stockVo.getCode());
        // Each request replaces the field, so replies to older requests are ignored in
        // handleResponse.
        request = new NetRequest2(new CodeRequest[]{staticData, dynamicData});
        request.setResponseListener(this);
        NetworkManager.getInstance().sendRequest(request);
    }

    @Override
    public void handleResponse(NetRequest req, NetResponse response) {
        // Replies to a request that has been replaced or cleared are dropped.
        if (req != request || stockVo == null) {
            return;
        }
        // The response is assumed to be a BinaryResponse2, and a reply with empty data is ignored.
        BinaryResponse2.ResponsePayload payload = ((BinaryResponse2) response).getPayload();
        if (payload.data == null || payload.data.length == 0) {
            return;
        }
        PacketReader reader = new PacketReader(payload.data);
        // Fields are read in the order they arrive. The values that are skipped are still read, so
        // the ones after them line up; the decimal count, previous close and the two limit prices
        // are stored.
        if (payload.type == 2939) {
            reader.readString();
            reader.readString();
            reader.readByte();
            stockVo.setmDecimalLen(reader.readByte());
            reader.readShort();
            stockVo.setCp(reader.readInt());
            stockVo.setZtTradeValue(reader.readInt());
            stockVo.setDtTradeValue(reader.readInt());
        } else if (payload.type == 2940) {
            int status = reader.readByte();
            stockVo.setZxj(reader.readInt());
            // The number of values skipped depends on the status byte: 12 ints when it is 1,
            // otherwise 9.
            for (int i = 0; i < (status == 1 ? 12 : 9); i++) {
                reader.readInt();
            }
            reader.readShort();
            // The count is doubled because each level is a price and a volume, read in turn.
            int[] deals = new int[reader.readShort() * 2];
            for (int i = 0; i < deals.length; i++) {
                deals[i] = reader.readInt();
            }
            stockVo.set2940DealsData(deals);
            // The listener hears only after the dynamic reply, not after the static one.
            if (listener != null) {
                listener.onStockLoaded(false, stockVo);
            }
            show();
        }
    }

    private void show() {
        if (stockVo == null) {
            titleView.setText("");
            priceView.setText("");
            depthView.setText("");
            return;
        }
        titleView.setText(stockVo.getName() + "  " + stockVo.getCode());
        priceView.setText("最新 " + stockVo.getCurrentValue() + "  昨收 " + format(stockVo.getCp()));
        int[] deals = stockVo.get2940DealsData();
        StringBuilder depth = new StringBuilder();
        for (int i = 0; deals != null && i + 1 < deals.length; i += 2) {
            // The first half of the pairs are sell levels, counted down to 1, and the rest are buy
            // levels counted up from 1. With 20 ints there are 10 pairs and deals.length/4 is 5,
            // so pair 0 is 卖5, pair 4 is 卖1, pair 5 is 买1 and pair 9 is 买5.
            int level = i / 2 < deals.length / 4 ? deals.length / 4 - i / 2 : i / 2 - deals.length / 4 + 1;
            depth.append(i / 2 < deals.length / 4 ? "卖" : "买").append(level).append(' ')
                    .append(format(deals[i])).append(' ').append(deals[i + 1]).append('\n');
        }
        depthView.setText(depth.toString().trim());
    }

    private String format(int price) {
        // Zero is shown as "--"; otherwise the price is formatted with the stock's decimal count.
        return price == 0 ? "--" : ChartFormat.formatPrice(price, stockVo.getmDecimalLen());
    }

    @Override
    public void netException(NetRequest req, Exception e) {
    }

    @Override
    public void handleTimeout(NetRequest req) {
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the loop so that the main-looper handler does not keep sending requests for a view
        // that is off screen.
        handler.removeCallbacks(refresh);
        super.onDetachedFromWindow();
    }
}
