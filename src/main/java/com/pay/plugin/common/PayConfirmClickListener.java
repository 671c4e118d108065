/*
 * Click handler that only calls goBack on the pay screen's plugin host, the same action as
 * PayBackClickListener. No transaction is sent from here.
 */
package com.pay.plugin.common;

import android.view.View;

import com.unionpay.upomp.lthj.plugin.ui.PayActivity;

public class PayConfirmClickListener implements android.view.View.OnClickListener {

	/**
	 * 主Activity
	 */
	final PayActivity activity;
	
	/**
	 * 构造方法
	 * @param activity 主Activity
	 */
	public PayConfirmClickListener(PayActivity activity) {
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
