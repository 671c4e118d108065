/*
 * Checks that SelfStockRefresher pulls quotes for the self-stock list held by
 * SelfSelectedStockManager and reports through its RefreshCallback, and that SelfStockAdapter then
 * shows them. The @Before method rebuilds the shared singleton list, so each test starts from the
 * same four entries. The callback counts successes and failures, and the tests wait on those
 * counts. The empty-list test clears the list again to drive the failure path.
 */
package com.android.dazhihui.ui.delegate.screen.trade.entrust;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.testing.StandIn;
import com.android.dazhihui.testing.Ui;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.model.stock.SelfStock;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.util.ColorUtil;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SelfStockRefresherTest {
    /**
     * Slot 0 counts onDataUpdated calls and slot 1 counts onRequestFailed calls; an array lets the
     * anonymous callback change them.
     */
    private final int[] updates = new int[2];
    private final SelfStockRefresher.RefreshCallback callback = new SelfStockRefresher.RefreshCallback() {
        @Override
        public void onDataUpdated() {
            updates[0]++;
        }

        @Override
        public void onRequestFailed() {
            updates[1]++;
        }
    };

    /** The user's self-stock list: two stocks, an index, and a Hong Kong stock. */
    @Before
    public void selfStocks() {
        StandIn.start();
        SelfSelectedStockManager manager = SelfSelectedStockManager.getInstance();
        // The list is copied first because removeSelfStockFromLocal changes the vector being
        // walked.
        for (SelfStock stock : new java.util.ArrayList<>(manager.getSelfStockVec())) {
            manager.removeSelfStockFromLocal(stock.code);
        }
        // Each row is code, name and the type number written onto the entry just added.
        String[][] list = {{"SH600000", "浦发银行", "1"}, {"SZ000001", "平安银行", "1"}, {"SH000001", "上证指数", "0"}, {"HH00700", "腾讯控股", "3"}};
        for (String[] s : list) {
            manager.addSelfStockToLocalForGroup(s[0], s[1]);
            // addSelfStockToLocalForGroup takes only code and name, so the type is set on the
            // entry it appended to the end of the vector.
            manager.getSelfStockVec().lastElement().type = Integer.parseInt(s[2]);
        }
    }

    @Test
    public void quotesOfTheListedStocksAreRefreshedAndShownInTheirColours() {
        SelfStockRefresher refresher = new SelfStockRefresher(callback);
        refresher.start();
        Ui.waitUntil(() -> updates[0] > 0);
        // Stopping right after the first update keeps later refreshes from changing the prices
        // being checked.
        refresher.stop();
        // Prices are held as whole hundredths, so 1025 is what the adapter below shows as "10.25".
        assertEquals(1025, SelfSelectedStockManager.getInstance().getSelfStockVec().get(0).latestPrice);
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
        SelfStockAdapter adapter = new SelfStockAdapter(activity);
        list.setAdapter(adapter);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        // Four entries are listed but the adapter shows three, so one of them is left out of this
        // view.
        assertEquals(3, adapter.getItemCount());
        TextView price = (TextView) list.getChildAt(0).findViewById(R.id.tvCurPrice);
        assertEquals("10.25", price.getText().toString());
        assertEquals(ColorUtil.RISE, price.getCurrentTextColor());
        // The stored code "SH600000" is shown without its two-letter prefix.
        assertEquals("600000", ((TextView) list.getChildAt(0).findViewById(R.id.tvCode)).getText().toString());
        // The three-argument constructor with true and 0 gives a list of just one item from the
        // same four entries.
        assertEquals(1, new SelfStockAdapter(activity, true, 0).getItemCount());
    }

    @Test
    public void anEmptyListReportsTheFailureAndStops() {
        for (SelfStock stock : new java.util.ArrayList<>(SelfSelectedStockManager.getInstance().getSelfStockVec())) {
            SelfSelectedStockManager.getInstance().removeSelfStockFromLocal(stock.code);
        }
        new SelfStockRefresher(callback).start();
        Ui.waitUntil(() -> updates[1] > 0);
        assertEquals(0, updates[0]);
        // Idling eleven seconds of main-looper time without a second failure shows the refresher
        // stops after reporting an empty list rather than trying again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(1, updates[1]);
    }
}
