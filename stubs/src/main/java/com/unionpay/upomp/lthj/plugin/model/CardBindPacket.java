// Stand-in for the payment plugin (outside code that cannot be had); called members only.
package com.unionpay.upomp.lthj.plugin.model;

public class CardBindPacket extends Packet {
	public String accountId, bankInfo, description, extraInfo, phoneNo;
}
