/*
 * Click handler that closes the home screen through its static close helper and then dismisses the
 * shared DialogManager dialog.
 */
package com.pay.plugin.common;

import android.view.View;

import com.unionpay.upomp.lthj.plugin.ui.HomeActivity;

public class HomeCloseClickListener implements android.view.View.OnClickListener {

	/**
	 * 主Activity
	 */
	final HomeActivity activity;
	
	/**
	 * 构造方法
	 * @param activity 主Activity
	 */
	public HomeCloseClickListener(HomeActivity activity) {
		this.activity = activity;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		
		// Same order as the account close button: the screen closes first and the dialog is
		// dismissed second.
		HomeActivity.close(this.activity);
		DialogManager.getInstance().dismiss();
	}
}
