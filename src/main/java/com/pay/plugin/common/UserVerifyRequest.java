/*
 * Sends a verify code and card number and reads the reply to decide whether the card still needs
 * binding. After fromPacket, callers read isNeedBind and, when binding is not needed, the SMS
 * token and masked card.
 */
package com.pay.plugin.common;

import com.unionpay.upomp.lthj.plugin.model.Packet;
import com.unionpay.upomp.lthj.plugin.model.UserVerifyPacket;

public class UserVerifyRequest extends TransactionBase {

	public UserVerifyRequest(int msgCode) {
		super(msgCode);
	}

	@Override
	public Packet toPacket() {
		UserVerifyPacket packet = new UserVerifyPacket();
		fillPacket(packet);
		
		packet.verifyCode = verifyCode;
		packet.cardNo = cardNo;

		return packet;
	}

	@Override
	public void fromPacket(Packet packet) {
		UserVerifyPacket packetVerify = (UserVerifyPacket) packet;
		readPacket(packetVerify);

		// If either the reply or this request lacks a card number, nothing past the common fields
		// is read and needBind keeps its earlier value.
		if (packetVerify.cardNo == null || cardNo == null) {
			return;
		}

		// A null or empty SMS token means binding is needed. The user token then goes into the
		// session that applySession installs from the reply, so applySession must run before the
		// token is set on it.
		if (packetVerify.smsToken == null || 
				"".equals(packetVerify.smsToken)) {
			needBind = true;
			userToken = packetVerify.userToken;
			applySession(packetVerify.session);
			session.token = userToken;
			
		} else {
			needBind = false;
			smsToken = packetVerify.smsToken;
			maskedCard = packetVerify.maskedCard;
		}

	}

	public void setVerifyCode(String verifyCode) {
		this.verifyCode = verifyCode;
	}
	
	public String getSmsToken() {
		return smsToken;
	}
	
	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}
	
	public String getMaskedCard() {
		return maskedCard;
	}
	
	public boolean isNeedBind() {
		return needBind;
	}
	
	private String verifyCode;
	private String userToken;
	private String smsToken;
	private String maskedCard;
	private String cardNo;
	private boolean needBind;
}
