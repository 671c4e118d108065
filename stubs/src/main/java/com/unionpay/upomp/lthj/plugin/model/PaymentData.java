// Stand-in for the payment plugin (outside code that cannot be had); called members only.
package com.unionpay.upomp.lthj.plugin.model;

public class PaymentData extends TransactionData {
	public String amount, cardNo, channel, date, message, orderId, phone, remark, serial, sign, state, txnType;
}
