/*
 * Covers the market pagers' tab menus and the market list screen's titles. The menu helper builds
 * a MarketMenuVo from inline JSON with two market entries and one link entry, then stamps its
 * time. A test can then place it in the data cache as today's menu or an older one before a pager
 * is shown. The fund test downloads its menu, reads it back from the cache and reuses it. The
 * list-screen tests build MarketListScreenActivity from a market_vo extra and read the header
 * title, the child-market indicator and the header buttons by tag.
 */
package com.android.dazhihui.ui.screen.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.testing.FragmentHost;
import com.android.dazhihui.testing.StandIn;
import com.android.dazhihui.testing.Ui;
import com.android.dazhihui.ui.model.stock.MarketManager;
import com.android.dazhihui.ui.model.stock.MarketMenuVo;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.view.SearchStockScreen;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MarketPagersTest {

    /**
     * Ui.texts separates tab texts with newlines. These become spaces and the trailing one is
     * trimmed, so three tabs read "沪深 港股 活动".
     */
    private static String tabs(Fragment f) {
        return Ui.texts(f.getView().findViewById(R.id.market_tab)).replace('\n', ' ').trim();
    }

    private static ViewPager pager(Fragment f) {
        return (ViewPager) f.getView().findViewById(R.id.market_pager);
    }

    /**
     * Entries of type 1 carry a market id. The type 3 entry carries a urlPath and becomes a link
     * tab.
     */
    private static MarketMenuVo menu(long time) {
        MarketMenuVo vo = new Gson().fromJson("{\"header\":{\"error\":\"0\",\"vs\":\"7\"},\"data\":{\"indexdb\":["
                + "{\"name\":\"沪深\",\"type\":\"1\",\"id\":2},{\"name\":\"港股\",\"type\":\"1\",\"id\":5},"
                + "{\"name\":\"活动\",\"type\":\"3\",\"urlPath\":\"https://mnews.stockportal.example/wap/html/hd.html\"}]}}", MarketMenuVo.class);
        vo.time = time;
        return vo;
    }

    @Test
    public void olderMarketPagerUsesTodaysCachedMenuOnly() {
        MarketHomeFragment fixed = new MarketHomeFragment();
        FragmentHost.show(fixed);
        // With no menu cached, the home pager shows its six built-in tabs.
        assertEquals("综合 沪深 板块 指数 港美 全球", tabs(fixed));

        // 86400000 ms is one day, so this menu is stamped two days back. It must be ignored,
        // leaving the built-in tabs.
        DzhApplication.getInstance().getDataCache().put("MarketMenu", menu(System.currentTimeMillis() - 86400000L * 2));
        MarketHomeFragment stale = new MarketHomeFragment();
        FragmentHost.show(stale);
        assertEquals("综合 沪深 板块 指数 港美 全球", tabs(stale));

        // A menu stamped now replaces the built-in tabs with its own three, in JSON order.
        DzhApplication.getInstance().getDataCache().put("MarketMenu", menu(System.currentTimeMillis()));
        MarketHomeFragment today = new MarketHomeFragment();
        BaseActivity activity = FragmentHost.show(today);
        assertEquals("沪深 港股 活动", tabs(today));
        // a link tab opens its page and the pager goes back to the tab shown before
        pager(today).setCurrentItem(2);
        // Selecting index 2, the link entry, starts an activity whose nexturl extra is that
        // entry's urlPath.
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://mnews.stockportal.example/wap/html/hd.html", link.getStringExtra("nexturl"));
        // Advancing the main looper by 600 ms lets the switch back run. Index 0 is where the pager
        // stood before the link tab was selected.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        assertEquals(0, pager(today).getCurrentItem());
    }

    @Test
    public void fundPagerShowsItsBuiltInTabsThenTheDownloadedMenu() {
        StandIn.start();
        MarketFundFragment fund = new MarketFundFragment();
        FragmentHost.show(fund);
        // Before the download, the fund pager shows four built-in tabs. Once its menu arrives,
        // they are replaced by three, the last carrying the ● mark.
        assertEquals("分级 沪深 板块 指数", tabs(fund));
        Ui.waitUntil(() -> tabs(fund).startsWith("场内基金"));
        assertEquals("场内基金 板块 基金资讯●", tabs(fund));
        // The downloaded menu is stored under MarketFundMenu and stamped today, which lets the
        // next fund pager use it.
        MarketMenuVo cached = DzhApplication.getInstance().getDataCache().get("MarketFundMenu", new TypeToken<MarketMenuVo>() {
        });
        assertTrue(cached.isSameDay());

        // a second fund pager the same day takes the cached menu without asking
        MarketFundFragment again = new MarketFundFragment();
        BaseActivity activity = FragmentHost.show(again);
        // There is no wait here, so the cached menu must already be applied when the fragment is
        // shown.
        assertEquals("场内基金 板块 基金资讯●", tabs(again));
        // with no index page among the tabs, the index menu id opens the index list screen
        again.setSubFragmentIndex(2457, 0);
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(MarketListScreenActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("股指", ((MarketVo) list.getParcelableExtra("market_vo")).getName());
    }

    private static MarketListScreenActivity listScreen(Intent intent) {
        return Robolectric.buildActivity(MarketListScreenActivity.class, intent).setup().get();
    }

    private static String title(MarketListScreenActivity screen) {
        return ((DzhHeader) screen.findViewById(R.id.tablelayout_title)).getTitleView().getText().toString();
    }

    private static Intent with(MarketVo vo) {
        Intent intent = new Intent(DzhApplication.getInstance(), MarketListScreenActivity.class);
        intent.putExtra("market_vo", vo);
        return intent;
    }

    @Test
    public void marketListScreenShowsTheMarketAndSwitchesBetweenItsChildMarkets() {
        // 期权 from MarketManager has three child markets, and they are listed in the title
        // indicator under the market's own title.
        MarketListScreenActivity screen = listScreen(with(MarketManager.get().getMarketVoByName("期权")));
        View root = screen.getWindow().getDecorView();
        View indicator = screen.findViewById(R.id.title_indicator);
        assertEquals("期权", title(screen));
        assertEquals("上证期权\n深证期权\n股指期权\n", Ui.texts(indicator));
        // Clicking the second child and draining the looper replaces the inner list fragment. Its
        // market_vo's current child is 1, the zero-based index of 深证期权.
        Ui.findText(indicator, "深证期权").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment list = screen.getSupportFragmentManager().findFragmentByTag("MarketListScreenMoreFragment")
                .getChildFragmentManager().findFragmentByTag("MarketBaseFragment");
        assertEquals(1, ((MarketVo) list.getArguments().getParcelable("market_vo")).getCurrentChild());
        // Header tag 3 opens the stock search, and tag 0 finishes the screen.
        root.findViewWithTag(3).performClick();
        assertEquals(SearchStockScreen.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        root.findViewWithTag(0).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void listScreenTitlesAndItsStartWithoutAMarket() {
        // A market built with 20314 takes the title 深证期权 and hides the indicator. An empty name
        // falls back to 市场列表.
        MarketListScreenActivity option = listScreen(with(new MarketVo("期权行情", false, false, 20314)));
        assertEquals("深证期权", title(option));
        assertEquals(View.GONE, option.findViewById(R.id.title_indicator).getVisibility());
        MarketListScreenActivity unnamed = listScreen(with(new MarketVo("", false, false, 1)));
        assertEquals("市场列表", title(unnamed));
        // Without a market_vo extra, the screen is already finishing once setup returns.
        assertTrue(listScreen(new Intent(DzhApplication.getInstance(), MarketListScreenActivity.class)).isFinishing());
    }
}
