/*
 * Shows text as a short-duration Toast with a single static call from any Context.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows short messages.
 */
public class ToastMaker {
    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
