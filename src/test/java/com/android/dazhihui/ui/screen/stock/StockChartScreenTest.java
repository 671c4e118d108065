package com.android.dazhihui.ui.screen.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.android.dazhihui.R;
import com.android.dazhihui.testing.Drawn;
import com.android.dazhihui.testing.StandIn;
import com.android.dazhihui.testing.Ui;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.model.stock.StockNewItem;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.BaseActivity;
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

    private static String title(StockChartScreen screen) {
        return Ui.texts(screen.findViewById(R.id.stock_header));
    }

    private static Drawn strip(StockChartScreen screen, int id) {
        return Drawn.of(screen.findViewById(id), 480, 120);
    }

    /** The title of the first news row under the charts, null while there is none. */
    private static String firstNews(StockChartScreen screen) {
        ListView news = (ListView) screen.findViewById(R.id.minutelist);
        return news.getAdapter().getCount() == 0 ? null : ((StockNewItem) news.getAdapter().getItem(0)).getTitle();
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

        Ui.waitUntil(() -> strip(screen, R.id.stock_chart_price).texts.equals(Arrays.asList("10.25", "0.25", "2.50%")));
        assertEquals("返回\n浦发银行 SH600000\n", title(screen));
        // high, low, volume and turnover (volume against the float shares of 2939)
        assertTrue(strip(screen, R.id.stock_chart_detais).texts.containsAll(Arrays.asList("10.30", "9.98", "35.21万", "12.00%")));
        Ui.waitUntil(() -> "浦发银行资讯1".equals(firstNews(screen)));

        View bar = screen.findViewById(R.id.stock_land_view);
        assertEquals(View.VISIBLE, bar.getVisibility());
        Ui.findText(bar, "加自选").performClick();
        assertTrue(SelfSelectedStockManager.getInstance().exitSelfStock("SH600000"));
        assertTrue(Ui.texts(bar).contains("删自选"));

        screen.findViewById(R.id.stock_next).performClick();
        Ui.waitUntil(() -> strip(screen, R.id.stock_chart_price).texts.equals(Arrays.asList("11.88", "-0.12", "-1.00%")));
        assertEquals("返回\n平安银行 SZ000001\n", title(screen));
        assertTrue(Ui.texts(bar).contains("加自选"));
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
}
