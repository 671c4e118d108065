// Stand-in for the payment plugin (outside code that cannot be had); called members only.
package com.unionpay.upomp.lthj.plugin.model;

public class BankCardData extends TransactionData {
	public String bankName, cardNo, cvn, expiry, fullName, holder, maskedPan, sessionId, status;
}
