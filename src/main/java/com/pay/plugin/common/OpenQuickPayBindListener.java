/*
 * Dialog button handler on the pay screen that opens the card info screen in quick-pay binding
 * mode.
 */
package com.pay.plugin.common;

import android.content.DialogInterface;
import android.content.Intent;

import com.unionpay.upomp.lthj.plugin.ui.BankCardInfoActivity;
import com.unionpay.upomp.lthj.plugin.ui.PayActivity;

public class OpenQuickPayBindListener implements DialogInterface.OnClickListener {
	
	final PayActivity activity;
	
	public OpenQuickPayBindListener(PayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(activity,
                BankCardInfoActivity.class);
        // setFlags replaces any flags already on the intent, so FLAG_ACTIVITY_CLEAR_TOP is the
        // only one set.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("isQuickPayBind", true);
        activity.getNavigator().startScreen(intent);
	}

}
