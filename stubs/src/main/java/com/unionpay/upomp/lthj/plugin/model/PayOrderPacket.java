// Stand-in for the payment plugin (outside code that cannot be had); called members only.
package com.unionpay.upomp.lthj.plugin.model;

public class PayOrderPacket extends Packet {
	public String accountInfo, amount, bankCode, cardNo, cardType, certNo, certType, channel, currency, cvv, detail, expireDate, extra, merchantName, merchantNo, notifyUrl, options, orderId, payeeAccount, payeeBank, payeeName, payerName, pubKey, remark, returnUrl, sessionId, summary, token, transAmount;
}
