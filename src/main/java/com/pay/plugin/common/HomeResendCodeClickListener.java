/*
 * Click handler that calls the home screen's sendCode with its current mobile number and true. The
 * send-code button makes the same call with false, so that flag is the only difference between
 * them.
 */
package com.pay.plugin.common;

import android.view.View;

import com.unionpay.upomp.lthj.plugin.ui.HomeActivity;

public class HomeResendCodeClickListener implements android.view.View.OnClickListener {

	/**
	 * 主Activity
	 */
	final HomeActivity activity;
	
	/**
	 * 构造方法
	 * @param activity 主Activity
	 */
	public HomeResendCodeClickListener(HomeActivity activity) {
		this.activity = activity;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {

		HomeActivity.sendCode(this.activity, HomeActivity.getMobileNumber(this.activity), true);
	}
}
