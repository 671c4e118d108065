/*
 * Runs the stock search end to end under Robolectric. A click on the home fragment's search field
 * starts SearchStockScreen, and the test builds that screen from the captured intent. Each typed
 * query refills the result list asynchronously, so every check polls with Ui.waitUntil. A tap on a
 * row then starts StockChartScreen with the chosen stock in its extras. setUp calls
 * StandIn.start() before each test, ahead of building any screen.
 */
package com.android.dazhihui.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.android.dazhihui.R;
import com.android.dazhihui.testing.FragmentHost;
import com.android.dazhihui.testing.StandIn;
import com.android.dazhihui.testing.Ui;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.stock.StaticHomeFragment;
import com.android.dazhihui.ui.screen.stock.StockChartScreen;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Stock search from home's search box: the stand-in's matches by code or name; a tap opens the stock page. */
@RunWith(RobolectricTestRunner.class)
public class SearchStockScreenTest {

    @Before
    public void setUp() {
        StandIn.start();
    }

    @Test
    public void typedCodeOrNameListsTheMatchesAndATapOpensTheStock() {
        StaticHomeFragment home = new StaticHomeFragment();
        BaseActivity activity = FragmentHost.show(home);
        // The click starts a new activity instead of searching in place. The next statement takes
        // that intent so SearchStockScreen is built with the same extras the app would pass.
        home.getView().findViewById(R.id.edit).performClick();
        SearchStockScreen search = Robolectric.buildActivity(SearchStockScreen.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        EditText input = (EditText) search.findViewById(R.id.search_input);
        ListView list = (ListView) search.findViewById(R.id.search_list);

        // Each match adds its name and then its code to Ui.texts, so the expected string lists
        // name and code pairs in the order the list shows them.
        input.setText("6000");
        Ui.waitUntil(() -> Ui.texts(list).equals("浦发银行\nSH600000\n招商银行\nSH600036\n中信证券\nSH600030\n"));
        // Clearing the query must also empty the list, not leave the last matches showing.
        input.setText("");
        Ui.waitUntil(() -> list.getAdapter().getCount() == 0);
        input.setText("平安");
        Ui.waitUntil(() -> Ui.texts(list).equals("平安银行\nSZ000001\n中国平安\nSH601318\n"));

        // Position 0 is the first match for the name query, the SZ000001 row, which the extras
        // below check.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent stock = shadowOf(search).getNextStartedActivity();
        assertEquals(StockChartScreen.class.getName(), stock.getComponent().getClassName());
        // The chart screen receives the tapped stock as element 0 of the stock_list extra.
        ArrayList<StockVo> stocks = stock.getParcelableArrayListExtra("stock_list");
        assertEquals("SZ000001", stocks.get(0).getCode());
        assertEquals("平安银行", stocks.get(0).getName());
    }
}
