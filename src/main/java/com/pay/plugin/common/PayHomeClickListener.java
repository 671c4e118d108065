/*
 * Click handler that opens the home page from the pay screen through the plugin host's startPage.
 */
package com.pay.plugin.common;

import android.content.Intent;
import android.view.View;

import com.unionpay.upomp.lthj.plugin.ui.HomeActivity;
import com.unionpay.upomp.lthj.plugin.ui.PayActivity;

public class PayHomeClickListener implements android.view.View.OnClickListener {

	/**
	 * 主Activity
	 */
	final PayActivity activity;
	
	/**
	 * 构造方法
	 * @param activity 主Activity
	 */
	public PayHomeClickListener(PayActivity activity) {
		this.activity = activity;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		
		// No clear-top flag is added, unlike the account screen's home button, so the host
		// receives a plain intent.
		Intent intent = new Intent(this.activity, HomeActivity.class);
    	this.activity.getPluginActivity().startPage(intent);
	}
}
