/*
 * Exercises the board menu, its list screens and the menu-key popup, and checks the intents each
 * action starts rather than the screens that follow. The menu test needs no server data. The list
 * tests go through list(), which calls StandIn.start() and returns only once the first rows are in
 * the table, so paging and sorting begin from a filled table. The tests write and read static
 * fields such as AppGlobals.authorityId and the Globals stock fields directly, so they rely on and
 * leave behind that shared state.
 */
package com.android.dazhihui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.android.dazhihui.AppGlobals;
import com.android.dazhihui.Globals;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.testing.StandIn;
import com.android.dazhihui.testing.Ui;
import com.android.dazhihui.widget.TableLayout;
import com.guoshengzq.dzh.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Vector;

@RunWith(RobolectricTestRunner.class)
public class ThreeNewBoardTest {

    /**
     * Pops the oldest intent this screen started, or returns null when none is queued. Each call
     * consumes one intent.
     */
    private static Intent next(WindowsManager screen) {
        return shadowOf(screen).getNextStartedActivity();
    }

    /**
     * Opens the options popup with a menu key-down, then clicks the cell at index. This relies on
     * the application's latest popup having a GridView as its content.
     */
    private static void popupItem(WindowsManager screen, int index) {
        screen.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        GridView grid = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        grid.performItemClick(null, index, index);
    }

    @Test
    public void menuOpensTheBoardListsAndTheMarketPopupSwitches() {
        ThreeNewBoardMenuScreen menu = Robolectric.buildActivity(ThreeNewBoardMenuScreen.class).setup().get();
        ListView list = (ListView) menu.findViewById(R.id.submenu_list);
        // Submenu position 1 leads to board screen 2618 with its name as the names extra.
        list.performItemClick(null, 1, 1);
        Intent board = next(menu);
        assertEquals(ThreeNewBoardListScreen.class.getName(), board.getComponent().getClassName());
        assertEquals(2618, board.getIntExtra("screenId", 0));
        assertEquals("挂牌基础层", board.getStringExtra("names"));
        // With authority 0, popup item 4 is refused with a toast and the menu stays open.
        AppGlobals.authorityId = 0;
        popupItem(menu, 4);
        assertEquals("您没有使用该功能的权限", ShadowToast.getTextOfLatestToast());
        assertFalse(menu.isFinishing());
        // The search key starts SearchStockScreen directly, without going through the popup.
        menu.onKeyDown(KeyEvent.KEYCODE_SEARCH, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH));
        assertEquals(SearchStockScreen.class.getName(), next(menu).getComponent().getClassName());
        // Item 3 opens FundListScreen with screenId 2601 and isStock set. Unlike the refused item,
        // it also finishes the menu.
        popupItem(menu, 3);
        Intent fund = next(menu);
        assertEquals(FundListScreen.class.getName(), fund.getComponent().getClassName());
        assertEquals(2601, fund.getIntExtra("screenId", 0));
        assertTrue(fund.getBooleanExtra("isStock", false));
        assertTrue(menu.isFinishing());
    }

    /**
     * Builds a list screen for screenId with name as its header. It returns only once the table
     * has at least one row, so callers never start from an empty table while the first request is
     * still pending.
     */
    private static ThreeNewBoardListScreen list(int screenId, String name) {
        StandIn.start();
        ThreeNewBoardListScreen screen = Robolectric.buildActivity(ThreeNewBoardListScreen.class,
                new Intent().putExtra("screenId", screenId).putExtra("names", name)).setup().get();
        TableLayout table = (TableLayout) screen.findViewById(R.id.table_tableLayout);
        Ui.waitUntil(() -> table.getRowCount() > 0);
        return screen;
    }

    /**
     * Parses column 1, the value compared after sorting on the 最新 header.
     */
    private static double price(String[] row) {
        return Double.parseDouble(row[1]);
    }

    @Test
    public void boardListPagesSortsOnTheServerAndOpensAStock() {
        ThreeNewBoardListScreen screen = list(2617, "挂牌创新层");
        TableLayout table = (TableLayout) screen.findViewById(R.id.table_tableLayout);
        assertEquals("挂牌创新层", Ui.texts(screen.findViewById(R.id.table_upbar)).trim());
        assertTrue(Ui.texts(table).startsWith("挂牌公司\n"));
        // A first page holds 10 rows, and hasMore reports that a further page exists.
        assertEquals(10, table.getRowCount());
        assertTrue(table.hasMore());
        // The first click on the header sorts up (↑) and the second sorts down (↓). Each click
        // waits for the header arrow and a refill of 10 rows, so the order checked below is the
        // server's reply, not a local sort.
        Ui.findText(table, "最新").performClick();
        Ui.waitUntil(() -> Ui.findText(table, "最新↑") != null && table.getRowCount() == 10);
        Ui.findText(table, "最新↑").performClick();
        Ui.waitUntil(() -> Ui.findText(table, "最新↓") != null && table.getRowCount() == 10);
        Vector<String[]> rows = table.getRows();
        // Starts at 1 so each row is compared with the row before it; a non-increasing sequence
        // passes.
        for (int i = 1; i < rows.size(); i++) {
            assertTrue(price(rows.get(i - 1)) >= price(rows.get(i)));
        }
        // The next page starts at index 10 and holds 2 rows, so this board lists 12 in all, and
        // hasMore turns false.
        Ui.findText(table, "下一页").performClick();
        Ui.waitUntil(() -> table.getFirstIndex() == 10 && table.getRowCount() == 2);
        assertFalse(table.hasMore());
        // Column 0 holds the name and column 16 the code the stock page must receive.
        String name = table.getRows().get(1)[0];
        String code = table.getRows().get(1)[16];
        ((View) Ui.findText(table, name).getParent()).performClick();
        // Clicking the row that contains the name cell opens MinuteScreen and sets the global code
        // and name. stockCodes has 2 entries, as many as the rows on this page.
        assertEquals(MinuteScreen.class.getName(), next(screen).getComponent().getClassName());
        assertEquals(code, Globals.stockCode);
        assertEquals(name, Globals.stockName);
        assertEquals(2, Globals.stockCodes.length);
    }

    @Test
    public void agreementTabShowsItsOwnMarketAndDelistedBoardHasNoTabs() {
        ThreeNewBoardListScreen screen = list(2617, "挂牌创新层");
        // The 协议转让 tab in table_row_2 switches this board to another market whose list has 3 rows.
        Ui.findText(screen.findViewById(R.id.table_row_2), "协议转让").performClick();
        TableLayout table = (TableLayout) screen.findViewById(R.id.table_tableLayout);
        Ui.waitUntil(() -> table.getRowCount() == 3);
        // Board 2619 has no tabs (table_row_2 is empty), and its table opens with the board title
        // first and 3 rows.
        ThreeNewBoardListScreen delisted = list(2619, "两网及退市");
        TableLayout other = (TableLayout) delisted.findViewById(R.id.table_tableLayout);
        assertTrue(Ui.texts(other).startsWith("两网及退市\n"));
        assertEquals(0, ((android.view.ViewGroup) delisted.findViewById(R.id.table_row_2)).getChildCount());
        assertEquals(3, other.getRowCount());
    }
}
