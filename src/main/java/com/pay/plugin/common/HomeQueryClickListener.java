/*
 * Click handler that reads the phone number typed on the home screen and sends a type 6
 * transaction with it, routing the result to the home screen's response handler.
 */
package com.pay.plugin.common;

import android.view.View;

import com.unionpay.upomp.lthj.plugin.ui.HomeActivity;

public class HomeQueryClickListener implements android.view.View.OnClickListener {

	/**
	 * 主Activity
	 */
	final HomeActivity activity;
	
	/**
	 * 构造方法
	 * @param activity 主Activity
	 */
	public HomeQueryClickListener(HomeActivity activity) {
		this.activity = activity;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		
		// The number is read from the input field at click time, unlike the account query, which
		// takes it from AppState.
		String phone = HomeActivity.getPhoneInput(this.activity).getText().toString();

		TransactionSender.send(phone, "", 6, this.activity, this.activity, HomeActivity.getResponseHandler(this.activity));
	}
}
