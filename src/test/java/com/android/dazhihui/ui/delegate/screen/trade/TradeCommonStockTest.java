/*
 * Checks the two stock trade screens, TradeCommonStock and TradeCommonStock2, tab by tab. open
 * starts a screen with the given "type" and an sh_sz_type of 0. tap clicks a tab view and returns
 * the fragment tagged with the tab's index once it is visible. child returns the first fragment
 * nested in a host, because the buy and sell tabs wrap their order form. The tests check the
 * fragment class of each tab, that a typed code fills the price or the name, and that a recreated
 * TradeCommonStock2 comes back on tab 0 with one form.
 */
package com.android.dazhihui.ui.delegate.screen.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.widget.EditText;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.testing.Trade;
import com.android.dazhihui.testing.Ui;
import com.android.dazhihui.ui.delegate.screen.ggt.CaptialHoldingFragment;
import com.android.dazhihui.ui.delegate.screen.ggt.GgtQueryFragment;
import com.android.dazhihui.ui.delegate.screen.ggtnew.GgtEntrustNew;
import com.android.dazhihui.ui.delegate.screen.trade.entrust.GeneralEntrust;
import com.android.dazhihui.ui.delegate.screen.trade.entrust.TradeEntrustMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TradeCommonStockTest {

    /**
     * An explicit Intent carries the "type" and "sh_sz_type" extras into the built screen.
     */
    private static <T extends Activity> T open(Class<T> screen, int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("type", type);
        intent.putExtra("sh_sz_type", 0);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The tab's fragment once the user taps the tab: it is the one shown. */
    private static Fragment tap(FragmentActivity screen, int tab, int index) {
        screen.findViewById(tab).performClick();
        // Both the tag and visibility are checked, because a tab fragment can exist hidden after
        // an earlier visit, so existence alone would not prove the tap took effect.
        Ui.waitUntil(() -> screen.getSupportFragmentManager().findFragmentByTag(String.valueOf(index)) != null
                && screen.getSupportFragmentManager().findFragmentByTag(String.valueOf(index)).isVisible());
        return screen.getSupportFragmentManager().findFragmentByTag(String.valueOf(index));
    }

    private static Fragment child(Fragment host) {
        // The host's child list may still be empty when this is called, so the test waits for at
        // least one child before taking index 0.
        Ui.waitUntil(() -> !host.getChildFragmentManager().getFragments().isEmpty());
        return host.getChildFragmentManager().getFragments().get(0);
    }

    @Test
    public void eachTabOfTheStockTradeScreenOpensItsPage() {
        Trade.login(0);
        TradeCommonStock screen = open(TradeCommonStock.class, 0);
        Fragment buy = screen.getSupportFragmentManager().findFragmentByTag("0");
        // Tab "0" is the tab shown at start, and its nested form is a GeneralEntrust.
        assertTrue(child(buy) instanceof GeneralEntrust);
        // the chart of the typed code hands its price to the empty price box
        ((EditText) buy.getView().findViewById(R.id.et_code)).setText("600000");
        // The wait compares the full text, so any other formatting of the price, such as more
        // decimals, keeps the condition false.
        Ui.waitUntil(() -> "10.25".equals(((EditText) buy.getView().findViewById(R.id.et_price)).getText().toString()));
        // The tabs are tapped in index order from 1 to 4, and each tab view is matched with the
        // tag of its own index.
        assertTrue(child(tap(screen, R.id.tv_sell, 1)) instanceof GeneralEntrust);
        assertTrue(tap(screen, R.id.tv_cancel, 2) instanceof TradeQueryFragment);
        Fragment holdings = tap(screen, R.id.tv_cc, 3);
        assertTrue(holdings instanceof CapitalHoldNewFragment);
        // The holdings page fills after it is shown, so its text is polled until it contains the
        // held stock's name.
        Ui.waitUntil(() -> Ui.texts(holdings.getView()).contains("浦发银行"));
        assertTrue(tap(screen, R.id.tv_search, 4) instanceof TradeQueryMenu);
        // The query tab keeps its label after being tapped.
        assertEquals("查询", ((TextView) screen.findViewById(R.id.tv_search)).getText().toString());
    }

    @Test
    public void theConnectScreenShowsTheChartOfTheTypedCodeAndItsOtherTabs() {
        Trade.login(0);
        TradeCommonStock2 screen = open(TradeCommonStock2.class, 0);
        TradeEntrustMain buy = (TradeEntrustMain) screen.getSupportFragmentManager().findFragmentByTag("0");
        // On this screen the nested form is a GgtEntrustNew rather than a GeneralEntrust, and its
        // code box has its own id.
        assertTrue(child(buy) instanceof GgtEntrustNew);
        ((EditText) buy.getView().findViewById(R.id.ggt_et_code)).setText("00700");
        TextView arrow = (TextView) buy.getView().findViewById(R.id.tvArrow);
        // The arrow view and the name inside tmctr both depend on the lookup of 00700, so the test
        // waits for both together.
        Ui.waitUntil(() -> arrow.isShown() && Ui.texts(buy.getView().findViewById(R.id.tmctr)).contains("腾讯控股"));
        assertTrue(child(tap(screen, R.id.tv_sell, 1)) instanceof GgtEntrustNew);
        // The cancel and holdings tabs here use the ggt fragments in place of TradeQueryFragment
        // and CapitalHoldNewFragment.
        assertTrue(tap(screen, R.id.tv_cancel, 2) instanceof GgtQueryFragment);
        Fragment holdings = tap(screen, R.id.tv_cc, 3);
        assertTrue(holdings instanceof CaptialHoldingFragment);
        Ui.waitUntil(() -> Ui.texts(holdings.getView()).contains("汇丰控股"));
    }

    @Test
    public void aRebuiltConnectScreenShowsItsOpeningTabAloneWithOneOrderForm() {
        Trade.login(0);
        // Unlike open, this intent sets no sh_sz_type extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TradeCommonStock2.class).putExtra("type", 0);
        ActivityController<TradeCommonStock2> controller = Robolectric.buildActivity(TradeCommonStock2.class, intent).setup();
        // Moving to tab 3 first means that a rebuilt screen which kept the last shown tab would
        // fail the checks below.
        tap(controller.get(), R.id.tv_cc, 3);
        // recreate destroys the screen and rebuilds it from saved state, so fragment "3" is
        // restored by tag alongside "0".
        FragmentManager fragments = controller.recreate().get().getSupportFragmentManager();
        Ui.waitUntil(() -> fragments.findFragmentByTag("0") != null && fragments.findFragmentByTag("0").isVisible());
        // Tab 3 is restored but has to stay hidden.
        assertFalse(fragments.findFragmentByTag("3").isVisible());
        // Exactly one child fragment shows that the rebuilt buy tab did not add a second order
        // form over the restored one.
        assertEquals(1, fragments.findFragmentByTag("0").getChildFragmentManager().getFragments().size());
    }
}
