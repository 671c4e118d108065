package com.android.dazhihui.trade.business.otc;

import android.app.Activity;
import android.content.Intent;

import com.android.dazhihui.SimpleScreen;

/** The OTC account state the trade server answered (1863: "1" opened) and the way into OTC. */
public class OtcManager {
    public static String status;
    public static String otcAccount;

    public static void openOtc(Activity activity, String account) {
        activity.startActivity(new Intent(activity, SimpleScreen.class).putExtra("title", "OTC业务").putExtra("account", account));
    }
}
