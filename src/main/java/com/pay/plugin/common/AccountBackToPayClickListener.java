/*
 * Click handler on the account screen that logs the step and returns to the pay page through the
 * plugin host, marking the intent with a boolean extra set to true.
 */
package com.pay.plugin.common;

import android.content.Intent;
import android.view.View;

import com.unionpay.upomp.lthj.plugin.ui.AccountActivity;
import com.unionpay.upomp.lthj.plugin.ui.PayActivity;

public class AccountBackToPayClickListener implements android.view.View.OnClickListener {

	/**
	 * 主Activity
	 */
	final AccountActivity activity;
	
	/**
	 * 构造方法
	 * @param activity 主Activity
	 */
	public AccountBackToPayClickListener(AccountActivity activity) {
		this.activity = activity;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {

		Logger.log("AccountActivity", "back to pay");
		Intent intent = new Intent(this.activity, PayActivity.class);
		// The clear-top flag travels with the intent into the host's startPage, which decides how
		// it is applied.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The key is spelled isAcount, and a receiver must read this exact spelling.
		intent.putExtra("isAcount", true);
		this.activity.getPluginActivity().startPage(intent);
	}
}
