/*
 * Click handler that sends a transaction of type 7 using the phone number held in the shared
 * AppState, with the account screen's response handler receiving the outcome.
 */
package com.pay.plugin.common;

import android.view.View;

import com.unionpay.upomp.lthj.plugin.ui.AccountActivity;

public class AccountQueryClickListener implements android.view.View.OnClickListener {

	/**
	 * 主Activity
	 */
	final AccountActivity activity;
	
	/**
	 * 构造方法
	 * @param activity 主Activity
	 */
	public AccountQueryClickListener(AccountActivity activity) {
		this.activity = activity;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {

		// The phone comes from app-wide state rather than a text field, and toString() throws
		// NullPointerException if it was never set.
		String phone = AppState.getInstance().phone.toString();
		TransactionSender.send(phone, "", 7, this.activity, this.activity, AccountActivity.getResponseHandler(this.activity));
	}

}
