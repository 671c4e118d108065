/*
 * Robolectric tests that drive UserManager's login, token, device binding and statistics upload
 * against the StandIn server. Results are checked through its getters, saved preferences, printed
 * output and the server's log file. setUp starts the server, resets the user centre and records
 * every login status reported, so tests can wait on END_LOGIN.
 */
package com.android.dazhihui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.util.Base64;

import com.android.dazhihui.LoginListener.LoginStatus;
import com.android.dazhihui.net.NetworkManager;
import com.android.dazhihui.net.request.NetRequest;
import com.android.dazhihui.net.request.NetResponse;
import com.android.dazhihui.net.request.NextHandler;
import com.android.dazhihui.net.request.ResponseListener;
import com.android.dazhihui.testing.Fresh;
import com.android.dazhihui.testing.StandIn;
import com.android.dazhihui.testing.Ui;
import com.android.dazhihui.ui.store.MarketMenuStore;
import com.android.dazhihui.util.ActionRecord;
import com.android.dazhihui.util.crypto.HashUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPairGenerator;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The user centre's session against the stand-in (users in stubs/server/data/users.json: demo / 13800000000 /
 * 123456).
 */
@RunWith(RobolectricTestRunner.class)
public class UserManagerTest {
    private final List<LoginStatus> statuses = new ArrayList<>();
    private UserManager user;

    @Before
    public void setUp() {
        StandIn.start();
        Fresh.userCentre();
        user = UserManager.getInstance();
        // Session id 0 before each test, so no earlier session carries into the login.
        NetworkManager.getInstance().setSessionId(0);
        user.addLoginListener(statuses::add);
        statuses.clear();
    }

    private void login(String phone, String password) {
        user.setPhoneNumber(phone);
        user.setLogin("demo", HashUtil.hash(password));
        // Moves the main looper's clock 1.2 s forward, running every main-thread task due by then,
        // delayed ones included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
    }

    private void loginDemo() {
        login("13800000000", "123456");
        Ui.waitUntil(() -> statuses.contains(LoginStatus.END_LOGIN));
        assertTrue(user.isLogin());
    }

