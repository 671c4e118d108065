/*
 * Click handler that only dismisses the shared dialog from DialogManager. The stored home screen
 * reference is not used in onClick, so the screen itself is left as it is.
 */
package com.pay.plugin.common;

import android.view.View;

import com.unionpay.upomp.lthj.plugin.ui.HomeActivity;

public class HomeDismissClickListener implements android.view.View.OnClickListener {

	/**
	 * 主Activity
	 */
	final HomeActivity activity;
	
	/**
	 * 构造方法
	 * @param activity 主Activity
	 */
	public HomeDismissClickListener(HomeActivity activity) {
		this.activity = activity;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		
		DialogManager.getInstance().dismiss();
	}
}
