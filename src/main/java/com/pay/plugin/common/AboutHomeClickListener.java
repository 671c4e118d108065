/*
 * Click handler that opens the home page from the about screen by passing a plain intent to the
 * screen's plugin host through startPage, rather than starting an activity directly.
 */
package com.pay.plugin.common;

import android.content.Intent;
import android.view.View;

import com.unionpay.upomp.lthj.plugin.ui.AboutActivity;
import com.unionpay.upomp.lthj.plugin.ui.HomeActivity;

public class AboutHomeClickListener implements android.view.View.OnClickListener {

	/**
	 * 主Activity
	 */
	final AboutActivity activity;
	
	/**
	 * 构造方法
	 * @param activity 主Activity
	 */
	public AboutHomeClickListener(AboutActivity activity) {
		
		this.activity = activity;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {

		// No flags or extras are added, so the host gets a bare intent, unlike the account
		// screen's home button, which sets clear-top.
		Intent intent = new Intent(this.activity, HomeActivity.class);
    	this.activity.getPluginActivity().startPage(intent);
	}

}
