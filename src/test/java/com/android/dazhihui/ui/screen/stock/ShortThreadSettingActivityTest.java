/*
 * Tests the short-line alert settings. Free switches flip a SettingsStore flag directly. A paid
 * switch always flips its flag, and for a user without the product it also opens BrowserActivity
 * on UrlConfig.dxjl93Url. For the demo user, tapping the same switch only changes the flag and
 * starts nothing. Each test starts StandIn, resets the user centre and sets the session id to 0.
 * login() then signs a user in before the screen is built.
 */
package com.android.dazhihui.ui.screen.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.android.dazhihui.R;
import com.android.dazhihui.SettingsStore;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.net.NetworkManager;
import com.android.dazhihui.net.UrlConfig;
import com.android.dazhihui.testing.Fresh;
import com.android.dazhihui.testing.StandIn;
import com.android.dazhihui.testing.Ui;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.util.crypto.HashUtil;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShortThreadSettingActivityTest {

    @Before
    public void setUp() {
        StandIn.start();
        Fresh.userCentre();
        NetworkManager.getInstance().setSessionId(0);
    }

    /**
     * Sets the phone number and logs in with the hashed password, then advances the main looper
     * 1200 ms to run the delayed login work before waiting for isLogin.
     */
    private static void login(String phone, String password) {
        UserManager user = UserManager.getInstance();
        user.setPhoneNumber(phone);
        user.setLogin(phone, HashUtil.hash(password));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        Ui.waitUntil(user::isLogin);
    }

    private static ShortThreadSettingActivity open() {
        return Robolectric.buildActivity(ShortThreadSettingActivity.class).setup().get();
    }

    /**
     * This reads the next started intent and removes it, fails unless it targets BrowserActivity,
     * and returns its "nexturl" extra.
     */
    private static String purchasePageOpened(ShortThreadSettingActivity screen) {
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("nexturl");
    }

    @Test
    public void freeSwitchesToggleAndPaidOnesOpenThePurchasePageWithoutLogin() {
        ShortThreadSettingActivity screen = open();
        screen.findViewById(R.id.setting_sw).performClick();
        // The short-line switch starts off, so one tap turns it on.
        assertTrue(SettingsStore.getInstance().isShortLine());
        // item alerts start on
        screen.findViewById(R.id.hjfs_sw).performClick();
        assertFalse(SettingsStore.getInstance().isRocketLaunch());
        // The icon is checked through the drawable's resource id, which is recorded by its shadow.
        assertEquals(R.drawable.dzh_setting_switch_off, shadowOf(((android.widget.ImageView) screen.findViewById(R.id.hjfs_sw)).getDrawable()).getCreatedFromResId());

        screen.findViewById(R.id.dbmr_sw).performClick();
        assertEquals(UrlConfig.dxjl93Url, purchasePageOpened(screen));
        // The flag is set even though the purchase page was opened instead of the product being
        // held.
        assertTrue(SettingsStore.getInstance().isBigBuy());
        screen.findViewById(R.id.head_menu_left).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void paidSwitchesToggleOnlyForAUserHoldingTheProduct() {
        login("13900000000", "abc123");
        ShortThreadSettingActivity guest = open();
        guest.findViewById(R.id.mdfd_sell_sw).performClick();
        assertEquals(UrlConfig.dxjl93Url, purchasePageOpened(guest));
        assertTrue(SettingsStore.getInstance().isSellOrderDiv());

        // The user centre is reset between the two users, so the second login does not keep the
        // first user's state.
        Fresh.userCentre();
        login("13800000000", "123456");
        ShortThreadSettingActivity demo = open();
        demo.findViewById(R.id.mdfd_sell_sw).performClick();
        assertFalse(SettingsStore.getInstance().isSellOrderDiv());
        // A null intent shows that no purchase page was opened for the user who holds the product.
        assertNull(shadowOf(demo).getNextStartedActivity());
    }
}
