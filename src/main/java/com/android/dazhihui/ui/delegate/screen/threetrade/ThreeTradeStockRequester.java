/*
 * Sends query requests for new stock listings, parses each reply into ThreeTradeNewStock objects
 * and passes them to one shared callback. Both request methods build a record under the same
 * function number and differ only in the filter values they put. Each method stores its
 * AsyncRequest in its own field, so a reply can be matched to its request by reference. Replies
 * arrive through the anonymous RequestAdapter, which checks that the current activity is alive,
 * calls onRequestEnd and then calls handleResponse. setCallback must be called before a request is
 * sent, and the callback must implement the sub-interface that matches the kind of request.
 */
package com.android.dazhihui.ui.delegate.screen.threetrade;

import android.text.TextUtils;

import com.android.dazhihui.net.request.NetRequest;
import com.android.dazhihui.net.request.ResponseListener;
import com.android.dazhihui.net.request.NetResponse;
import com.android.dazhihui.net.request.AsyncRequest;
import com.android.dazhihui.net.request.ResponsePacket;
import com.android.dazhihui.notification.AppContext;
import com.android.dazhihui.ui.delegate.domain.ThreeTradeNewStock;
import com.android.dazhihui.ui.delegate.model.AccountRecord;
import com.android.dazhihui.ui.delegate.model.DataPacket;
import com.android.dazhihui.ui.delegate.model.DeviceInfo;
import com.android.dazhihui.ui.model.IRequestAdapterListener;
import com.android.dazhihui.ui.model.RequestAdapter;
import com.android.dazhihui.util.Functions;

import java.util.ArrayList;
import java.util.List;

/**
 * 请求三板交易股票信息的工具类，包括单个股票信息以及多个股票信息<br /><br />
 *
 * 使用步骤：
 * 1. 调用{@link #setCallback(StockCallback)}设置回调
 * 2. 调用{@link #requestNewStockList(int)}请求多个股票信息，<br />
 *    或者调用{@link #requestStockByCode(String, int)}请求单个股票信息
 */
public class ThreeTradeStockRequester implements ResponseListener, IRequestAdapterListener {

    /**
     * Wraps the network callbacks so that nothing reaches this class once the current activity is
     * null or finishing; in that case onRequestEnd is not called either.
     */
    protected RequestAdapter requestAdapter = new RequestAdapter() {
        @Override
        public void handleResponseEx(NetRequest request, NetResponse response) {
            if (AppContext.getInstance().getCurrentActivity() == null || AppContext.getInstance().getCurrentActivity().isFinishing()) {
                return;
            }

            // onRequestEnd fires before any result is handled, for responses, exceptions and
            // timeouts alike, so the caller can close its loading state before data arrives.
            if (callback != null) {
                callback.onRequestEnd();
            }
            ThreeTradeStockRequester.this.handleResponse(request, response);
        }

        @Override
        public void netExceptionEx(NetRequest request, Exception exception) {
            if (AppContext.getInstance().getCurrentActivity() == null || AppContext.getInstance().getCurrentActivity().isFinishing()) {
                return;
            }

            if (callback != null) {
                callback.onRequestEnd();
            }
            ThreeTradeStockRequester.this.netException(request, exception);
        }

        @Override
        public void handleTimeoutEx(NetRequest request) {
            if (AppContext.getInstance().getCurrentActivity() == null || AppContext.getInstance().getCurrentActivity().isFinishing()) {
                return;
            }

            if (callback != null) {
                callback.onRequestEnd();
            }
            ThreeTradeStockRequester.this.handleTimeout(request);
        }
    };

    /**
     * 股票信息获取回调
     */
    public interface StockCallback {

        /**
         * 没有获取任何股票信息
         */
        void onEmpty();

        /**
         * 请求开始
         */
        void onRequestStart();

        /**
         * 请求结束
         */
        void onRequestEnd();

    }

    /**
     * 股票列表回调
     */
    public interface StockListCallback extends StockCallback {
        /**
         * 股票列表回调
         * @param stocks 股票列表
         */
        void onStockListLoaded(List<ThreeTradeNewStock> stocks);
    }

