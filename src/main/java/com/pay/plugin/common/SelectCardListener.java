/*
 * Dialog item handler on the pay screen that stores the chosen bound card in the shared AppState
 * and shows its summary and expiry in the pay screen's fields.
 */
package com.pay.plugin.common;

import android.content.DialogInterface;

import com.unionpay.upomp.lthj.plugin.model.BoundCard;
import com.unionpay.upomp.lthj.plugin.ui.PayActivity;

public class SelectCardListener implements DialogInterface.OnClickListener {

	final PayActivity activity;
	
	public SelectCardListener(PayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		// which is the tapped row index, used straight as an index into AppState's card list.
		AppState.getInstance().selectedCard = (BoundCard) AppState.getInstance().cardList
				.get(which);

		// Shows bank name, formatted card type and the last four characters of the number, joined
		// by "-". For a 16-character number this takes substring(12, 16), so the number must hold
		// at least four characters.
		PayActivity.getCardItem(activity).setValue(AppState.getInstance().selectedCard.bankName
				+ "-"
				+ CardFormatter
						.formatCardType(AppState.getInstance().selectedCard.cardType)
				+ "-"

				+ AppState.getInstance().selectedCard.cardNumber.substring(
						AppState.getInstance().selectedCard.cardNumber.length() - 4,
						AppState.getInstance().selectedCard.cardNumber.length()));

		PayActivity.getExpiryItem(activity).setValue(
				CardFormatter.formatExpiry(AppState.getInstance().selectedCard.expiry));

	}

}