    /**
     * Captures System.out while action runs and until expected appears. The old stream is restored
     * even if the wait fails. Everything printed is returned so callers can look for more than
     * expected.
     */
    private String printed(Runnable action, String expected) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream old = System.out;
        System.setOut(new PrintStream(out, true));
        try {
            action.run();
            Ui.waitUntil(() -> out.toString().contains(expected));
        } finally {
            System.setOut(old);
        }
        return out.toString();
    }

    @Test
    public void loginFillsTheUserAndItsRightsAndIsRemembered() {
        loginDemo();
        assertEquals(LoginStatus.START_LOGIN, statuses.get(0));
        assertEquals("demo", user.getUserName());
        assertEquals("示例用户", user.getNickName());
        assertEquals(7L, user.getLimitRight());
        assertArrayEquals(new int[] {30, 30}, user.getmLimitTime());
        assertTrue(user.isVuser());
        Ui.waitUntil(() -> NetworkManager.getInstance().isLoginReady());

        // syncUserInfo saves recent users to the USER_LIST preference as space-separated names
        // with the newest first, so the list starts with "demo ".
        user.syncUserInfo();
        assertTrue(user.isExistUser("demo"));
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("USER_LIST", Context.MODE_PRIVATE)
                .getString("USER_LIST", "").startsWith("demo "));
    }

    @Test
    public void wrongPasswordLeavesTheUserOut() {
        login("13800000000", "654321");
        // A rejected password shows as LOGIN_MISTAKE rather than as a thrown error.
        Ui.waitUntil(() -> user.getIsLogin() == UserManager.LOGIN_MISTAKE);
        // the listeners are told that the login is over
        Ui.waitUntil(() -> statuses.contains(LoginStatus.END_LOGIN));
        assertFalse(user.isLogin());
        assertFalse(NetworkManager.getInstance().isLoginReady());
    }

    @Test
    public void outdatedKeyIsFetchedAgainAndTheLoginGoesThrough() throws Exception {
        // Stores a freshly generated RSA public key as version 999, a key the server did not
        // issue. The login must then get the server's key to succeed, and the stored version must
        // change.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        String otherKey = Base64.encodeToString(generator.generateKeyPair().getPublic().getEncoded(), Base64.NO_WRAP);
        AppConfig.getInstance().getRsaHelper().storeKey(otherKey, "999");
        loginDemo();
        assertTrue(AppConfig.getInstance().getRsaHelper().getKeyVersion() != 999);
    }

    @Test
    public void recentUsersKeepTheLastFive() {
        // Five names are already saved. Logging demo in keeps only five, newest first: "u1 u2 u3
        // u4 u5 " becomes "demo u1 u2 u3 u4 ", and u5, the oldest, drops out.
        RuntimeEnvironment.getApplication().getSharedPreferences("USER_LIST", Context.MODE_PRIVATE).edit()
                .putString("USER_LIST", "u1 u2 u3 u4 u5 ").commit();
        user.loadUserList();
        loginDemo();
        user.syncUserInfo();
        assertEquals("demo u1 u2 u3 u4 ", RuntimeEnvironment.getApplication()
                .getSharedPreferences("USER_LIST", Context.MODE_PRIVATE).getString("USER_LIST", ""));
        assertFalse(user.isExistUser("u5"));
    }

    /**
     * Keeps only the exception passed to netException, which the token test reads to see the
     * server's refusal.
     */
    static class Owner implements ResponseListener {
        Exception error;

        public void handleResponse(NetRequest request, NetResponse response) {
        }

        public void netException(NetRequest request, Exception exception) {
            error = exception;
        }

        public void handleTimeout(NetRequest request) {
        }
    }

    @Test
    public void tokenIsGivenForTheUsersPasswordOnly() {
        loginDemo();
        // A one-element array, so the anonymous handler can set a flag that the waitUntil lambda
        // reads.
        final boolean[] next = new boolean[1];
        Owner owner = new Owner();
        user.requestTokenPacket(new NextHandler(owner) {
            @Override
            public void invokeNextHandle(Object extra) {
                next[0] = true;
            }
        });
        Ui.waitUntil(() -> next[0]);
        assertTrue(user.getToken().matches("[0-9a-f]{32}"));
        assertTrue(user.checkTokenValidate());

        // A wrong stored password hash makes the next token request fail through netException
        // instead of invokeNextHandle.
        user.setUserMD5Pwd(HashUtil.hash("654321"));
        user.requestTokenPacket(new NextHandler(owner) {
            @Override
            public void invokeNextHandle(Object extra) {
            }
        });
        Ui.waitUntil(() -> owner.error != null);
        assertEquals("User name or password exception!", owner.error.getMessage());
    }

    @Test
    public void deviceIsBoundAtLoginAndUnboundAtLogout() {
        printed(this::loginDemo, "绑定成功");
        printed(user::logout, "解绑成功");
        // The second logout finds no bound device. The test waits for a printed line containing
        // "message" and checks that it says 设备未绑定.
        assertTrue(printed(user::logout, "message").contains("设备未绑定"));
    }

    @Test
    public void statisticsAreUploadedEveryMinuteOnceLoggedIn() throws Exception {
        loginDemo();
        Ui.waitUntil(() -> NetworkManager.getInstance().isLoginReady());
        // Queues one action record and 100 bytes of request data, then advances main-looper time
        // by 60 s so the per-minute upload runs. The records are cleared locally, and the server
        // logs one action from demo.
        MarketMenuStore.getInstance().getActionRecords().add(new ActionRecord(2001, "SH600000", 1, 2));
        user.increaseRequestDataLength(100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(MarketMenuStore.getInstance().getActionRecords().isEmpty());
        File log = new File("target/stub-server/server.log");
        Ui.waitUntil(() -> read(log).contains("1 actions from 'demo'"));
    }

    /**
     * Gives an empty string while the log is missing or unreadable, so waitUntil keeps polling
     * instead of failing.
     */
    private static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
