/*
 * Keeps at most one plugin dialog on screen through a singleton. show first dismisses any earlier
 * dialog, and showAlert is its one-button form. A button given no listener closes the dialog as
 * usual. A supplied listener replaces that handler, so the dialog stays open until the listener
 * dismisses it.
 */
package com.pay.plugin.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * 插件共用的对话框，同一时间只有一个。按钮的 View.OnClickListener 自己负责关闭对话框。
 */
public class DialogManager {

	private static DialogManager instance;

	private AlertDialog dialog;

	public static synchronized DialogManager getInstance() {
		if (instance == null) {
			instance = new DialogManager();
		}
		return instance;
	}

	public void showAlert(Context context, String button, String message) {
		show(context, message, button, null, null, null);
	}

	public void show(Context context, String message, String ok, View.OnClickListener okListener,
			String cancel, View.OnClickListener cancelListener) {
		dismiss();
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message)
				.setPositiveButton(ok, null);
		if (cancel != null) {
			builder.setNegativeButton(cancel, null);
		}
		dialog = builder.show();
		// getButton returns the button only once the dialog is shown, so listeners are attached
		// after builder.show().
		if (okListener != null) {
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(okListener);
		}
		if (cancelListener != null) {
			dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(cancelListener);
		}
	}

	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
}