    /**
     * 单个股票信息回调
     */
    public interface SingleStockCallback extends StockCallback {
        /**
         * 股票信息回调
         * @param stock 股票数据
         */
        void onStockLoaded(ThreeTradeNewStock stock);
    }

    /**
     * One callback serves both request kinds; handleResponse casts it to StockListCallback or
     * SingleStockCallback, depending on which request answered.
     */
    private StockCallback callback;

    /**
     * Holds the latest request of each kind. handleResponse compares replies against these by
     * reference, so a new request replaces the field and a late reply to the older one matches
     * neither and is ignored.
     */
    private AsyncRequest listRequest;
    private AsyncRequest stockRequest;

    public void setCallback(StockCallback callback) {
        this.callback = callback;
    }

    /**
     * 根据股票代码请求某个单独的股票
     *
     * @param code 股票代码
     * @param position 股票类型
     */
    public void requestStockByCode(String code, int position) {
        // Without a login nothing is sent and onRequestStart is not called.
        if (!DeviceInfo.isLoggedIn()) {
            return;
        }

        // Start and end date both come from DeviceInfo.getDate(0). The code goes under key 1036,
        // the same key buildStock reads back as the stock code. Position 4097 sends 2 under key
        // 6292, and any other value sends 1.
        AccountRecord request = DeviceInfo.createRecord("22076")
                .put("1022", DeviceInfo.getDate(0))
                .put("1023", DeviceInfo.getDate(0))
                .put("1036", code)
                .put("1206", "0")
                .put("1277", "1")
                .put("1972", "")
                .put("6292", position == 4097 ? "2" : "1");

        DataPacket[] dataPackets = new DataPacket[] {new DataPacket(request.toBytes())};
        stockRequest = new AsyncRequest(dataPackets);
        registRequestListener(stockRequest);
        // The tag carries position through to handleResponse, which uses it to set each stock's
        // transfer status.
        stockRequest.setTag(position);
        sendRequest(stockRequest);

        // onRequestStart runs after sendRequest, so the request is already queued when the caller
        // is told it has started.
        if (callback != null) {
            callback.onRequestStart();
        }
    }

    /**
     * 请求股票列表
     *
     * @param position 股票类型
     */
    public void requestNewStockList(int position) {
        if (!DeviceInfo.isLoggedIn()) {
            return;
        }

        // Same record as the single-stock query, except that the code is left out and keys 1206
        // and 1277 are empty.
        AccountRecord request = DeviceInfo.createRecord("22076")
                .put("1022", DeviceInfo.getDate(0))
                .put("1023", DeviceInfo.getDate(0))
                .put("1206", "")
                .put("1277", "")
                .put("1972", "")
                .put("6292", position == 4097 ? "2" : "1");

        DataPacket[] dataPackets = new DataPacket[] {new DataPacket(request.toBytes())};
        listRequest = new AsyncRequest(dataPackets);
        listRequest.setTag(position);
        registRequestListener(listRequest);
        sendRequest(listRequest);

        if (callback != null) {
            callback.onRequestStart();
        }
    }

    @Override
    public void handleResponse(NetRequest request, NetResponse response) {
        // Assumes that every response routed here is a ResponsePacket.
        DataPacket packet = ((ResponsePacket) response).getDataPacket();
        // An invalid packet is dropped and no callback method is called.
        if (DataPacket.isValid(packet, AppContext.getInstance().getCurrentActivity())) {
            AccountRecord record = AccountRecord.parse(packet.getData());
            if (request == listRequest) {
                // An unsuccessful record also ends quietly, without onEmpty.
                if (!record.isSuccess()) {
                    return;
                }
                int count = record.getRowCount();
                int position = (int) request.getTag();
                // Each row becomes one stock in row order, so three rows give a list of three.
                // Zero rows call onEmpty instead of delivering an empty list.
                if (count > 0) {
                    List<ThreeTradeNewStock> stocks = new ArrayList<>();
                    for (int i = 0; i < count; i++) {
                        stocks.add(buildStock(record, i, position));
                    }
                    // Requires the callback to be a StockListCallback; any other StockCallback
                    // would make this cast fail.
                    if (callback != null) {
                        ((StockListCallback) callback).onStockListLoaded(stocks);
                    }
                } else {
                    if (callback != null) {
                        callback.onEmpty();
                    }
                }
            } else if (request == stockRequest) {
                if (!record.isSuccess()) {
                    return;
                }

                int count = record.getRowCount();
                int position = (int) request.getTag();
                if (count > 0) {
                    // Only the first row is used, even if the reply holds more.
                    ThreeTradeNewStock newStock = buildStock(record, 0, position);
                    if (callback != null) {
                        ((SingleStockCallback) callback).onStockLoaded(newStock);
                    }
                } else {
                    if (callback != null) {
                        callback.onEmpty();
                    }
                }
            }
        }
    }

