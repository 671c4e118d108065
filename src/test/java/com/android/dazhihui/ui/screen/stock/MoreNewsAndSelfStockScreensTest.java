/*
 * Tests the more-news list screen and the self-stock more-list screen. The news helper passes
 * name, screenType and url extras. The self-stock helper passes a mode, builds the screen and
 * drains the main looper, so its tab fragments exist before they are looked up by tag. recorded
 * scans MarketMenuStore's action records for a page type and state, which the tests use to check
 * that a screen reported being shown.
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

import com.android.dazhihui.R;
import com.android.dazhihui.testing.StandIn;
import com.android.dazhihui.testing.Ui;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.screen.stock.market.MarketListScreenFragment;
import com.android.dazhihui.ui.screen.stock.market.SelfStockMoreListFragment;
import com.android.dazhihui.ui.store.MarketMenuStore;
import com.android.dazhihui.util.ActionRecord;
import com.android.dazhihui.view.SearchStockScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MoreNewsAndSelfStockScreensTest {

    private static Intent news(String name, int screenType, String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoreNewsListScreen.class);
        intent.putExtra("name", name);
        intent.putExtra("screenType", screenType);
        intent.putExtra("url", url);
        return intent;
    }

    /**
     * Returns true on the first record whose actionType equals page and whose actionName equals
     * state. state must not be null, since equals is called on it.
     */
    private static boolean recorded(int page, String state) {
        for (ActionRecord record : MarketMenuStore.getInstance().getActionRecords()) {
            if (record.actionType == page && state.equals(record.actionName)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void newsListScreenShowsTheListUnderItsTitleWithRefreshAndSearch() {
        StandIn.start();
        MoreNewsListScreen screen = Robolectric.buildActivity(MoreNewsListScreen.class,
                news("自选新闻", 0, "https://mnews.stockportal.example/wap/data/news/txs/page_1.json")).setup().get();
        View root = screen.getWindow().getDecorView();
        // The name extra becomes the header title, and the wait holds until a news title appears
        // in the list.
        assertTrue(Ui.texts(screen.findViewById(R.id.customHeader)).contains("自选新闻"));
        Ui.waitUntil(() -> Ui.findText(root, "两市成交额回升") != null);
        // the self-stock news screen reports when it is shown
        assertTrue(recorded(2001, "1"));
        // Tag 2 is clicked without a check, tag 3 opens the stock search, and tag 0 finishes the
        // screen.
        root.findViewWithTag(2).performClick();
        root.findViewWithTag(3).performClick();
        assertEquals(SearchStockScreen.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        root.findViewWithTag(0).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void bulletinScreenListsTheBulletins() {
        StandIn.start();
        // screenType 1 with no url lists bulletins.
        MoreNewsListScreen screen = Robolectric.buildActivity(MoreNewsListScreen.class, news("公告", 1, null)).setup().get();
        Ui.waitUntil(() -> Ui.findText(screen.getWindow().getDecorView(), "关于春节休市安排的公告") != null);
    }

    private static SelfStockMoreListScreen selfStocks(int mode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelfStockMoreListScreen.class);
        intent.putExtra("mode", mode);
        SelfStockMoreListScreen screen = Robolectric.buildActivity(SelfStockMoreListScreen.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private static Fragment tab(SelfStockMoreListScreen screen, int mode) {
        // Tabs are tagged by mode, so mode 1004 is found as dzh:ZiJinTab2:1004.
        return screen.getSupportFragmentManager().findFragmentByTag("dzh:ZiJinTab2:" + mode);
    }

    private static Fragment page(Fragment parent, int index) {
        ViewPager pager = (ViewPager) parent.getView().findViewById(R.id.market_money_pager);
        return (Fragment) pager.getAdapter().instantiateItem(pager, index);
    }

    @Test
    public void selfStockScreenSwitchesBetweenItsSecondLevelPages() {
        SelfStockMoreListScreen screen = selfStocks(1004);
        // Mode 1004 opens on the money tab and records page 2002 with state 1.
        assertTrue(recorded(2002, "1"));
        Fragment money = tab(screen, 1004);
        assertEquals("自选 沪深 行业 概念", Ui.texts(money.getView().findViewById(R.id.market_tab)).replace('\n', ' ').trim());
        View tabs = screen.findViewById(R.id.tab_indicator);
        // Choosing 新闻 adds the 1005 fragment and hides the money one. Choosing 资金 again shows the
        // same money instance and hides the news one.
        Ui.findText(tabs, "新闻").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tab(screen, 1005) instanceof NewsListFragment);
        assertTrue(money.isHidden());
        Ui.findText(tabs, "资金").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(money.isVisible());
        assertTrue(tab(screen, 1005).isHidden());
    }

    @Test
    public void moneyPagesFollowTheFirstMenu() {
        Fragment money = tab(selfStocks(1004), 1004);
        // Page 0 of the money pager is a SelfStockMoreListFragment with menuType 107. Page 1 is a
        // stock page for 沪深A股 of type TYPE_STOCK.
        assertEquals(107, ((SelfStockMoreListFragment) page(money, 0)).menuType);
        Fragment stocks = page(money, 1);
        assertTrue(stocks instanceof ZiJinSecondFragment);
        assertEquals("沪深A股", ((MarketVo) stocks.getArguments().getParcelable("market_vo")).getName());
        assertEquals(ZiJinSecondFragment.TYPE_STOCK, stocks.getArguments().getInt(ZiJinSecondFragment.KEY_TYPE));

        // Mode 1006 shows only two tabs, with a MarketListScreenFragment as its second page. In
        // mode 1003 the third page is a DDESecondFragment, and refresh is called last with no
        // check after it.
        Fragment finance = tab(selfStocks(1006), 1006);
        assertEquals("自选 沪深", Ui.texts(finance.getView().findViewById(R.id.market_tab)).replace('\n', ' ').trim());
        assertTrue(page(finance, 1) instanceof MarketListScreenFragment);
        assertTrue(page(tab(selfStocks(1003), 1003), 2) instanceof DDESecondFragment);
        ((SelfStockMoneyParentFragment) finance).refresh();
    }
}
