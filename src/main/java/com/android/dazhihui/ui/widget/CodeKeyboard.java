/*
 * A digit keypad in a PopupWindow along the bottom of the window, typing into one EditText. The
 * constructor builds rows of four buttons from keys(), and each press passes the button's label to
 * onKey, so a subclass can change the labels and handle the extra ones by overriding both methods.
 * show attaches the popup to root only while root has a window; dismiss and isShowing just follow
 * the popup.
 */
package com.android.dazhihui.ui.widget;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.android.dazhihui.R;

/**
 * Digit keyboard shown at the bottom of the window in place of the system one; its keys type into
 * the EditText ("删除" removes the character before the cursor, "清空" clears, "隐藏" closes).
 */
public class CodeKeyboard {
    /**
     * Fifteen labels fill three rows of four and a last row of three, whose keys stretch wider
     * because each has equal weight.
     */
    private static final String[] KEYS = {"1", "2", "3", "删除", "4", "5", "6", "清空", "7", "8", "9", "隐藏", "00", "0", "000"};
    protected final View root;
    protected final Activity activity;
    protected EditText editText;
    private final PopupWindow popup;

    public CodeKeyboard(View root, Activity activity, EditText editText) {
        this.root = root;
        this.activity = activity;
        this.editText = editText;
        String[] keys = keys();
        LinearLayout board = new LinearLayout(activity);
        board.setOrientation(LinearLayout.VERTICAL);
        board.setBackgroundColor(activity.getResources().getColor(R.color.widget_divider));
        // Each row is 48dp tall.
        int height = (int) (activity.getResources().getDisplayMetrics().density * 48);
        LinearLayout row = null;
        for (int i = 0; i < keys.length; i++) {
            // A new row starts at every fourth key; key 4 opens row two.
            if (i % 4 == 0) {
                row = new LinearLayout(activity);
                board.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            }
            final Button key = new Button(activity);
            key.setText(keys[i]);
            key.setTextColor(Color.BLACK);
            key.setBackgroundColor(activity.getResources().getColor(R.color.widget_key_bg));
            key.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The label itself is the key code, so onKey tells keys apart by their text.
                    onKey(key.getText().toString());
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            lp.setMargins(1, 1, 1, 1);
            row.addView(key, lp);
        }
        popup = new PopupWindow(board, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    protected String[] keys() {
        return KEYS;
    }

    protected void onKey(String key) {
        // A selection index can be -1 when the field has no selection, so it is clamped to 0.
        int start = Math.max(editText.getSelectionStart(), 0);
        int end = Math.max(editText.getSelectionEnd(), 0);
        if ("删除".equals(key)) {
            // With a selection, the selected text goes; with only a cursor, one character before
            // it goes, and nothing at position 0.
            if (start != end) {
                editText.getText().delete(Math.min(start, end), Math.max(start, end));
            } else if (start > 0) {
                editText.getText().delete(start - 1, start);
            }
        } else if ("清空".equals(key)) {
            editText.setText("");
        } else if ("隐藏".equals(key)) {
            onHideKey();
        } else {
            // Replaces any selection with the key's text, or inserts at the cursor when start
            // equals end: "12" with the cursor at 2 and "00" pressed gives "1200".
            editText.getText().replace(Math.min(start, end), Math.max(start, end), key);
        }
    }

    protected void onHideKey() {
        dismiss();
    }

    public void show() {
        // Without a window token the root is not attached yet, so show does nothing instead of
        // placing the popup.
        if (!popup.isShowing() && root.getWindowToken() != null) {
            popup.showAtLocation(root, Gravity.BOTTOM, 0, 0);
        }
    }

    public void dismiss() {
        if (popup.isShowing()) {
            popup.dismiss();
        }
    }

    public boolean isShowing() {
        return popup.isShowing();
    }
}
