/*
 * Click handler that runs the card info screen's main card action and then closes whatever dialog
 * DialogManager is showing.
 */
package com.pay.plugin.common;

import android.view.View;

import com.unionpay.upomp.lthj.plugin.ui.BankCardInfoActivity;

public class CardActionListener implements View.OnClickListener {
	
	final BankCardInfoActivity activity;

	public CardActionListener(BankCardInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
        BankCardInfoActivity.performCardAction(activity);
        DialogManager.getInstance().dismiss();
	}

}
