/*
 * Replaces the system keyboard with the plugin's own on EditText fields, both on gaining focus and
 * on a finished touch.
 */
package com.pay.plugin.common;

import android.content.Context;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class SecureKeyboardFocusListener implements View.OnFocusChangeListener,
		View.OnTouchListener {

	private KeyboardCallback keyboardHelper;
	
	public SecureKeyboardFocusListener(KeyboardCallback helper) {
		keyboardHelper = helper;
	}

	// Hides the system keyboard and opens the plugin's own keyboard for this field.
	private void showSecureKeyboard(EditText view) {
		InputMethodManager imm = (InputMethodManager) view.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		// Clears any earlier entry, so each opening starts from an empty field.
		view.setText("");

		// TYPE_NULL stops the system keyboard reopening for this field.
		view.setInputType(InputType.TYPE_NULL);

		// Marks the field as busy. Both handlers check isClickable, so focus and touch together
		// open the keyboard only once until the dismiss listener restores the flag.
		view.setClickable(false);
		CardFormatter.showKeyboard(view.getContext(), view,
				0, keyboardHelper);
	}

	@Override
	public void onFocusChange(View view, boolean focused) {
		if (view instanceof EditText) {
			EditText textView = (EditText) view;
			if (focused && textView.isClickable()) {
				showSecureKeyboard(textView);
			}
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (view instanceof EditText) {
			EditText textView = (EditText) view;
			if (event.getAction() == MotionEvent.ACTION_UP
					&& textView.isClickable())
				showSecureKeyboard(textView);
		}

		// Returning false lets the touch continue to the view's normal handling, such as taking
		// focus.
		return false;
	}

}
