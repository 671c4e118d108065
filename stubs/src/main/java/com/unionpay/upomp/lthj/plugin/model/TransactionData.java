// Stand-in for the payment plugin (outside code that cannot be had); called members only.
package com.unionpay.upomp.lthj.plugin.model;

public class TransactionData {
	public int type;
	public Session session;
	public String respCode, respDesc;
}
