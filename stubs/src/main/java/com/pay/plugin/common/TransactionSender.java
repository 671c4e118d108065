// Stand-in for the payment plugin (outside code that cannot be had); called members only.
// It stands in for the plugin's transport to the payment service: every transaction answers unpaid.
package com.pay.plugin.common;

import android.content.Context;
import android.os.Handler;

import com.unionpay.upomp.lthj.plugin.model.TransactionData;
import com.unionpay.upomp.lthj.plugin.ui.TransactionResponseListener;

public class TransactionSender {

	/** Set only by tests (src/test): the answer a completed transaction brings. Null answers unpaid. */
	static TransactionData paidAnswer;

	public static void send(String value, String value2, int code, Context context,
			TransactionResponseListener listener, Handler handler) {
		TransactionData answer = paidAnswer;
		if (answer == null) {
			handler.obtainMessage(0, "支付服务不可用，交易未完成").sendToTarget();
			return;
		}
		((PluginMessageHandler) handler).owner.response = answer;
		handler.sendEmptyMessage(1);
	}

	static void handleResponse(TransactionBase request, Context context,
			TransactionResponseListener callback, TransactionData response, Object extra) {
		if (request != null) {
			request.transformResponse(response);
		}
		callback.onResponse(response);
	}
}
