package com.android.dazhihui.ui.delegate.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.data.store.TradeAccountStore;
import com.android.dazhihui.ui.delegate.config.Account;
import com.android.dazhihui.ui.delegate.config.AppropriatenessConstants;
import com.android.dazhihui.ui.delegate.screen.TradeLogin;
import com.android.dazhihui.ui.screen.FragmentSwitcher;
import com.android.dazhihui.ui.screen.FullScreenDialogActivity;
import com.android.dazhihui.ui.screen.PhoneLoginScreen;
import com.android.dazhihui.ui.screen.stock.MainScreen;
import com.android.dazhihui.ui.widget.ToastMaker;
import com.android.dazhihui.util.PrefStore;

import java.math.BigDecimal;
import java.math.RoundingMode;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * This device as the trade side sees it, the launch step that shows the permission notice, and the
 * trade session: who is logged in, with which shareholder accounts, and the records sent in it.
 */
public class DeviceInfo {

    /**
     * Shows the first-run permission notice in place of the main screen. Returns true: the notice
     * takes the launch over and opens the main screen itself.
     */
    public static boolean interceptLaunch(Activity activity) {
        Intent intent = new Intent(activity, FullScreenDialogActivity.class);
        if (activity.getIntent() != null && activity.getIntent().getExtras() != null) {
            intent.putExtras(activity.getIntent().getExtras());
        }
        intent.putExtra("type", "0");
        intent.putExtra("title", "权限说明");
        intent.putExtra("content", "为向您提供行情与交易服务，应用需要以下权限：\n"
                + "电话权限：识别本设备，保障账户安全；\n存储权限：缓存行情数据、保存设置。");
        intent.putExtra("dtqxxy", true);
        activity.startActivity(intent);
        return true;
    }

