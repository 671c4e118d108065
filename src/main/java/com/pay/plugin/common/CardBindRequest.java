/*
 * Builds and reads a card-binding message on top of TransactionBase. toPacket copies the common
 * fields through fillPacket and then this request's own fields into a new CardBindPacket.
 * fromPacket reads the common fields back through readPacket, but takes only the account id and
 * description from the reply. Phone number, extra info and bank info go out only.
 */
package com.pay.plugin.common;

import com.unionpay.upomp.lthj.plugin.model.CardBindPacket;
import com.unionpay.upomp.lthj.plugin.model.Packet;

public class CardBindRequest extends TransactionBase {

	private String accountId;

	/**
	 * This buffer is reused rather than replaced. setDescription and fromPacket both clear it and
	 * then append, so it never holds text from two sources at once.
	 */
	private StringBuffer description = new StringBuffer();

	private String phoneNo;

	private StringBuffer extraInfo = new StringBuffer();

	private String bankInfo;

	public CardBindRequest(int msgCode) {
		super(msgCode);
	}

	@Override
	public Packet toPacket() {
		CardBindPacket packet = new CardBindPacket();
		fillPacket(packet);

		packet.accountId = accountId;
		packet.description = description.toString();
		packet.phoneNo = phoneNo;
		packet.extraInfo = extraInfo.toString();
		packet.bankInfo = bankInfo;

		return packet;
	}

	@Override
	public void fromPacket(Packet packet) {
		CardBindPacket packetCardBind = (CardBindPacket) packet;
		readPacket(packetCardBind);

		accountId = packetCardBind.accountId;
		description.delete(0, description.length());
		description.append(packetCardBind.description);
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public void setDescription(String description) {
		this.description.delete(0, this.description.length());
		this.description.append(description);
	}

	public void setBankInfo(String bankInfo) {
		this.bankInfo = bankInfo;
	}

	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}

}
