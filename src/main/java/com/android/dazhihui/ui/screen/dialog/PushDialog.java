/*
 * Keeps a title and a text, and builds a fresh ConfirmDialog on each show, so one PushDialog can
 * be shown again. dismiss affects only the dialog made by the latest show.
 */
package com.android.dazhihui.ui.screen.dialog;

import android.app.Activity;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.widget.ConfirmDialog;

/**
 * An in-app push message: its title and text, "查看" runs confirmListener, "忽略" closes it.
 */
public class PushDialog {
    /**
     * Public and read only at click time, so it may be set even after show. When it is null, the
     * confirm button runs nothing from here.
     */
    public View.OnClickListener confirmListener;
    private final String title;
    private final String content;
    private ConfirmDialog dialog;

    public PushDialog(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public void show(Activity activity) {
        dialog = new ConfirmDialog();
        dialog.setTitle(title);
        dialog.setContent(content);
        dialog.setCancelButton(activity.getString(R.string.push_ignore), null);
        dialog.setConfirmButton(activity.getString(R.string.push_view), new ConfirmDialog.ActionListener() {
            @Override
            public void onListener() {
                if (confirmListener != null) {
                    confirmListener.onClick(null);
                }
            }
        });
        dialog.show(activity);
    }

    public void dismiss() {
        // dialog is null before the first show, so dismiss then does nothing.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
