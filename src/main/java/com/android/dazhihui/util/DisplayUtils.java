package com.android.dazhihui.util;

import java.math.BigDecimal;

/**
 * STAR-board display: volumes come in shares and are shown in lots of 100, with the fraction of a
 * lot kept; also keeps the board's notice text the home page loads.
 */
public class DisplayUtils {
    private static final DisplayUtils INSTANCE = new DisplayUtils();
    private String kcbInfo;

    public static DisplayUtils getInstance() {
        return INSTANCE;
    }

    public void setKcbInfo(String info) {
        kcbInfo = info;
    }

    public String getKcbInfo() {
        return kcbInfo;
    }

    /** "12300" gives "123", "250" gives "2.5"; text that is no number comes back as it is. */
    public static String convertVolume(String shares) {
        try {
            return new BigDecimal(shares.trim()).movePointLeft(2).stripTrailingZeros().toPlainString();
        } catch (NumberFormatException e) {
            return shares;
        }
    }
}
