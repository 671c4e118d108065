/*
 * Checks the market list screens. A market list shows ten rows per page with rise and fall
 * colours, loads the next page when scrolled to its end, reloads page one on refresh, and opens
 * the chart screen for a tapped row. Further tests cover index, plate and option lists and every
 * market page of the stock pager. The helpers find the first ListView under a screen's fragment
 * container and turn its adapter items or row views into strings to compare.
 */
package com.android.dazhihui.ui.screen.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.testing.FragmentHost;
import com.android.dazhihui.testing.StandIn;
import com.android.dazhihui.testing.Ui;
import com.android.dazhihui.ui.model.stock.MarketManager;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.model.stock.SelfStock;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.stock.market.MarketBaseFragment;
import com.android.dazhihui.util.ColorUtil;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MarketListsTest {

    @Before
    public void server() {
        StandIn.start();
    }

    /**
     * Depth-first search in child order. It returns the view itself if it is a ListView, otherwise
     * the first ListView met below it, or null when there is none.
     */
    private static ListView find(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static MarketListScreenActivity screen(MarketVo vo, String plate) {
        Intent intent = new Intent(DzhApplication.getInstance(), MarketListScreenActivity.class);
        intent.putExtra("market_vo", vo);
        intent.putExtra("bkStockCode", plate);
        return Robolectric.buildActivity(MarketListScreenActivity.class, intent).setup().get();
    }

    /**
     * Joins the code of every adapter item with single spaces. Each item must be a SelfStock or
     * the cast fails, and an empty adapter gives an empty string.
     */
    private static String rows(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            sb.append(((SelfStock) list.getAdapter().getItem(i)).code).append(' ');
        }
        return sb.toString().trim();
    }

    /** Name, code, latest price and change of a row. */
    static String row(ListView list, int position) {
        // A fresh row view is built with no recycled view, so its texts come only from the
        // adapter's binding of that position.
        View row = list.getAdapter().getView(position, null, list);
        StringBuilder sb = new StringBuilder();
        for (int id : new int[] {R.id.stock_name, R.id.stock_code, R.id.stock_price, R.id.stock_rate}) {
            sb.append(((TextView) row.findViewById(id)).getText()).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void marketListScreenListsItsMarketPageByPageAndOpensAStock() {
        MarketListScreenActivity screen = screen(new MarketVo("沪深A股", false, false, -100), null);
        ListView list = find(screen.findViewById(R.id.fragment_container));
        Ui.waitUntil(() -> list.getAdapter().getCount() > 0);
        // The first page holds exactly ten rows.
        assertEquals(10, list.getAdapter().getCount());
        assertEquals("浦发银行 SH600000 10.25 +2.50%", row(list, 0));
        View row = list.getAdapter().getView(0, null, list);
        // Row 0's rate shows in the rise colour, and row 1's price shows in the fall colour.
        assertEquals(ColorUtil.RISE, ((TextView) row.findViewById(R.id.stock_rate)).getCurrentTextColor());
        assertEquals(ColorUtil.FALL, ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.stock_price)).getCurrentTextColor());
        // scrolling to the end asks the next page
        list.setSelection(9);
        // Selecting the last row, position 9, asks for the next page. That page adds two rows for
        // twelve in all, the last being SZ300750.
        Ui.waitUntil(() -> list.getAdapter().getCount() == 12);
        assertTrue(rows(list).endsWith("SZ300750"));
        // the header's refresh asks the first page again (from the top, so no next page follows)
        list.setSelection(0);
        // The header view tagged 2 triggers the refresh. The list must return to ten rows,
        // dropping the two rows of page two.
        screen.getWindow().getDecorView().findViewWithTag(2).performClick();
        Ui.waitUntil(() -> list.getAdapter().getCount() == 10);
        // Clicking position 2 starts the chart screen with all ten loaded rows as stock_list and 2
        // as stock_index, so the chart opens on the third stock, SH600519.
        list.performItemClick(null, 2, 2);
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(StockChartScreen.class.getName(), opened.getComponent().getClassName());
        ArrayList<StockVo> stocks = opened.getParcelableArrayListExtra("stock_list");
        assertEquals(10, stocks.size());
        assertEquals(2, opened.getIntExtra("stock_index", -1));
        assertEquals("SH600519", stocks.get(2).getCode());
    }

    @Test
    public void indexAndPlateListTheirMembersAndAMenuMarketItsChosenChild() {
        // The index market built with 56 lists its seven member stocks in the order returned.
        ListView index = find(screen(new MarketVo("上证指数", false, false, 56), null).findViewById(R.id.fragment_container));
        Ui.waitUntil(() -> index.getAdapter().getCount() > 0);
        assertEquals("SH600000 SH600519 SH601318 SH601398 SH600036 SH600030 SH688981", rows(index));
        // A market looked up by name from MarketManager, together with bkStockCode BK0475, lists
        // that plate's four members.
        ListView members = find(screen(MarketManager.get().getMarketVoByName("成分股资金"), "BK0475")
                .findViewById(R.id.fragment_container));
        Ui.waitUntil(() -> members.getAdapter().getCount() > 0);
        assertEquals("SH600000 SZ000001 SH601398 SH600036", rows(members));
        // With the first flag of MarketVo set, the list shows a single row, SH10004001.
        ListView options = find(screen(new MarketVo("期权", true, false, -100), null).findViewById(R.id.fragment_container));
        Ui.waitUntil(() -> options.getAdapter().getCount() > 0);
        assertEquals("SH10004001", rows(options));
    }

    @Test
    public void marketPagerPagesListTheirMarkets() {
        MarketStockFragment market = new MarketStockFragment();
        FragmentHost.show(market);
        // The tab strip first shows built-in tabs. Text starting with 沪深 and then 综合,
        // newline-separated by Ui.texts, marks the downloaded menu as in place.
        Ui.waitUntil(() -> Ui.texts(market.getView().findViewById(R.id.market_tab)).startsWith("沪深\n综合"));
        ViewPager pager = (ViewPager) market.getView().findViewById(R.id.market_pager);
        // instantiateItem takes page 0's fragment from the adapter without waiting for layout. Its
        // view may still be null, which the wait below allows for.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, 0);
        Ui.waitUntil(() -> page.getView() != null && find(page.getView()).getAdapter().getCount() > 0);
        assertTrue(rows(find(page.getView())).startsWith("SH600000 SZ000001 SH600519"));
        // each market tab of the server's menu (新三板, 期权, ...) lists its market
        for (int i = 1; i < pager.getAdapter().getCount(); i++) {
            Fragment tab = (Fragment) pager.getAdapter().instantiateItem(pager, i);
            if (tab instanceof MarketBaseFragment) {
                pager.setCurrentItem(i);
                Ui.waitUntil(() -> tab.getView() != null && find(tab.getView()).getAdapter().getCount() > 0);
            }
        }
    }
}
