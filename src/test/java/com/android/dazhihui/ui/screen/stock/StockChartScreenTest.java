/*
 * Runs in landscape with native graphics, so Drawn can render a view at a given size and collect
 * the texts it draws and the number of lines. A page is opened the way a list opens it: a
 * BaseActivity calls PageNavigator.openStockWithList, and the intent that starts is used to build
 * StockChartScreen. Quotes, series and news arrive after the page is set up, so each check waits
 * on drawn output or adapter contents. One test switches to portrait, and the group test logs in
 * and syncs groups first.
 */
package com.android.dazhihui.ui.screen.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.android.dazhihui.R;
import com.android.dazhihui.net.NetworkManager;
import com.android.dazhihui.testing.Drawn;
import com.android.dazhihui.testing.Fresh;
import com.android.dazhihui.testing.StandIn;
import com.android.dazhihui.testing.Ui;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.model.stock.StockNewItem;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.stock.selfgroup.model.SelfGroupManager;
import com.android.dazhihui.ui.screen.stock.selfgroup.view.SelfGroupStockManage;
import com.android.dazhihui.ui.widget.stockchart.MinChartIndexSwitchView;
import com.android.dazhihui.ui.widget.stockchart.MinChartIndexSwitchView.IndexMode;
import com.android.dazhihui.util.PageNavigator;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The stock page a list opens (PageNavigator.openStockWithList): charts with the stand-in's quote (2939 + 2940),
 * the stock's news under them, the landscape bar, and paging through the list; the charts' series (2941-2943).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "land")
public class StockChartScreenTest {

    @Before
    public void setUp() {
        StandIn.start();
    }

    /**
     * The header texts are joined with newlines, for example the back label, then the name and
     * code, each line ending in a newline.
     */
    private static String title(StockChartScreen screen) {
        return Ui.texts(screen.findViewById(R.id.stock_header));
    }

    private static Drawn strip(StockChartScreen screen, int id) {
        // Renders the view with that id at 480 by 120 pixels.
        return Drawn.of(screen.findViewById(id), 480, 120);
    }

    /** The title of the first news row under the charts, null while there is none. */
    private static String firstNews(StockChartScreen screen) {
        ListView news = (ListView) screen.findViewById(R.id.minutelist);
        // Items in the news adapter are StockNewItem, and an empty adapter gives null so the waits
        // can poll.
        return news.getAdapter().getCount() == 0 ? null : ((StockNewItem) news.getAdapter().getItem(0)).getTitle();
    }

    /** The stock page a list of these stocks opens at the first. */
    private static ActivityController<StockChartScreen> open(StockVo... stocks) {
        // The BaseActivity exists only to start the intent: index 0 opens the first stock and no
        // extra Bundle is passed.
        BaseActivity list = Robolectric.buildActivity(BaseActivity.class).setup().get();
        PageNavigator.openStockWithList(list, new Vector<>(Arrays.asList(stocks)), 0, null);
        // The controller is returned after setup so a caller can pause and resume the page later.
        return Robolectric.buildActivity(StockChartScreen.class, shadowOf(list).getNextStartedActivity()).setup();
    }

