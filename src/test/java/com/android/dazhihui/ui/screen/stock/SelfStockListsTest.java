/*
 * Tests SelfStockMoreListScreen opened in mode 1002. Before each test, StandIn is started, the
 * user centre is reset and the session id is set to 0. The demo user is then logged in and the
 * self-stock download is polled until the vector is non-empty, so every test begins with the
 * downloaded list. Lists are compared as one string each: codes and rows turn stocks into
 * space-separated codes, and find walks the view tree to the first ListView.
 */
package com.android.dazhihui.ui.screen.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.dazhihui.R;
import com.android.dazhihui.net.NetworkManager;
import com.android.dazhihui.testing.Fresh;
import com.android.dazhihui.testing.StandIn;
import com.android.dazhihui.testing.Ui;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.model.stock.SelfStock;
import com.android.dazhihui.ui.screen.stock.selfgroup.model.SelfGroupManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The self-stock second-level screen: its 自选 page lists the user's self-stocks (from 3003/110) with their 2955
 * quotes, or a group picked from its title; its 新闻 tab lists the self-stocks' news.
 */
@RunWith(RobolectricTestRunner.class)
public class SelfStockListsTest {

    @Before
    public void loginAndDownload() {
        StandIn.start();
        Fresh.userCentre();
        NetworkManager.getInstance().setSessionId(0);
        Fresh.loginDemo();
        SelfSelectedStockManager.getInstance().requestDownloadSelfStock();
        // The download is asynchronous, so the check polls until at least one stock has arrived.
        Ui.waitUntil(() -> SelfSelectedStockManager.getInstance().getSelfStockVec().size() > 0);
    }

    /**
     * Mode 1002 is the same number as in the fragment tag looked up later, and idling the main
     * looper runs the posted work so the fragments exist before the screen is returned.
     */
    private static SelfStockMoreListScreen screen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelfStockMoreListScreen.class);
        intent.putExtra("mode", 1002);
        SelfStockMoreListScreen screen = Robolectric.buildActivity(SelfStockMoreListScreen.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /**
     * Depth-first search in child order that returns the first ListView met, or null when the
     * subtree has none.
     */
    private static ListView find(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Each code is followed by one space, so [SH600000, SZ000001] gives "SH600000 SZ000001 ", the
     * same format rows() produces.
     */
    private static String codes(List<SelfStock> stocks) {
        StringBuilder sb = new StringBuilder();
        for (SelfStock stock : stocks) {
            sb.append(stock.code).append(' ');
        }
        return sb.toString();
    }

    private static String rows(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each adapter item is cast to SelfStock, which holds only for lists whose items are
            // SelfStock.
            sb.append(((SelfStock) list.getAdapter().getItem(i)).code).append(' ');
        }
        return sb.toString();
    }

    @Test
    public void selfPageListsTheSelfStocksWithQuotesAndThePickedGroup() {
        // The stock is added locally before the screen opens, so it must appear in the self page's
        // rows.
        SelfSelectedStockManager.getInstance().addSelfStockToLocalForGroup("SH601318", "中国平安");

        Fragment parent = screen().getSupportFragmentManager().findFragmentByTag("dzh:ZiJinTab2:1002");
        ViewPager pager = (ViewPager) parent.getView().findViewById(R.id.market_money_pager);
        // instantiateItem returns the fragment the pager adapter has for position 0, which is the
        // self page.
        Fragment self = (Fragment) pager.getAdapter().instantiateItem(pager, 0);
        ListView list = find(self.getView());
        String expected = codes(SelfSelectedStockManager.getInstance().getSelfStockVec());
        assertTrue(expected.contains("SH601318"));
        // split drops the trailing empty token, so "A B " gives 2 parts and row 1, the last row,
        // where the added stock is expected.
        int row = expected.split(" ").length - 1;
        // the quotes may come after the rows
        Ui.waitUntil(() -> rows(list).equals(expected) && MarketListsTest.row(list, row).equals("中国平安 SH601318 46.52 -1.23%"));

        // synced groups: the title picks one
        boolean[] synced = {false};
        // The one-element array lets the callback lambda set a flag that the wait below can read.
        SelfGroupManager.getInstance().syncGroups(result -> synced[0] = true);
        Ui.waitUntil(() -> synced[0]);

        // The title with its arrow opens the group picker dialog.
        Ui.findText(self.getView(), "自选股 ▼").performClick();
        Dialog picker = Ui.latestDialog();
        ListView groups = (ListView) picker.findViewById(R.id.lvGroup);
        int last = groups.getAdapter().getCount() - 1;
        // Picking the last group closes the dialog and replaces the rows with that group's stocks,
        // which do not include the locally added one.
        groups.performItemClick(null, last, last);
        assertFalse(picker.isShowing());
        String group = codes(SelfGroupManager.getInstance().getStockList());
        assertFalse(group.contains("SH601318"));
        Ui.waitUntil(() -> rows(list).equals(group));
        // The page's text now starts with the picked group's name.
        assertTrue(Ui.texts(self.getView()).startsWith(SelfGroupManager.getInstance().getGroupList().get(last).getName()));
    }

    @Test
    public void newsTabListsTheNewsOfTheSelfStocksNewestFirst() {
        SelfSelectedStockManager stocks = SelfSelectedStockManager.getInstance();
        // The loop iterates over a copy, so the removals do not change the collection being
        // iterated, and the list ends up empty.
        for (SelfStock stock : new ArrayList<>(stocks.getSelfStockVec())) {
            stocks.removeSelfStockFromLocal(stock.code);
        }
        stocks.addSelfStockToLocalForGroup("SH600000", "浦发银行");
        stocks.addSelfStockToLocalForGroup("SZ000001", "平安银行");
        SelfStockMoreListScreen screen = screen();
        // Switching to the news tab creates the fragment tagged 1005, and idling runs that
        // creation before the fragment is looked up.
        Ui.findText(screen.findViewById(R.id.tab_indicator), "新闻").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView news = find(screen.getSupportFragmentManager().findFragmentByTag("dzh:ZiJinTab2:1005").getView());
        // each stock's news arrives on its own: wait for both
        Ui.waitUntil(() -> {
            List<Object> items = new ArrayList<>();
            for (int i = 0; i < news.getAdapter().getCount(); i++) {
                items.add(news.getAdapter().getItem(i));
            }
            return items.contains("浦发银行资讯10") && items.contains("平安银行发布季度报告");
        });
        // both stocks' news, newest first: SZ000001's of 12-14 18:30 between SH600000's of 12-15 and 12-14 09:01
        assertEquals("浦发银行资讯10", news.getAdapter().getItem(0));
        assertEquals("平安银行发布季度报告", news.getAdapter().getItem(1));
        assertEquals("浦发银行资讯1", news.getAdapter().getItem(2));
    }
}
