/*
 * Click handler that opens the user protocol page from the pay screen through the plugin host,
 * with the clear-top flag set and no extras.
 */
package com.pay.plugin.common;

import android.content.Intent;
import android.view.View;

import com.unionpay.upomp.lthj.plugin.ui.PayActivity;
import com.unionpay.upomp.lthj.plugin.ui.UserProtocolActivity;

public class PayProtocolClickListener implements android.view.View.OnClickListener {

	/**
	 * 主Activity
	 */
	final PayActivity activity;
	
	/**
	 * 构造方法
	 * @param activity 主Activity
	 */
	public PayProtocolClickListener(PayActivity activity) {
		
		this.activity = activity;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		
		Intent intent = new Intent(this.activity, UserProtocolActivity.class);
		// The flag travels with the intent into startPage, and how it takes effect depends on the
		// host's implementation.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		this.activity.getPluginActivity().startPage(intent);		
	}

}
