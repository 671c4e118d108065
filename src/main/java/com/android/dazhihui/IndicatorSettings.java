/*
 * Persists the K-line chart settings in one private SharedPreferences file. It holds boolean chart
 * switches, the ordered indicator name list, a switch byte per indicator and each indicator's
 * integer parameters. Booleans go through get and put. Integer arrays are written by putParams as
 * comma-joined text and read back by getParams, which falls back to hard-coded defaults when the
 * key is absent or empty. reset removes a key so that the next read returns the defaults again.
 * Every write uses apply(), which updates the in-memory preferences at once and the disk later.
 */
package com.android.dazhihui;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * K-line chart settings: the indicator list with its switches, each indicator's parameters and
 * the chart switches, all kept in the "KChartSwitch" preferences file.
 */
public class IndicatorSettings {
    /**
     * Read each time getWrParams builds its defaults, so changing it changes the second W&R
     * default of every later read made while no W&R value is stored. It has no effect once a value
     * is saved.
     */
    public static int defaultWrParam = 6;
    /**
     * Default indicator order, used when no order is stored. Its nine entries line up with the
     * nine 1s that getIndicatorSwitches uses as default switches.
     */
    private static final String[] NAMES = {"VOL", "MACD", "KDJ", "RSI", "BIAS", "CCI", "W&R", "BOLL", "DMA"};
    private static IndicatorSettings instance;

    /**
     * Lazily created and synchronized so that two threads cannot build two instances. The instance
     * has no fields; all state lives in the preferences file.
     */
    public static synchronized IndicatorSettings getInstance() {
        if (instance == null) {
            instance = new IndicatorSettings();
        }
        return instance;
    }

    /**
     * Fetched through the application object on every call, so the settings do not depend on which
     * screen calls them.
     */
    private static SharedPreferences prefs() {
        return DzhApplication.getInstance().getSharedPreferences("KChartSwitch", Context.MODE_PRIVATE);
    }

    private static boolean get(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    private static void put(String key, boolean on) {
        prefs().edit().putBoolean(key, on).apply();
    }

    /**
     * A null or empty stored string returns the defaults array itself, which varargs builds fresh
     * on each call. Otherwise the length follows the stored text, not the defaults: "5,10,20"
     * gives [5, 10, 20]. A part that is not an integer, such as the empty middle part of "5,,10",
     * makes parseInt throw NumberFormatException.
     */
    private static int[] getParams(String key, int... defaults) {
        String text = prefs().getString(key, null);
        if (TextUtils.isEmpty(text)) {
            return defaults;
        }
        String[] parts = text.split(",");
        int[] values = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            values[i] = Integer.parseInt(parts[i]);
        }
        return values;
    }

