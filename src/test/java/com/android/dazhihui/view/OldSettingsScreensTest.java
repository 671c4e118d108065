/*
 * Drives older settings screens as real Robolectric activities: the shortcut picker, the server
 * address screen, the friend recommendation screen and the add-to-self-list screen. Tests find
 * views by text or id, click them and read the latest dialog or toast. They then check what was
 * saved in LocalSettingsDb and in static globals such as AppGlobals.
 */
package com.android.dazhihui.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.AppGlobals;
import com.android.dazhihui.Globals;
import com.android.dazhihui.storage.db.LocalSettingsDb;
import com.android.dazhihui.testing.StandIn;
import com.android.dazhihui.testing.Ui;
import com.android.dazhihui.trade.TradeConfigStore;
import com.android.dazhihui.trade.TradeMenu;
import com.android.dazhihui.ui.screen.PrivateAgreementActivity;
import com.guoshengzq.dzh.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OldSettingsScreensTest {

    /**
     * Joins the texts of the newest dialog's window so a test can look for its message.
     */
    private static String dialogText() {
        return Ui.texts(Ui.latestDialog().getWindow().getDecorView());
    }

    @Test
    public void exactlyFourShortcutsAreKept() {
        ShortCutSettingScreen screen = Robolectric.buildActivity(ShortCutSettingScreen.class).setup().get();
        View root = screen.getWindow().getDecorView();
        assertTrue(((CheckBox) Ui.findText(root, "大盘指数")).isChecked());
        // The picker starts with four ticked, so ticking one more makes five and is refused. The
        // dialog is dismissed before the next clicks.
        Ui.findText(root, "社区").performClick();
        Ui.findText(root, "确定").performClick();
        assertTrue(dialogText().contains("快捷菜单数目不得超出4个，请重新选择！"));
        Ui.latestDialog().dismiss();
        // Unticking two leaves three, which is too few. Ticking 设置 afterwards brings the count
        // back to four, and the screen accepts it.
        Ui.findText(root, "我的自选").performClick();
        Ui.findText(root, "最新浏览").performClick();
        Ui.findText(root, "确定").performClick();
        assertTrue(dialogText().contains("快捷菜单数目不得少于4个，请重新选择！"));
        Ui.latestDialog().dismiss();
        Ui.findText(root, "设置").performClick();
        Ui.findText(root, "确定").performClick();
        assertTrue(screen.isFinishing());
        // The choice is kept both in memory as bytes and in settings as a comma-separated string.
        assertArrayEquals(new byte[]{2, 3, 15, 16}, AppGlobals.shortcutMenu);
        assertEquals("2,3,15,16", LocalSettingsDb.getInstance().getString("SHORTCUT_MENU"));
    }

    /**
     * Calls with a ScrectScreen pick this overload as the more specific one; both overloads read a
     * TextView's text.
     */
    private static String text(ScrectScreen screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void serverScreenSavesValidAddressesAndRestarts() {
        // Logging out first makes the trade server prefix show the not-logged-in label.
        TradeMenu.logout();
        ScrectScreen screen = Robolectric.buildActivity(ScrectScreen.class).setup().get();
        assertEquals("127.0.0.1:12346", text(screen, R.id.screct_dispatchEditText));
        assertEquals("127.0.0.1:12348", text(screen, R.id.screct_tradeEditText));
        assertEquals("（尚未登录委托）", text(screen, R.id.screct_tradeServerAddressPrefixTextView));
        assertEquals("8626", text(screen, R.id.screct_channelNumberTextView));
        assertEquals("6.71", text(screen, R.id.screct_versionNameTextView));
        // Restore starts disabled on the default servers.
        assertFalse(screen.findViewById(R.id.screct_restoreServerButton).isEnabled());
        ((EditText) screen.findViewById(R.id.screct_marketEditText)).setText("host:80");
        ((EditText) screen.findViewById(R.id.screct_tradeEditText)).setText("127.0.0.1:70000");
        // Both bad fields are reported in one toast; 70000 is above the highest TCP port, 65535.
        screen.findViewById(R.id.screct_changeServerButton).performClick();
        assertEquals("\u3000\u3000行情地址，委托地址，格式错误！", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.screct_marketEditText)).setText("[::1]:12346");
        ((EditText) screen.findViewById(R.id.screct_tradeEditText)).setText("127.0.0.1:12348");
        // A bracketed IPv6 host with a port is accepted. Saving opens PrivateAgreementActivity and
        // finishes this screen.
        screen.findViewById(R.id.screct_changeServerButton).performClick();
        assertEquals(PrivateAgreementActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());

        // A newly created screen reads the saved address into AppGlobals.marketServer and shows
        // the changed tip.
        ScrectScreen again = Robolectric.buildActivity(ScrectScreen.class).setup().get();
        assertEquals("[::1]:12346", AppGlobals.marketServer);
        assertEquals(View.VISIBLE, again.findViewById(R.id.screct_changedTipTextView).getVisibility());
        again.findViewById(R.id.screct_restoreServerButton).performClick();
        assertEquals(0, TradeConfigStore.customServers.length);
        // The default address returns only once another screen is created after the restore.
        Robolectric.buildActivity(ScrectScreen.class).setup();
        assertEquals("127.0.0.1:12346", AppGlobals.marketServer);
    }

    @Test
    public void recommendationNeedsAMobileNumber() {
        StandIn.start();
        // With no own number stored, the first recommendation succeeds, and the cleared field
        // shows the reply has been handled.
        Globals.phoneNumber = "";
        ToldFriendScreen screen = Robolectric.buildActivity(ToldFriendScreen.class).setup().get();
        assertTrue(text(screen, R.id.tf_tv1).contains("推荐"));
        EditText friend = (EditText) screen.findViewById(R.id.tf_et1);
        friend.setText("13912345678");
        screen.findViewById(R.id.tf_btn1).performClick();
        Ui.waitUntil(() -> friend.getText().length() == 0);
        assertEquals("推荐成功，系统会用短信息形式通知您的好友。", ShadowToast.getTextOfLatestToast());
        friend.setText("123");
        screen.findViewById(R.id.tf_btn1).performClick();
        Ui.waitUntil(() -> "推荐失败，您的号码有误，或者您还不是注册用户。".equals(ShadowToast.getTextOfLatestToast()));
        // A rejected number stays in the field.
        assertEquals("123", friend.getText().toString());
        Globals.phoneNumber = "13700000000";
        friend.setText("13912345678");
        screen.findViewById(R.id.tf_btn1).performClick();
        // The third toast repeats the second one's text, so the wait is on the toast count;
        // waiting on the text would pass at once.
        Ui.waitUntil(() -> ShadowToast.shownToastCount() == 3);
        assertEquals("推荐失败，您的号码有误，或者您还不是注册用户。", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.tf_btn2).performClick();
        assertTrue(screen.isFinishing());
        // The static number is put back to empty for the tests that follow.
        Globals.phoneNumber = "";
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void addedStocksShowInTheSelfListOnBack() {
        // The self-list screen is created first, so it already exists when stocks are added and
        // its list can be checked afterwards.
        StockMineListScreen mine = Robolectric.buildActivity(StockMineListScreen.class).setup().get();
        StockAddMineListScreen screen = Robolectric.buildActivity(StockAddMineListScreen.class, new Intent()
                .putExtra("codes", new String[]{"SH600000", "SZ000001"}).putExtra("names", new String[]{"浦发银行", "平安银行"})).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.stockaddmine_listview);
        assertEquals(2, list.getAdapter().getCount());
        android.view.ViewGroup row = (android.view.ViewGroup) list.getAdapter().getView(1, null, list);
        // Each row shows the name and the code without its prefix. The row's second child adds the
        // stock, and a second tap reports that it is already there.
        assertEquals("平安银行 000001", ((TextView) row.getChildAt(0)).getText().toString());
        row.getChildAt(1).performClick();
        assertEquals("已加入自选", ShadowToast.getTextOfLatestToast());
        row.getChildAt(1).performClick();
        assertEquals("该股已在自选中", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.addmine_button).performClick();
        assertEquals(SearchStockScreen.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(screen.isFinishing());
        assertEquals("SZ000001", ((ListView) mine.findViewById(android.R.id.list)).getAdapter().getItem(0));
        // The positive button's work runs on the main looper, so the looper is idled before the
        // stored list, now empty, is read.
        screen.showDialog(0);
        ((android.app.AlertDialog) Ui.latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("", LocalSettingsDb.getInstance().getString("MINE_STOCKS"));
    }

    @Test
    public void missingStockListGivesAnEmptyList() {
        // Without a codes extra the screen still opens, and its list is empty.
        StockAddMineListScreen screen = Robolectric.buildActivity(StockAddMineListScreen.class, new Intent().putExtra("names", new String[0])).setup().get();
        assertEquals(0, ((ListView) screen.findViewById(R.id.stockaddmine_listview)).getAdapter().getCount());
    }
}
