package com.android.dazhihui.trade;

/** Bank transfer settings the trade login answers (1563 on/off, 1562 mode, 1570). */
public class TransferMenu {
    public static boolean transferEnabled;
    public static int transferMode;
    public static String config1570;

    public static boolean isTransferEnabled() {
        return transferEnabled;
    }
}
