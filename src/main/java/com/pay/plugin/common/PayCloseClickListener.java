/*
 * Click handler that calls the pay screen's own close method. Unlike the account and home close
 * buttons, it does not dismiss the shared DialogManager dialog itself.
 */
package com.pay.plugin.common;

import android.view.View;

import com.unionpay.upomp.lthj.plugin.ui.PayActivity;

public class PayCloseClickListener implements android.view.View.OnClickListener {
	
	/**
	 * 主Activity
	 */
	final PayActivity activity;
	
	/**
	 * 构造方法
	 * @param activity 主Activity
	 */
	public PayCloseClickListener(PayActivity activity) {
		
		this.activity = activity;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		
		this.activity.close();
	}
}
