/*
 * Click handler that calls the home screen's sendCode with its current mobile number and false.
 * The resend button makes the same call with true, so only that flag differs.
 */
package com.pay.plugin.common;

import android.view.View;

import com.unionpay.upomp.lthj.plugin.ui.HomeActivity;

public class HomeSendCodeClickListener implements android.view.View.OnClickListener {

	/**
	 * 主Activity
	 */
	final HomeActivity activity;
	
	/**
	 * 构造方法
	 * @param activity 主Activity
	 */
	public HomeSendCodeClickListener(HomeActivity activity) {
		this.activity = activity;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {

		HomeActivity.sendCode(this.activity, HomeActivity.getMobileNumber(this.activity), false);
	}
}
