// Stand-in for the payment plugin (outside code that cannot be had); called members only.
package com.unionpay.upomp.lthj.plugin.ui;

import com.unionpay.upomp.lthj.plugin.model.TransactionData;

public interface TransactionResponseListener {
	void onResponse(TransactionData response);
}
