/*
 * Builds the app's shared dialogs; createLoadingDialog returns a title-less dialog with a spinner
 * next to "加载中...", which the caller still has to show and dismiss.
 */
package com.android.dazhihui.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Makes the app's common dialogs.
 */
public class DialogFactory {
    public enum DialogStyle {
        COMMON
    }

    /**
     * A "loading" dialog: a spinner and a short text.
     */
    public static Dialog createLoadingDialog(Context context, DialogStyle style) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        // 16dp of padding on every side, and the same gap between spinner and text.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        root.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText("加载中...");
        text.setPadding(pad, 0, 0, 0);
        root.addView(text);
        dialog.setContentView(root);
        return dialog;
    }
}