    private static void tap(View view, int y) {
        // Only an up event is sent, straight to onTouchEvent, at x 10 and the given y.
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, y, 0));
    }

    @Test
    public void pageShowsTheStocksQuoteNewsAndLandBarAndPagesThroughTheList() {
        BaseActivity list = Robolectric.buildActivity(BaseActivity.class).setup().get();
        Vector<StockVo> stocks = new Vector<>(Arrays.asList(new StockVo("浦发银行", "SH600000", 1, false),
                new StockVo("平安银行", "SZ000001", 1, false)));
        Bundle param = new Bundle();
        param.putParcelable("stock_vo", stocks.get(0));
        PageNavigator.openStockWithList(list, stocks, 0, param);
        Intent intent = shadowOf(list).getNextStartedActivity();
        StockChartScreen screen = Robolectric.buildActivity(StockChartScreen.class, intent).setup().get();

        // The price strip draws the price, the change and the percentage in that order.
        Ui.waitUntil(() -> strip(screen, R.id.stock_chart_price).texts.equals(Arrays.asList("10.25", "0.25", "2.50%")));
        assertEquals("返回\n浦发银行 SH600000\n", title(screen));
        // high, low, volume and turnover (volume against the float shares of 2939)
        assertTrue(strip(screen, R.id.stock_chart_detais).texts.containsAll(Arrays.asList("10.30", "9.98", "35.21万", "12.00%")));
        Ui.waitUntil(() -> "浦发银行资讯1".equals(firstNews(screen)));

        View bar = screen.findViewById(R.id.stock_land_view);
        assertEquals(View.VISIBLE, bar.getVisibility());
        Ui.findText(bar, "加自选").performClick();
        // exitSelfStock reports the stock as added, and the bar's label changes to delete.
        assertTrue(SelfSelectedStockManager.getInstance().exitSelfStock("SH600000"));
        assertTrue(Ui.texts(bar).contains("删自选"));

        // The weekly K-line is picked before paging, and the next stock shows the minute view
        // selected again.
        Ui.findText(bar, "周K").performClick();
        screen.findViewById(R.id.stock_next).performClick();
        Ui.waitUntil(() -> strip(screen, R.id.stock_chart_price).texts.equals(Arrays.asList("11.88", "-0.12", "-1.00%")));
        assertEquals("返回\n平安银行 SZ000001\n", title(screen));
        assertTrue(Ui.texts(bar).contains("加自选"));
        assertTrue(bar.findViewById(R.id.ctrl_bottom_minute).isSelected() && !bar.findViewById(R.id.ctrl_bottom_weeksLine).isSelected());
        Ui.waitUntil(() -> "平安银行发布季度报告".equals(firstNews(screen)));
    }

    @Test
    public void chartsDrawTheStocksMinutesAndFiveDaysAndDayKShowsTheStatsOfItsBars() {
        BaseActivity list = Robolectric.buildActivity(BaseActivity.class).setup().get();
        PageNavigator.openStockWithList(list, new Vector<>(Arrays.asList(new StockVo("五粮液", "SZ000858", 1, false))), 0,
                new Bundle());
        StockChartScreen screen = Robolectric.buildActivity(StockChartScreen.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        View bar = screen.findViewById(R.id.stock_land_view);

        // the sub-chart (成交差量) draws its label and a bar a minute (241) beside the grid's 81 lines
        Ui.waitUntil(() -> {
            Drawn sub = Drawn.of(screen.findViewById(R.id.min_chart_index), 480, 120);
            // At least 81 + 241 = 322 lines: the grid's lines plus one bar for each minute.
            return sub.texts.contains("成交差量") && sub.lines >= 81 + 241;
        });

        Ui.findText(bar, "五日").performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.five_day_container).getVisibility());
        // a volume bar a minute over the five days, and the price scale (three prices, two changes) beside the lines
        Ui.waitUntil(() -> Drawn.of(screen.findViewById(R.id.five_day_volume), 480, 60).lines >= 5 * 241);
        assertEquals(5, Drawn.of(screen.findViewById(R.id.five_day_price), 480, 180).texts.size());

        Ui.findText(bar, "日K").performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.k_chart_container).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.five_day_container).getVisibility());
        // the bars end today at the day's latest price
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        Ui.waitUntil(() -> Drawn.of(screen.findViewById(R.id.k_chart_phase_stats), 480, 80).texts
                .containsAll(Arrays.asList(today, "140.20", "涨跌额：", "最高")));
    }

    @Test
    public void indexAndPlateListTheirMembersUnderTheMinuteChart() {
        // The three pages are a plate (type 8), an index (type 0) and a plain stock (type 1),
        // visited in that order with the next button.
        StockChartScreen screen = open(new StockVo("银行", "BK0475", 8, false), new StockVo("深证成指", "SZ399001", 0, false),
                new StockVo("浦发银行", "SH600000", 1, false)).get();
        View list = screen.findViewById(R.id.min_chart_list);
        Ui.waitUntil(() -> list.getVisibility() == View.VISIBLE);
        assertTrue(Drawn.of(list, 480, 800).texts.containsAll(Arrays.asList("板块成分股", "更多", "浦发银行", "SZ000001", "工商银行", "招商银行")));
        // Each row is dip45 high, so y = 3 × row + 5 falls in the fourth row band, which opens
        // member index 1, SZ000001, within the passed list.
        int row = screen.getResources().getDimensionPixelOffset(R.dimen.dip45);
        tap(list, row * 3 + 5);
        Intent member = shadowOf(screen).getNextStartedActivity();
        assertEquals(1, member.getIntExtra("stock_index", -1));
        assertEquals("SZ000001", ((StockVo) member.getParcelableArrayListExtra("stock_list").get(1)).getCode());
        // A tap at y 5 hits the top row, which opens the plate's member list named in market_vo
        // and carries the plate code as bkStockCode.
        tap(list, 5);
        Intent more = shadowOf(screen).getNextStartedActivity();
        assertEquals("成分股资金", ((MarketVo) more.getParcelableExtra("market_vo")).getName());
        assertEquals("BK0475", more.getStringExtra("bkStockCode"));

        screen.findViewById(R.id.stock_next).performClick();
        View index = screen.findViewById(R.id.min_chart_list);
        Ui.waitUntil(() -> index.getVisibility() == View.VISIBLE);
        assertTrue(Drawn.of(index, 480, 800).texts.containsAll(Arrays.asList("平安银行", "五粮液", "宁德时代")));
        tap(index, 5);
        assertEquals("深证成指", ((MarketVo) shadowOf(screen).getNextStartedActivity().getParcelableExtra("market_vo")).getName());

        // For a plain stock the member list stays hidden.
        screen.findViewById(R.id.stock_next).performClick();
        Ui.waitUntil(() -> "返回\n浦发银行 SH600000\n".equals(title(screen)));
        assertEquals(View.GONE, screen.findViewById(R.id.min_chart_list).getVisibility());
    }

    @Test
    @Config(qualifiers = "port")
    public void subChartModePickedIsRestoredOnTheNextPage() {
        StockVo index = new StockVo("深证成指", "SZ399001", 0, false);
        MinChartIndexSwitchView chart = (MinChartIndexSwitchView) open(index).get().findViewById(R.id.min_chart_index);
        // A new index page starts in BS_VOLUM mode, one click moves it to DDX, and the next page
        // opened starts in DDX.
        assertEquals(IndexMode.BS_VOLUM, chart.getMode());
        chart.performClick();
        assertEquals(IndexMode.DDX, chart.getMode());
        chart = (MinChartIndexSwitchView) open(index).get().findViewById(R.id.min_chart_index);
        assertEquals(IndexMode.DDX, chart.getMode());
    }

    @Test
    public void inGroupModeAddPicksTheStocksGroupsAndTheBarFollows() {
        // The user logs in and the groups are synced before the page opens, so the add button
        // works on groups.
        Fresh.userCentre();
        NetworkManager.getInstance().setSessionId(0);
        Fresh.loginDemo();
        boolean[] synced = {false};
        SelfGroupManager.getInstance().syncGroups(result -> synced[0] = true);
        Ui.waitUntil(() -> synced[0]);
        ActivityController<StockChartScreen> page = open(new StockVo("浦发银行", "SH600000", 1, false),
                new StockVo("五粮液", "SZ000858", 1, false));
        View bar = page.get().findViewById(R.id.stock_land_view);
        // in the synced groups, though not in the device's list
        assertTrue(Ui.texts(bar).contains("删自选"));
        page.get().findViewById(R.id.stock_next).performClick();
        // The wait for the second stock's price ensures the bar refers to that stock before add is
        // tapped.
        Ui.waitUntil(() -> strip(page.get(), R.id.stock_chart_price).texts.contains("140.20"));
        Ui.findText(bar, "加自选").performClick();
        // In group mode, add opens SelfGroupStockManage instead of adding the stock directly.
        Intent pick = shadowOf(page.get()).getNextStartedActivity();
        assertEquals(SelfGroupStockManage.class.getName(), pick.getComponent().getClassName());
        Activity manage = Robolectric.buildActivity(SelfGroupStockManage.class, pick).setup().get();
        ListView groups = (ListView) manage.findViewById(R.id.lv);
        // Checking the first group's box and confirming puts the stock into group 0.
        groups.getAdapter().getView(0, null, groups).findViewById(R.id.cb).performClick();
        manage.findViewById(R.id.btnConfirm).performClick();
        assertTrue(SelfGroupManager.getInstance().getGroupList().get(0).containsStock("SZ000858"));
        // Pausing and resuming the page refreshes the bar, which then offers delete for the newly
        // grouped stock.
        page.pause().resume();
        assertTrue(Ui.texts(bar).contains("删自选"));
    }
}
