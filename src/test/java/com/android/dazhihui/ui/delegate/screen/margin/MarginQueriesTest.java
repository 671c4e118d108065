/*
 * Checks the margin query screens. In a test host, MarginCommonQueryMenu starts the right screen
 * for each tapped label. The debt menu reached from 合约查询 leads to a MarginQueryActivity whose
 * table shows one open financing contract. MarginCaptialDebtQuiry lists assets and debts in two
 * tabs of label=value rows, and an ordinary login gets a refusal dialog. Screens are chained by
 * taking the intent each tap records and building the next activity from it.
 */
package com.android.dazhihui.ui.delegate.screen.margin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.android.dazhihui.R;
import com.android.dazhihui.testing.FragmentHost;
import com.android.dazhihui.testing.Trade;
import com.android.dazhihui.testing.Ui;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.widget.TableLayoutGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MarginQueriesTest {

    /**
     * Lays the list out at a fixed 480 by 1600 so it has child views for the shadow to click. It
     * then clicks every row whose label equals the given one and returns the next intent the host
     * recorded, or null if none was started.
     */
    private static Intent tap(BaseActivity host, MarginCommonQueryMenu menu, String label) {
        Ui.waitUntil(() -> menu.listView != null);
        menu.listView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        menu.listView.layout(0, 0, 480, 1600);
        for (int i = 0; i < menu.menuItems.length; i++) {
            if (menu.menuItems[i].equals(label)) {
                shadowOf(menu.listView).performItemClick(i);
            }
        }
        return shadowOf(host).getNextStartedActivity();
    }

    /**
     * Each adapter item is a String array. Its first two cells are joined as label=value, and each
     * row ends with a semicolon, e.g. 总资产=70500.00;.
     */
    private static String rows(ListView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            String[] row = (String[]) list.getAdapter().getItem(i);
            out.append(row[0]).append('=').append(row[1]).append(';');
        }
        return out.toString();
    }

    @Test
    public void queryMenuOpensEachScreenAndTheDebtQueryShowsTheBrokersOpenFinancing() {
        Trade.login(1);
        MarginCommonQueryMenu menu = new MarginCommonQueryMenu();
        BaseActivity host = FragmentHost.show(menu);
        // Only the started component is checked; the asset screen is built on its own in the next
        // test.
        assertEquals(MarginCaptialDebtQuiry.class.getName(), tap(host, menu, "资产负债查询").getComponent().getClassName());
        Intent today = tap(host, menu, "当日查询");
        assertEquals(MarginTabFragmentActivity.class.getName(), today.getComponent().getClassName());
        assertEquals("当日查询", today.getStringExtra("name_Mark"));
        Intent debts = tap(host, menu, "合约查询");
        // The intent from 合约查询 builds MarginDebtQueryMenu. Its list fragment sits in fl_fragment
        // and is driven by the same tap helper.
        MarginDebtQueryMenu debtMenu = Robolectric.buildActivity(MarginDebtQueryMenu.class, debts).setup().get();
        MarginCommonQueryMenu debtList = (MarginCommonQueryMenu) debtMenu.getSupportFragmentManager().findFragmentById(R.id.fl_fragment);
        Intent open = tap(debtMenu, debtList, "未了结融资负债");
        assertEquals(12126, open.getIntExtra("id_Mark", 0));
        // The intent carrying id_Mark 12126 builds the query activity, whose table in fl_fragment
        // is polled until its single contract row arrives.
        MarginQueryActivity query = Robolectric.buildActivity(MarginQueryActivity.class, open).setup().get();
        MarginQueryFragment page = (MarginQueryFragment) query.getSupportFragmentManager().findFragmentById(R.id.fl_fragment);
        TableLayoutGroup table = (TableLayoutGroup) page.getView().findViewById(R.id.tableLayout);
        Ui.waitUntil(() -> table.getDataModel().size() == 1);
        assertTrue(String.join(",", table.getDataModel().get(0).texts).contains("RZ2026001"));
    }

    @Test
    public void assetsAndDebtsAreGroupedInTabsFromTheBrokersCreditAccount() {
        Trade.login(1);
        MarginCaptialDebtQuiry screen = Robolectric.buildActivity(MarginCaptialDebtQuiry.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.ListView);
        Ui.waitUntil(() -> list.getAdapter() != null);
        // The rows add up: 50000.00 + 20500.00 = 70500.00 and 15652.30 + 3582.20 = 19234.50. The
        // 负债 tab refills the same ListView, so rows() reads the same list object again.
        assertEquals("总资产=70500.00;可用资金=50000.00;证券市值=20500.00;", rows(list));
        Ui.findText(screen.findViewById(R.id.magic_indicator), "负债").performClick();
        assertEquals("融资负债=15652.30;融券负债=3582.20;总负债=19234.50;维持担保比例=366.53%;", rows(list));
    }

    @Test
    public void anOrdinaryLoginGetsTheBrokersRefusalOfTheCreditQuery() {
        Trade.login(0);
        // Building the screen after Trade.login(0) instead of 1 is enough to start the credit
        // query and get its refusal dialog.
        Robolectric.buildActivity(MarginCaptialDebtQuiry.class).setup();
        Trade.dialogWith("请使用信用账户登录");
    }
}
