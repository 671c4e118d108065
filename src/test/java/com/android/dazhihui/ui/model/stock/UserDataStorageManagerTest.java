/*
 * Checks that the settings UserDataStorageManager keeps in the cloud round-trip between logins and
 * that an outdated local copy loses to the cloud one. Local sync state lives in AppPreferences as
 * a version number and the last JSON sent or received. forgetSync clears both to act as a fresh
 * device. A test logs in, pushes known settings, forgets the sync and changes the settings
 * locally, then expects a later login or push to bring the pushed settings and version back.
 * loginDemo ends with replied() so the pull sent at login has been answered before the test goes
 * on.
 */
package com.android.dazhihui.ui.model.stock;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.dazhihui.AppConfig;
import com.android.dazhihui.AppPreferences;
import com.android.dazhihui.IndicatorSettings;
import com.android.dazhihui.LoginListener.LoginStatus;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.net.NetworkManager;
import com.android.dazhihui.net.request.CodeRequest;
import com.android.dazhihui.net.request.NetRequest;
import com.android.dazhihui.net.request.NetRequest2;
import com.android.dazhihui.net.request.NetResponse;
import com.android.dazhihui.net.request.ResponseListener;
import com.android.dazhihui.testing.Fresh;
import com.android.dazhihui.testing.StandIn;
import com.android.dazhihui.testing.Ui;
import com.android.dazhihui.util.crypto.HashUtil;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The user's settings kept in the cloud (3013/101 on the stand-in, one JSON and version per user).
 */
@RunWith(RobolectricTestRunner.class)
public class UserDataStorageManagerTest {
    /**
     * The key passed twice to getLong and putLong is used as both the store name and the entry
     * name.
     */
    private final AppPreferences prefs = AppPreferences.getInstance();

    @Before
    public void setUp() {
        StandIn.start();
    }

    private static void loginDemo() {
        Fresh.userCentre();
        // Session id 0 starts each login from no session.
        NetworkManager.getInstance().setSessionId(0);
        final boolean[] started = new boolean[1];
        UserManager user = UserManager.getInstance();
        // Each call uses a fresh array, so a listener added by an earlier login cannot mark this
        // one as started.
        user.addLoginListener(status -> started[0] |= status == LoginStatus.START_LOGIN);
        user.setPhoneNumber("13800000000");
        user.setLogin("demo", HashUtil.hash("123456"));
        // Idling 1.2 s of main-looper time lets delayed login steps run before the wait below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        // Seeing START_LOGIN first keeps a login state left over from the previous call from
        // ending the wait early.
        Ui.waitUntil(() -> started[0] && user.getLoginStatus() == LoginStatus.END_LOGIN && user.isLogin());
        replied();
    }

    /** Replies come in the order of the requests: once this one's is in, the pull sent at login has been answered. */
    private static void replied() {
        final boolean[] done = new boolean[1];
        CodeRequest code = new CodeRequest(2939);
        code.writeString("SH600000");
        NetRequest2 request = new NetRequest2(code);
        request.setResponseListener(new ResponseListener() {
            public void handleResponse(NetRequest r, NetResponse response) {
                done[0] = true;
            }

            public void netException(NetRequest r, Exception exception) {
            }

            public void handleTimeout(NetRequest r) {
            }
        });
        NetworkManager.getInstance().sendRequest(request);
        Ui.waitUntil(() -> done[0]);
    }

    private long version() {
        // 0 means no version has been synced, which is the state forgetSync puts back.
        return prefs.getLong("data_storage_name", "data_storage_name", 0);
    }

    private void forgetSync() {
        prefs.putLong("data_storage_name", "data_storage_name", 0);
        prefs.putString("data_storage_json_value", "data_storage_json_value", "");
    }

    /**
     * These values differ from the ones changeSettingsLocally writes, so the later checks tell
     * which copy won.
     */
    private void pushOwnSettings() {
        AppConfig.getInstance().setSelfStockHighLight(false);
        IndicatorSettings.getInstance().setMacdParams(new int[] {10, 20, 5});
        UserDataStorageManager.getInstance().dataStoragePush();
        // The push is done once the stored JSON equals the manager's current JSON.
        Ui.waitUntil(() -> prefs.getString("data_storage_json_value", "data_storage_json_value")
                .equals(UserDataStorageManager.getInstance().getJsonString()));
    }

    private void changeSettingsLocally() {
        AppConfig.getInstance().setSelfStockHighLight(true);
        IndicatorSettings.getInstance().setMacdParams(new int[] {12, 26, 9});
    }

    private static void assertCloudSettingsApplied() {
        assertFalse(AppConfig.getInstance().isSelfStockHighLight());
        assertArrayEquals(new int[] {10, 20, 5}, IndicatorSettings.getInstance().getMacdParams());
    }

    @Test
    public void settingsPushedOnOneDeviceArePulledAtLoginOnAnother() {
        loginDemo();
        pushOwnSettings();
        long pushed = version();
        // A version above 0 shows the push was accepted and its version stored.
        assertTrue(pushed > 0);

        forgetSync();
        changeSettingsLocally();
        loginDemo();
        // Getting back the very version of the push shows the login pulled the cloud copy, not a
        // new one.
        Ui.waitUntil(() -> version() == pushed);
        assertCloudSettingsApplied();
    }

    @Test
    public void pushFromAnOutdatedCopyIsRefusedAndTheCloudCopyIsPulled() {
        loginDemo();
        pushOwnSettings();
        long pushed = version();

        forgetSync();
        changeSettingsLocally();
        // The local version is 0 after forgetSync, older than the cloud's, so this push is
        // refused.
        UserDataStorageManager.getInstance().dataStoragePush();
        // The refused push is followed by a pull, which brings back the pushed version and
        // settings.
        Ui.waitUntil(() -> version() == pushed);
        assertCloudSettingsApplied();
    }
}
