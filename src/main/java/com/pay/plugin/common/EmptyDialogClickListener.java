/*
 * Dialog button handler that does nothing, for buttons whose only effect is the dialog closing
 * itself.
 */
package com.pay.plugin.common;

import android.content.DialogInterface;

import com.unionpay.upomp.lthj.plugin.ui.BaseActivity;

public class EmptyDialogClickListener implements DialogInterface.OnClickListener {
	
	final BaseActivity activity;
	
	public EmptyDialogClickListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

}
