/*
 * Tests the trade menu activity under Robolectric. Each test builds the menu, finds an entry by
 * title through the menu's expandable list adapter, clicks it, and checks either the activity
 * started next or the dialog that appears. Tests that need a session go through menuAfterLogin,
 * which clears OtcManager.status first so an OTC state left by an earlier test cannot carry over.
 * Static flags such as TransferMenu.transferEnabled are set before the menu is built, because the
 * tests expect the built menu to reflect them. Dialog checks poll through Ui.waitUntil because
 * server replies arrive from other threads.
 */
package com.android.dazhihui.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.android.dazhihui.SimpleScreen;
import com.android.dazhihui.model.TreeChild;
import com.android.dazhihui.model.TreeGroup;
import com.android.dazhihui.testing.OldLogin;
import com.android.dazhihui.testing.Ui;
import com.android.dazhihui.trade.business.otc.OtcManager;
import com.android.dazhihui.trade.f.otc.OTCInstitution;
import com.android.dazhihui.trade.protocol.TradeSession;
import com.guoshengzq.dzh.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TradeMenuTest {

    /**
     * Logs in, then builds the menu through the full Robolectric lifecycle so the list exists.
     * Account 10002 logs in with branch index 1 and every other account with branch index 0.
     */
    private static TradeMenu menuAfterLogin(String account) {
        // Clearing the status lets the OTC test see the value the login and tap produce, "0" for
        // 10001 and "1" for 10002, rather than one kept from a previous test.
        OtcManager.status = null;
        OldLogin.login(account, "123456", account.equals("10002") ? 1 : 0, false);
        return Robolectric.buildActivity(TradeMenu.class).setup().get();
    }

    /** Taps the entry with this title; false when the menu has none. */
    private static boolean tap(TradeMenu menu, String title) {
        // Walks groups and children in adapter order and clicks the first child whose title
        // matches, so a duplicated title always resolves to its earliest entry.
        ExpandableListView list = (ExpandableListView) menu.findViewById(R.id.listview);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                if (((TreeChild) adapter.getChild(g, c)).getTitle().equals(title)) {
                    // The group must be expanded before the flat position is computed, because
                    // flat positions count only group headers and the children of expanded groups.
                    // For example, with groups 0 and 1 collapsed, child 0 of group 2 sits at flat
                    // position 3, after the three headers.
                    list.expandGroup(g);
                    int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
                    // A null view is passed; the click still goes to the list's child-click
                    // handling through the flat position and the adapter's child id.
                    list.performItemClick(null, flat, adapter.getChildId(g, c));
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * getNextStartedActivity consumes the intent, so each call reads the next launch. It returns
     * "class:title", and a launch without a title extra yields "class:null".
     */
    private static String opened(TradeMenu menu) {
        Intent next = shadowOf(menu).getNextStartedActivity();
        return next.getComponent().getClassName() + ":" + next.getStringExtra("title");
    }

    /**
     * The cast lets callers press dialog buttons; it assumes the matching dialog is an
     * AlertDialog.
     */
    private static AlertDialog dialogWith(String text) {
        Ui.waitUntil(() -> Ui.latestDialog() != null && Ui.texts(Ui.latestDialog().getWindow().getDecorView()).contains(text));
        return (AlertDialog) Ui.latestDialog();
    }

    @Test
    public void entriesOpenTheirScreens() {
        // With the flag on, the transfer group is present. The next test turns it off to show the
        // group is dropped.
        TransferMenu.transferEnabled = true;
        TradeMenu menu = Robolectric.buildActivity(TradeMenu.class).setup().get();
        assertEquals("普通交易", Ui.texts(menu.findViewById(R.id.mainmenu_upbar)).trim());
        String shown = Ui.texts(menu.findViewById(R.id.listview));
        // Ui.texts lists shown text views in tree order, one per line, so this checks the first
        // group's title followed by its first four children.
        assertTrue(shown.startsWith("委托下单\n委托买入\n委托卖出\n委托撤单\n委托查询\n"));
        assertTrue(tap(menu, "委托买入"));
        assertEquals(SimpleScreen.class.getName() + ":委托买入", opened(menu));
        assertTrue(tap(menu, "港股通买入"));
        assertEquals(SimpleScreen.class.getName() + ":港股通买入", opened(menu));
        assertTrue(tap(menu, "OTC开户"));
        assertEquals(OTCInstitution.class.getName() + ":null", opened(menu));
        // Switching account reopens the login screen and finishes the menu, which the next
        // assertion checks.
        assertTrue(tap(menu, "切换账号"));
        assertEquals(TradeLogin.class.getName() + ":null", opened(menu));
        assertTrue(menu.isFinishing());
    }

    @Test
    public void transferGroupIsLeftOutWhenTheLoginSaysSo() {
        TransferMenu.transferEnabled = false;
        TradeMenu menu = Robolectric.buildActivity(TradeMenu.class).setup().get();
        assertFalse(tap(menu, "银行转证券"));
        ExpandableListAdapter adapter = ((ExpandableListView) menu.findViewById(R.id.listview)).getExpandableListAdapter();
        // With the transfer group left out, "其他业务" ends up at group index 3, and its first child
        // carries id 300.
        assertEquals("其他业务", ((TreeGroup) adapter.getGroup(3)).getTitle());
        assertEquals(300, ((TreeChild) adapter.getChild(3, 0)).getId());
    }

    @Test
    public void exitBoardAgreementIsSignedAndRiskBoardOpenedOnce() {
        TradeMenu menu = menuAfterLogin("10001");
        // The entry is tapped twice on purpose. After the agreement is signed, no showing dialog
        // may still hold the agreement text, so the second tap must not leave a second agreement
        // open.
        tap(menu, "退市整理板开通");
        tap(menu, "退市整理板开通");
        AlertDialog agreement = dialogWith("退市整理板风险揭示书");
        assertTrue(Ui.texts(agreement.getWindow().getDecorView()).contains("退市板开通"));
        agreement.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        dialogWith("退市整理板交易权限开通成功").dismiss();
        assertEquals(0, ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing()
                && Ui.texts(d.getWindow().getDecorView()).contains("退市整理板风险揭示书")).count());
        tap(menu, "风险警示板开通");
        dialogWith("风险警示板交易权限开通成功").dismiss();
        // A second tap after a successful opening gets the already-opened message instead of a new
        // request.
        tap(menu, "风险警示板开通");
        dialogWith("您已开通风险警示板交易权限");
    }

    @Test
    public void otcAsksToOpenAnAccountUnlessOneIsOpen() {
        TradeMenu menu = menuAfterLogin("10001");
        tap(menu, "OTC认购");
        // Account 10001 has no OTC account: the menu asks first and records status "0".
        AlertDialog ask = dialogWith("您尚未进行OTC开户，是否立即开通OTC业务？");
        assertEquals("0", OtcManager.status);
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The OTC institution screen is started only after the positive button's work completes.
        // peekNextStartedActivity polls without consuming the intent, so opened() can still read
        // it.
        Ui.waitUntil(() -> shadowOf(menu).peekNextStartedActivity() != null);
        assertEquals(OTCInstitution.class.getName() + ":null", opened(menu));

        // Account 10002 already has an OTC account, so the entry skips the question and opens the
        // business screen directly. The account is passed as an extra, and the status becomes "1".
        TradeMenu other = menuAfterLogin("10002");
        tap(other, "OTC认购");
        Ui.waitUntil(() -> shadowOf(other).peekNextStartedActivity() != null);
        assertEquals("10002", shadowOf(other).peekNextStartedActivity().getStringExtra("account"));
        assertEquals(SimpleScreen.class.getName() + ":OTC业务", opened(other));
        assertEquals("1", OtcManager.status);
    }

    @Test
    public void exitConfirmedLogsOut() {
        TradeMenu menu = menuAfterLogin("10001");
        // Setting the status to "1" beforehand lets the test show that confirmed logout resets it
        // to null.
        OtcManager.status = "1";
        tap(menu, "退出");
        AlertDialog confirm = dialogWith("确定退出委托交易吗？");
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The menu finishes only after logout has run, so the test waits on isFinishing before
        // checking that the session, OTC status, login state and account table are reset.
        Ui.waitUntil(menu::isFinishing);
        assertFalse(TradeSession.loggedIn);
        assertNull(OtcManager.status);
        assertEquals(-1, TradeLogin.lastLoginState);
        assertEquals(0, TradeSession.accountTable.length);
    }
}
