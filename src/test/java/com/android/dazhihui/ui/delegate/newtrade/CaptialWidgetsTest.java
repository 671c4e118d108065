/*
 * Renders the capital-analysis widgets off screen with native graphics and checks what they draw.
 * Drawn.of(view, width, height) lays out and draws a view, then reports the drawn texts with their
 * colours and x positions, the number of lines and single pixels. The scroll views are driven by
 * touch events and main-looper time, and the table is tapped through its inner scroll view. One
 * activity context is built for each test instance and shared by every widget in that test.
 */
package com.android.dazhihui.ui.delegate.newtrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.android.dazhihui.R;
import com.android.dazhihui.testing.Drawn;
import com.android.dazhihui.ui.delegate.newtrade.accountdiagnosis.widget.RadoView;
import com.android.dazhihui.ui.delegate.newtrade.captialanal.widge.MyCaptialZctjView;
import com.android.dazhihui.ui.delegate.newtrade.captialanal.widge.MyScrollView;
import com.android.dazhihui.ui.delegate.newtrade.captialanal.widge.NormalScrollView;
import com.android.dazhihui.ui.delegate.newtrade.captialanal.widge.RingView;
import com.android.dazhihui.ui.delegate.newtrade.captialanal.widge.StockRankSingle;
import com.android.dazhihui.ui.delegate.newtrade.captialanal.widge.TableHeaderView;
import com.android.dazhihui.ui.delegate.newtrade.captialanal.widge.TableView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptialWidgetsTest {
    /**
     * A real activity is set up so widgets get a themed context; expected colours and sizes are
     * read from its resources instead of being written as numbers.
     */
    private final Context context = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void radarDrawsLabelsScoreAndAllFiveGridRings() {
        RadoView radar = new RadoView(context, Robolectric.buildAttributeSet().build());
        LinkedHashMap<String, Integer> map = new LinkedHashMap<>();
        // Five axes, all at 80, give the radar five spokes; the axis names are also the labels
        // checked below.
        for (String axis : new String[]{"分散", "盈利", "选股", "稳定", "频率"}) {
            map.put(axis, 80);
        }
        radar.setMap(map);
        radar.setScore(88);
        Drawn drawn = Drawn.of(radar, 400, 400);
        assertTrue(drawn.texts.containsAll(map.keySet()));
        assertTrue(drawn.texts.contains("88"));
        // 5 spokes, 4 joins and the closing edge for each of the five rings
        assertEquals(50, drawn.lines);
    }

    @Test
    public void ringShowsPercentInItsProgressColour() {
        RingView ring = new RingView(context, Robolectric.buildAttributeSet().build());
        // A fraction of 0.26 is expected to show as 26%, the fraction times 100 with no decimals.
        ring.setData(0.26f);
        Drawn drawn = Drawn.of(ring, 300, 300);
        int progress = context.getResources().getColor(R.color.captial_stock_ring_progress);
        assertEquals(progress, drawn.color("26%"));
        int stroke = context.getResources().getDimensionPixelOffset(R.dimen.dip8);
        // The radius is half of dip60; in the 300 px square view the centre is at 150,150, so the
        // sampled point lies radius pixels above it.
        int radius = context.getResources().getDimensionPixelOffset(R.dimen.dip60) / 2;
        // the arc starts at the top, so the top of the ring is the progress colour
        assertEquals(progress, drawn.pixel(150 + stroke / 4, 150 - radius));
    }

    @Test
    public void rankRowDrawsNameCodeAndSignedValueAlsoPastRankThree() {
        // Rank 1 with a positive value of 2.5: the value must appear with a plus sign, in the
        // captial_stock_progress_text_z colour.
        Drawn first = Drawn.of(new StockRankSingle(context, 720, 120, 10f, 2.5f, 1, "平安银行", "000001"), 720, 120);
        assertTrue(first.texts.contains("平安银行"));
        assertTrue(first.texts.contains("000001"));
        assertEquals(context.getResources().getColor(R.color.captial_stock_progress_text_z), first.color("+2.5"));
        Drawn fifth = Drawn.of(new StockRankSingle(context, 720, 120, 10f, -1.5f, 5, "万科A", "000002"), 720, 120);
        // A delta of 0 demands that a row ranked past three starts its name at exactly the same x
        // as rank one.
        assertEquals(first.x("平安银行"), fifth.x("万科A"), 0);
        // -1.5 keeps its own minus sign and takes the other value colour.
        assertEquals(context.getResources().getColor(R.color.captial_stock_progress_tezt_d), fifth.color("-1.5"));
    }

    @Test
    public void tableHeaderCentresEachTitleInItsColumn() {
        TableHeaderView header = new TableHeaderView(context, Robolectric.buildAttributeSet().build());
        header.setHeaders(new String[]{"日期", "金额"});
        header.setWidths(new int[]{200, 300});
        // measure(0, 0) passes unspecified specs, so the measured width can only come from the
        // widths set above.
        header.measure(0, 0);
        assertEquals(500, header.getMeasuredWidth());
        assertEquals(context.getResources().getDimensionPixelOffset(R.dimen.dip40), header.getMeasuredHeight());
        Drawn drawn = Drawn.of(header, 500, header.getMeasuredHeight());
        // Each title is centred in its column: 200 / 2 = 100 for the first, 200 + 300 / 2 = 350
        // for the second.
        assertEquals(100, drawn.x("日期"), 0);
        assertEquals(350, drawn.x("金额"), 0);
        // widths that come after the header was laid out ask for a new layout
        header.setWidths(new int[]{200, 300, 100});
        assertTrue(header.isLayoutRequested());
    }

    @Test
    public void scrollViewsReportTheirScrollPosition() {
        MyScrollView scroll = new MyScrollView(context);
        scroll.addView(tallChild());
        List<Integer> reported = new ArrayList<>();
        // Every reported scroll y is appended; only the last one is checked.
        scroll.setOnScrollListener(reported::add);
        Drawn.of(scroll, 200, 400);
        scroll.scrollTo(0, 300);
        long now = SystemClock.uptimeMillis();
        scroll.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        // Idling after the lift lets any check the view posted run before the last report is read.
        ShadowLooper.idleMainLooper();
        assertEquals(Integer.valueOf(300), reported.get(reported.size() - 1));
        // a fling moves once a frame (16 ms); the poll still sees the move after the lift
        scroll.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        // Time passes in two steps: 16 ms after the lift, then the view moves to 350 and 100 ms
        // more pass, so a report of 350 can only come from a check that runs after the lift.
        ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
        scroll.scrollTo(0, 350);
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(Integer.valueOf(350), reported.get(reported.size() - 1));

        NormalScrollView normal = new NormalScrollView(context);
        normal.addView(tallChild());
        int[] last = new int[2];
        // The listener gets x, y, old x and old y; scrolling from 0 to 120 must report y 120 and
        // old y 0 at once, with no looper idling.
        normal.setScrollViewListener((x, y, oldx, oldy) -> {
            last[0] = y;
            last[1] = oldy;
        });
        Drawn.of(normal, 200, 400);
        normal.scrollTo(0, 120);
        assertEquals(120, last[0]);
        assertEquals(0, last[1]);
    }

    /**
     * A 2000 px child inside a 400 px high scroll view leaves 1600 px of scroll range, enough for
     * the positions 300, 350 and 120 used above.
     */
    private View tallChild() {
        View child = new View(context);
        child.setLayoutParams(new LinearLayout.LayoutParams(200, 2000));
        child.setMinimumHeight(2000);
        return child;
    }

    @Test
    public void capitalFlowColoursEachValueBySign() {
        MyCaptialZctjView flow = new MyCaptialZctjView(context, Robolectric.buildAttributeSet().build());
        // Six values as strings; all are non-negative except the fifth.
        flow.setData("10000", "5000", "100000", "5000", "-2000", "103000");
        Drawn drawn = Drawn.of(flow, 720, 600);
        int red = context.getResources().getColor(R.color.captial_stock_red);
        int blue = context.getResources().getColor(R.color.captial_stock_blue);
        assertTrue(drawn.texts.containsAll(java.util.Arrays.asList("银证转入", "银证转出", "期初资产", "净流入", "账户盈亏", "期末资产")));
        // 10000 is expected red and 5000 blue although both are positive, so the colour depends on
        // which value it is, not on its sign alone; 5000 is passed twice and the colour read for
        // it must be blue.
        assertEquals(red, drawn.color("10000"));
        assertEquals(blue, drawn.color("5000"));
        assertEquals(blue, drawn.color("-2000"));
        assertEquals(red, drawn.color("103000"));
        // With the third value still 100000, the last value was red at 103000 and is expected blue
        // at 99000, though both are positive.
        flow.setData("0", "0", "100000", "-1", "0", "99000");
        drawn = Drawn.of(flow, 720, 600);
        assertEquals(blue, drawn.color("-1"));
        assertEquals(blue, drawn.color("99000"));
    }

    @Test
    public void tableSizesColumnsSelectsATappedRowAndKeepsItInView() {
        TableView table = new TableView(context, Robolectric.buildAttributeSet().build());
        table.setHeaders(new String[]{"时间", "金额"});
        // Thirty rows of dip40 each, more than the 400 px table shows, so later rows need
        // scrolling.
        String[][] rows = new String[30][];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = new String[]{"2024-03-" + (i + 1), String.valueOf(i * 100)};
        }
        table.setData(rows);
        List<Integer> selected = new ArrayList<>();
        table.setTableSelectedChangedListener((row, cells) -> selected.add(row));
        Drawn.of(table, 720, 400);
        View scroll = table.findViewById(R.id.innerScrollView);
        int rowHeight = context.getResources().getDimensionPixelOffset(R.dimen.dip40);
        long now = SystemClock.uptimeMillis();
        // y = 2 row heights + 5 lands 5 px into the third row, index 2, measured from the top of
        // the inner scroll view.
        scroll.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, rowHeight * 2 + 5, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, rowHeight * 2 + 5, 0));
        // Comparing the whole list as a string also checks that the tap fired exactly once.
        assertEquals("[2]", selected.toString());
        // Each column is expected to be at least a quarter of the screen width less dip5, so two
        // columns make a header of at least twice that.
        int screenQuarter = context.getResources().getDisplayMetrics().widthPixels / 4
                - context.getResources().getDimensionPixelOffset(R.dimen.dip5);
        int headerWidth = table.findViewById(R.id.headerview).getMeasuredWidth();
        assertTrue(headerWidth >= screenQuarter * 2);
        // Header and body must share one width so their columns line up.
        assertEquals(headerWidth, table.findViewById(R.id.contentview).getMeasuredWidth());
        ((com.android.dazhihui.ui.delegate.newtrade.captialanal.widge.TableContentView) table.findViewById(R.id.contentview))
                .setClickYPositon(rowHeight * 25);
        // A click 25 row heights down selects row 25 and must scroll the inner view until the
        // bottom of that row, 26 row heights down, is within the visible part.
        assertEquals(Integer.valueOf(25), selected.get(1));
        assertTrue(scroll.getScrollY() + scroll.getHeight() >= rowHeight * 26);
    }
}
