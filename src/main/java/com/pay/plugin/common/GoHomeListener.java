/*
 * Click handler on the pay screen that returns to home with FLAG_ACTIVITY_CLEAR_TOP and dismisses
 * the open dialog. It leaves AppState untouched, which GoHomeAndResetListener does not.
 */
package com.pay.plugin.common;

import android.content.Intent;
import android.view.View;

import com.unionpay.upomp.lthj.plugin.ui.HomeActivity;
import com.unionpay.upomp.lthj.plugin.ui.PayActivity;

public class GoHomeListener implements View.OnClickListener {
	
	final PayActivity activity;
	
	public GoHomeListener(PayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
        Intent intent = new Intent(activity, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.getNavigator().startScreen(intent);
        DialogManager.getInstance().dismiss();
	}

}
