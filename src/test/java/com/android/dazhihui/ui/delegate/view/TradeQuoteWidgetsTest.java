/*
 * Drives three trading widgets with hand-made data: BuySellFiveWidget with a five-level order
 * book, TechnologyMarketView with one observed TechnologyMarket update, and NestedLinearLayout
 * with simulated drags. depth() builds a stock whose prices are in hundredths, with 1000 as the
 * close, so each colour and text can be traced to one number. Touches go through touch(), which
 * idles the main looper about one frame after each event so the layout's scrolling keeps pace.
 */
package com.android.dazhihui.ui.delegate.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.testing.Drawn;
import com.android.dazhihui.ui.delegate.screen.technology.TechnologyMarket;
import com.android.dazhihui.ui.delegate.screen.technology.TechnologyMarketView;
import com.android.dazhihui.ui.model.stock.StockVo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TradeQuoteWidgetsTest {
    /**
     * Every widget needs a real Activity context, so one set-up activity is shared by all tests.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static StockVo depth() {
        StockVo stock = new StockVo("平安银行", "SZ000001", 1, false);
        // The close of 1000 is what each level's price is coloured against.
        stock.setCp(1000);
        // 1100 is shown as the limit price "11.00" in tvBuySellZt.
        stock.setZtTradeValue(1100);
        stock.setDtTradeValue(900);
        // sell 5..1 then buy 1..5, price and volume
        stock.set2940DealsData(new int[]{1005, 50, 1004, 40, 1003, 30, 1002, 20, 1001, 250,
                1000, 100, 999, 200, 998, 300, 997, 400, 996, 500});
        return stock;
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void fiveLevelsShowPricesColouredAgainstCloseAndTapsHandOverThePrice() {
        BuySellFiveWidget widget = new BuySellFiveWidget(activity, true);
        View[] tapped = new View[1];
        widget.setClickListener(v -> tapped[0] = v);
        widget.setStockData(depth());
        // The fifth pair of the array, 1001 with 250, is the best sell, so sell one reads "10.01"
        // and 250.
        assertEquals("10.01", widget.getSellPriceOne());
        assertEquals("10.00", widget.getBuyPriceOne());
        assertEquals("250", text(widget, R.id.tvSellCount_1));
        assertEquals("11.00", text(widget, R.id.tvBuySellZt));
        // Sell five at 1005 is above the close of 1000, so it is red.
        assertEquals(Color.RED, ((TextView) widget.findViewById(R.id.tvSell_5)).getCurrentTextColor());
        // Buy one at 1000 equals the close, so it is gray.
        assertEquals(Color.GRAY, ((TextView) widget.findViewById(R.id.tvBuy_1)).getCurrentTextColor());
        // Buy two at 999 is below the close and takes market_down_color.
        assertEquals(activity.getResources().getColor(R.color.market_down_color),
                ((TextView) widget.findViewById(R.id.tvBuy_2)).getCurrentTextColor());
        widget.findViewById(R.id.llBuy_3).performClick();
        // The clicked row carries its price TextView as its tag, so the listener can read the
        // price; buy three is 998, shown as "9.98".
        assertEquals("9.98", ((TextView) tapped[0].getTag()).getText().toString());
    }

    @Test
    public void starBoardDepthShowsVolumesInLots() {
        BuySellFiveWidget widget = new BuySellFiveWidget(activity);
        // In technology mode volumes are divided by 100 into lots, so 250 becomes "2.5" and 500
        // becomes "5".
        widget.setTechnology(true);
        widget.setStockData(depth());
        assertEquals("2.5", text(widget, R.id.tvSellCount_1));
        assertEquals("5", text(widget, R.id.tvBuyCount_5));
    }

    @Test
    public void starQuoteShowsTheObservedMarketAndCopiesThePrice() {
        TechnologyMarketView view = new TechnologyMarketView(activity);
        EditText priceBox = new EditText(activity);
        view.bindPriceClick(0, priceBox);
        Observable quotes = new Observable() {
            @Override
            public void notifyObservers(Object arg) {
                setChanged();
                super.notifyObservers(arg);
            }
        };
        quotes.addObserver(view);
        // Each int[] deal row holds an hhmm time, a volume and a third value.
        quotes.notifyObservers(new TechnologyMarket(1, "10.50", "+0.50", "+5.00%", "12300", "--", true,
                Arrays.asList(new int[]{930, 5000000, 1}, new int[]{931, 250, 0})));
        assertEquals("10.50", text(view, R.id.tvCurPrice));
        assertEquals(Color.RED, ((TextView) view.findViewById(R.id.tvCurPrice)).getCurrentTextColor());
        // The buy volume "12300" is divided by 100 to "123"; "--" passes through unchanged.
        assertEquals("123", text(view, R.id.tvBuy));
        assertEquals("--", text(view, R.id.tvSell));
        // The latest deal, 931, comes first and is shown as "09:31".
        assertEquals("09:31", text(view, R.id.tvTime1));
        // The 250 volume of the 931 deal is "2.5" lots, and 5000000 is 50000 lots, shown as
        // "5.0万".
        assertEquals("2.5", text(view, R.id.tvCount1));
        assertEquals("5.0万", text(view, R.id.tvCount2));
        // With only two deals the third row is shown as "--".
        assertEquals("--", text(view, R.id.tvTime3));
        view.findViewById(R.id.tvCurPrice).performClick();
        assertEquals("10.50", priceBox.getText().toString());
    }

    private void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        // The x of 100 is fixed; only y changes, so every gesture is vertical.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 100, y, 0));
        ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
    }

    @Test
    public void dragsSlideTheChartOutAndBack() {
        NestedLinearLayout layout = new NestedLinearLayout(activity, Robolectric.buildAttributeSet().build());
        layout.setOrientation(LinearLayout.VERTICAL);
        View chart = new View(activity);
        layout.addView(chart, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
        layout.addView(new View(activity), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 500));
        List<Boolean> states = new ArrayList<>();
        layout.setShowHideListener(new NestedLinearLayout.ShowHideListener() {
            @Override
            public void onStateChanged(boolean expanded) {
                states.add(expanded);
            }

            @Override
            public void onScrollSettled() {
            }
        });
        layout.setCanShow(true);
        // Drawn.of sizes the layout to 400 by 800, which puts the 300-high chart at the top and
        // the 500-high view below it.
        Drawn.of(layout, 400, 800);

        touch(layout, MotionEvent.ACTION_DOWN, 600);
        for (int y = 560; y >= 400; y -= 40) {
            touch(layout, MotionEvent.ACTION_MOVE, y);
        }
        // The one-second pause before lifting leaves the release with no recent motion.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        touch(layout, MotionEvent.ACTION_UP, 400);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // computeScroll is called directly so the settled scroll position is applied before
        // getScrollY is read.
        layout.computeScroll();
        // Dragging up 200 px and releasing settles at 300, the full height of the chart, so it
        // slides right out and onStateChanged last reported true.
        assertEquals(300, layout.getScrollY());
        assertEquals(Boolean.TRUE, states.get(states.size() - 1));

        touch(layout, MotionEvent.ACTION_DOWN, 200);
        for (int y = 240; y <= 480; y += 40) {
            touch(layout, MotionEvent.ACTION_MOVE, y);
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        touch(layout, MotionEvent.ACTION_UP, 480);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        layout.computeScroll();
        // Dragging down 280 px from the top brings it back to 0 and the last reported state is
        // false.
        assertEquals(0, layout.getScrollY());
        assertEquals(Boolean.FALSE, states.get(states.size() - 1));

        touch(layout, MotionEvent.ACTION_DOWN, 600);
        // This drag moves only 80 px and releases without the one-second pause.
        for (int y = 580; y >= 520; y -= 20) {
            touch(layout, MotionEvent.ACTION_MOVE, y);
        }
        touch(layout, MotionEvent.ACTION_UP, 520);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        layout.computeScroll();
        // Even this short drag, under a third of the chart's height, ends with the chart fully
        // slid out.
        assertEquals(300, layout.getScrollY());
    }
}
