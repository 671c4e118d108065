/*
 * Tests TradeQueryFragment and its TradeCancel subclass, each hosted alone in a BaseActivity. open
 * passes the category through the "category" argument, commits the fragment at once and returns
 * its TableLayoutGroup. listOf walks the view tree depth first to find the ListView inside that
 * table. The first test books 22 orders and checks that the cancel list loads 20 rows, fetches the
 * rest when scrolled to its end, colours buy rows, and cancels a tapped row after two dialogs. The
 * second test logs in with another account and expects the no-record background.
 */
package com.android.dazhihui.ui.delegate.screen.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import com.android.dazhihui.ui.screen.BaseActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.dazhihui.R;
import com.android.dazhihui.testing.Recorder;
import com.android.dazhihui.testing.Trade;
import com.android.dazhihui.testing.Ui;
import com.android.dazhihui.ui.delegate.screen.trade.callback.TradeRequestSender;
import com.android.dazhihui.ui.delegate.screen.trade.contract.TradeContract;
import com.android.dazhihui.ui.widget.TableLayoutGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TradeQueryFragmentTest {

    private static TableLayoutGroup open(TradeQueryFragment fragment, int category) {
        Bundle args = new Bundle();
        args.putInt("category", category);
        fragment.setArguments(args);
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // commitNow makes the fragment's view exist when it returns, which the findViewById below
        // depends on.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return (TableLayoutGroup) fragment.getView().findViewById(R.id.tableLayout);
    }

    private static ListView listOf(View view) {
        // Returns the first ListView in depth-first order, or null when there is none; the
        // instanceof check in the loop condition ends the walk at leaf views.
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = listOf(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    @Test
    public void cancellableOrdersArePagedInColouredRowsAndATappedOneIsCancelled() {
        Trade.login(0);
        Recorder view = new Recorder();
        TradeRequestSender sender = new TradeRequestSender();
        sender.attachView(view.as(TradeContract.View.class));
        // The first load is expected to stop at 20 rows, so 22 orders leave 2 for a second page.
        for (int i = 0; i < 22; i++) {
            sender.submitEntrust(12014, "0", "2", "0100000001", "", "000001", "100", "1.00", "000001", null, null, null);
        }
        Ui.waitUntil(() -> view.count("showResult") == 22);
        TableLayoutGroup table = open(new TradeCancel(), 0);
        Ui.waitUntil(() -> table.getDataModel().size() == 20);
        ListView list = listOf(table);
        // Selecting row 19, the last one loaded, and laying the list out at a fixed 480 by 800
        // puts it at its end, which the wait below expects to fetch the remaining rows.
        list.setSelection(19);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // The check uses at least 22 rather than exactly 22, since other orders of this account
        // may also be listed.
        Ui.waitUntil(() -> table.getDataModel().size() >= 22);
        // Row 0 is kept so that its contract number, column 5, can be compared after the cancel.
        TableLayoutGroup.RowData first = table.getDataModel().get(0);
        assertEquals("买入", first.texts[2]);
        // Column 0 of a buy row is expected in list_item_buy_color.
        assertEquals(table.getResources().getColor(R.color.list_item_buy_color), first.colors[0]);
        shadowOf(list).performItemClick(0);
        // The first dialog shows the order's code and asks for confirmation; the next one reports
        // the cancelled order's contract number.
        Ui.findText(Trade.dialogWith("证券代码：000001").getWindow().getDecorView(), "确定").performClick();
        Trade.dialogWith("撤单已提交，合同号：" + first.texts[5]);
        // The list is expected to reload with a different order at the top once the cancelled one
        // is gone.
        Ui.waitUntil(() -> !table.getDataModel().isEmpty() && !table.getDataModel().get(0).texts[5].equals(first.texts[5]));
    }

    @Test
    public void anAccountWithoutOrdersShowsTheNoRecordBackground() {
        // Account 10002 replaces the default login; the test expects it to have no orders.
        Trade.login("10002", "222222", 0);
        TableLayoutGroup table = open(new TradeQueryFragment(), 11146);
        // Category 11146 is passed to a plain TradeQueryFragment, and success is read from the
        // drawable's source resource.
        Ui.waitUntil(() -> table.getBackground() != null && shadowOf(table.getBackground()).getCreatedFromResId() == R.drawable.norecord);
        assertTrue(table.getDataModel().isEmpty());
    }
}