    /**
     * Maps one reply row to a stock, reading every field from the same row index.
     */
    private ThreeTradeNewStock buildStock(AccountRecord record, int index, int position) {
        ThreeTradeNewStock newStock = new ThreeTradeNewStock();
        newStock.setStockCode(Functions.toSafeString(record.getString(index, "1036")));
        newStock.setStockName(Functions.toSafeString(record.getString(index, "1037")));
        newStock.setPriceCap(Functions.toSafeString(record.getString(index, "2422")));
        newStock.setPriceLimit(Functions.toSafeString(record.getString(index,"2423")));
        // Purchase quantities lose any fractional part through trimDecimal, while prices keep
        // theirs.
        newStock.setPurchaseCap(trimDecimal(Functions.toSafeString(record.getString(index,"2323"))));
        newStock.setPurchaseLimit(trimDecimal(Functions.toSafeString(record.getString(index,"6281"))));
        newStock.setMarket(Functions.toSafeString(record.getString(index,"1021")));
        newStock.setIssueDate(Functions.toSafeString(record.getString(index,"2283")));
        newStock.setEndDate(Functions.toSafeString(record.getString(index,"1023")));
        newStock.setUnit(Functions.toSafeString(record.getString(index,"1383")));
        // Transfer status comes from the request's position, not from the reply: 4097 gives 2 and
        // anything else gives 1.
        newStock.setTransferStatus(position == 4097 ? "2" : "1");
        newStock.setTransferType(Functions.toSafeString(record.getString(index,"6293")));

        // When key 1116 is null or empty, the purchase price falls back to the value stored as
        // price cap; for example, 1116 empty and 2422 "5.00" gives "5.00".
        String purchasePrice = record.getString(index,"1116");
        newStock.setPurchasePrice(TextUtils.isEmpty(purchasePrice) ? Functions.toSafeString(record.getString(index,"2422")) : purchasePrice);
        return newStock;
    }

    /**
     * Cuts at the first dot without rounding: "100.00" gives "100", "99.9" gives "99", "100" is
     * returned unchanged and null stays null.
     */
    public String trimDecimal(String num) {
        if (num == null) {
            return null;
        }
        int dotIndex = num.indexOf(".");
        if (dotIndex != -1) {
            return num.substring(0, dotIndex);
        }
        return num;
    }

    @Override
    public void handleTimeout(NetRequest request) {

    }

    @Override
    public void netException(NetRequest request, Exception exception) {

    }

    /**
     * These IRequestAdapterListener methods forward to requestAdapter, so replies come back
     * through the wrapped handlers above.
     */
    @Override
    public void registRequestListener(NetRequest request) {
        requestAdapter.registRequestListener(request);
    }

    @Override
    public void sendRequest(NetRequest request) {
        requestAdapter.sendRequest(request);
    }

    @Override
    public void removeRequest(NetRequest request) {
        requestAdapter.removeRequest(request);
    }

    @Override
    public void setAutoRequest(NetRequest request) {
        requestAdapter.setAutoRequest(request);
    }

    @Override
    public void setAutoRequestPeriod(long milis) {
        requestAdapter.setAutoRequestPeriod(milis);
    }
}
