/*
 * Builds and reads the pay-order message. Callers fill merchant, order, amount, card, session and
 * redirect fields through setters. toPacket copies them, with the common fields from fillPacket,
 * into a new PayOrderPacket. fromPacket takes the common fields through readPacket and then
 * merchant, card, payee, bank and certificate details from the reply; the getters read back only
 * values that fromPacket sets. Free-text fields live in reused StringBuffers that toPacket empties
 * after copying, so each send consumes them.
 */
package com.pay.plugin.common;

import com.unionpay.upomp.lthj.plugin.model.Packet;
import com.unionpay.upomp.lthj.plugin.model.PayOrderPacket;

public class PayOrderRequest extends TransactionBase {

	private String merchantName;

	private String merchantNo;

	/**
	 * Each buffer field is cleared and refilled by its setter rather than replaced.
	 */
	private StringBuffer remark = new StringBuffer();

	private StringBuffer detail = new StringBuffer();

	private String orderId;

	private String currency;

	private String amount;

	private StringBuffer summary = new StringBuffer();

	private StringBuffer accountInfo = new StringBuffer();

	private StringBuffer options = new StringBuffer();

	private StringBuffer extra = new StringBuffer();

	public PayOrderRequest(int opCode) {
		super(opCode);
	}

	@Override
	public Packet toPacket() {
		PayOrderPacket packet = new PayOrderPacket();
		fillPacket(packet);

		packet.merchantName = merchantName;
		packet.merchantNo = merchantNo;
		packet.remark = remark.toString();
		// Emptied right after copying. A second toPacket without a new setRemark therefore sends
		// "" here, and the same holds for detail, summary, accountInfo, options and extra below.
		remark.delete(0, remark.length());
		packet.detail = detail.toString();
		detail.delete(0, detail.length());
		packet.orderId = orderId;
		packet.currency = currency;
		packet.amount = amount;
		packet.summary = summary.toString();
		summary.delete(0, summary.length());
		packet.accountInfo = accountInfo.toString();
		accountInfo.delete(0, accountInfo.length());
		packet.options = options.toString();
		options.delete(0, options.length());
		packet.extra = extra.toString();
		extra.delete(0, extra.length());
		
		// Plain string fields are not cleared, so they repeat on later packets until set again.
		packet.cardNo = cardNo;
		packet.expireDate = expireDate;
		packet.cvv = cvv;
		packet.pubKey = pubKey;
		packet.sessionId = sessionId;
		
		packet.token = token;
		packet.channel = channel;
		packet.transAmount = transAmount;
		packet.returnUrl = returnUrl;
		packet.notifyUrl = notifyUrl;
		

		return packet;
	}

	@Override
	public void fromPacket(Packet packet) {
		PayOrderPacket packetPayOrder = (PayOrderPacket) packet;
		readPacket(packetPayOrder);

		this.merchantName = packetPayOrder.merchantName;
		this.merchantNo = packetPayOrder.merchantNo;
		// The reply's detail text replaces whatever the caller set.
		detail.delete(0, detail.length());
		detail.append(packetPayOrder.detail);
		
		cardNo = packetPayOrder.cardNo;
		expireDate = packetPayOrder.expireDate;
		cvv = packetPayOrder.cvv;
		pubKey = packetPayOrder.pubKey;
		sessionId = packetPayOrder.sessionId;
		
		// Payee, payer, bank and certificate fields are filled only from replies. getBankCode,
		// getCertNo, getCertType and getCardType stay null until fromPacket has run.
		payeeName = packetPayOrder.payeeName;
		payeeAccount = packetPayOrder.payeeAccount;
		payeeBank = packetPayOrder.payeeBank;
		payerName = packetPayOrder.payerName;
		bankCode = packetPayOrder.bankCode;
		
		certNo = packetPayOrder.certNo;
		certType = packetPayOrder.certType;
		cardType = packetPayOrder.cardType;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getMerchantName() {
		return merchantName;
	}

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}
	
	
	public String getCertNo() {
		return certNo;
	}
	
	
	public void setMerchantNo(String merchantNo) {
		this.merchantNo = merchantNo;
	}
	
	
	public String getBankCode() {
		return bankCode;
	}
	
	
	public void setRemark(String remark) {
		this.remark.delete(0, this.remark.length());
		this.remark.append(remark);
	}
	
	
	public String getCertType() {
		return certType;
	}
	
	
	public void setDetail(String detail) {
		this.detail.delete(0, this.detail.length());
		this.detail.append(detail);
	}
	
	
	public String getCardType() {
		return cardType;
	}
	
	
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	
	
	public void setCurrency(String currency) {
		this.currency = currency;
	}
	
	
	public void setSummary(String summary) {
		this.summary.delete(0, this.summary.length());
		this.summary.append(summary);
	}
	
	
	public void setAccountInfo(String accountInfo) {
		this.accountInfo.delete(0, this.accountInfo.length());
		this.accountInfo.append(accountInfo);
	}
	
	
	public void setOptions(String options) {
		this.options.delete(0, this.options.length());
		this.options.append(options);
	}
	
	
	public void setExtra(String extra) {
		this.extra.delete(0, this.extra.length());
		this.extra.append(extra);
	}
	
	
	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}
	
	
	public void setExpireDate(String expireDate) {
		this.expireDate = expireDate;
	}
	
	
	public void setCvv(String cvv) {
		this.cvv = cvv;
	}
	
	
	public void setPubKey(String pubKey) {
		this.pubKey = pubKey;
	}
	
	
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
	
	
	public void setToken(String token) {
		this.token = token;
	}
	
	
	public void setReturnUrl(String returnUrl) {
		this.returnUrl = returnUrl;
	}
	
	
	public void setChannel(String channel) {
		this.channel = channel;
	}
	
	
	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}
	
	
	public void setTransAmount(String transAmount) {
		this.transAmount = transAmount;
	}
	/**
	 * Card fields double as outgoing values and reply values, since fromPacket overwrites them.
	 */
	private String cardNo;
	private String expireDate;
	private String cvv;
	private String pubKey;
	private String sessionId;
	
	private String payeeName;
	private String payeeAccount;
	private String payeeBank;
	private String payerName;
	private String bankCode;
	
	private String certNo;
	private String certType;
	private String cardType;
	
	private String token;
	
	private String channel;

	private String transAmount;

	private String returnUrl;

	private String notifyUrl;

}
