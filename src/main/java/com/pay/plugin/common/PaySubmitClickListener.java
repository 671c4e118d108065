/*
 * Click handler that submits the payment. It chooses transaction type 8 when AppState's verifyMode
 * is on and 3 otherwise, then sends the pay screen's phone with "1" as the second argument.
 */
package com.pay.plugin.common;

import android.view.View;

import com.unionpay.upomp.lthj.plugin.ui.PayActivity;

public class PaySubmitClickListener implements android.view.View.OnClickListener {

	/**
	 * 主Activity
	 */
	final PayActivity activity;
	
	/**
	 * 构造方法
	 * @param activity 主Activity
	 */
	public PaySubmitClickListener(PayActivity activity) {
		
		this.activity = activity;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		
		int type = AppState.getInstance().verifyMode ? 8 : 3;
        
		String phone = PayActivity.getPhone(this.activity);  
		// The pay screen serves as both context and listener, and its response handler receives
		// the reply.
		TransactionSender.send(phone, "1", type, this.activity, this.activity, PayActivity.getResponseHandler(this.activity));
	}
}
