/*
 * Dismiss handler for the secure keyboard's dialog that makes its input field clickable again.
 * This undoes the lock SecureKeyboardFocusListener sets when it opens the keyboard.
 */
package com.pay.plugin.common;

import android.content.DialogInterface;

import com.unionpay.upomp.lthj.plugin.ui.SecureKeyboard;

public class ResetClickableOnDismissListener implements DialogInterface.OnDismissListener {

	final SecureKeyboard owner;

	public ResetClickableOnDismissListener(SecureKeyboard owner) {
		this.owner = owner;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		SecureKeyboard.getInputView(owner).setClickable(true);
	}

}
