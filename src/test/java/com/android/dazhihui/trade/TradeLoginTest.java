package com.android.dazhihui.trade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.android.dazhihui.testing.OldLogin;
import com.android.dazhihui.testing.Ui;
import com.android.dazhihui.trade.protocol.TradeSession;
import com.android.dazhihui.view.MainMenuScreen;
import com.guoshengzq.dzh.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TradeLoginTest {

    private static String message() {
        return Ui.texts(Ui.latestDialog().getWindow().getDecorView());
    }

    @Test
    public void rightAccountLogsInLoadsSessionAndOpensTradeMenu() {
        Intent next = OldLogin.login("10001", "123456", 0, false);
        assertEquals(TradeMenu.class.getName(), next.getComponent().getClassName());
        assertTrue(TradeSession.loggedIn);
        assertEquals("深圳营业部", TradeLogin.departName);
        assertEquals("10001", TradeLogin.accountName);
        assertArrayEquals(new String[]{"3", "A100000001", "1"}, TradeSession.accountTable[0]);
        assertArrayEquals(new String[]{"买入", "卖出"}, TradeLogin.labels11105);
        assertArrayEquals(new String[]{"1", "2"}, TradeLogin.values11105);
        assertTrue(TransferMenu.isTransferEnabled());
        assertEquals("3", TradeConfigStore.configVersion);
        assertTrue(TradeSession.createPacket("12332").toString().contains("1016=10001\u0001"));
    }

    @Test
    public void loginRefusesWrongCodeAndMissingBranchBeforeSendingAndShowsServerErrors() {
        TradeLogin login = OldLogin.open(new Intent(), false);
        OldLogin.fill(login, 0, "10001", "123456");
        ((EditText) login.findViewById(R.id.verify_edit)).setText("1");
        int sent = TradeState.counter;
        login.findViewById(R.id.login).performClick();
        assertTrue(message().contains("请输入正确的验证码"));
        ((EditText) login.findViewById(R.id.verify_edit)).setText(((android.widget.TextView) login.findViewById(R.id.verify_text)).getText());
        ((EditText) login.findViewById(R.id.depart)).setText("");
        login.findViewById(R.id.login).performClick();
        assertTrue(message().contains("请点击选择营业部"));
        assertEquals(sent, TradeState.counter);
        Ui.latestDialog().dismiss();
        // wrong password, then an account of another branch: the server's words
        OldLogin.fill(login, 0, "10001", "000000");
        login.findViewById(R.id.login).performClick();
        Ui.waitUntil(() -> Ui.latestDialog() != null && message().contains("交易密码错误"));
        Ui.latestDialog().dismiss();
        OldLogin.fill(login, 1, "10001", "123456");
        login.findViewById(R.id.login).performClick();
        Ui.waitUntil(() -> Ui.latestDialog() != null && message().contains("帐号不属于该营业部"));
        assertFalse(login.isFinishing());
    }

    @Test
    public void marginLoginNeedsMarginAccountAndOpensMarginMenu() {
        TradeLogin login = OldLogin.open(new Intent(), true);
        OldLogin.fill(login, 0, "10001", "123456");
        login.findViewById(R.id.login).performClick();
        Ui.waitUntil(() -> Ui.latestDialog() != null && message().contains("该帐号未开通融资融券"));
        Intent next = OldLogin.login("20001", "888888", 0, true);
        assertEquals(MarginMenu.class.getName(), next.getComponent().getClassName());
        assertEquals(1, TradeLogin.lastLoginState);
    }

    @Test
    public void secondLoginUsesStoredDictionaries() {
        OldLogin.login("10001", "123456", 0, false);
        TradeLogin.values11105 = null;
        OldLogin.login("10001", "123456", 0, false);
        assertArrayEquals(new String[]{"1", "2"}, TradeLogin.values11105);
    }

    @Test
    public void wrongBranchKeyFailsTheHandshake() {
        com.android.dazhihui.testing.StandIn.start();
        TradeLogin login = org.robolectric.Robolectric.buildActivity(TradeLogin.class).create().get();
        // the stand-in knows another key for this branch
        TradeConfigStore.branchInfo[1] = "wrong";
        login.requestHandshake();
        Ui.waitUntil(() -> Ui.latestDialog() != null && message().contains("验证失败"));
    }

    @Test
    public void savedAccountIsOfferedProtectedAndDeleted() {
        OldLogin.login("10001", "123456", 0, false);
        assertArrayEquals(new String[]{"0", "0101", "10001", "0", "深圳营业部", "资金帐户"}, TradeConfigStore.savedAccounts[0]);
        OldLogin.login("10002", "123456", 1, false);
        OldLogin.login("10001", "123456", 0, false);
        assertEquals("10001", TradeConfigStore.savedAccounts[0][2]);
        assertEquals("10002", TradeConfigStore.savedAccounts[1][2]);
        TradeLogin login = OldLogin.open(new Intent(), false);
        EditText account = (EditText) login.findViewById(R.id.account);
        assertEquals("10001", account.getText().toString());
        assertEquals(View.VISIBLE, login.findViewById(R.id.down_ctrl).getVisibility());
        login.findViewById(R.id.protect_account).performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, account.getInputType());
        login.findViewById(R.id.down_ctrl).performClick();
        View popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertNotNull(Ui.findText(popup, "10****01"));
        Ui.findText(popup, "删除").performClick();
        assertTrue(message().contains("是否删除资金帐户--10****01"));
        Ui.findText(Ui.latestDialog().getWindow().getDecorView(), "确定").performClick();
        Ui.waitUntil(() -> TradeConfigStore.savedAccounts.length == 1);
        assertEquals("10002", TradeConfigStore.savedAccounts[0][2]);
        login.findViewById(R.id.protect_account).performClick();
        assertFalse(TradeLogin.protectAccount);
    }

    @Test
    public void deletingAnAccountSavedUnderBothLoginsDropsOnlyTheChosenRow() {
        OldLogin.login("20001", "888888", 0, false);
        OldLogin.login("20001", "888888", 0, true);
        int saved = TradeConfigStore.savedAccounts.length;
        TradeLogin login = OldLogin.open(new Intent(), true);
        login.findViewById(R.id.down_ctrl).performClick();
        Ui.findText(shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "删除").performClick();
        Ui.findText(Ui.latestDialog().getWindow().getDecorView(), "确定").performClick();
        Ui.waitUntil(() -> TradeConfigStore.savedAccounts.length == saved - 1);
        assertArrayEquals(new String[]{"0", "20001"}, new String[]{TradeConfigStore.savedAccounts[0][0], TradeConfigStore.savedAccounts[0][2]});
        assertEquals("20001", ((EditText) OldLogin.open(new Intent(), false).findViewById(R.id.account)).getText().toString());
    }

    @Test
    public void backOpensTheMainMenu() {
        TradeLogin login = OldLogin.open(new Intent(), false);
        login.onBackPressed();
        assertEquals(MainMenuScreen.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }
}
