/*
 * Tests SelectHostScreen with connectivity faked through Robolectric's ConnectivityManager shadow.
 * setUp starts StandIn and clears the static ScrectScreen.currentHost. It also installs a
 * connected Wi-Fi network as both the Wi-Fi entry and the active network. Single tests then swap
 * that for no network or for mobile data before building the screen. The tests time each host,
 * switch to one, go through the confirm dialog while logged in to trade, and allow the phone-state
 * permission that the carrier label needs.
 */
package com.android.dazhihui.ui.screen.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.DeviceInfo;
import com.android.dazhihui.testing.StandIn;
import com.android.dazhihui.testing.Trade;
import com.android.dazhihui.testing.Ui;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * The host screen: speed of each market host (the settings resource lists the stand-in) and the switch to one.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectHostScreenTest {
    /**
     * This field is kept so that tests can replace the active network after setUp and before the
     * screen is built.
     */
    private ConnectivityManager connectivity;

    @Before
    public void setUp() {
        StandIn.start();
        // currentHost is static and survives from one test to the next in the same run, so it is
        // reset to let the assertNull checks start from null.
        ScrectScreen.currentHost = null;
        connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The arguments are the detailed state, the Wi-Fi type, subtype 0, available true and the
        // CONNECTED state.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The same NetworkInfo is set for the Wi-Fi type and as the active network, so a lookup by
        // type and the active-network lookup agree.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void eachHostIsTimedAndATappedHostBecomesTheCurrentOne() {
        SelectHostScreen screen = Robolectric.buildActivity(SelectHostScreen.class).setup().get();
        assertEquals("Wifi网络", text(screen.getWindow().getDecorView(), R.id.tvCurNetType));
        // Both addresses are shown masked, with only the last two parts of the host readable.
        assertEquals("***.**.0.1", text(screen.getWindow().getDecorView(), R.id.tvMarketIp));
        assertEquals("***.**.0.1", text(screen.getWindow().getDecorView(), R.id.tvTradeIp));
        ListView list = screen.findViewById(R.id.listView);
        View row = list.getChildAt(0);
        assertEquals("主站一", text(row, R.id.tv_host));
        // The round is over when the speed shows digits followed by "ms" and no progress dialog is
        // left.
        Ui.waitUntil(() -> text(list.getChildAt(0), R.id.tv_speed).matches("\\d+ms") && Ui.latestDialog() == null);
        // The state icon stays hidden while this host is not the current one.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.img_state).getVisibility());

        list.performItemClick(list.getChildAt(0), 0, 0);
        // Right after the tap the market address shows "--" while the switch runs, and currentHost
        // becomes the host's address and port once it has finished.
        assertEquals("--", text(screen.getWindow().getDecorView(), R.id.tvMarketIp));
        Ui.waitUntil(() -> "127.0.0.1:12345".equals(ScrectScreen.currentHost)
                && list.getChildAt(0).findViewById(R.id.img_state).getVisibility() == View.VISIBLE);
        // Advancing the main looper by 300 ms runs the delayed refresh that puts the masked
        // address back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("***.**.0.1", text(screen.getWindow().getDecorView(), R.id.tvMarketIp));
    }

    @Test
    public void aRoundWhoseDialogWasCancelledStillLetsTheNextRoundRun() {
        // the user leaves the dialog with the back key before the host has answered
        SelectHostScreen screen = Robolectric.buildActivity(SelectHostScreen.class).create().get();
        // The screen is only created, not resumed, and the first timing round's dialog is already
        // showing; cancel() stands in for the back key.
        Ui.latestDialog().cancel();
        // The lambda taps the test button again on every poll until a new dialog appears, which
        // shows that the cancelled round does not block the next one.
        Ui.waitUntil(() -> {
            screen.findViewById(R.id.btn_test).performClick();
            return Ui.latestDialog() != null;
        });
    }

    @Test
    public void switchingWhileLoggedInToTradeAsksFirstAndLogsTradeOut() {
        // With a trade login, tapping a host first asks for confirmation, and currentHost stays
        // null until the user agrees.
        Trade.login(0);
        SelectHostScreen screen = Robolectric.buildActivity(SelectHostScreen.class).setup().get();
        ListView list = screen.findViewById(R.id.listView);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Dialog dialog = Trade.dialogWith("您已登录交易，切换站点会退出交易，确认切换站点？");
        assertNull(ScrectScreen.currentHost);
        // Confirming logs out of trade and only then switches the host.
        Ui.findText(dialog.getWindow().getDecorView(), "确定").performClick();
        assertFalse(DeviceInfo.isLoggedIn());
        Ui.waitUntil(() -> "127.0.0.1:12345".equals(ScrectScreen.currentHost));
    }

    @Test
    public void withoutNetworkNoHostIsTestedOrSwitchedTo() {
        // Without an active network, the label, the speed text and the tap all take their offline
        // branch: a toast is shown and no switch is made.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SelectHostScreen screen = Robolectric.buildActivity(SelectHostScreen.class).setup().get();
        assertEquals("无网络", text(screen.getWindow().getDecorView(), R.id.tvCurNetType));
        ListView list = screen.findViewById(R.id.listView);
        assertEquals("站点未响应", text(list.getChildAt(0), R.id.tv_speed));
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("请检查您的网络", ShadowToast.getTextOfLatestToast());
        assertNull(ScrectScreen.currentHost);
    }

    @Test
    public void onMobileDataTheCarrierShowsOnceThePhoneStatePermissionIsAllowed() {
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        // The Wi-Fi entry is cleared so that only the mobile network is found.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(connectivity).setActiveNetworkInfo(mobile);
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setSubscriberId("460001234567890");
        SelectHostScreen screen = Robolectric.buildActivity(SelectHostScreen.class).setup().get();
        assertEquals("", text(screen.getWindow().getDecorView(), R.id.tvCurNetType));
        String[] asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.READ_PHONE_STATE, asked[0]);
        // The grant is made on the shadow application and then reported through the callback with
        // the same request code, after which the label shows mobile data.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        screen.onRequestPermissionsResult(shadowOf(screen).getLastRequestedPermission().requestCode, asked,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("移动网络", text(screen.getWindow().getDecorView(), R.id.tvCurNetType));
    }
}
