/*
 * Drives two technology-board trade screens under Robolectric after a login to account 0. The
 * first test builds TechnologyCommonStock and checks several things in turn: its opening fragment
 * is a TechnologyEntrust tagged with the header's title, an empty form raises the code warning
 * toast, and the cancel and query tabs swap in a TradeQueryFragment of category 11132 and a
 * TradeQueryMenu. The second test first places an order through TradeRequestSender so that the
 * today-query screen has a row to show. It then checks that the orders tab lists that order as
 * reported and that the deals tab falls back to the no-record background.
 */
package com.android.dazhihui.ui.delegate.screen.technology;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.android.dazhihui.R;
import com.android.dazhihui.testing.Recorder;
import com.android.dazhihui.testing.Trade;
import com.android.dazhihui.testing.Ui;
import com.android.dazhihui.ui.delegate.screen.trade.TradeQueryFragment;
import com.android.dazhihui.ui.delegate.screen.trade.TradeQueryMenu;
import com.android.dazhihui.ui.delegate.screen.trade.callback.TradeRequestSender;
import com.android.dazhihui.ui.delegate.screen.trade.contract.TradeContract;
import com.android.dazhihui.ui.widget.TableLayoutGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TechnologyScreensTest {

    @Test
    public void starTabsOpenTheFormCancelListAndQueryMenuAndAnEmptyFormWarns() {
        Trade.login(0);
        TechnologyCommonStock screen = Robolectric.buildActivity(TechnologyCommonStock.class).setup().get();
        Fragment buy = screen.getSupportFragmentManager().findFragmentByTag("盘后定价买");
        assertTrue(buy instanceof TechnologyEntrust);
        assertEquals("盘后定价买", screen.header.getTitleView().getText().toString());
        // No code has been typed, so the click has to stop at input checking and show the warning
        // toast read on the next line.
        buy.getView().findViewById(R.id.btn_entrust).performClick();
        assertEquals("请输入正确的证券代码", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.tv_cancel).performClick();
        // The test waits for the tag to appear rather than reading it at once, because the cancel
        // fragment is looked up by tag after the click.
        Ui.waitUntil(() -> screen.getSupportFragmentManager().findFragmentByTag("撤单") != null);
        Fragment cancel = screen.getSupportFragmentManager().findFragmentByTag("撤单");
        assertEquals(11132, ((TradeQueryFragment) cancel).category);
        screen.findViewById(R.id.tv_cc).performClick();
        Ui.waitUntil(() -> screen.getSupportFragmentManager().findFragmentByTag("查询") instanceof TradeQueryMenu);
    }

    @Test
    public void todayQueryTabsShowTheBrokersOrdersThenItsEmptyDeals() {
        Trade.login(0);
        Recorder view = new Recorder();
        TradeRequestSender sender = new TradeRequestSender();
        sender.attachView(view.as(TradeContract.View.class));
        // Uses the same order arguments as the cancel-list test. Waiting for exactly one
        // showResult call makes sure the order is booked before the query screen opens and loads.
        sender.submitEntrust(12014, "0", "2", "0100000001", "", "000001", "100", "1.00", "000001", null, null, null);
        Ui.waitUntil(() -> view.count("showResult") == 1);
        // The "name_Mark" extra picks which query set the tab screen shows; with this value the
        // first tab is the orders list checked below.
        TechnologyTabFragmentActivity screen = Robolectric.buildActivity(TechnologyTabFragmentActivity.class,
                new Intent().putExtra("name_Mark", "当日查询")).setup().get();
        TradeQueryFragment orders = (TradeQueryFragment) screen.getSupportFragmentManager().findFragmentById(R.id.fl_fragment);
        assertEquals(22064, orders.category);
        TableLayoutGroup table = (TableLayoutGroup) orders.getView().findViewById(R.id.tableLayout);
        // The table fills only after the screen's own request returns, so the test waits for a row
        // before checking the status text of row 0.
        Ui.waitUntil(() -> !table.getDataModel().isEmpty());
        assertTrue(String.join(",", table.getDataModel().get(0).texts).contains("已报"));
        Ui.findText(screen.getWindow().getDecorView(), "当日成交").performClick();
        // Comparing with the old fragment instance, not a tag, is what detects that tapping the
        // deals tab replaced the content of fl_fragment.
        Ui.waitUntil(() -> screen.getSupportFragmentManager().findFragmentById(R.id.fl_fragment) != orders);
        TradeQueryFragment deals = (TradeQueryFragment) screen.getSupportFragmentManager().findFragmentById(R.id.fl_fragment);
        assertEquals(22066, deals.category);
        TableLayoutGroup dealTable = (TableLayoutGroup) deals.getView().findViewById(R.id.tableLayout);
        // The fresh order has no deals, so the table is expected to show the norecord drawable as
        // its background; shadowOf reports which resource that drawable was created from.
        Ui.waitUntil(() -> dealTable.getBackground() != null && shadowOf(dealTable.getBackground()).getCreatedFromResId() == R.drawable.norecord);
    }
}
