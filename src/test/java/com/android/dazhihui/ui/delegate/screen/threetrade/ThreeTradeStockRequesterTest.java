/*
 * Checks ThreeTradeStockRequester against the test backend, with a Recorder standing in for its
 * callbacks. load logs in, shows a BaseActivity, requests the list of one stock type and returns
 * what onStockListLoaded received, after checking that the start and end hooks fired once each;
 * TransferStockAdapterTest reuses it to fill its rows. The tests cover list types 4097 and 4098,
 * and a single-stock lookup that either returns one stock or reports empty. They also check that a
 * lookup made after logout does not start a request.
 */
package com.android.dazhihui.ui.delegate.screen.threetrade;

import static org.junit.Assert.assertEquals;

import com.android.dazhihui.testing.Recorder;
import com.android.dazhihui.testing.Trade;
import com.android.dazhihui.ui.delegate.domain.ThreeTradeNewStock;
import com.android.dazhihui.ui.delegate.model.DeviceInfo;
import com.android.dazhihui.ui.screen.BaseActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThreeTradeStockRequesterTest {

    /** Logs in and opens a screen: the requester hands results only to a shown screen. */
    public static List<ThreeTradeNewStock> load(int position) {
        Trade.login(0);
        Robolectric.buildActivity(BaseActivity.class).setup();
        Recorder callback = new Recorder();
        ThreeTradeStockRequester requester = new ThreeTradeStockRequester();
        requester.setCallback(callback.as(ThreeTradeStockRequester.StockListCallback.class));
        requester.requestNewStockList(position);
        // onRequestStart is counted right after the call returns, so it must fire before
        // requestNewStockList returns; the list and onRequestEnd arrive later and are awaited.
        assertEquals(1, callback.count("onRequestStart"));
        @SuppressWarnings("unchecked")
        List<ThreeTradeNewStock> stocks = (List<ThreeTradeNewStock>) callback.await("onStockListLoaded");
        assertEquals(1, callback.count("onRequestEnd"));
        return stocks;
    }

    @Test
    public void theListBringsTheOpenStocksOfItsKind() {
        List<ThreeTradeNewStock> stocks = load(4097);
        assertEquals(2, stocks.size());
        ThreeTradeNewStock first = stocks.get(0);
        // Joining the six fields into one string gives a single readable mismatch message when any
        // field of the first stock changes.
        assertEquals("830001 华岭科技 8.50 100 50000 2", first.getStockCode() + " " + first.getStockName() + " "
                + first.getPurchasePrice() + " " + first.getPurchaseLimit() + " " + first.getPurchaseCap() + " " + first.getTransferStatus());
        // The second stock's end date is compared with DeviceInfo.getDate(5) rather than a fixed
        // date, so the check follows the current day.
        assertEquals(DeviceInfo.getDate(5), stocks.get(1).getEndDate());
        assertEquals("12.00", stocks.get(1).getPurchasePrice());
        // This second load logs in and requests again; its first entry is checked on code and
        // transfer status only.
        ThreeTradeNewStock enquiry = load(4098).get(0);
        assertEquals("830005 1", enquiry.getStockCode() + " " + enquiry.getTransferStatus());
    }

    @Test
    public void oneStockComesAloneAClosedOneIsEmptyAndNothingGoesOutLoggedOut() {
        Trade.login(0);
        Robolectric.buildActivity(BaseActivity.class).setup();
        Recorder callback = new Recorder();
        ThreeTradeStockRequester requester = new ThreeTradeStockRequester();
        requester.setCallback(callback.as(ThreeTradeStockRequester.SingleStockCallback.class));
        // Both codes are looked up under type 4097. 830002 yields one stock through onStockLoaded,
        // and 830003 goes to onEmpty.
        requester.requestStockByCode("830002", 4097);
        assertEquals("东盛新材", ((ThreeTradeNewStock) callback.await("onStockLoaded")).getStockName());
        requester.requestStockByCode("830003", 4097);
        callback.await("onEmpty");
        // After the login state is reset, the third lookup must not reach the start hook, so the
        // count stays at two from the first two lookups.
        DeviceInfo.resetLoginState();
        requester.requestStockByCode("830002", 4097);
        assertEquals(2, callback.count("onRequestStart"));
    }
}
