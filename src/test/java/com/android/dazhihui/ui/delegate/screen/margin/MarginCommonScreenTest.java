/*
 * Opens MarginCommonScreen with type 3 after Trade.login(1) and walks its tabs, each hosted as a
 * fragment tagged by its index. The holdings tab under tag 3 lists one row. The cancel tab under
 * tag 2 is a MarginQueryFragment with category 12140. Header tag 2 flips the app-wide header
 * style. Tag 4 holds MarginCommonQueryMenu, and tag 0 holds TradeEntrustMain, whose entrust button
 * warns when the code is empty.
 */
package com.android.dazhihui.ui.delegate.screen.margin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.android.dazhihui.AppConfig;
import com.android.dazhihui.R;
import com.android.dazhihui.testing.Trade;
import com.android.dazhihui.testing.Ui;
import com.android.dazhihui.ui.delegate.screen.trade.entrust.TradeEntrustMain;
import com.android.dazhihui.ui.screen.HeaderStyle;
import com.android.dazhihui.ui.widget.TableLayoutGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MarginCommonScreenTest {

    /**
     * Waits until the tagged fragment exists and has a view, because a committed fragment
     * transaction runs later, not at the time of the click.
     */
    private static Fragment tab(MarginCommonScreen screen, String tag) {
        Ui.waitUntil(() -> screen.getSupportFragmentManager().findFragmentByTag(tag) != null
                && screen.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        return screen.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void marginTabsShowHoldingsCancelListWithItsStyleSwitchQueryMenuAndAnEmptyOrderWarns() {
        Trade.login(1);
        MarginCommonScreen screen = Robolectric.buildActivity(MarginCommonScreen.class, new Intent().putExtra("type", 3)).setup().get();
        TableLayoutGroup holdings = (TableLayoutGroup) tab(screen, "3").getView().findViewById(R.id.tableLayout);
        Ui.waitUntil(() -> holdings.getDataModel().size() == 1);
        // The single holdings row's cells are joined so that 2000 can match in any column.
        assertTrue(String.join(",", holdings.getDataModel().get(0).texts).contains("2000"));
        screen.findViewById(R.id.tv_cancel).performClick();
        assertEquals(12140, ((MarginQueryFragment) tab(screen, "2")).category);
        // The style is read before the click, and the assertion expects the new value to be 1
        // minus the old, e.g. 0 becomes 1.
        HeaderStyle style = AppConfig.getInstance().getHeaderStyle();
        screen.header.findViewWithTag(2).performClick();
        assertEquals(1 - style.getValue(), AppConfig.getInstance().getHeaderStyle().getValue());
        screen.findViewById(R.id.tv_search).performClick();
        assertTrue(tab(screen, "4") instanceof MarginCommonQueryMenu);
        screen.findViewById(R.id.tv_buy).performClick();
        assertTrue(tab(screen, "0") instanceof TradeEntrustMain);
        // The entrust button belongs to the buy fragment, so the wait holds until that fragment
        // has inflated it and it is visible.
        Ui.waitUntil(() -> screen.findViewById(R.id.btn_entrust) != null && screen.findViewById(R.id.btn_entrust).isShown());
        screen.findViewById(R.id.btn_entrust).performClick();
        assertEquals("请输入正确的证券代码", ShadowToast.getTextOfLatestToast());
    }
}
