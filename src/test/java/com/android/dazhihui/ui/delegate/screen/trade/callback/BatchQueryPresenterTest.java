/*
 * Checks BatchQueryPresenter through a Recorder view. Two create(true) calls in a row must produce
 * one showQueryResult and one hideLoading, meaning funds are asked for one at a time.
 * create(false) then queries again, and requestHolding lists the account's two holdings in order.
 */
package com.android.dazhihui.ui.delegate.screen.trade.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.dazhihui.testing.Recorder;
import com.android.dazhihui.testing.Trade;
import com.android.dazhihui.testing.Ui;
import com.android.dazhihui.ui.delegate.screen.trade.contract.QueryContract;
import com.android.dazhihui.ui.model.trade.Bean11104_12132;
import com.android.dazhihui.ui.model.trade.Bean12764;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BatchQueryPresenterTest {

    @Test
    public void fundsAreAskedOneAtATimeAndHoldingsListEveryStock() {
        Trade.login(0);
        Recorder view = new Recorder();
        BatchQueryPresenter presenter = new BatchQueryPresenter();
        presenter.attachView(view.as(QueryContract.QueryView.class));
        presenter.create(true);
        presenter.create(true);
        Bean11104_12132 funds = (Bean11104_12132) view.await("showQueryResult");
        // Field 1087 of the fund bean must be at least field 1078; only this ordering is checked,
        // not the values themselves.
        assertTrue(Double.parseDouble(funds.getStr1087()) >= Double.parseDouble(funds.getStr1078()));
        // Counting only after hideLoading gives the second create(true) time to deliver a result,
        // if it had sent a request.
        Ui.waitUntil(() -> view.count("hideLoading") == 1);
        assertEquals(1, view.count("showQueryResult"));
        presenter.create(false);
        Ui.waitUntil(() -> view.count("showQueryResult") == 2);
        presenter.requestHolding();
        Bean12764 holdings = (Bean12764) view.await("showBean12764");
        assertEquals(2, holdings.getList().size());
        assertEquals("浦发银行", holdings.getList().get(0).getStr1037());
    }
}
