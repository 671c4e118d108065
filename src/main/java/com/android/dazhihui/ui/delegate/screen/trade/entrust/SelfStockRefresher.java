/*
 * Polls quotes for a filtered stock list every 5 seconds while started. A Handler message with
 * what 0 drives the cycle: each tick queues the next one and calls requestQuotes. That method
 * loads and filters the stocks by the same rules as SelfStockAdapter and sends their codes in
 * batches of 50 inside one NetRequest2. handleResponse decodes the returned records into
 * SelfSelectedStockManager and calls onDataUpdated. start and stop also flip the paused flag, so
 * responses that arrive after stop are ignored. An empty list reports onRequestFailed and stops
 * polling.
 */
package com.android.dazhihui.ui.delegate.screen.trade.entrust;

import android.os.Handler;
import android.os.Message;

import com.android.dazhihui.net.NetworkManager;
import com.android.dazhihui.net.request.BinaryResponse2;
import com.android.dazhihui.net.request.CodeRequest;
import com.android.dazhihui.net.request.NetRequest;
import com.android.dazhihui.net.request.NetRequest2;
import com.android.dazhihui.net.request.NetResponse;
import com.android.dazhihui.net.request.PacketReader;
import com.android.dazhihui.net.request.ResponseListener;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.model.stock.SelfStock;
import com.android.dazhihui.ui.screen.stock.selfgroup.model.SelfGroupManager;
import com.android.dazhihui.util.AppConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class SelfStockRefresher implements ResponseListener {
    private RefreshCallback callback;
    /**
     * Starts true, so any response handled before start is ignored.
     */
    private boolean paused = true;
    private boolean filterEnabled;
    private int filterType;

    /**
     * A Handler built with no Looper argument binds to the Looper of the thread that creates it,
     * so construct this object on a thread that has one, such as the main thread.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // Clearing pending ticks first keeps a single 5 s cycle even if start() is called
                // while one is queued. The next tick is queued before the request, so a stop()
                // there removes it.
                removeMessages(0);
                sendEmptyMessageDelayed(0, 5000L);
                requestQuotes();
            }
        }
    };

    /**
     * onDataUpdated fires after each decoded 2955 response. onRequestFailed fires only when the
     * filtered list is empty; timeouts and network exceptions call neither.
     */
    public interface RefreshCallback {
        void onDataUpdated();
        void onRequestFailed();
    }

    public SelfStockRefresher(RefreshCallback callback) {
        this.callback = callback;
    }

    /**
     * Restricts the stock list to codes of one prefix.
     *
     * @param filterType 0 for codes starting with "HH", 1 for codes starting with "HZ"
     */
    public void setTypeFilter(int filterType) {
        // Once set, filtering stays on for this object. It applies from the next tick, because
        // loadStocks runs again on every tick.
        this.filterEnabled = true;
        this.filterType = filterType;
    }

    public void start() {
        // The first tick is posted with no delay, so the first request goes out on the next looper
        // pass rather than after 5 seconds.
        refreshHandler.sendEmptyMessage(0);
        paused = false;
    }

    public void stop() {
        // Removing pending ticks ends the cycle. A request already in flight still completes, but
        // paused makes handleResponse drop its reply.
        refreshHandler.removeMessages(0);
        paused = true;
    }

    private void requestQuotes() {
        Vector<SelfStock> stocks = loadStocks();
        int total = stocks.size();
        if (total > 0) {
            NetRequest2 request = new NetRequest2();
            List<CodeRequest> requests = new ArrayList<>();
            int index = 0;
            // Codes are requested in batches of 50
            while (true) {
                CodeRequest req = new CodeRequest(2955);
                req.addValue(107);
                req.addValue(33273);
                int end = index + 50;
                // end - 1 is passed because sliceCodes treats its upper bound as inclusive.
                req.addCodes(sliceCodes(stocks, index, end - 1));
                req.setDescription("2955-107-自选-我的自选-index=" + index + " total=" + total);
                requests.add(req);
                if (end >= total) {
                    break;
                }
                index = end;
            }
            request.setDescription("2955--自选--自动包 NioRequest");
            request.setStage(NetRequest2.RequestStage.BEFRORE_LOGIN);
            request.setResponseListener(this);
            request.addRequests(requests);
            NetworkManager.getInstance().sendRequest(request);
        } else {
            callback.onRequestFailed();
            // Polling stays off after an empty list until start is called again.
            stop();
        }
    }

    private Vector<String> sliceCodes(Vector<SelfStock> stocks, int from, int to) {
        Vector<String> result = new Vector<>();
        // The bound on size makes the last batch shorter when total is not a multiple of 50.
        for (; from <= to && from < stocks.size(); from++) {
            result.add(stocks.get(from).getCode());
        }
        return result;
    }

    /**
     * Uses the same exclusions and prefix rules as SelfStockAdapter.filterStocks, so the polled
     * codes match the codes that adapter displays.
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
        // The source is read again on every tick, so stocks added to or removed from the list are
        // picked up by the next request.
        if (AppConfig.isSelfGroupEnabled()) {
            source = SelfGroupManager.getInstance().getStockList();
        } else {
            source = SelfSelectedStockManager.getInstance().getSelfStockVec();
        }
        return filterStocks(source);
    }

    @Override
    public void handleResponse(NetRequest request, NetResponse response) {
        if (response instanceof BinaryResponse2) {
            // Checked before decoding so no updates reach the manager or the callback once
            // stopped.
            if (paused) {
                return;
            }
            BinaryResponse2.ResponsePayload resp = ((BinaryResponse2) response).getPayload();
            if (resp != null) {
                byte[] body = resp.data;
                if (resp.type == 2955 && body != null) {
                    PacketReader reader = new PacketReader(body);
                    // The header is read as market, type, one skipped value, then the record
                    // count; each record is decoded with that market and type.
                    int market = reader.readValue();
                    int type = reader.readValue();
                    reader.readValue();
                    int count = reader.readValue();
                    // One SelfStock instance is reused for every record, and each decode
                    // overwrites it.
                    SelfStock stock = new SelfStock();
                    for (int i = 0; i < count; i++) {
                        if (stock.decode(reader, market, type)) {
                            SelfSelectedStockManager.getInstance().updateSelfStock(stock);
                        }
                    }
                    // Called for every 2955 payload with a body, even when count is 0 or no record
                    // decodes.
                    callback.onDataUpdated();
                }
            }
        }
    }

    @Override
    public void handleTimeout(NetRequest request) {
    }

    @Override
    public void netException(NetRequest request, Exception e) {
    }
}