    public static String getDeviceId() {
        return Settings.Secure.getString(DzhApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getIpAddress() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            return "";
        }
        return "";
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * Opens the user centre's phone-number login.
     */
    public static void startLogin(int type) {
        DzhApplication.getInstance().startActivity(new Intent(DzhApplication.getInstance(), PhoneLoginScreen.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** Business of the current login: 0 normal, 1 margin, 2 options. */
    public static int businessType;
    /** Account kind the login screen starts with. */
    public static int entrustMode;
    /** Order form of the current login: 0 normal, 1 margin. */
    public static int tradeMode;
    /** The logged-in fund account. */
    public static String userId = "";
    /** Shareholder accounts of the login: market (as in 1021), account, "1" for the main one. */
    public static String[][] accounts;
    private static String sessionToken;
    private static final String[] KINDS = {"普通交易", "融资融券", "个股期权"};
    private static final String[][] MARKETS = {{"1", "沪A"}, {"2", "深A"}, {"3", "沪B"}, {"4", "深B"}};

    public static boolean isLoggedIn() {
        return sessionToken != null;
    }

    /**
     * Takes the session over from a successful login answer: token 1207, client 21010, risk 1320,
     * credit permission 1830, one row per shareholder account (1021, 1019, 1394).
     */
    public static void startSession(AccountRecord answer, Account account) {
        sessionToken = answer.getResponse("1207");
        userId = account.getAccountNo();
        businessType = account.getEntrustMode();
        entrustMode = account.getEntrustMode();
        tradeMode = businessType == 1 ? 1 : 0;
        AppropriatenessConstants.clientName = answer.getResponse("21010");
        AppropriatenessConstants.clientRiskLevel = answer.getResponse("1320");
        AppropriatenessConstants.creditPermission = answer.getResponse("1830");
        accounts = new String[answer.getRowCount()][];
        for (int i = 0; i < accounts.length; i++) {
            accounts[i] = new String[]{answer.getString(i, "1021"), answer.getString(i, "1019"), answer.getString(i, "1394")};
        }
        TradeAccountStore.remember(businessType, KINDS[Math.max(0, Math.min(businessType, 2))], userId);
    }

    /**
     * A request record of the current session: the session token and the fund account go with it.
     */
    public static AccountRecord createRecord(String functionId) {
        AccountRecord record = new AccountRecord(functionId);
        if (sessionToken != null) {
            record.put("1207", sessionToken).put("1016", userId);
        }
        return record;
    }

    /**
     * Whether a request may be held and sent again once a lost session is logged in again.
     */
    public static boolean needsRelogin(String functionId) {
        return !TextUtils.isEmpty(functionId);
    }

    public static void resetLoginState() {
        sessionToken = null;
        accounts = null;
        AppropriatenessConstants.creditPermission = "";
    }

    public static void prepareSwitch() {
        resetLoginState();
    }

    public static void setEntrustMode(int mode) {
        entrustMode = mode;
    }

    public static String marketName(String market) {
        for (String[] m : MARKETS) {
            if (m[0].equals(market)) {
                return m[1];
            }
        }
        return market == null ? "" : market;
    }

    /**
     * A field value as a table shows it: "--" when empty, the direction (1026) as 买入 / 卖出.
     */
    public static String formatValue(String code, String value) {
        if (TextUtils.isEmpty(value)) {
            return "--";
        }
        if ("1026".equals(code) && ("0".equals(value) || "1".equals(value))) {
            return "0".equals(value) ? "买入" : "卖出";
        }
        return value;
    }

    /**
     * A number with the given decimals; the text unchanged when it is no number.
     */
    public static String formatAmount(String value, int decimals) {
        try {
            return new BigDecimal(value.trim()).setScale(decimals, RoundingMode.HALF_UP).toPlainString();
        } catch (Exception e) {
            return value == null ? "" : value;
        }
    }

    /**
     * A number without trailing zeros.
     */
    public static String formatText(String value) {
        try {
            return new BigDecimal(value).stripTrailingZeros().toPlainString();
        } catch (Exception e) {
            return value == null ? "" : value;
        }
    }

    public static int getInt(String user, String key) {
        try {
            return Integer.parseInt(PrefStore.getInstance(DzhApplication.getInstance()).getString(user + "_" + key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static void putString(String user, String key, String value) {
        PrefStore.getInstance(DzhApplication.getInstance()).putString(user + "_" + key, value);
    }

    /**
     * Opens the trade login when the session is not the one a screen needs (logged out, or another
     * account kind than {@code need}).
     */
    public static void gotoLogin(int current, int need, Context context, Bundle bundle) {
        Bundle extras = bundle == null ? new Bundle() : bundle;
        extras.putInt("type", need);
        Intent intent = new Intent(context, TradeLogin.class);
        intent.putExtras(extras);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void showUnsupportedTip(Context context) {
        ToastMaker.show(context, "暂不支持该业务");
    }

    /**
     * Opens the trade tab of the main screen, where trade login and the trade menus are.
     */
    public static void startTrade(Activity activity, int tradeType, String code, Bundle bundle, int screenId) {
        Intent intent = new Intent(activity, MainScreen.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.putExtra(MainScreen.TAB_ID, FragmentSwitcher.TYPE_DELEGATE);
        activity.startActivity(intent);
    }

    /** Whether the trade login is on the A-share side (TradeSwitchButton's side 0). */
    public static boolean aShareTradeFlag = true;

    /**
     * An amount field of a record (1087 total assets, 1065 market value, 1064 profit, 1078 available,
     * 1079 withdrawable) with two decimals; "" when absent.
     */
    public static String formatField(String code, String value) {
        return formatAmount(value, 2);
    }

    /**
     * The date {@code dayOffset} days from today, as yyyyMMdd.
     */
    public static String getDate(int dayOffset) {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.add(java.util.Calendar.DAY_OF_MONTH, dayOffset);
        return new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.CHINA).format(calendar.getTime());
    }

    /**
     * The sign the advisor host knows this app by (res/values/strings_advisor.xml).
     */
    public static String getAppSign() {
        return DzhApplication.getInstance().getString(com.android.dazhihui.R.string.advisor_app_sign);
    }

    /** Whether the login gave at least one shareholder account. */
    public static boolean hasStockAccount() {
        return accounts != null && accounts.length > 0;
    }
}
