/*
 * Click handler on the card info screen that returns to home. FLAG_ACTIVITY_CLEAR_TOP finishes any
 * screens stacked above an existing home instance, and the open dialog is then dismissed.
 */
package com.pay.plugin.common;

import android.content.Intent;
import android.view.View;

import com.unionpay.upomp.lthj.plugin.ui.BankCardInfoActivity;
import com.unionpay.upomp.lthj.plugin.ui.HomeActivity;

public class GoHomeFromCardListener implements View.OnClickListener {

	final BankCardInfoActivity activity;

	public GoHomeFromCardListener(BankCardInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.getNavigator().startScreen(intent);
        DialogManager.getInstance().dismiss();
	}

}
