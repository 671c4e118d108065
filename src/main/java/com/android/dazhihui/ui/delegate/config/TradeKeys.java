package com.android.dazhihui.ui.delegate.config;

/**
 * Keys of the per-user trade settings (DeviceInfo.getInt / putString).
 */
public class TradeKeys {
    public static final String CONVERTIBLE_BOND_BADGE = "convertible_bond_badge";
}
