/*
 * Dialog button handler that runs the confirm action the activity holds at click time, so one
 * listener can serve different confirm actions.
 */
package com.pay.plugin.common;

import android.content.DialogInterface;

import com.unionpay.upomp.lthj.plugin.ui.BaseActivity;

public class DialogConfirmListener implements DialogInterface.OnClickListener{
	
	final BaseActivity activity;

	public DialogConfirmListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		BaseActivity.getConfirmAction(activity).execute();
	}

}
