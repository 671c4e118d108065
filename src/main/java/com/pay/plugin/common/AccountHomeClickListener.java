/*
 * Click handler on the account screen that goes to the home page through the plugin host with the
 * clear-top flag, then dismisses the shared dialog.
 */
package com.pay.plugin.common;

import android.content.Intent;
import android.view.View;

import com.unionpay.upomp.lthj.plugin.ui.AccountActivity;
import com.unionpay.upomp.lthj.plugin.ui.HomeActivity;

public class AccountHomeClickListener implements android.view.View.OnClickListener {

	/**
	 * 主Activity
	 */
	final AccountActivity activity;
	
	/**
	 * 构造方法
	 * @param activity 主Activity
	 */
	public AccountHomeClickListener(AccountActivity activity) {
		this.activity = activity;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		
		Intent intent = new Intent(this.activity, HomeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	this.activity.getPluginActivity().startPage(intent);
    	
		// The dismiss comes after startPage, so the dialog closes only once navigation has been
		// requested.
		DialogManager.getInstance().dismiss();
	}

}
