/*
 * Hosts NewStockFragmentMain and ConBondFragmentMain in a test activity and checks each tab by its
 * fragment tag. A tab must be the expected fragment with the expected category, and its table must
 * fill with the account's rows. The same new stock screen holds different fragments under tag 0
 * after Trade.login(1) than after Trade.login(0). The bond screen's other menu starts a
 * NewStockFragmentActivity whose query shows the allotment rights rows.
 */
package com.android.dazhihui.ui.delegate.screen.newstock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.testing.FragmentHost;
import com.android.dazhihui.testing.Trade;
import com.android.dazhihui.testing.Ui;
import com.android.dazhihui.ui.delegate.screen.newstock.convertiblebond.ConBondFragmentMain;
import com.android.dazhihui.ui.delegate.screen.newstock.convertiblebond.ConBondOtherMenu;
import com.android.dazhihui.ui.delegate.screen.trade.TradeQueryFragment;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.widget.TableLayoutGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewStockScreensTest {

    /**
     * Waits only for the tag to be registered, not for the view; rows() waits for the table data
     * instead.
     */
    private static Fragment page(BaseActivity host, String tag) {
        Ui.waitUntil(() -> host.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return host.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Waits for at least one row, then flattens each row into comma-joined cells ending in a
     * semicolon. A contains check can therefore match text anywhere, even inside a longer number.
     */
    private static String rows(Fragment query) {
        TableLayoutGroup table = (TableLayoutGroup) query.getView().findViewById(R.id.tableLayout);
        Ui.waitUntil(() -> !table.getDataModel().isEmpty());
        StringBuilder out = new StringBuilder();
        for (TableLayoutGroup.RowData row : table.getDataModel()) {
            out.append(String.join(",", row.texts)).append(';');
        }
        return out.toString();
    }

    @Test
    public void newStockTabsShowTodaysIssuesThenTheAccountsWinningLots() {
        Trade.login(0);
        BaseActivity host = FragmentHost.show(new NewStockFragmentMain());
        Fragment issues = page(host, "0");
        assertTrue(issues instanceof NewStockEntrust);
        assertTrue(rows(issues).contains("示例新股"));
        host.findViewById(R.id.tv_zqcx).performClick();
        Fragment wins = page(host, "1");
        // The tv_zqcx tab is added under tag 1 and queries category 12024.
        assertEquals(12024, ((TradeQueryFragment) wins).category);
        assertTrue(rows(wins).contains("500"));
    }

    @Test
    public void marginNewStockTabsAskTheMarginIds() {
        Trade.login(1);
        BaseActivity host = FragmentHost.show(new NewStockFragmentMain());
        // Under Trade.login(1), tag 0 holds a TradeQueryFragment with category 12938. The first
        // test only finds a NewStockEntrust there.
        assertEquals(12938, ((TradeQueryFragment) page(host, "0")).category);
        host.findViewById(R.id.tv_zqfq).performClick();
        // The tv_zqfq tab sits under tag 8 here but under tag 7 in the bond screen, so tags depend
        // on the host screen.
        Fragment quota = page(host, "8");
        assertEquals(12558, ((TradeQueryFragment) quota).category);
        assertTrue(rows(quota).contains("E100000001"));
    }

    @Test
    public void bondTabsLeadToTheOtherMenuWhoseQuotaQueryShowsTheBrokersRows() {
        Trade.login(0);
        BaseActivity host = FragmentHost.show(new ConBondFragmentMain());
        assertTrue(rows(page(host, "0")).contains("示例转债"));
        host.findViewById(R.id.tv_zqfq).performClick();
        ConBondOtherMenu menu = (ConBondOtherMenu) page(host, "7");
        Ui.waitUntil(() -> menu.listView != null);
        // A fixed 480 by 800 layout gives the ListView children for the shadow to click row 1.
        // That tap starts an activity, and the intent recorded on the host is used to build it.
        menu.listView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        menu.listView.layout(0, 0, 480, 800);
        shadowOf(menu.listView).performItemClick(1);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(NewStockFragmentActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(12556, intent.getIntExtra("id_Mark", 0));
        NewStockFragmentActivity screen = Robolectric.buildActivity(NewStockFragmentActivity.class, intent).setup().get();
        assertTrue(Ui.texts(screen.getWindow().getDecorView()).contains("可转债配售权益查询"));
        // Reads the query fragment that the built activity placed in fl_fragment and expects 12000
        // among its rows.
        assertTrue(rows(screen.getSupportFragmentManager().findFragmentById(R.id.fl_fragment)).contains("12000"));
    }
}
