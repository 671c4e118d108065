/*
 * Runs the trade login and relogin for a single shared instance. login builds an 11100 record and
 * sends it with this object as response listener; the three callbacks match replies to the stored
 * loginRequest or ordinaryRequest and ignore the rest. A successful reply starts the DeviceInfo
 * session, moves the account to the front of the account list and sets state 5. For entrust mode 1
 * it also queries the ordinary accounts, then notifies the login and account listeners and, after
 * a relogin, the resend listener.
 */
package com.android.dazhihui.ui.delegate;

import android.os.Handler;
import android.os.Looper;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.net.NetworkManager;
import com.android.dazhihui.net.TradeChannel;
import com.android.dazhihui.net.request.AsyncRequest;
import com.android.dazhihui.net.request.NetRequest;
import com.android.dazhihui.net.request.NetResponse;
import com.android.dazhihui.net.request.ResponseListener;
import com.android.dazhihui.net.request.ResponsePacket;
import com.android.dazhihui.ui.delegate.config.Account;
import com.android.dazhihui.ui.delegate.model.AccountRecord;
import com.android.dazhihui.ui.delegate.model.DataPacket;
import com.android.dazhihui.ui.delegate.model.DeviceInfo;
import com.android.dazhihui.ui.delegate.screen.margin.MarginAccountHelper;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;

/**
 * Logs the trade accounts in (function 11100 with account, password and kind) and keeps the session
 * state: 5 once a login succeeded and the session is usable. After an automatic relogin the request
 * that asked for it (the listener) is sent again.
 */
public class TradeController implements ResponseListener {
    public static final int STATE_READY = 5;
    /** A relogin made without the trade tab changed the session; the tab shows it when it resumes. */
    public static boolean reloginPending;
    private static TradeController instance;

    /**
     * 0 means no session, 1 means a login reply is awaited (set in login), and STATE_READY means a
     * login succeeded; reLogin will not start while it is 1.
     */
    private int state;
    /**
     * The single resend target; setListener replaces it, and it is only called after a login
     * started by reLogin.
     */
    private Listener listener;
    /**
     * Told of every successful login, next to loginListener, unless both are the same object, so
     * one listener never hears the same success twice.
     */
    private LoginListener accountListener;
    /**
     * Listener of the latest login call; reLogin passes null, so the outcome of a relogin reaches
     * only accountListener on success and no listener on failure.
     */
    private LoginListener loginListener;
    /**
     * Kept so handleResponse can tell its own replies apart from those of other requests.
     */
    private AsyncRequest loginRequest;
    private AsyncRequest ordinaryRequest;
    /**
     * Account of the login in flight; it becomes currentAccount only after a successful reply.
     */
    private Account pendingAccount;
    private Account currentAccount;
    private boolean relogging;
    private String message = "";
    /**
     * Accounts that logged in, most recent first, holding at most one entry per account number and
     * entrust mode.
     */
    private final ArrayList<Account> accounts = new ArrayList<>();

    public interface Listener {
        void resendRequest();
    }

    public interface LoginListener {
        void onLoginSuccess();

        void onLoginError(LoginError error);

        void onSuccessDismiss();
    }

    public interface LoginCallback {
        void onSuccess();

        void onFailure();
    }

    public enum LoginError {
        ERROR
    }

