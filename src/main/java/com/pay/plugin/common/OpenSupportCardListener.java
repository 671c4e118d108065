/*
 * Click handler on the card info screen that opens the supported-card list with a "tranType" extra
 * of "2". It clears screens above any existing instance and then dismisses the dialog.
 */
package com.pay.plugin.common;

import android.content.Intent;
import android.view.View;

import com.unionpay.upomp.lthj.plugin.ui.BankCardInfoActivity;
import com.unionpay.upomp.lthj.plugin.ui.SupportCardActivity;

public class OpenSupportCardListener implements View.OnClickListener {
	
	final BankCardInfoActivity activity;
	
	public OpenSupportCardListener(BankCardInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(activity,
                SupportCardActivity.class);
        intent.putExtra("tranType", "2");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.getNavigator().startScreen(intent);

        DialogManager.getInstance().dismiss();
	}

}
