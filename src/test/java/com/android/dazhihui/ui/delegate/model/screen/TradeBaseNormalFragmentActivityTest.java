/*
 * Tests the shared single-table trade screen through HoldingsScreen, a minimal subclass that shows
 * a query fragment. The first test presses the header's right image twice and checks that table
 * and card list swap visibility. The second test attaches the query fragment to a bare activity,
 * sorts rows with RowComparator on the fragment's sort key, and runs RefreshTask once to check
 * that redrawing keeps the row count.
 */
package com.android.dazhihui.ui.delegate.model.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.dazhihui.AppConfig;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.testing.Trade;
import com.android.dazhihui.testing.Ui;
import com.android.dazhihui.ui.delegate.screen.trade.TradeQueryFragment;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.HeaderStyle;
import com.android.dazhihui.ui.widget.TableLayoutGroup;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TradeBaseNormalFragmentActivityTest {

    /** A single-table trade screen as a subclass would make one: the holdings. */
    public static class HoldingsScreen extends TradeBaseNormalFragmentActivity {
        /**
         * args and category come from the base activity and are filled from the intent. The
         * category is put into the args before they are attached, so the fragment can read it.
         */
        @Override
        public BaseFragment createFragment(int id) {
            TradeQueryFragment fragment = new TradeQueryFragment();
            args.putInt("category", category);
            fragment.setArguments(args);
            return fragment;
        }
    }

    @Test
    public void theRightImageSwitchesTheTableToCardsAndBack() {
        Trade.login(0);
        // name_Mark supplies the title shown in the header, and id_Mark the holdings category,
        // 12130.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HoldingsScreen.class).putExtra("name_Mark", "持仓").putExtra("id_Mark", 12130);
        HoldingsScreen screen = Robolectric.buildActivity(HoldingsScreen.class, intent).setup().get();
        assertTrue(Ui.texts(screen.getWindow().getDecorView()).contains("持仓"));
        View table = screen.findViewById(R.id.tableLayout);
        View cards = screen.findViewById(R.id.cardlist_listview);
        // The header style is read before each click: with the NEW style the click shows the cards
        // and hides the table, otherwise it does the reverse. Two passes check the switch in both
        // directions.
        for (int i = 0; i < 2; i++) {
            boolean cardsNext = AppConfig.getInstance().getHeaderStyle() == HeaderStyle.NEW;
            // The right image is found by its Integer tag 2 inside the header.
            screen.findViewById(R.id.trade_fragment_header).findViewWithTag(2).performClick();
            assertEquals(cardsNext ? View.GONE : View.VISIBLE, table.getVisibility());
            assertEquals(cardsNext ? View.VISIBLE : View.GONE, cards.getVisibility());
        }
    }

    @Test
    public void rowsSortDescendingOnTheSortKeyAndTheRefreshTaskRedrawsTheTable() {
        Trade.login(0);
        TradeQueryFragment fragment = new TradeQueryFragment();
        Bundle args = new Bundle();
        args.putInt("category", 12130);
        fragment.setArguments(args);
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // commitNow attaches the fragment right away, so getView and the table lookup below are
        // not null.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.sortKey = "1041";
        Hashtable<String, String> cheap = new Hashtable<>();
        cheap.put("1041", "1.00");
        Hashtable<String, String> dear = new Hashtable<>();
        dear.put("1041", "9.00");
        List<Hashtable<String, String>> rows = Arrays.asList(cheap, dear, new Hashtable<String, String>());
        // The expected order puts the row without the key first, then 9.00, then 1.00, which is
        // descending on the sort key.
        rows.sort((Comparator) RowComparator.create(fragment));
        assertEquals("9.00", rows.get(1).get("1041"));
        assertTrue(rows.get(0).isEmpty());
        TableLayoutGroup table = (TableLayoutGroup) fragment.getView().findViewById(R.id.tableLayout);
        // The table fills from a reply, so the row count is read only after it has data.
        Ui.waitUntil(() -> !table.getDataModel().isEmpty());
        int shown = table.getDataModel().size();
        // Running the task directly on this thread and then comparing counts checks that a refresh
        // redraws the same rows without adding rows.
        RefreshTask.create(fragment).run();
        assertEquals(shown, table.getDataModel().size());
    }
}
