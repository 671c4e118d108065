/*
 * Click handler that opens the supported-cards page from the home screen with a tranType extra and
 * the clear-top flag, then dismisses the shared dialog.
 */
package com.pay.plugin.common;

import android.content.Intent;
import android.view.View;

import com.unionpay.upomp.lthj.plugin.ui.HomeActivity;
import com.unionpay.upomp.lthj.plugin.ui.SupportCardActivity;

public class HomeSupportCardClickListener implements android.view.View.OnClickListener {

	/**
	 * 主Activity
	 */
	final HomeActivity activity;
	
	/**
	 * 构造方法
	 * @param activity 主Activity
	 */
	public HomeSupportCardClickListener(HomeActivity activity) {
		this.activity = activity;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {

		Intent intent = new Intent(this.activity, SupportCardActivity.class);
		// The extra is the string "1", not an int, so the receiver must read it with
		// getStringExtra.
		intent.putExtra("tranType", "1");
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		this.activity.getPluginActivity().startPage(intent);		
		DialogManager.getInstance().dismiss();
	}
}