    public static synchronized TradeController getInstance() {
        if (instance == null) {
            instance = new TradeController();
        }
        return instance;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public boolean hasListener(Listener listener) {
        return this.listener == listener;
    }

    public void setAccountListener(LoginListener listener) {
        accountListener = listener;
    }

    public int getState() {
        return state;
    }

    public Account getCurrentAccount() {
        return currentAccount;
    }

    public ArrayList<Account> getAccounts() {
        return accounts;
    }

    /**
     * The server's message of the last failed login.
     */
    public String getMessage() {
        return message;
    }

    /**
     * Checks that the trade server answers before a login.
     */
    public void loginWithCallback(final LoginCallback callback, boolean showLoading) {
        // The blocking connect runs off the main thread, which Android forbids for network calls;
        // the result is then posted back to the main looper so callbacks can touch views.
        new Thread(() -> {
            boolean reachable;
            DzhApplication app = DzhApplication.getInstance();
            try (Socket s = new Socket()) {
                // Five-second connect timeout; any exception, such as a timeout or an unresolved
                // host, counts as unreachable. try-with-resources closes the socket at once, so
                // this is only a reachability probe.
                s.connect(new InetSocketAddress(app.getString(R.string.trade_server_host),
                        app.getResources().getInteger(R.integer.trade_server_port)), 5000);
                reachable = true;
            } catch (Exception e) {
                reachable = false;
            }
            final boolean ok = reachable;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (ok) {
                    callback.onSuccess();
                } else {
                    callback.onFailure();
                }
            });
        }).start();
    }

    /**
     * The current state is not checked: a second call while a login is in flight replaces
     * loginRequest, and the earlier request's reply is then ignored.
     */
    public void login(LoginListener listener, Account account) {
        loginListener = listener;
        pendingAccount = account;
        state = 1;
        AccountRecord record = new AccountRecord("11100")
                .put("1016", account.getAccountNo())
                .put("1030", account.getPassword())
                .put("1552", account.getEntrustMode());
        loginRequest = new AsyncRequest(new DataPacket[]{new DataPacket(record.toBytes())});
        loginRequest.setResponseListener(this);
        NetworkManager.getInstance().sendRequest(loginRequest);
    }

    /**
     * Logs the current account in again (the session was lost); a parked request is sent again after.
     */
    public void reLogin() {
        // No relogin without a current account, and none while a login reply is still awaited
        // (state 1).
        if (currentAccount == null || state == 1) {
            return;
        }
        relogging = true;
        // The old channel is closed before the new 11100 request goes out.
        TradeChannel.getInstance().close();
        login(null, currentAccount);
    }

    /**
     * Drops the session only; the account list, the listeners and relogging stay as they are.
     */
    public void reset() {
        state = 0;
        currentAccount = null;
        DeviceInfo.resetLoginState();
    }

    /**
     * At a margin login, the client's ordinary shareholder accounts (11154 with kind 1552 "0") for the
     * margin screens that name both (MarginAccountHelper.accounts: market, account, main flag).
     */
    private void queryOrdinaryAccounts() {
        // Stays null until the reply arrives; handleResponse then always sets a list, which is
        // empty if the reply was invalid.
        MarginAccountHelper.accounts = null;
        ordinaryRequest = new AsyncRequest(new DataPacket[]{new DataPacket(DeviceInfo.createRecord("11154").put("1552", "0").toBytes())});
        ordinaryRequest.setResponseListener(this);
        NetworkManager.getInstance().sendRequest(ordinaryRequest);
    }

    @Override
    public void handleResponse(NetRequest request, NetResponse response) {
        if (request != loginRequest && request != ordinaryRequest) {
            return;
        }
        DataPacket packet = ((ResponsePacket) response).getDataPacket();
        // record is null when DataPacket.isValid rejects the packet; both branches below allow for
        // that.
        AccountRecord record = DataPacket.isValid(packet, null) ? AccountRecord.parse(packet.getData()) : null;
        // Each row keeps its market code 1021, account 1019 and main flag 1394.
        if (request == ordinaryRequest) {
            MarginAccountHelper.accounts = new ArrayList<>();
            for (int i = 0; record != null && i < record.getRowCount(); i++) {
                MarginAccountHelper.AccountItem item = new MarginAccountHelper.AccountItem();
                item.code = record.getString(i, "1021");
                item.name = record.getString(i, "1019");
                item.flag = record.getString(i, "1394");
                MarginAccountHelper.accounts.add(item);
            }
            return;
        }
        if (record == null || !record.isSuccess()) {
            message = record == null ? "" : record.getMessage();
            fail();
            return;
        }
        Account account = pendingAccount;
        DeviceInfo.startSession(record, account);
        currentAccount = account;
        // Walks backwards so a removal does not shift entries still to be checked. For example,
        // [A/0, B/1, A/0] with A/0 logging in leaves [B/1], and adding A/0 at 0 gives [A/0, B/1].
        for (int i = accounts.size() - 1; i >= 0; i--) {
            Account a = accounts.get(i);
            if (a.getAccountNo().equals(account.getAccountNo()) && a.getEntrustMode() == account.getEntrustMode()) {
                accounts.remove(i);
            }
        }
        accounts.add(0, account);
        state = STATE_READY;
        // Entrust mode 1 is the margin login, which also needs the ordinary accounts.
        if (account.getEntrustMode() == 1) {
            queryOrdinaryAccounts();
        }
        // resend is taken before relogging is cleared, so resendRequest runs only after a reLogin.
        // reloginPending stays true until other code clears it.
        boolean resend = relogging;
        if (relogging) {
            reloginPending = true;
        }
        relogging = false;
        if (loginListener != null) {
            loginListener.onLoginSuccess();
        }
        if (accountListener != null && accountListener != loginListener) {
            accountListener.onLoginSuccess();
        }
        if (resend && listener != null) {
            listener.resendRequest();
        }
    }

    /**
     * Tells only loginListener; accountListener is never told of a failure.
     */
    private void fail() {
        state = 0;
        relogging = false;
        if (loginListener != null) {
            loginListener.onLoginError(LoginError.ERROR);
        }
    }

    @Override
    public void netException(NetRequest request, Exception exception) {
        // Only the login request gets failure handling; a network error or timeout of the
        // ordinary-accounts query leaves MarginAccountHelper.accounts null.
        if (request == loginRequest) {
            message = "网络连接失败，请稍后重试";
            fail();
        }
    }

    @Override
    public void handleTimeout(NetRequest request) {
        if (request == loginRequest) {
            message = "登录超时，请稍后重试";
            fail();
        }
    }
}
