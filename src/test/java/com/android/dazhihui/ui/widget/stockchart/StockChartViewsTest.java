/*
 * Holds the fixtures the chart tests share, and tests the five-day chart, its crosshair, the
 * minute index chart and the phase statistics view. show attaches a StockChartFragment carrying
 * the stock under stock_vo to a new FragmentActivity. Each test then finds views by id and renders
 * them through Drawn. Prices are integers in hundredths, so 1000 means 10.00.
 */
package com.android.dazhihui.ui.widget.stockchart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.storage.db.LocalSettingsDb;
import com.android.dazhihui.testing.Drawn;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.stock.StockChartFragment;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StockChartViewsTest {

    /**
     * commitNow runs the transaction before returning, so callers can use getView as soon as show
     * returns.
     */
    public static StockChartFragment show(StockVo stock) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StockChartFragment fragment = new StockChartFragment();
        Bundle args = new Bundle();
        args.putParcelable("stock_vo", stock);
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /**
     * Builds the stock whose numbers the chart and strip tests expect. It has previous close 1000,
     * the given latest price, day prices 1001, 1080, 990 and 1030, volumes, market value strings,
     * and setmLb(150), which shows as 1.50.
     */
    public static StockVo stock(int latest) {
        StockVo stock = new StockVo("平安银行", "SZ000001", 1, false);
        stock.setCp(1000);
        stock.setZxj(latest);
        stock.setDayPrices(1001, 1080, 990, 1030);
        stock.setVolumes(123456, 60000, 5678);
        stock.setmData2939(new int[]{0, 0, 1, 0, 1100, 900, 10000000, 19000000});
        stock.setMarketValues("2100亿", "2000亿");
        stock.setmLb(150);
        return stock;
    }

    /**
     * The cast is unchecked, so T comes from the assignment, and a view of another class fails
     * there with ClassCastException.
     */
    private static <T extends View> T view(StockChartFragment fragment, int id) {
        return (T) fragment.getView().findViewById(id);
    }

    /**
     * Fills only five-day slots 3 and 4, each with four minutes around a close of 1000. The price
     * column goes 1000, 1100, 900, 950, so the second minute rises and the third falls.
     */
    private static StockVo fiveDays() {
        StockVo stock = stock(1050);
        stock.setFiveCp(1000);
        for (int day = 3; day < 5; day++) {
            StockVo.FiveDayData data = new StockVo.FiveDayData();
            data.dateTime = 20240304 + day;
            data.closePrice = 1000;
            data.minLen = 4;
            data.mMinData = new int[][]{{930, 1000, 1000, 10}, {931, 1100, 1050, 20}, {932, 900, 1000, 30}, {933, 950, 990, 40}};
            stock.getFiveDayDatas()[day] = data;
        }
        return stock;
    }

    @Test
    public void fiveDayChartShowsTheRangeAroundTheCloseAndVolumeBarsByPriceMove() {
        StockChartFragment fragment = show(fiveDays());
        fragment.prepareFiveDayMode();
        Drawn price = Drawn.of(view(fragment, R.id.five_day_price), 500, 200);
        // The scale spans the highest and lowest minute, 1100 and 900, shown as 11.00 and 9.00.
        // These lie 10.0% above and below the close of 10.00.
        assertTrue(price.texts.contains("11.00"));
        assertTrue(price.texts.contains("10.0%"));
        assertTrue(price.texts.contains("10.00"));
        assertTrue(price.texts.contains("9.00"));
        assertTrue(price.texts.contains("-10.0%"));

        FiveDayVolumnView volume = view(fragment, R.id.five_day_volume);
        Drawn bars = Drawn.of(volume, 502, 100);
        int up = volume.getResources().getColor(R.color.minute_default_volum_up_color);
        int down = volume.getResources().getColor(R.color.minute_default_volum_low_color);
        // day 4 starts at x 402; its second minute rose, its third fell
        assertEquals(up, bars.pixel(402 + 98 / 4, 95));
        // Integer maths puts the two samples at 402 + 24 = 426 and 402 + 49 = 451, a quarter and a
        // half of the way into the last day, 5 pixels above the bottom.
        assertEquals(down, bars.pixel(402 + 98 * 2 / 4, 95));
    }

    @Test
    @Config(qualifiers = "land")
    public void fiveDayTouchMovesTheCrosshairAndHidesItAfterRelease() {
        StockChartFragment fragment = show(fiveDays());
        fragment.prepareFiveDayMode();
        FiveDayTreadPriceView price = view(fragment, R.id.five_day_price);
        FiveDayMoveLineView cross = view(fragment, R.id.five_day_cross);
        Drawn.of(price, 502, 200);
        long now = SystemClock.uptimeMillis();
        // x 462 is 60 pixels into the last day. The test expects minute index 2 of that day, whose
        // time reads 09:32.
        price.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 402 + 60, 50, 0));
        assertEquals(4, price.selectedDay);
        assertEquals(2, price.selectedIndex);
        assertEquals(View.VISIBLE, cross.getVisibility());
        assertTrue(Drawn.of(cross, 502, 260).texts.contains("03-08 09:32"));
        price.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 402 + 60, 50, 0));
        // The crosshair is hidden only after the finger lifts and some time passes, so the main
        // looper is advanced two seconds to run that step.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(View.GONE, cross.getVisibility());
        // a crosshair minute past the day's data draws nothing
        ((FiveDayChartContainer) view(fragment, R.id.five_day_container)).setSelection(4, 9);
        assertTrue(Drawn.of(cross, 502, 260).texts.isEmpty());
    }

    /**
     * Builds 241 minute points whose price cycles from 1000 to 1006 and whose volume grows by 100
     * per point. ddx is 3 per index, chaLiang alternates 40 and −20, and each buy/sell pair is 100
     * and 0.
     */
    private static StockVo minutes() {
        StockVo stock = stock(1050);
        int[][] min = new int[241][];
        for (int i = 0; i < 241; i++) {
            min[i] = new int[]{930 + i, 1000 + i % 7, 1000, 100};
        }
        stock.setMinData(min, 120);
        int[] ddx = new int[241];
        int[] chaLiang = new int[241];
        int[][] bs = new int[241][];
        long[] volume = new long[241];
        for (int i = 0; i < 241; i++) {
            ddx[i] = i * 3;
            chaLiang[i] = i % 2 == 0 ? 40 : -20;
            bs[i] = new int[]{100, 0};
            volume[i] = 100L * (i + 1);
        }
        stock.setMinTradeVolum(volume);
        stock.setMinDDX(ddx);
        stock.setMinDealChaLiang(chaLiang);
        stock.setMinBSVol(bs);
        return stock;
    }

    @Test
    public void minuteIndexChartCyclesItsModesOnTapAndKeepsTheChoice() {
        StockChartFragment fragment = show(minutes());
        MinChartIndexSwitchView index = view(fragment, R.id.min_chart_index);
        index.applyTheme(LookFace.WHITE);
        // The theme is applied first, and loadSavedMode then restores any mode stored under
        // MinuteIndex.
        index.loadSavedMode();
        // the chart container handed the stock's minute series to the index chart
        assertEquals(MinChartIndexSwitchView.IndexMode.DEAL_CHALIANG, index.getMode());
        assertTrue(Drawn.of(index, 482, 160).texts.contains("成交差量"));

        index.performClick();
        assertEquals(MinChartIndexSwitchView.IndexMode.DDX, index.getMode());
        Drawn ddx = Drawn.of(index, 482, 160);
        // Both labels are ddx values divided by 1000: 3 is ddx[1] and 357 is ddx[119].
        assertTrue(ddx.texts.contains(":0.003"));
        assertTrue(ddx.texts.contains(":0.357"));

        index.performClick();
        assertEquals(MinChartIndexSwitchView.IndexMode.BS_VOLUM, index.getMode());
        // After two taps the mode is stored as 2 under MinuteIndex. The fallback 10 would only
        // come back if nothing had been saved.
        assertEquals(2, LocalSettingsDb.getInstance().getInt("MinuteIndex", 10));
        Drawn bs = Drawn.of(index, 482, 160);
        assertTrue(bs.texts.contains("委买"));
        assertTrue(bs.texts.contains("委卖"));
        // the buy line runs at the top of the scale, in the buyers' colour
        int fontSize = index.getResources().getDimensionPixelSize(R.dimen.subMenuFontWidth);
        assertEquals(index.getResources().getColor(R.color.minute_white_buyer), bs.pixel(100, fontSize));
        assertTrue(Drawn.of(view(fragment, R.id.min_chart_detail), 480, 40).texts.contains("委买:100"));

        index.performClick();
        assertEquals(MinChartIndexSwitchView.IndexMode.DEAL_CHALIANG, index.getMode());
        index.setMode(MinChartIndexSwitchView.IndexMode.DDX);
        index.setMode(MinChartIndexSwitchView.IndexMode.BS_VOLUM);
        // A new fragment's chart loads BS_VOLUM. So setMode stores the mode just as a tap does,
        // and the last call wins.
        MinChartIndexSwitchView again = view(show(minutes()), R.id.min_chart_index);
        again.loadSavedMode();
        assertEquals(MinChartIndexSwitchView.IndexMode.BS_VOLUM, again.getMode());
    }

    @Test
    public void phaseStatsSumUpTheChosenBars() {
        StockVo stock = stock(1050);
        // Four bars, each holding a date and four prices, with volumes 100 to 400 and a second
        // series 10 to 40.
        stock.setKData(new int[][]{{20240301, 990, 1010, 980, 1000}, {20240304, 1000, 1050, 995, 1020},
                {20240305, 1020, 1060, 1010, 1041}, {20240306, 1041, 1045, 1000, 1010}},
                new long[]{100, 200, 300, 400}, new long[]{10, 20, 30, 40}, 0);
        StockChartFragment fragment = show(stock);
        KChartPhaseStatsDetailLandView stats = view(fragment, R.id.k_chart_phase_stats);
        // Choosing bars 1 and 2 gives a start of 10.00, from 1000, which is both bar 0's close and
        // bar 1's open. The end is 10.41, and the change 1041 − 1000 = 41 shows as 0.41 and as 41
        // / 1000 = 4.10. The high is 1060, the low 995, and the volume 200 + 300 = 500. The second
        // series gives 20 + 30 = 50, shown as 50.00万.
        stats.updateStats(1, 2);
        Drawn drawn = Drawn.of(stats, 1200, 160);
        String[] shown = {"2024-03-04", "10.00", "2024-03-05", "10.41", "0.41", "4.10", "10.60", "9.95", "10.30", "0.01%", "500", "50.00万"};
        for (String text : shown) {
            assertTrue(text + " in " + drawn.texts, drawn.texts.contains(text));
        }
        // No field falls back to the -- placeholder.
        assertFalse(drawn.texts.contains("--"));
    }
}