    /**
     * Joins the values with commas and no leading comma, so {12, 26, 9} becomes "12,26,9". An
     * empty array stores "", which getParams then reads back as the defaults.
     */
    private static void putParams(String key, int[] values) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            sb.append(i == 0 ? "" : ",").append(values[i]);
        }
        prefs().edit().putString(key, sb.toString()).apply();
    }

    /**
     * After removal, the matching getter returns its hard-coded defaults.
     */
    private static void reset(String key) {
        prefs().edit().remove(key).apply();
    }

    public boolean isSectionOn() {
        // The section and kechuang switches default to off; the MA switch below defaults to on.
        return get("KCHART_PARAMS_SECTION_ON", false);
    }

    public void setSectionOn(boolean on) {
        put("KCHART_PARAMS_SECTION_ON", on);
    }

    public boolean isKechuangOn() {
        return get("KCHART_PARAMS_KECHUANG_ON", false);
    }

    public void setKechuangOn(boolean on) {
        put("KCHART_PARAMS_KECHUANG_ON", on);
    }

    public boolean isMaShow() {
        return get("KCHART_PARAMS_MA_ON", true);
    }

    public void setMaShow(boolean on) {
        put("KCHART_PARAMS_MA_ON", on);
    }

    /**
     * These switches are write-only in this class and use keys of two naming styles, so any reader
     * must use exactly these strings.
     */
    public void setChengbenOn(boolean on) {
        put("kchart_switch_chengben", on);
    }

    public void setShuangtuOn(boolean on) {
        put("kchart_switch_shuangtu", on);
    }

    public void setDSignalOn(boolean on) {
        put("kchart_switch_dsignal", on);
    }

    public void setNrOn(boolean on) {
        put("KCHART_PARAMS_NR_ON", on);
    }

    public void setBdwOn(boolean on) {
        put("KCHART_PARAMS_BDW_ON", on);
    }

    public void setGcOn(boolean on) {
        put("KCHART_PARAMS_GC_ON", on);
    }

    public void setBreachOn(boolean on) {
        put("KCHART_PARAMS_QK_ON", on);
    }

    /**
     * The indicators in display order; a slot may be empty.
     */
    public String[] getIndicatorNames() {
        // The -1 limit keeps empty slots, trailing ones included: "VOL,,KDJ," gives ["VOL", "",
        // "KDJ", ""]. A stored "" yields one empty slot, not the defaults. The default array is
        // cloned so that callers cannot change NAMES.
        String text = prefs().getString("KCHART_INDICATOR_NAMES", null);
        return text == null ? NAMES.clone() : text.split(",", -1);
    }

    public void setIndicatorNames(String[] names) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < names.length; i++) {
            // A null name is stored as an empty slot and comes back as "", not null.
            sb.append(i == 0 ? "" : ",").append(names[i] == null ? "" : names[i]);
        }
        prefs().edit().putString("KCHART_INDICATOR_NAMES", sb.toString()).apply();
    }

    public byte[] getIndicatorSwitches() {
        // Stored through the same comma format as the parameters; the default is nine 1s, one per
        // NAMES entry.
        int[] values = getParams("KCHART_INDICATOR_SWITCHES", 1, 1, 1, 1, 1, 1, 1, 1, 1);
        byte[] switches = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            // The cast keeps only the low 8 bits of each stored int.
            switches[i] = (byte) values[i];
        }
        return switches;
    }

    public void setIndicatorSwitches(byte[] switches) {
        int[] values = new int[switches.length];
        for (int i = 0; i < switches.length; i++) {
            // Widening a byte keeps its sign, so (byte) -1 is stored as "-1" and read back as -1.
            values[i] = switches[i];
        }
        putParams("KCHART_INDICATOR_SWITCHES", values);
    }

    public int[] getMaParams() {
        return getParams("KCHART_PARAMS_MA", 5, 10, 20, 30, 60);
    }

    public void setMaParams(int[] values) {
        putParams("KCHART_PARAMS_MA", values);
    }

    public void resetMaParams() {
        reset("KCHART_PARAMS_MA");
    }

    public int[] getVolParams() {
        return getParams("KCHART_PARAMS_VOL", 5, 10);
    }

    public void setVolParams(int[] values) {
        putParams("KCHART_PARAMS_VOL", values);
    }

    public void resetVolParams() {
        reset("KCHART_PARAMS_VOL");
    }

    public int[] getMacdParams() {
        return getParams("KCHART_PARAMS_MACD", 12, 26, 9);
    }

    public void setMacdParams(int[] values) {
        putParams("KCHART_PARAMS_MACD", values);
    }

    public void resetMacdParams() {
        reset("KCHART_PARAMS_MACD");
    }

    public int[] getKdjParams() {
        return getParams("KCHART_PARAMS_KDJ", 9, 3, 3);
    }

    public void setKdjParams(int[] values) {
        putParams("KCHART_PARAMS_KDJ", values);
    }

    public void resetKdjParams() {
        reset("KCHART_PARAMS_KDJ");
    }

    public int[] getRsiParams() {
        return getParams("KCHART_PARAMS_RSI", 6, 12, 24);
    }

    public void setRsiParams(int[] values) {
        putParams("KCHART_PARAMS_RSI", values);
    }

    public void resetRsiParams() {
        reset("KCHART_PARAMS_RSI");
    }

    public int[] getBiasParams() {
        return getParams("KCHART_PARAMS_BIAS", 6, 12, 24);
    }

    public void setBiasParams(int[] values) {
        putParams("KCHART_PARAMS_BIAS", values);
    }

    public void resetBiasParams() {
        reset("KCHART_PARAMS_BIAS");
    }

    public int[] getCciParams() {
        return getParams("KCHART_PARAMS_CCI", 14);
    }

    public void setCciParams(int[] values) {
        putParams("KCHART_PARAMS_CCI", values);
    }

    public void resetCciParams() {
        reset("KCHART_PARAMS_CCI");
    }

    public int[] getWrParams() {
        // The second default is taken from defaultWrParam at call time.
        return getParams("KCHART_PARAMS_WR", 10, defaultWrParam);
    }

    public void setWrParams(int[] values) {
        putParams("KCHART_PARAMS_WR", values);
    }

    public void resetWrParams() {
        reset("KCHART_PARAMS_WR");
    }

    public int[] getBollParams() {
        return getParams("KCHART_PARAMS_BOLL", 20, 2);
    }

    public void setBollParams(int[] values) {
        putParams("KCHART_PARAMS_BOLL", values);
    }

    public void resetBollParams() {
        reset("KCHART_PARAMS_BOLL");
    }

    public int[] getDmaParams() {
        return getParams("KCHART_PARAMS_DMA", 10, 50, 10);
    }

    public void setDmaParams(int[] values) {
        putParams("KCHART_PARAMS_DMA", values);
    }

    public void resetDmaParams() {
        reset("KCHART_PARAMS_DMA");
    }
}
