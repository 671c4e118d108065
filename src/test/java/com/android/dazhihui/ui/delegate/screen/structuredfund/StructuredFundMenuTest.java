/*
 * Checks StructuredFundMenu's list. Row 0 starts FundFragmentActivity with mark_type 35 and name
 * 基金分拆. Row 3 sends mark_type 1 with id_Mark 12912. Row 2 opens StructuredFundCommonActivity
 * hosting TradeCancel. With the account table emptied, a tap shows a dialog and starts nothing.
 */
package com.android.dazhihui.ui.delegate.screen.structuredfund;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.android.dazhihui.R;

import com.android.dazhihui.testing.Trade;
import com.android.dazhihui.testing.Ui;
import com.android.dazhihui.ui.delegate.model.DeviceInfo;
import com.android.dazhihui.ui.delegate.screen.fund.FundFragmentActivity;
import com.android.dazhihui.ui.delegate.screen.trade.TradeCancel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StructuredFundMenuTest {

    /**
     * Builds the row view from the adapter and passes it along with the position, used as both
     * position and id, so the listener gets a real view.
     */
    private static void click(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void eachEntryOpensItsFundScreen() {
        Trade.login(0);
        StructuredFundMenu menu = Robolectric.buildActivity(StructuredFundMenu.class).setup().get();
        ListView list = menu.findViewById(R.id.FundMenu_ListView);
        click(list, 0);
        Intent split = shadowOf(menu).getNextStartedActivity();
        assertEquals(FundFragmentActivity.class.getName(), split.getComponent().getClassName());
        assertEquals(35, split.getIntExtra("mark_type", 0));
        assertEquals("基金分拆", split.getStringExtra("name_Mark"));
        click(list, 3);
        // getNextStartedActivity consumes intents in order, so each read after a click returns the
        // intent from that click.
        Intent today = shadowOf(menu).getNextStartedActivity();
        assertEquals(1, today.getIntExtra("mark_type", 0));
        assertEquals(12912, today.getIntExtra("id_Mark", 0));
        click(list, 2);
        Intent cancel = shadowOf(menu).getNextStartedActivity();
        assertEquals(StructuredFundCommonActivity.class.getName(), cancel.getComponent().getClassName());
        StructuredFundCommonActivity screen = Robolectric.buildActivity(StructuredFundCommonActivity.class, cancel).setup().get();
        assertTrue(Ui.texts(screen.getWindow().getDecorView()).contains("委托撤单"));
        assertTrue(screen.getSupportFragmentManager().getFragments().get(0) instanceof TradeCancel);
    }

    @Test
    public void withoutAShareholderAccountNothingOpens() {
        Trade.login(0);
        // Emptying the static account table after login makes the menu find no shareholder
        // account.
        DeviceInfo.accounts = new String[0][];
        StructuredFundMenu menu = Robolectric.buildActivity(StructuredFundMenu.class).setup().get();
        click(menu.findViewById(R.id.FundMenu_ListView), 1);
        Trade.dialogWith("没有股东账号不能交易。");
        // null means the tap started no activity at all.
        assertEquals(null, shadowOf(menu).getNextStartedActivity());
    }
}
