package com.android.dazhihui.util;

import android.content.Context;
import android.util.Log;

import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.store.MarketMenuStore;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Calendar;

/**
 * Small helpers shared by the app.
 */
public class Functions {
    private static final String TAG = "dzh";

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void logException(Exception e) {
        Log.w(TAG, e);
    }

    public static String toSafeString(String s) {
        return s == null ? "" : s;
    }

    public static String readStream(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), "UTF-8");
        } finally {
            in.close();
        }
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /**
     * A user action (action id, event code), kept for the statistics upload.
     */
    public static void recordEvent(String code, int id) {
        MarketMenuStore.getInstance().getActionRecords().add(new ActionRecord(id, code, 0, 0));
    }

    public static int dip2px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 新三板 rather than the older 三板 pages.
     */
    public static boolean useXinSanBan() {
        return true;
    }

    /**
     * A function id is a number.
     */
    public static boolean isValidFunId(String funid) {
        return funid != null && funid.matches("\\d+");
    }

    /**
     * 0 for Shanghai/Shenzhen codes ("SH600000"), 1 for Hong Kong ("HK00700"), 2 for the others.
     */
    public static int getMarketType(String code) {
        if (code.startsWith("SH") || code.startsWith("SZ")) {
            return 0;
        }
        return code.startsWith("HK") ? 1 : 2;
    }

    /**
     * A code whose part after the market letters is not a number, such as the index "HKHSI".
     */
    public static boolean isSpecialCode(String code) {
        return code.length() <= 2 || !code.substring(2).matches("\\d+");
    }

    // Quote helpers of the chart views. Stock types: 0 index, 1 stock, 2 fund, 3 bond, 5 futures,
    // 10 exchange-traded fund; market type 0 is Shanghai/Shenzhen, 8 the NEEQ (三板). Bits of the
    // extended status: 0 STAR board, 1 registration-based listing, 2 not yet profitable, 3 voting
    // rights differ, 4 VIE structure, 5 early listing days.

    public static boolean isIndexType(int type, int market) {
        return type == 0;
    }

    public static boolean isAShare(int type, int market) {
        return market == 0 && type != 0;
    }

    public static boolean isFundType(int type) {
        return type == 2 || type == 10;
    }

    public static boolean isFuturesType(int type) {
        return type == 5;
    }

    public static boolean isSpecialMarket(int type, int market) {
        return market == 8;
    }

    /** Cost distribution is drawn for Shanghai/Shenzhen stocks. */
    public static boolean isChengbenSupported(int type, int market) {
        return market == 0 && type == 1;
    }

    /** The fund-flow (资金动态) index exists for indexes and stocks. */
    public static boolean isZjlxUnsupportedType(int type) {
        return type != 0 && type != 1;
    }

    /** Board (plate) codes start with "BK", as the market pages' 板块 list has them. */
    public static boolean isPlate(String code) {
        return code != null && code.startsWith("BK");
    }

    /** The two composite indexes whose minute chart has the market (大盘) index set. */
    public static boolean isBlockIndex(String code) {
        return "SH000001".equals(code) || "SZ399001".equals(code);
    }

    /** Index codes, whose fund flow is shown as active money in 亿. */
    public static boolean isFundFlowCode(String code) {
        return code != null && (code.startsWith("SH000") || code.startsWith("SZ399"));
    }

    public static boolean isStarMarketStatus(long status) {
        return (status & 1) != 0;
    }

    public static boolean isVieStatus(long status) {
        return (status >>> 4 & 1) != 0;
    }

    public static boolean isStarMarketStock(StockVo stock) {
        return isStarMarketStatus(stock.getStockExtendedStatus()) || stock.isKStock;
    }

    /** ChiNext (创业板) shares: codes SZ300xxx and SZ301xxx. */
    public static boolean isGemStock(StockVo stock) {
        String code = stock.getCode();
        return code != null && (code.startsWith("SZ300") || code.startsWith("SZ301"));
    }

    public static boolean isRegistrationStock(StockVo stock) {
        return (stock.getStockExtendedStatus() >>> 1 & 1) != 0;
    }

    public static boolean isEarlyListingStock(StockVo stock) {
        return (stock.getStockExtendedStatus() >>> 5 & 1) != 0;
    }

    /** ChiNext volumes are shown in shares through VolumeFormat. */
    public static boolean usesVolumeFormat(StockVo stock) {
        return isGemStock(stock);
    }

    /** STAR-board volumes are shown in shares as well. */
    public static boolean usesDisplayFormat(StockVo stock) {
        return isStarMarketStock(stock);
    }

    /** Futures settle: their previous price is the settlement price (昨结), not the close (昨收). */
    public static void adjustLabels(String[] labels, StockVo stock) {
        boolean futures = isFuturesType(stock.getType());
        for (int i = 0; i < labels.length; i++) {
            if (futures && "昨收".equals(labels[i])) {
                labels[i] = "昨结";
            } else if (!futures && "昨结".equals(labels[i])) {
                labels[i] = "昨收";
            }
        }
    }

    /** "SH600000" gives "600000". */
    public static String formatStockCode(String code) {
        return code != null && code.length() > 2 ? code.substring(2) : code;
    }

    /** A minute-bar time MMddHHmm as "MM-dd HH:mm". */
    public static String formatKLineTime(int time) {
        return String.format("%02d-%02d %02d:%02d", time / 1000000, time / 10000 % 100, time / 100 % 100, time % 100);
    }

    public static int getHourOfDay() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    /** A number shortened to 万, 亿 or 万亿 with two decimals: "123456" gives "12.35万". */
    public static String formatNumber(String value) {
        BigDecimal number;
        try {
            number = new BigDecimal(value.trim());
        } catch (NumberFormatException e) {
            return value;
        }
        String[] units = {"万亿", "亿", "万"};
        int[] shifts = {12, 8, 4};
        for (int i = 0; i < units.length; i++) {
            if (number.abs().compareTo(BigDecimal.ONE.movePointRight(shifts[i])) >= 0) {
                return number.movePointLeft(shifts[i]).setScale(2, RoundingMode.HALF_UP).toPlainString() + units[i];
            }
        }
        return number.toPlainString();
    }

    public static String formatNumber(long value) {
        return formatNumber(String.valueOf(value));
    }

    /** A count in units shown in 万 (or 亿 when the count is in 万): "123456" gives "12.35". */
    public static String formatTenThousand(String value) {
        try {
            return new BigDecimal(value.trim()).movePointLeft(4).setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return value;
        }
    }

    public static float parseFloat(String value) {
        try {
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    public static BigDecimal multiply(String a, String b) {
        return new BigDecimal(a).multiply(new BigDecimal(b));
    }

    public static BigDecimal divide(String a, String b, int scale) {
        return new BigDecimal(a).divide(new BigDecimal(b), scale, RoundingMode.HALF_UP);
    }

    public static Integer compareNumbers(String a, String b) {
        return new BigDecimal(a).compareTo(new BigDecimal(b));
    }

    public static void log(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    /**
     * Logs a failure the user centre reported, with its code.
     */
    public static void showError(String msg, int code) {
        Log.e(TAG, code + " " + msg);
    }

    /**
     * {host, port} of a "host:port" address (the port after the last colon).
     */
    public static String[] splitHostAddress(com.android.dazhihui.AppConfig.HostInfo host) {
        int colon = host.address.lastIndexOf(':');
        return new String[] {host.address.substring(0, colon), host.address.substring(colon + 1)};
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /**
     * A link as given by a server, made fit to open: trimmed, spaces escaped.
     */
    public static String normalizeUrl(String url) {
        return url.trim().replace(" ", "%20");
    }

    /**
     * A trade field value as it goes into a record: never null, without the field separator.
     */
    public static String formatParamValue(String value) {
        return value == null ? "" : value.replace("\u0001", "");
    }

    /**
     * A document title without its book-title marks.
     */
    public static String formatTitle(String title) {
        return title == null ? "" : title.replace("《", "").replace("》", "");
    }

    public static int toInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * How the margin screen's cancel tab is built: 0 the cancellable-orders query (12140).
     */
    public static int getCancelEntryType() {
        return 0;
    }

    /** The code without its two-letter market prefix ("SZ150101" gives "150101"). */
    public static String getStockCode(String code) {
        return code != null && code.length() > 2 && Character.isLetter(code.charAt(0)) && Character.isLetter(code.charAt(1)) ? code.substring(2) : code;
    }
}
