/*
 * Hosts the trade tab fragment in a plain FragmentActivity and walks through its normal and margin
 * tabs, logins, relogins and logout. Each test starts logged out with no saved account table.
 * Logins go through the TradeLogin activity the tab starts; logIn() fills and submits it, then
 * pauses and resumes the host. Results are read from the tab's texts and from DeviceInfo, whose
 * businessType is expected to be 0 on the normal tab and 1 on the margin tab.
 */
package com.android.dazhihui.ui.delegate.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.android.dazhihui.R;
import com.android.dazhihui.data.store.TradeAccountStore;
import com.android.dazhihui.testing.StandIn;
import com.android.dazhihui.testing.Trade;
import com.android.dazhihui.testing.Ui;
import com.android.dazhihui.ui.delegate.TradeController;
import com.android.dazhihui.ui.delegate.model.DeviceInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DelegateMainFragmentTest {
    private ActivityController<FragmentActivity> host;
    private View root;

    @Before
    public void openTheTradeTab() {
        StandIn.start();
        // Clearing the controller and its accounts and dropping the stored account table means no
        // account is remembered from an earlier test.
        TradeController.getInstance().reset();
        TradeController.getInstance().getAccounts().clear();
        TradeAccountStore.accountTable = null;
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        DelegateMainFragment tab = new DelegateMainFragment();
        // commitNow() attaches the fragment at once, so its view exists before the first test
        // step.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        root = tab.getView();
    }

    private void click(String text) {
        Ui.findText(root, text).performClick();
        // Runs the work the click posted to the main looper before the next check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static ListView shownMenu(View view) {
        // Depth-first search: the first visible lv_menu is returned, or null if none is visible.
        if (view.getId() == R.id.lv_menu && view.isShown()) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = shownMenu(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    /** The user fills the login screen the tab opened. */
    private void logIn(String password) {
        // The tab must have started TradeLogin; that intent, with its extras, is used to open the
        // login.
        Intent intent = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(TradeLogin.class.getName(), intent.getComponent().getClassName());
        TradeLogin login = Robolectric.buildActivity(TradeLogin.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.et_account)).setText("10001");
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        Ui.waitUntil(login::isFinishing);
        // Pausing and resuming the host sends the tab through onResume again, as when the user
        // comes back from the login screen.
        host.pause().resume();
    }

    @Test
    public void eachAccountKindLogsInOnItsTabAndSwitchingBackRelogsTheSavedAccount() {
        assertNotNull(Ui.findText(root, "融资融券"));
        assertNotNull(Ui.findText(root, "未登录"));
        click("登录");
        logIn("111111");
        Ui.waitUntil(() -> Ui.findText(root, "资金账号：10001") != null);
        click("融资融券");
        click("登录");
        logIn("111111");
        // The margin login is done once businessType is 1 and the margin menu item is shown.
        Ui.waitUntil(() -> DeviceInfo.businessType == 1 && Ui.findText(root, "担保品转入") != null);
        click("普通交易");
        // Back on the normal tab the saved account is logged in again with no login screen filled,
        // and businessType returns to 0.
        Ui.waitUntil(() -> DeviceInfo.isLoggedIn() && DeviceInfo.businessType == 0);
        Ui.waitUntil(() -> Ui.findText(root, "资金账号：10001") != null && Ui.findText(root, "沪深港通") != null);
    }

    @Test
    public void aNewTradeTabRelogsTheRememberedAccountBeforeShowingAPage() {
        Trade.login(0);
        // Resetting the controller after Trade.login(0) ends the session, so the new tab has to
        // log the remembered account in again by itself.
        TradeController.getInstance().reset();
        DelegateMainFragment tab = new DelegateMainFragment();
        // replace() removes the tab from setUp so only the new tab runs.
        host.get().getSupportFragmentManager().beginTransaction().replace(android.R.id.content, tab).commitNow();
        Ui.waitUntil(() -> DeviceInfo.isLoggedIn() && Ui.findText(tab.getView(), "资金账号：10001") != null);
    }

    @Test
    public void loggedOutEntriesOpenTheLoginOfTheirKindAndLogoutShowsTheLoggedOutMenu() {
        click("融资融券");
        // While logged out, the first margin menu item must start a login of kind 1.
        shadowOf(shownMenu(root)).performItemClick(0);
        Intent intent = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(1, intent.getIntExtra("type", -1));
        click("普通交易");
        click("登录");
        logIn("111111");
        Ui.waitUntil(() -> Ui.findText(root, "退出") != null);
        // Logout must show the logged-out label and clear DeviceInfo's login at once.
        click("退出");
        assertNotNull(Ui.findText(root, "未登录"));
        assertEquals(false, DeviceInfo.isLoggedIn());
    }
}
