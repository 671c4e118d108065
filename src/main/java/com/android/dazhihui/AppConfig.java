/*
 * A lazily created singleton that tells the rest of the app where to connect, what device it runs
 * on and how the user's switches are set. Host, port and test requests all derive from one
 * "host:port" string picked by getMarketHost, so changing the chosen host moves all of them
 * together. Device ids, screen size and location are read from Android services on each call, with
 * failures turned into "", 0 or null. Switches are integers in the shared LocalSettingsDb; each
 * getter supplies its own default, and each setter goes through putSwitch, which saves at once.
 */
package com.android.dazhihui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.android.dazhihui.net.NetworkManager;
import com.android.dazhihui.net.request.CodeRequest;
import com.android.dazhihui.net.request.NetRequest2;
import com.android.dazhihui.storage.db.LocalSettingsDb;
import com.android.dazhihui.ui.screen.HeaderStyle;
import com.android.dazhihui.ui.screen.FontSizeMode;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.stock.ScrectScreen;
import com.android.dazhihui.ui.store.MarketMenuStore;
import com.android.dazhihui.util.ActionRecord;
import com.android.dazhihui.util.crypto.RsaHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * The app's running settings: server hosts (from the settings resource config_net.xml), device
 * facts and the switches the user-centre sync reads and writes.
 */
public class AppConfig {
    /**
     * Created on the first getInstance call; the method is synchronized so two threads cannot
     * build two copies.
     */
    private static AppConfig instance;
    /**
     * One key helper per instance: createRequest reads its key version, and getRsaHelper hands out
     * this same object.
     */
    private final RsaHelper rsaHelper = new RsaHelper();
    private boolean loginFlag;
    private boolean thirdFlag;

    /**
     * One entry of the server_hosts array, kept exactly as written; callers trim it before use.
     */
    public static class HostInfo {
        public String address;

        public HostInfo(String address) {
            this.address = address;
        }
    }

    /**
     * Wraps the byte from getNetworkType, widened to a short.
     */
    public static class LineInfo {
        private final short lineType;

        LineInfo(short lineType) {
            this.lineType = lineType;
        }

        public short getLineType() {
            return lineType;
        }
    }

    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    /**
     * Every resource, service and settings read goes through the application instance, so these
     * methods only work after DzhApplication.onCreate has set it.
     */
    private static Context context() {
        return DzhApplication.getInstance();
    }

    private static LocalSettingsDb db() {
        return LocalSettingsDb.getInstance();
    }

    /**
     * Builds a fresh list on each call, in the resource array's order; getMarketHost reads index
     * 0, so the array must not be empty.
     */
    public List<HostInfo> getHostList() {
        List<HostInfo> hosts = new ArrayList<>();
        for (String address : context().getResources().getStringArray(R.array.server_hosts)) {
            hosts.add(new HostInfo(address));
        }
        return hosts;
    }

    /**
     * "host:port" of the market / user-centre server: the one chosen in the host screen, else the
     * first of the list.
     */
    public String getMarketHost() {
        // The host screen stores its pick with '/' between host and port; replacing every '/'
        // turns, for example, "a/8080" into "a:8080".
        if (ScrectScreen.currentHost != null) {
            return ScrectScreen.currentHost.replace('/', ':');
        }
        return getHostList().get(0).address.trim();
    }

    public String getServerHost() {
        String host = getMarketHost();
        // Splits at the last ':', so "a.b:8080" gives "a.b"; a value with no ':' makes lastIndexOf
        // return -1 and substring throw.
        return host.substring(0, host.lastIndexOf(':'));
    }

    public int getServerPort() {
        String host = getMarketHost();
        // Parses everything after the last ':', so "a.b:8080" gives 8080; a non-numeric tail
        // throws NumberFormatException.
        return Integer.parseInt(host.substring(host.lastIndexOf(':') + 1));
    }

    public String getTradeHost() {
        return context().getString(R.string.trade_host);
    }

    /**
     * A small request that asks the given host for its key version, to test the host.
     */
    public NetRequest2 createRequest(HostInfo host) {
        // The nested request carries the key version from rsaHelper and the outer one wraps it;
        // the NetRequest2 is aimed at the given host rather than the current one, so any host in
        // the list can be tried.
        CodeRequest request = new CodeRequest(2972);
        request.writeByte(2);
        CodeRequest keyRequest = new CodeRequest(125);
        keyRequest.writeInt(rsaHelper.getKeyVersion());
        request.addSub(keyRequest);
        NetRequest2 netRequest = new NetRequest2(request);
        netRequest.setAddress(host.address.trim());
        return netRequest;
    }

    /**
     * Drops the connection to the market server; the next request connects to the current host.
     */
    public void resetConnection() {
        NetworkManager.getInstance().resetConnection();
    }

