package com.android.dazhihui.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

/**
 * Digit keyboard of the activity's window that can be moved to another EditText, places the
 * cursor where the field was touched, and lets a listener handle its own hide key.
 */
public class KeyboardHelper extends CodeKeyboard {
    public interface OnKeyboardHideListener {
        void onHide();
    }

    private OnKeyboardHideListener hideListener;

    public KeyboardHelper(Activity activity, Context context, EditText editText, View content) {
        super(activity.getWindow().getDecorView(), activity, editText);
    }

    public void bindEditText(EditText editText) {
        this.editText = editText;
    }

    /** Puts the cursor at the character under x (a touch position in the EditText). */
    public void onTouchAt(float x) {
        int offset = editText.getOffsetForPosition(x, editText.getHeight() / 2f);
        if (offset >= 0) {
            editText.setSelection(offset);
        }
    }

    public void setOnKeyboardHideListener(OnKeyboardHideListener listener) {
        hideListener = listener;
    }

    @Override
    protected void onHideKey() {
        if (hideListener != null) {
            hideListener.onHide();
        } else {
            dismiss();
        }
    }
}
