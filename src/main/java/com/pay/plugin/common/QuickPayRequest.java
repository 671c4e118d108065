/*
 * Builds and reads quick-pay messages on top of TransactionBase. Callers set user, card, SMS,
 * binding and order fields, plus two text buffers. toPacket copies them with the common fields
 * into a new QuickPayPacket. fromPacket reads back the common fields through readPacket, the user
 * and session key, the payload, and binding, order, masked card and signature data.
 */
package com.pay.plugin.common;

import com.unionpay.upomp.lthj.plugin.model.Packet;
import com.unionpay.upomp.lthj.plugin.model.QuickPayPacket;

public class QuickPayRequest extends TransactionBase {

	private String userId;

	private String sessionKey;

	/**
	 * Holds the caller's own StringBuffer from setContent, not a copy. Emptying it in toPacket
	 * therefore also empties the caller's buffer.
	 */
	private StringBuffer content;

	/**
	 * setPayload wraps the given string in a new buffer, and fromPacket refills this same buffer
	 * with the reply's payload.
	 */
	private StringBuffer payload;

	private String cardNo;

	private String cvv2;

	private String expiry;

	private String phone;

	private String idNo;

	private String name;

	private String smsCode;

	private String bindId;

	private String merchantNo;
	
	private String orderNo;
	
	private String orderAmount;
	
	private String orderTime;
	
	private String tranType;
	
	private String ticket;
	
	private String reserved;
	
	private String remark2;

	private String maskedCardNo;

	private String cardName;

	private String realName;

	private String retryTimes;

	private String challengeData;

	private String bankId;

	private String signType;

	private String signData;

	public QuickPayRequest(int msgCode) {
		super(msgCode);
	}

	@Override
	public Packet toPacket() {
		QuickPayPacket packet = new QuickPayPacket();
		fillPacket(packet);

		packet.userId = userId;
		packet.sessionKey = sessionKey;
		packet.content = content.toString();
		// Content is consumed by sending, but payload is not cleared and goes out again on the
		// next toPacket.
		content.delete(0, content.length());
		packet.payload = payload.toString();

		packet.cardNo = cardNo;
		packet.cvv2 = cvv2;
		packet.expiry = expiry;
		packet.phone = phone;
		packet.idNo = idNo;
		packet.name = name;
		
		packet.bindId = bindId;
		packet.smsCode = smsCode;
		
		packet.orderAmount = orderAmount;
		packet.orderTime = orderTime;
		packet.merchantNo = merchantNo;
		packet.orderNo = orderNo;
		
		packet.tranType = tranType;
		packet.ticket = ticket;

		return packet;
	}

	@Override
	public void fromPacket(Packet packet) {
		QuickPayPacket packetQuickPay = (QuickPayPacket) packet;
		readPacket(packetQuickPay);

		userId = packetQuickPay.userId;
		sessionKey = packetQuickPay.sessionKey;
		payload.delete(0, payload.length());
		payload.append(packetQuickPay.payload);
		
		bindId = packetQuickPay.bindId;
		merchantNo = packetQuickPay.merchantNo;
		orderNo = packetQuickPay.orderNo;
		orderAmount = packetQuickPay.orderAmount;
		
		// These values arrive only in replies and are not sent by toPacket.
		maskedCardNo = packetQuickPay.maskedCardNo;
		cardName = packetQuickPay.cardName;
		realName = packetQuickPay.realName;
		retryTimes = packetQuickPay.retryTimes;
		challengeData = packetQuickPay.challengeData;
		bankId = packetQuickPay.bankId;
		signType = packetQuickPay.signType;
		signData = packetQuickPay.signData;
		
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setContent(StringBuffer content) {
		this.content = content;
	}

	public String getUserId() {
		return userId;
	}

	public void setSessionKey(String sessionKey) {
		this.sessionKey = sessionKey;
	}

	public void setPayload(String payload) {
		this.payload = new StringBuffer(payload);
	}
	
	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}
	
	public void setCvv2(String cvv2) {
		this.cvv2 = cvv2;
	}
	
	public void setExpiry(String expiry) {
		this.expiry = expiry;
	}
	
	public void setPhone(String phone) {
		this.phone = phone;
	}
	
	public void setIdNo(String idNo) {
		this.idNo = idNo;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setSmsCode(String smsCode) {
		this.smsCode = smsCode;
	}
	
	
	public void setBindId(String bindId) {
		this.bindId = bindId;
	}
	
	public void setMerchantNo(String merchantNo) {
		this.merchantNo = merchantNo;
	}
	
	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}
	
	public void setOrderAmount(String orderAmount) {
		this.orderAmount = orderAmount;
	}
	
	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}
	
	public void setTranType(String tranType) {
		this.tranType = tranType;
	}
	
	public void setTicket(String ticket) {
		this.ticket = ticket;
	}
	
	public void setReserved(String reserved) {
		this.reserved = reserved;
	}
	
	public void setRemark2(String remark2) {
		this.remark2 = remark2;
	}

}
