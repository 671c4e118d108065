/*
 * A dialog that is configured through setters and then built from scratch on each show(Activity),
 * with a title, a body and one or two buttons. The body comes from createBody, which subclasses
 * override; a confirm click goes through onConfirmClick, which can be blocked by canConfirm when
 * holdOnClick is set. dp reads the activity field, so helpers that use it work only after show or
 * after a subclass has set activity. A cancel click dismisses and then calls the cancel listener.
 */
package com.android.dazhihui.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * A dialog with a title, a text or a custom view, and confirm/cancel buttons. Built on show(Activity).
 */
public class ConfirmDialog {
    private boolean fullScreen;
    protected String title;
    protected String content;
    protected View customView;
    protected String confirmText;
    protected String cancelText;
    protected ActionListener confirmListener;
    protected ActionListener cancelListener;
    protected boolean cancelable = true;
    /**
     * Only while this is true is canConfirm consulted on a confirm click.
     */
    protected boolean holdOnClick;
    protected boolean dismissOnConfirm = true;
    protected boolean dismissOnCancel = true;
    protected int confirmColor = 0xFFE83A3A;
    protected int cancelColor = 0xFF666666;
    protected Dialog dialog;
    protected Activity activity;

    public interface ActionListener {
        void onListener();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCustomView(View view) {
        this.customView = view;
    }

    public void setConfirmButton(String text, ActionListener listener) {
        this.confirmText = text;
        this.confirmListener = listener;
    }

    public void setCancelButton(String text, ActionListener listener) {
        this.cancelText = text;
        this.cancelListener = listener;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    /**
     * While set, a confirm click that the dialog's requirements don't allow yet is held back.
     */
    public void setHoldOnClick(boolean holdOnClick) {
        this.holdOnClick = holdOnClick;
    }

    public void setDismissOnConfirm(boolean dismiss) {
        this.dismissOnConfirm = dismiss;
    }

    public void setDismissOnCancel(boolean dismiss) {
        this.dismissOnCancel = dismiss;
    }

    public void setConfirmColor(int color) {
        this.confirmColor = color;
    }

    public void setCancelColor(int color) {
        this.cancelColor = color;
    }

    /**
     * The dialog covers the whole screen.
     */
    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public Dialog getDialog() {
        return dialog;
    }

    /**
     * Every call builds a new Dialog from the current settings, so settings changed after showing
     * apply on the next show.
     */
    public void show(Activity activity) {
        this.activity = activity;
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        dialog.setCancelable(cancelable);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        int pad = dp(16);
        if (title != null) {
            TextView titleView = new TextView(activity);
            titleView.setText(title);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            titleView.setTextColor(Color.BLACK);
            titleView.setGravity(Gravity.CENTER);
            titleView.setPadding(pad, pad, pad, pad / 2);
            root.addView(titleView);
        }
        // Height 0 with weight 1 lets the body take the space left between title and buttons.
        View body = createBody(activity);
        if (body != null) {
            root.addView(body, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        }
        LinearLayout buttons = new LinearLayout(activity);
        if (cancelText != null) {
            buttons.addView(button(cancelText, cancelColor, false), new LinearLayout.LayoutParams(0, dp(48), 1f));
        }
        // A confirm button is added when confirm text is set or when there is no cancel button, so
        // the dialog is never left without a button; its default label is "确定".
        if (confirmText != null || cancelText == null) {
            buttons.addView(button(confirmText != null ? confirmText : "确定", confirmColor, true), new LinearLayout.LayoutParams(0, dp(48), 1f));
        }
        root.addView(buttons);
        dialog.setContentView(root);
        dialog.show();
        // The full-screen size is set after show.
        if (fullScreen) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * The part between title and buttons: the custom view, or the text.
     */
    protected View createBody(Activity activity) {
        if (customView != null) {
            // A view that still has a parent cannot be added again, so it is detached first; this
            // lets show run more than once with the same view.
            if (customView.getParent() != null) {
                ((ViewGroup) customView.getParent()).removeView(customView);
            }
            return customView;
        }
        // No text and no rows mean no body, and the title sits right above the buttons.
        if (content == null && tableList == null) {
            return null;
        }
        ScrollView scroll = new ScrollView(activity);
        TextView text = new TextView(activity);
        // Table rows come first, then the content text.
        text.setText(tableText() + (content == null ? "" : content));
        text.setTextColor(0xFF333333);
        text.setPadding(dp(16), dp(8), dp(16), dp(16));
        scroll.addView(text);
        return scroll;
    }

    private Button button(String text, int color, final boolean confirm) {
        Button button = new Button(activity);
        button.setText(text);
        button.setTextColor(color);
        button.setBackgroundColor(Color.WHITE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirm) {
                    onConfirmClick();
                } else {
                    // Dismissing comes before the cancel listener runs.
                    if (dismissOnCancel) {
                        dismiss();
                    }
                    if (cancelListener != null) {
                        cancelListener.onListener();
                    }
                }
            }
        });
        return button;
    }

    /**
     * Whether a confirm click may go through; a subclass with requirements says no until they are met.
     */
    protected boolean canConfirm() {
        return true;
    }

    protected void onConfirmClick() {
        // A blocked click leaves the dialog open and calls no listener.
        if (holdOnClick && !canConfirm()) {
            return;
        }
        if (dismissOnConfirm) {
            dismiss();
        }
        if (confirmListener != null) {
            confirmListener.onListener();
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    protected int dp(int value) {
        // Needs activity set, otherwise it fails with a null activity.
        return (int) (value * activity.getResources().getDisplayMetrics().density);
    }

    /**
     * Label and value rows that createBody turns into text lines above the content.
     */
    private java.util.List<String[]> tableList;

    /** Label/value rows shown above the text. */
    public void setTableList(java.util.List<String[]> rows) {
        this.tableList = rows;
    }

    private String tableText() {
        StringBuilder b = new StringBuilder();
        if (tableList != null) {
            for (String[] row : tableList) {
                // Each row needs at least two entries; {"价格", "10.5"} becomes the line "价格 10.5".
                b.append(row[0]).append(' ').append(row[1]).append('\n');
            }
        }
        return b.toString();
    }
}
