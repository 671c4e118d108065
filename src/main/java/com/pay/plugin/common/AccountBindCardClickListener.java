/*
 * Click handler on the account screen that opens the bank card page in bind mode, passing the
 * clear-top flag and an isBind extra through the plugin host's startPage.
 */
package com.pay.plugin.common;

import android.content.Intent;
import android.view.View;

import com.unionpay.upomp.lthj.plugin.ui.AccountActivity;
import com.unionpay.upomp.lthj.plugin.ui.BankCardInfoActivity;

public class AccountBindCardClickListener implements android.view.View.OnClickListener {

	/**
	 * 主Activity
	 */
	final AccountActivity activity;
	
	/**
	 * 构造方法
	 * @param activity 主Activity
	 */
	public AccountBindCardClickListener(AccountActivity activity) {
		this.activity = activity;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		
		Intent intent = new Intent(this.activity, BankCardInfoActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// This boolean is the only data passed, so the card page must read this exact key to see
		// bind mode.
		intent.putExtra("isBind", true);
		this.activity.getPluginActivity().startPage(intent);		
	}

}
