/*
 * Click handler on the card info screen whose only effect is to dismiss the current dialog.
 */
package com.pay.plugin.common;

import android.view.View;

import com.unionpay.upomp.lthj.plugin.ui.BankCardInfoActivity;

public class ResetStateListener implements View.OnClickListener {
	
	final BankCardInfoActivity activity;

	public ResetStateListener(BankCardInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
        DialogManager.getInstance().dismiss();
	}

}
