/*
 * Exercises the market tab's fragments. The main market fragment switches between its stock and
 * third-board children, and a plate index set before the fragment is shown reaches the stock
 * child. The stock pager builds its tabs from the downloaded menu with new and updated marks, and
 * falls back when the menu request times out or fails. The helpers drain the main looper, read the
 * tab strip as one space-separated string, and take a page's fragment straight from the pager
 * adapter.
 */
package com.android.dazhihui.ui.screen.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.net.request.NetRequest;
import com.android.dazhihui.testing.FragmentHost;
import com.android.dazhihui.testing.StandIn;
import com.android.dazhihui.testing.Ui;
import com.android.dazhihui.ui.model.stock.MarketMenuVo;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.screen.BrowserFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketHSFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketHSPlateFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketListScreenFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketXinSanBanFragment;
import com.android.dazhihui.view.SearchStockScreen;
import com.android.dazhihui.ui.widget.adv.RedPointManager;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MarketScreensTest {

    @Before
    public void server() {
        StandIn.start();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ViewPager pager(Fragment f) {
        return (ViewPager) f.getView().findViewById(R.id.market_pager);
    }

    private static String tabs(Fragment f) {
        return Ui.texts(f.getView().findViewById(R.id.market_tab)).replace('\n', ' ').trim();
    }

    private static Fragment page(MarketStockFragment f, int i) {
        return (Fragment) pager(f).getAdapter().instantiateItem(pager(f), i);
    }

    @Test
    public void marketTabSwitchesBetweenStocksAndTheThirdBoard() {
        MarketMainFragment market = new MarketMainFragment();
        BaseActivity activity = FragmentHost.show(market);
        idle();
        View header = market.getView().findViewById(R.id.main_header);
        // Child fragments are added under the tags dzh:Tab:0 and dzh:Tab:1. Switching hides one
        // and shows the other, so the same instances are found visible or hidden after each click.
        Fragment stocks = market.getChildFragmentManager().findFragmentByTag("dzh:Tab:0");
        assertTrue(stocks instanceof MarketStockFragment);
        Ui.findText(header, "新三板").performClick();
        idle();
        Fragment board = market.getChildFragmentManager().findFragmentByTag("dzh:Tab:1");
        assertTrue(board instanceof MarketXinSanBanFragment);
        assertTrue(board.isVisible());
        assertTrue(stocks.isHidden());
        Ui.findText(header, "股票").performClick();
        idle();
        assertTrue(stocks.isVisible());
        assertTrue(board.isHidden());
        // The header view tagged 3 opens the stock search screen.
        header.findViewWithTag(3).performClick();
        assertEquals(SearchStockScreen.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void plateAskedBeforeTheMarketTabOpensReachesTheStockPager() {
        MarketMainFragment market = new MarketMainFragment();
        // The index is set before the fragment has a view. It must survive into the stock child's
        // arguments as plateOrHS true and plateOrHSType 2.
        market.setSubFragmentIndex(2455);
        FragmentHost.show(market);
        idle();
        Bundle args = market.getChildFragmentManager().findFragmentByTag("dzh:Tab:0").getArguments();
        assertTrue(args.getBoolean("plateOrHS"));
        assertEquals(2, args.getInt("plateOrHSType"));
    }

    @Test
    public void stockPagerBuildsItsTabsFromTheServerMenu() {
        MarketStockFragment market = new MarketStockFragment();
        BaseActivity activity = FragmentHost.show(market);
        // the default tabs show at once
        assertEquals("综合 沪深 板块 指数", tabs(market));
        // The downloaded menu replaces the built-in tabs in its own order, starting with 沪深 and
        // then 综合.
        Ui.waitUntil(() -> tabs(market).startsWith("沪深 综合"));
        // 板块 carries a "new" mark (●) until it is shown once, 港股 an "updated" mark (新)
        assertEquals("沪深 综合 板块● 指数 港股新 科创板 新三板 期权 研报 牛股", tabs(market));
        // the start page is the market page with id 1
        assertEquals(1, pager(market).getCurrentItem());
        // Pages come from instantiateItem. Index 0 and 1 are the HS and plate pages, 7 (期权) is a
        // list-screen page, and 8 (研报) is a browser page shown inside the pager.
        assertTrue(page(market, 0) instanceof MarketHSFragment);
        assertTrue(page(market, 1) instanceof MarketHSPlateFragment);
        assertTrue(page(market, 7) instanceof MarketListScreenFragment);
        assertTrue(page(market, 8) instanceof BrowserFragment);
        MarketMenuVo cached = DzhApplication.getInstance().getDataCache().get("MarketMenu", new TypeToken<MarketMenuVo>() {
        });
        // The cached menu keeps the header's vs, which also prefixes the red-point key below.
        assertEquals("821.3", cached.header.vs);

        // The key is plain string concatenation, giving "821.31384板块". Selecting page 2 marks it
        // read for 15 and drops the ● from 板块, while 港股新 keeps its mark.
        String key = "821.3" + 1384 + "板块";
        assertFalse(RedPointManager.isRedPointRead(15, key));
        pager(market).setCurrentItem(2);
        assertTrue(RedPointManager.isRedPointRead(15, key));
        assertTrue(tabs(market).startsWith("沪深 综合 板块 指数 港股新"));

        // a link tab opens its page on its own screen
        pager(market).setCurrentItem(9);
        // Page 9 (牛股) is a link tab. Selecting it starts a BrowserActivity with the entry's
        // address as nexturl instead of showing a page.
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("https://mnews.stockportal.example/wap/html/ng/index.html?DZHSPECIAL=0", link.getStringExtra("nexturl"));
    }

    @Test
    public void failedMenuRequestFallsBackToTheCachedMenuOrTheDefaults() throws Exception {
        // menuRequest is private, so it is read by reflection to pass each fragment's own request
        // to its failure callbacks.
        Field request = MarketStockFragment.class.getDeclaredField("menuRequest");
        request.setAccessible(true);
        // nothing cached: a failure leaves the default tabs
        MarketStockFragment first = new MarketStockFragment();
        FragmentHost.show(first);
        // A timeout with nothing cached must leave the four built-in tabs. The wait that follows
        // shows the menu still arrives and is cached, which the second half of the test relies on.
        first.handleTimeout((NetRequest) request.get(first));
        assertEquals("综合 沪深 板块 指数", tabs(first));
        Ui.waitUntil(() -> tabs(first).startsWith("沪深 综合"));

        // the menu is cached now: a later failure keeps it
        MarketStockFragment again = new MarketStockFragment();
        FragmentHost.show(again);
        // An IOException on the second fragment's request must not clear the menu it read from the
        // cache.
        again.netException((NetRequest) request.get(again), new IOException("offline"));
        assertTrue(tabs(again).startsWith("沪深 综合 板块"));
    }
}
