/*
 * Click handler that goes back by calling goBack on the pay screen's plugin host. It sends no
 * transaction and builds no intent.
 */
package com.pay.plugin.common;

import android.view.View;

import com.unionpay.upomp.lthj.plugin.ui.PayActivity;

public class PayBackClickListener implements android.view.View.OnClickListener {

	/**
	 * 主Activity
	 */
	final PayActivity activity;
	
	/**
	 * 构造方法
	 * @param activity 主Activity
	 */
	public PayBackClickListener(PayActivity activity) {
		
		this.activity = activity;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		
		this.activity.getPluginActivity().goBack();
	}

}
