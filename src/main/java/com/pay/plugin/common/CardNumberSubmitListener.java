/*
 * Click handler that reads the typed card number from the card info screen and sends it through
 * TransactionSender. It passes an empty second value and message code 5, hands over the activity
 * in two argument slots, and gives the activity's handler for the reply.
 */
package com.pay.plugin.common;

import android.view.View;

import com.unionpay.upomp.lthj.plugin.ui.BankCardInfoActivity;

public class CardNumberSubmitListener implements View.OnClickListener {
	
	final BankCardInfoActivity activity;
	
	public CardNumberSubmitListener(BankCardInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
        String cardNo = BankCardInfoActivity.getCardNumberInput(activity).getText()
                .toString();

        TransactionSender.send(cardNo, "", 5,
                activity, activity, BankCardInfoActivity.getRequestHandler(activity));
	}

}
