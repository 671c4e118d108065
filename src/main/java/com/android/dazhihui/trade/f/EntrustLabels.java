package com.android.dazhihui.trade.f;

/**
 * Titles and action names of the margin repayment screens (303 cash, 306 stock).
 */
public class EntrustLabels {
    public static String config1832;
    public static final String[] moneyRepayTypes = {"直接还款", "指定合约还款"};
    public static final String[] stockRepayTypes = {"直接还券", "指定合约还券"};

    public static void reset() {
        config1832 = null;
    }

    public static String getTitle(int mode) {
        return mode == 303 ? "现金还款" : "现券还券";
    }

    /** {action name, business type 1026} */
    public static String[] getActionNames(int mode) {
        return mode == 303 ? new String[]{"还款", "5"} : new String[]{"还券", "6"};
    }
}
