/*
 * Click handler that runs the card info screen's secondary action and then dismisses the current
 * dialog.
 */
package com.pay.plugin.common;

import android.view.View;

import com.unionpay.upomp.lthj.plugin.ui.BankCardInfoActivity;

public class SecondaryCardActionListener implements View.OnClickListener {

	final BankCardInfoActivity activity;

	public SecondaryCardActionListener(BankCardInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		BankCardInfoActivity.performSecondaryAction(activity);
		DialogManager.getInstance().dismiss();
	}

}
