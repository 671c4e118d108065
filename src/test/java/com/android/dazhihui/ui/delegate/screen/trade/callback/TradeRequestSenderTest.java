/*
 * Checks TradeRequestSender with a Recorder standing in for TradeContract.View, after logging in
 * to account 0. Successful replies all arrive through the single showResult hook, with each test
 * reading the bean type it expects, so calls is cleared between steps to keep an earlier result
 * from matching. The tests cover lookup, the buy maximum, submission and today's status. They also
 * check that an order is listed for cancel, cancelled once and refused the second time, and that
 * an unknown code and too little cash both fail.
 */
package com.android.dazhihui.ui.delegate.screen.trade.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.dazhihui.mvp.model.RequestError;
import com.android.dazhihui.testing.Recorder;
import com.android.dazhihui.testing.Trade;
import com.android.dazhihui.ui.delegate.screen.trade.contract.TradeContract;
import com.android.dazhihui.ui.model.trade.Bean11102;
import com.android.dazhihui.ui.model.trade.Bean11110;
import com.android.dazhihui.ui.model.trade.Bean11146_12130;
import com.android.dazhihui.ui.model.trade.Bean22010;
import com.android.dazhihui.ui.model.trade.Bean22028;
import com.android.dazhihui.ui.model.trade.EntrustBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TradeRequestSenderTest {
    private final Recorder view = new Recorder();
    private final TradeRequestSender sender = new TradeRequestSender();

    @Before
    public void attach() {
        Trade.login(0);
        sender.attachView(view.as(TradeContract.View.class));
    }

    @Test
    public void lookupMaximumAndTodaysStatusReachTheView() {
        sender.queryByKeys("0", "600000");
        assertEquals("浦发银行", ((Bean11102) view.await("showResult")).getStr1037());
        view.calls.clear();
        sender.buy("1", "A100000001", "0", "600000", "10.00", null);
        Bean11110 max = (Bean11110) view.await("showResult");
        // The maximum has to be a positive multiple of 100; the exact figure depends on the
        // account's cash and is not fixed.
        assertEquals(0, Long.parseLong(max.getStr1061()) % 100);
        assertTrue(Long.parseLong(max.getStr1061()) > 0);
        view.calls.clear();
        sender.submitEntrust(12014, "0", "1", "A100000001", "", "600000", "100", "10.00", "600000", null, null, null);
        // A non-empty contract number is enough here; its format is not checked.
        assertTrue(((EntrustBean) view.await("showResult")).getStr1042().length() > 0);
        view.calls.clear();
        sender.queryStatus("1", "600000");
        assertEquals("600000", ((Bean22028) view.await("showResult")).getList().get(0).getStr1036());
    }

    @Test
    public void aBookedOrderIsListedAndCancelledOnceThenRefused() {
        sender.submitEntrust(12014, "0", "1", "A100000001", "", "600000", "200", "9.50", "600000", null, null, null);
        EntrustBean order = (EntrustBean) view.await("showResult");
        // queryCancel reports the cancellable list through onListRefreshed rather than showResult.
        sender.queryCancel(false);
        Bean11146_12130 list = (Bean11146_12130) view.await("onListRefreshed");
        boolean listed = false;
        for (Bean11146_12130.Item item : list.getList()) {
            // The order is found by its contract number, because other orders may also be listed.
            listed |= item.getStr1042().equals(order.getStr1042());
        }
        assertTrue(listed);
        view.calls.clear();
        sender.cancelEntrust("0", order);
        assertEquals(order.getStr1042(), ((Bean22010) view.await("showResult")).getStr1042());
        // The same order is cancelled twice. The first cancel returns a Bean22010 with the
        // matching contract number, and the second fails through onWithdrawFailed.
        sender.cancelEntrust("0", order);
        assertEquals("该委托不存在或已不可撤单", ((RequestError) view.await("onWithdrawFailed")).getErrorMessage());
    }

    @Test
    public void unknownCodeAndAnOrderBeyondTheCashFailWithTheBrokersReason() {
        sender.buy("1", "A100000001", "0", "999999", "10.00", null);
        RequestError unknown = (RequestError) view.await("onQueryFailed");
        assertEquals(3, unknown.getErrorType());
        assertEquals("证券代码不存在", unknown.getErrorMessage());
        // 10000 shares at 1700.00 make an order of 17,000,000, meant to exceed the account's
        // funds.
        sender.submitEntrust(12014, "0", "1", "A100000001", "", "600519", "10000", "1700.00", "600519", null, null, null);
        assertEquals("可用资金不足", ((RequestError) view.await("onEntrustFailed")).getErrorMessage());
        // Neither failure may also produce a showResult call.
        assertFalse(view.count("showResult") > 0);
    }
}
