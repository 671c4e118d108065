package com.android.dazhihui.view;

import android.app.Activity;

import com.android.dazhihui.Globals;
import com.android.dazhihui.SimpleScreen;

/** The stock picked in a list (Globals.stockCode/stockName) and the list it came from. */
public class MinuteScreen extends SimpleScreen {
    private static Activity sourceScreen;

    public static void setSourceScreen(Activity screen) {
        sourceScreen = screen;
    }

    @Override
    public final void initScreen() {
        super.initScreen();
        addLine(Globals.stockName + " " + Globals.stockCode);
        if (sourceScreen != null) {
            addLine("来自：" + sourceScreen.getTitle());
        }
    }
}
