// Stand-in for the payment plugin (outside code that cannot be had); called members only.
package com.unionpay.upomp.lthj.plugin.model;

public class ReceiptData extends TransactionData {
	public String content, extra, status, token, tranCode;
}
