/*
 * Click handler on the card info screen that picks the next step by mode and always dismisses the
 * dialog afterwards.
 */
package com.pay.plugin.common;

import android.content.Intent;
import android.view.View;

import com.unionpay.upomp.lthj.plugin.ui.BankCardInfoActivity;
import com.unionpay.upomp.lthj.plugin.ui.PayActivity;

public class NextStepListener implements View.OnClickListener {
	
	final BankCardInfoActivity activity;
	
	public NextStepListener(BankCardInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// In account mode it reopens the pay screen, clearing screens above it, and marks the
		// intent with a true "isAcount" extra. Otherwise it runs the screen's secondary action.
		if (BankCardInfoActivity.isAccountMode(activity)) {
            Intent intent = new Intent(activity, PayActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("isAcount", true);
            activity.getNavigator().startScreen(intent);
        } else {
            BankCardInfoActivity.performSecondaryAction(activity);
        }
        DialogManager.getInstance().dismiss();
	}

}
