/*
 * Click handler on the pay screen that opens the home screen, clears the shared AppState, and
 * closes the open dialog. Unlike the plain go-home handler, it adds no clear-top flag.
 */
package com.pay.plugin.common;

import android.content.Intent;
import android.view.View;

import com.unionpay.upomp.lthj.plugin.ui.HomeActivity;
import com.unionpay.upomp.lthj.plugin.ui.PayActivity;

public class GoHomeAndResetListener implements View.OnClickListener {
	
	final PayActivity activity;
	
	public GoHomeAndResetListener(PayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(activity, HomeActivity.class);
        activity.getNavigator().startScreen(intent);
        AppState.getInstance().reset();
        DialogManager.getInstance().dismiss();
	}

}
