/*
 * Opens TradeLogin directly with an account kind and a prefilled account and checks a margin login
 * and the refused logins. A successful login is read from DeviceInfo, AppropriatenessConstants,
 * the trade controller's state and the stored account table; a failed one from toasts, the error
 * dialog and the controller's message.
 */
package com.android.dazhihui.ui.delegate.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.android.dazhihui.R;
import com.android.dazhihui.data.store.TradeAccountStore;
import com.android.dazhihui.testing.StandIn;
import com.android.dazhihui.testing.Ui;
import com.android.dazhihui.ui.delegate.TradeController;
import com.android.dazhihui.ui.delegate.config.AppropriatenessConstants;
import com.android.dazhihui.ui.delegate.model.DeviceInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TradeLoginTest {

    @Before
    public void loggedOut() {
        StandIn.start();
        // Resetting the controller starts each test logged out.
        TradeController.getInstance().reset();
    }

    private TradeLogin open(int kind) {
        // "type" selects the account kind, 1 being margin in these tests, and "account" prefills
        // the account field.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TradeLogin.class).putExtra("type", kind).putExtra("account", "10001");
        return Robolectric.buildActivity(TradeLogin.class, intent).setup().get();
    }

    @Test
    public void marginAccountLogsInAndTheSessionHoldsItsShareholderAccounts() {
        TradeLogin login = open(1);
        assertEquals("10001", ((EditText) login.findViewById(R.id.et_account)).getText().toString());
        ((EditText) login.findViewById(R.id.et_password)).setText("111111");
        login.findViewById(R.id.btn_login).performClick();
        Ui.waitUntil(login::isFinishing);
        assertTrue(DeviceInfo.isLoggedIn());
        assertEquals(1, DeviceInfo.businessType);
        assertEquals(1, DeviceInfo.tradeMode);
        // Column 1 of the first shareholder row holds the first account the margin login returned.
        assertEquals("E100000001", DeviceInfo.accounts[0][1]);
        assertEquals("1", AppropriatenessConstants.creditPermission);
        assertEquals(TradeController.STATE_READY, TradeController.getInstance().getState());
        // The account table remembers the account used, in column 2 of its first row.
        assertEquals("10001", TradeAccountStore.accountTable[0][2]);
        assertTrue(TradeLogin.reloginRequired);
    }

    @Test
    public void wrongPasswordShowsTheBrokersMessageAndEmptyFieldsAreRefused() {
        TradeLogin login = open(0);
        login.findViewById(R.id.btn_login).performClick();
        // With the account prefilled, the empty password is refused first.
        assertEquals("请输入交易密码", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.et_account)).setText("");
        login.findViewById(R.id.btn_login).performClick();
        // With both fields now empty the account message comes, so the account is checked before
        // the password.
        assertEquals("请输入资金账号", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.et_account)).setText("10001");
        ((EditText) login.findViewById(R.id.et_password)).setText("999999");
        login.findViewById(R.id.btn_login).performClick();
        // The broker's error arrives in a dialog after an asynchronous reply, so the test polls
        // for it.
        Ui.waitUntil(() -> Ui.latestDialog() != null && Ui.findText(Ui.latestDialog().getWindow().getDecorView(), "账号或密码错误") != null);
        assertFalse(DeviceInfo.isLoggedIn());
        assertFalse(login.isFinishing());
        assertNotNull(TradeController.getInstance().getMessage());
    }
}