    public RsaHelper getRsaHelper() {
        return rsaHelper;
    }

    public void setLoginFlag(boolean loginFlag) {
        this.loginFlag = loginFlag;
    }

    public void setThirdFlag(boolean thirdFlag) {
        this.thirdFlag = thirdFlag;
    }

    public String getChannelId() {
        return String.valueOf(com.android.dazhihui.util.AppConfig.getChannelId());
    }

    public String getAppVersion() {
        return "6.71";
    }

    public String getSdkVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getImsi() {
        try {
            // A null id becomes "", and any failure, such as a SecurityException without the
            // phone-state permission, also gives "".
            String imsi = ((TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }

    public String getImei() {
        try {
            String imei = ((TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * A number made once for this installation and kept in the settings.
     */
    public String getDeviceNo() {
        // An empty result means no number has been made yet; a random UUID with its dashes removed
        // (32 hex digits) is then stored and saved, so later calls and restarts return the same
        // value.
        String deviceNo = db().getString("DEVICE_NO");
        if (deviceNo.isEmpty()) {
            deviceNo = UUID.randomUUID().toString().replace("-", "");
            db().put("DEVICE_NO", deviceNo);
            db().save();
        }
        return deviceNo;
    }

    public long getDeviceIdNumeric() {
        // Takes the first 15 hex digits, at most 60 bits, which always fits a positive long; a
        // number beginning "1234567890abcdef" gives 0x1234567890abcde.
        return Long.parseLong(getDeviceNo().substring(0, 15), 16);
    }

    /**
     * The kind of network the device uses, as NetworkManager.NetworkType's order.
     */
    public byte getNetworkType() {
        // Uses the enum's ordinal, so reordering NetworkManager.NetworkType's constants changes
        // the byte this returns and that getLineInfo carries.
        return (byte) NetworkManager.getInstance().getNetworkType().ordinal();
    }

    public LineInfo getLineInfo() {
        return new LineInfo(getNetworkType());
    }

    /**
     * Queries the default display on every call, so width and height follow the current
     * orientation.
     */
    private DisplayMetrics metrics() {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    public int getScreenWidth() {
        return metrics().widthPixels;
    }

    public int getScreenHeight() {
        return metrics().heightPixels;
    }

    public boolean isAutoLogin() {
        // A missing key counts as on (default 1); any stored value other than 1 counts as off.
        return db().getInt("AUTO_LOGIN_ON", 1) == 1;
    }

    /**
     * Writes the collected settings and counters out before an upload.
     */
    public void flushStatistics() {
        db().save();
    }

    /**
     * Same single save as flushStatistics; all three flush methods share the one settings store.
     */
    public void flushTrafficStatistics() {
        db().save();
    }

    public void flushUsageStatistics() {
        db().save();
    }

    public FontSizeMode getFontSizeMode() {
        // Only a stored 1 picks LARGE; a missing key or any other value gives NORMAL.
        return db().getInt("dzh_font_size", 0) == 1 ? FontSizeMode.LARGE : FontSizeMode.NORMAL;
    }

    public int getStatusBarHeight() {
        // Looks up the platform's status_bar_height dimension by name; an id of 0 means it was not
        // found, so the height falls back to 0.
        int id = context().getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context().getResources().getDimensionPixelSize(id) : 0;
    }

    public boolean isDebug() {
        // True when the installed package is marked debuggable, read from its runtime flags.
        return (context().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public LookFace getLookFace() {
        // A missing key reads as 1 and gives WHITE, any other value BLACK; setLookFace stores
        // lookFace.getValue(), so a round trip holds only when WHITE's value is 1.
        return db().getInt("dzh_look_face", 1) == 1 ? LookFace.WHITE : LookFace.BLACK;
    }

    public void setLookFace(LookFace lookFace) {
        putSwitch("dzh_look_face", lookFace.getValue());
    }

    public int getScreenOnOrOff() {
        // 0 by default, which lets the screen turn off; applyScreenOnOrOff applies this value to a
        // window.
        return db().getInt("SCREEN_ON_OR_OFF", 0);
    }

    public void setScreenOnOrOff(int value) {
        putSwitch("SCREEN_ON_OR_OFF", value);
    }

    /**
     * Keeps the activity's screen lit while the setting is 1.
     */
    public void applyScreenOnOrOff(Activity activity) {
        if (activity == null) {
            return;
        }
        // Any value other than 1 clears the flag, so turning the setting off also undoes an
        // earlier keep-on on the same activity.
        if (getScreenOnOrOff() == 1) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public boolean isSelfStockBgAnimate() {
        // Like the other switches: a missing key counts as on, only an exact 1 reads as true, and
        // the setter stores 1 or 0.
        return db().getInt("SELF_STOCK_BG_ANIMATE", 1) == 1;
    }

    public void setSelfStockBgAnimate(boolean on) {
        putSwitch("SELF_STOCK_BG_ANIMATE", on ? 1 : 0);
    }

    public boolean isSelfStockHighLight() {
        return db().getInt("SELF_STOCK_HIGH_LIGHT", 1) == 1;
    }

    public void setSelfStockHighLight(boolean on) {
        putSwitch("SELF_STOCK_HIGH_LIGHT", on ? 1 : 0);
    }

    public boolean isPriceAlertPushOn() {
        // The four push switches share this shape; PUSH_COMMON_MSG is also read, with the same
        // default, by AppSettings.isPushMessageEnabled.
        return db().getInt("PUSH_PRICE_ALERT", 1) == 1;
    }

    public void setPriceAlertPushOn(boolean on) {
        putSwitch("PUSH_PRICE_ALERT", on ? 1 : 0);
    }

    public boolean isSelfStockPushOn() {
        return db().getInt("PUSH_SELF_STOCK", 1) == 1;
    }

    public void setSelfStockPushOn(boolean on) {
        putSwitch("PUSH_SELF_STOCK", on ? 1 : 0);
    }

    public boolean isCommonMsgPushOn() {
        return db().getInt("PUSH_COMMON_MSG", 1) == 1;
    }

    public void setCommonMsgPushOn(boolean on) {
        putSwitch("PUSH_COMMON_MSG", on ? 1 : 0);
    }

    public boolean isStrategyPushOn() {
        return db().getInt("PUSH_STRATEGY", 1) == 1;
    }

    public void setStrategyPushOn(boolean on) {
        putSwitch("PUSH_STRATEGY", on ? 1 : 0);
    }

    /**
     * Every setter ends here: the value is written and the whole settings store saved at once, so
     * a change survives a restart right after it is made.
     */
    private static void putSwitch(String key, int value) {
        db().putInt(key, value);
        db().save();
    }

    /**
     * How trade lists are shown: 1 as a table (NEW, the default), 0 as cards (ORIGINAL).
     */
    public HeaderStyle getHeaderStyle() {
        // setHeaderStyle takes a raw int, so whatever int was stored reaches HeaderStyle.valueOf
        // here; a missing key falls back to NEW's value.
        return HeaderStyle.valueOf(db().getInt("TRADE_HEADER_STYLE", HeaderStyle.NEW.getValue()));
    }

    public void setHeaderStyle(int style) {
        putSwitch("TRADE_HEADER_STYLE", style);
    }

    public enum ScreenId {
        SCREEN_NEWS_CONTENT
    }

    /**
     * Statistics: how long (ms) a screen showed an item, kept for the statistics upload in seconds.
     */
    public void recordScreenStay(ScreenId screen, String name, long millis) {
        // Integer division drops the remainder, so 2999 ms records 2 seconds and anything under
        // 1000 ms records 0; the enum ordinal serves as the screen id, the last field is always 0,
        // and the record joins MarketMenuStore's shared list.
        MarketMenuStore.getInstance().getActionRecords().add(new ActionRecord(screen.ordinal(), name, (int) (millis / 1000), 0));
    }

    /**
     * The user centre's account name ("" when no one is logged in); the ad requests carry it.
     */
    public String getUserId() {
        return UserManager.getInstance().getUserName();
    }

    public String getAccountId() {
        // Same value as getUserId.
        return getUserId();
    }

    /**
     * The installation's own number (see getDeviceNo), for the ad requests' device ids.
     */
    public String getUniqueId() {
        return getDeviceNo();
    }

    public String getExtraId() {
        return getDeviceNo();
    }

    public int getVersionCode() {
        try {
            // Any lookup failure gives 0; getBuildNumber returns this same number.
            return context().getPackageManager().getPackageInfo(context().getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public int getBuildNumber() {
        return getVersionCode();
    }

    /**
     * The device's last known position (network or GPS), null without one or without the permission.
     */
    private Location lastLocation() {
        try {
            LocationManager manager = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
            // The network fix is preferred, and GPS is asked only when the network has none; any
            // exception, including a SecurityException without location permission, yields null.
            Location location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            return location != null ? location : manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
            return null;
        }
    }

    public double getLatitude() {
        Location location = lastLocation();
        // Gives 0 without a position, as getLongitude does; getLocationTime returns null in that
        // case, which tells it apart from a real 0.
        return location == null ? 0 : location.getLatitude();
    }

    public double getLongitude() {
        Location location = lastLocation();
        return location == null ? 0 : location.getLongitude();
    }

    /**
     * When the last known position was taken, "yyyy-MM-dd HH:mm:ss"; null without one.
     */
    public String getLocationTime() {
        Location location = lastLocation();
        // A new formatter is made on each call and uses the device's default time zone and locale.
        return location == null ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(location.getTime()));
    }
}
