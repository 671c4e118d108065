/*
 * Click handler that closes the account screen through its static close helper and then dismisses
 * the shared dialog held by the DialogManager singleton.
 */
package com.pay.plugin.common;

import android.view.View;

import com.unionpay.upomp.lthj.plugin.ui.AccountActivity;

public class AccountCloseClickListener implements android.view.View.OnClickListener {

	/**
	 * 主Activity
	 */
	final AccountActivity activity;
	
	/**
	 * 构造方法
	 * @param activity 主Activity
	 */
	public AccountCloseClickListener(AccountActivity activity) {
		this.activity = activity;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		
		// The screen closes first, so the dialog is dismissed only after the screen's own close
		// logic has run.
		AccountActivity.close(this.activity);
		DialogManager.getInstance().dismiss();
	}

}
