/*
 * Checks the mine tab of the main screen logging a user in through the phone login screen and out
 * again. The login activity is built from the intent the tab starts, then filled and submitted.
 * The test advances the main looper and waits for the login to finish before reading the tab's
 * user label and the visibility of its buttons. User-centre and session state are reset before
 * each test, so the tab starts logged out.
 */
package com.android.dazhihui.ui.delegate.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.net.NetworkManager;
import com.android.dazhihui.testing.Fresh;
import com.android.dazhihui.testing.StandIn;
import com.android.dazhihui.testing.Ui;
import com.android.dazhihui.ui.screen.PhoneLoginScreen;
import com.android.dazhihui.ui.screen.stock.MainScreen;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The mine tab against the stand-in's user centre (user demo / 13800000000 / 123456, nick 示例用户).
 */
@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {

    @Before
    public void setUp() {
        StandIn.start();
        Fresh.userCentre();
        NetworkManager.getInstance().setSessionId(0);
    }

    @Test
    public void mineTabLogsInThroughThePhoneLoginAndOut() {
        MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
        main.findViewById(R.id.tab_mine).performClick();
        TextView user = main.findViewById(R.id.my_user);
        assertEquals("未登录", user.getText().toString());
        // While logged out, the logout entry is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.my_logout).getVisibility());

        main.findViewById(R.id.my_login).performClick();
        // The started activity is recorded on the application, so the intent is read from there.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PhoneLoginScreen.class.getName(), intent.getComponent().getClassName());
        Activity login = Robolectric.buildActivity(PhoneLoginScreen.class, intent).setup().get();
        // nothing is said before a login was asked for
        assertNull(ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.phone)).setText("13800000000");
        ((EditText) login.findViewById(R.id.password)).setText("123456");
        login.findViewById(R.id.login).performClick();
        // 1200 ms of main-looper time lets delayed work from the click run before the wait for the
        // login to finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        Ui.waitUntil(login::isFinishing);
        // The TextView fetched before the login is read again and must now show the nickname.
        assertEquals("示例用户", user.getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.my_login).getVisibility());

        main.findViewById(R.id.my_logout).performClick();
        // Logout takes effect at once; no looper idling comes before these checks.
        assertFalse(UserManager.getInstance().isLogin());
        assertEquals("未登录", user.getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.my_login).getVisibility());
    }
}
