/*
 * Renders parts of StockChartFragment with native graphics and checks the drawn texts and colours
 * through Drawn. It then taps MinChartListView and checks which activity starts and with which
 * extras. The fragment and stock come from StockChartViewsTest.show and stock, so the expected
 * numbers follow from that stock: prices are in hundredths, with a previous close of 1000.
 */
package com.android.dazhihui.ui.widget.stockchart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.android.dazhihui.R;
import com.android.dazhihui.testing.Drawn;
import com.android.dazhihui.testing.StandIn;
import com.android.dazhihui.testing.Ui;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.screen.stock.MarketListScreenActivity;
import com.android.dazhihui.ui.screen.stock.StockChartFragment;
import com.android.dazhihui.ui.screen.stock.StockChartScreen;
import com.android.dazhihui.ui.widget.TableLayoutGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartStripsTest {

    @Test
    public void priceStripShowsLatestPriceChangeAndRateInRiseColour() {
        StockChartFragment fragment = StockChartViewsTest.show(StockChartViewsTest.stock(1050));
        Drawn price = Drawn.of(fragment.getView().findViewById(R.id.stock_chart_price), 240, 120);
        // With latest 1050 and close 1000, the price is 10.50. The change 1050 − 1000 = 50 shows
        // as 0.50, and the rate 50 / 1000 shows as 5.00%.
        assertEquals(Arrays.asList("10.50", "0.50", "5.00%"), price.texts);
        // Both use the rise colour because the latest price is above the close.
        assertEquals(0xffdd0000, price.color("10.50"));
        assertEquals(0xffdd0000, price.color("5.00%"));
    }

    @Test
    public void detailStripShowsAShareLabelsAndValues() {
        StockChartFragment fragment = StockChartViewsTest.show(StockChartViewsTest.stock(1050));
        Drawn detail = Drawn.of(fragment.getView().findViewById(R.id.stock_chart_detais), 480, 120);
        // The first two texts are single characters drawn apart. High 1080 and low 990 give 10.80
        // and 9.90, and volume 123456 shows as 12.35万. The market value string passes through
        // unchanged, and setmLb(150) shows as 1.50.
        assertEquals(Arrays.asList("盘", "口", "最高", "10.80", "最低", "9.90", "成交量", "12.35万", "换手", "1.23%",
                "总市值", "2100亿", "量比", "1.50"), detail.texts);
    }

    /**
     * Builds a seven-column row in which columns 1, 2, 5 and 6 get the given colour. displayCode
     * drops the two-letter prefix, so SZ000002 shows as 000002. extraData keeps the full code,
     * which comes back as the StockVo code in the started intent.
     */
    private static TableLayoutGroup.RowData member(String name, String code, String latest, int colour) {
        TableLayoutGroup.RowData row = new TableLayoutGroup.RowData();
        row.texts = new String[]{name, latest, "1.00%", "", "", "2.00%", "1.10"};
        row.colors = new int[]{0, colour, colour, 0, 0, colour, colour};
        row.displayCode = code.substring(2);
        row.extraData = new Object[]{code};
        row.type = 1;
        return row;
    }

    @Test
    public void plateMemberListDrawsTheMembersAndATapOpensThatMemberWithTheList() {
        StockChartFragment fragment = StockChartViewsTest.show(StockChartViewsTest.stock(1050));
        MinChartListView list = fragment.getView().findViewById(R.id.min_chart_list);
        list.setStockType(MinChartListView.TYPE_PLATE_MEMBERS);
        List<TableLayoutGroup.RowData> rows = new ArrayList<>();
        rows.add(member("平安银行", "SZ000001", "10.50", 0xffdd0000));
        rows.add(member("万科Ａ", "SZ000002", "8.20", 0xff0db800));
        list.setStockData(rows);
        Drawn drawn = Drawn.of(list, 480, 400);
        assertTrue(drawn.texts.containsAll(Arrays.asList("板块成分股", "名称", "最新", "平安银行", "000001", "万科Ａ", "8.20")));
        // The second member's latest price keeps the colour set in its row.
        assertEquals(0xff0db800, drawn.color("8.20"));
        int rowHeight = list.getResources().getDimensionPixelOffset(R.dimen.dip45);
        // title, header and two members: the view asks for that height
        assertEquals(rowHeight * 4, list.getLayoutParams().height);

        long now = SystemClock.uptimeMillis();
        // A y of three row heights plus 5 lands inside the fourth row, which holds the second
        // member. ACTION_UP alone is enough to start the activity.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, rowHeight * 3 + 5, 0));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(StockChartScreen.class.getName(), started.getComponent().getClassName());
        // The whole member list travels in stock_list, and stock_index points at the tapped
        // member.
        List<StockVo> stocks = started.getParcelableArrayListExtra("stock_list");
        assertEquals("SZ000002", stocks.get(started.getIntExtra("stock_index", -1)).getCode());
        assertEquals(2, stocks.size());
    }

    /**
     * Shows an index stock with one member row and taps 5 pixels into the first row, the title. It
     * returns the MarketVo handed to MarketListScreenActivity under market_vo.
     */
    private static MarketVo tapTitle(String code, int type) {
        StockVo index = new StockVo("指数", code, 0, false);
        MinChartListView list = StockChartViewsTest.show(index).getView().findViewById(R.id.min_chart_list);
        list.setStockType(type);
        list.setStockData(new ArrayList<>(Arrays.asList(member("平安银行", "SZ000001", "10.50", 0xffdd0000))));
        Drawn.of(list, 480, 300);
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 5, 0));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MarketListScreenActivity.class.getName(), started.getComponent().getClassName());
        return started.getParcelableExtra("market_vo");
    }

    @Test
    public void indexMemberTitleOpensTheMemberListOfThatIndex() {
        // Each index code maps to its own list id; HKHSI goes through TYPE_US_INDEX_MEMBERS.
        assertEquals(26, tapTitle("SZ399300", MinChartListView.TYPE_INDEX_MEMBERS).getId());
        assertEquals(56, tapTitle("SH000001", MinChartListView.TYPE_INDEX_MEMBERS).getId());
        assertEquals(2000, tapTitle("HKHSI", MinChartListView.TYPE_US_INDEX_MEMBERS).getId());
    }

    /**
     * row counts from 1, so y = rowHeight × (row − 1) + 5 is 5 pixels into that row. The wait
     * covers an activity start that happens after the touch returns.
     */
    private static Intent tapRow(MinChartListView list, int row) {
        int rowHeight = list.getResources().getDimensionPixelOffset(R.dimen.dip45);
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, rowHeight * (row - 1) + 5, 0));
        Ui.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void plateFundTitlesOpenTheirPagesFromTheFunctionMenu() {
        StandIn.start();
        MinChartListView list = StockChartViewsTest.show(StockChartViewsTest.stock(1050)).getView().findViewById(R.id.min_chart_list);
        list.setStockType(MinChartListView.TYPE_PLATE_FUNDS);
        List<TableLayoutGroup.RowData> rows = new ArrayList<>();
        // Six identical members fill both lists, and the 1200-pixel height lets every row be laid
        // out.
        for (int i = 0; i < 6; i++) {
            rows.add(member("平安银行", "SZ000001", "10.50", 0xffdd0000));
        }
        list.setStockData(rows);
        list.setPlateData(rows);
        Drawn.of(list, 480, 1200);
        Intent plates = tapRow(list, 1);
        assertEquals(BrowserActivity.class.getName(), plates.getComponent().getClassName());
        assertEquals("板块资金", plates.getStringExtra("names"));
        // Row 9 is the second title, because the title, the header and six members fill rows 1 to
        // 8 of the first section.
        assertEquals("个股资金", tapRow(list, 9).getStringExtra("names"));
    }
}
