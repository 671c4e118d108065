/*
 * Click handler that reads the typed SMS code and sends it as a transaction of type 2, with the
 * account screen as both context and listener and its response handler receiving the result.
 */
package com.pay.plugin.common;

import android.view.View;

import com.unionpay.upomp.lthj.plugin.ui.AccountActivity;

public class AccountCheckClickListener implements android.view.View.OnClickListener {

	/**
	 * 主Activity
	 */
	final AccountActivity activity;
	
	/**
	 * 构造方法
	 * @param activity 主Activity
	 */
	public AccountCheckClickListener(AccountActivity activity) {
		this.activity = activity;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		
		// The field is read at click time and nothing is cached, so the current text is what gets
		// sent.
		String smsCode = AccountActivity.getCodeInput(this.activity).getText().toString();
		TransactionSender.send(smsCode, "", 2, this.activity, this.activity, AccountActivity.getResponseHandler(this.activity));
	}
}
