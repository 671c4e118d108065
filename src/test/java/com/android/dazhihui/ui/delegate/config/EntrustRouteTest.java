/*
 * Tests EntrustRoute.open with both of its route forms. The query-string form with QSID 31203 and
 * an empty code leads to the fund host activity showing the redemption fragment. The numeric form
 * with id 31201 and a fund code leads to the new fund entrust screen.
 */
package com.android.dazhihui.ui.delegate.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.android.dazhihui.testing.Trade;
import com.android.dazhihui.testing.Ui;
import com.android.dazhihui.ui.delegate.screen.fund.FundAtone;
import com.android.dazhihui.ui.delegate.screen.fund.FundFragmentActivity;
import com.android.dazhihui.ui.delegate.screen.fundnew.FundEntrustNew;
import com.android.dazhihui.ui.screen.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EntrustRouteTest {

    @Test
    public void theFundRoutesOpenTheirScreens() {
        Trade.login(0);
        BaseActivity from = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // open returns true when it starts a screen. The recorded intent is then used to build the
        // host, so its first fragment and loaded content can be checked.
        assertTrue(EntrustRoute.open(from, new EntrustRoute("QSID=31203&code=")));
        Intent deal = shadowOf(from).getNextStartedActivity();
        assertEquals(FundFragmentActivity.class.getName(), deal.getComponent().getClassName());
        FundFragmentActivity host = Robolectric.buildActivity(FundFragmentActivity.class, deal).setup().get();
        assertTrue(host.getSupportFragmentManager().getFragments().get(0) instanceof FundAtone);
        View root = host.getWindow().getDecorView();
        // The fund list reaches the fragment from a reply, so the test polls for a fund name
        // before reading the title.
        Ui.waitUntil(() -> Ui.texts(root).contains("示例分级母基金"));
        assertTrue(Ui.texts(root).contains("基金赎回"));

        assertTrue(EntrustRoute.open(from, new EntrustRoute(31201, "000011")));
        Intent buy = shadowOf(from).getNextStartedActivity();
        assertEquals(FundEntrustNew.class.getName(), buy.getComponent().getClassName());
        // The default -1 makes a missing extra fail the check, instead of passing silently as 0.
        assertEquals(0, buy.getIntExtra("screenId", -1));
    }
}
