// Stand-in for the payment plugin (outside code that cannot be had); called members only.
package com.unionpay.upomp.lthj.plugin.model;

public class QuickPayPacket extends Packet {
	public String bankId, bindId, cardName, cardNo, challengeData, content, cvv2, expiry, idNo, maskedCardNo, merchantNo, name, orderAmount, orderNo, orderTime, payload, phone, realName, retryTimes, sessionKey, signData, signType, smsCode, ticket, tranType, userId;
}
