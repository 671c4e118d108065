/*
 * Checks EntrustPresenterImpl with a Recorder as its EntrustView, logging in to account 0 and
 * attaching the view before each test. params turns alternating key and value strings into a map
 * keyed by numeric field ids. The tests cover the code lookup, the largest buy and sell
 * quantities, account, deal and order queries, and a submitted order appearing as reported. They
 * also check that each failure reaches its own view hook with the broker's reason or error type.
 */
package com.android.dazhihui.ui.delegate.screen.trade.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.dazhihui.mvp.model.RequestError;
import com.android.dazhihui.testing.Recorder;
import com.android.dazhihui.testing.Trade;
import com.android.dazhihui.ui.delegate.screen.trade.contract.EntrustContract;
import com.android.dazhihui.ui.model.trade.Bean11102;
import com.android.dazhihui.ui.model.trade.Bean12124;
import com.android.dazhihui.ui.model.trade.Bean12154;
import com.android.dazhihui.ui.model.trade.Bean22028;
import com.android.dazhihui.ui.model.trade.EntrustBean;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EntrustPresenterImplTest {
    /**
     * JUnit makes a new instance for each test method, so every test gets a fresh Recorder and
     * presenter.
     */
    private final Recorder view = new Recorder();
    private final EntrustPresenterImpl presenter = new EntrustPresenterImpl();

    @Before
    public void attach() {
        Trade.login(0);
        presenter.attachView(view.as(EntrustContract.EntrustView.class));
    }

    /**
     * The pairs must come in an even count; an odd count reads past the end of the array and
     * throws.
     */
    private static HashMap<String, String> params(String... pairs) {
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    @Test
    public void lookupAndTheLargestBuyAndSellQuantitiesReachTheForm() {
        presenter.queryByKeys("0", "000001");
        Bean11102 stock = (Bean11102) view.await("showBean11102");
        assertEquals("平安银行", stock.getStr1037());
        assertEquals("2", stock.getStr1021());
        presenter.queryByType(1, params("1036", "000001"));
        assertEquals("500", ((Bean12124) view.await("showBean12124")).getStr1061());
        // Clearing the recorded calls keeps the next await from being satisfied by the earlier
        // showBean12124 call.
        view.calls.clear();
        presenter.queryByType(0, params("1021", "2", "1036", "000001", "1041", "100"));
        // The largest quantity for these fields is only checked to be a multiple of 100, so the
        // check holds whatever the account's cash is.
        assertEquals(0, Long.parseLong(((Bean12124) view.await("showBean12124")).getStr1061()) % 100);
    }

    @Test
    public void ordersDealsAndAccountsReachTheirViews() {
        presenter.queryAccounts(new HashMap<String, String>());
        Bean12154 accounts = (Bean12154) view.await("showBean12154");
        // The first account listed is expected to be A100000001, the one the order below uses.
        assertEquals("A100000001", accounts.getList().get(0).getStr1019());
        presenter.queryDeals(params("1036", "600000", "1026", "1"));
        assertEquals("600000", ((Bean12124) view.await("showBean12124Detail")).getStr1036());
        // The order's contract number, field 1042, is what ties it to the order list below.
        presenter.submitEntrust(null, 0, false, params("1026", "0", "1021", "1", "1019", "A100000001", "1036", "600000", "1040", "100", "1041", "10.00"));
        EntrustBean order = (EntrustBean) view.await("showEntrust");
        presenter.queryOrders(new HashMap<String, String>());
        boolean found = false;
        for (Bean22028.Item item : ((Bean22028) view.await("showBean22028")).getList()) {
            // Any one item matching the contract number with status 已报 is enough, because other
            // orders of the account are listed too.
            found |= item.getStr1042().equals(order.getStr1042()) && "已报".equals(item.getStr1043());
        }
        assertTrue(found);
    }

    @Test
    public void failuresGoToTheirErrorHooksWithTheBrokersReason() {
        // An amount of 999999 is far beyond the holding, so the sell is refused and the broker's
        // message reaches showSubmitError.
        presenter.submitEntrust(null, 1, false, params("1026", "1", "1021", "1", "1036", "600000", "1040", "999999", "1041", "10.00"));
        assertEquals("可卖数量不足", ((RequestError) view.await("showSubmitError")).getErrorMessage());
        presenter.queryByType(0, params("1036", "999999"));
        // The unknown code makes the quantity query, the lookup and the deal query fail through
        // different hooks: showError and showRefreshError carry error type 3, while showMsg
        // receives only the message.
        assertEquals(3, ((RequestError) view.await("showError")).getErrorType());
        presenter.queryByKeys("0", "999999");
        assertEquals("证券代码不存在", view.await("showMsg"));
        presenter.queryDeals(params("1036", "999999"));
        assertEquals(3, ((RequestError) view.await("showRefreshError")).getErrorType());
    }
}
