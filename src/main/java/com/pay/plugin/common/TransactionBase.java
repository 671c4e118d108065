/*
 * Base for a transaction message that sends its type and session in each request and keeps the
 * response description. The default chain is transformRequest → toPacket → fillPacket, and
 * transformResponse → fromPacket → readPacket. A subclass that overrides toPacket or fromPacket is
 * therefore reached through both names.
 */
package com.pay.plugin.common;

import com.unionpay.upomp.lthj.plugin.model.Packet;
import com.unionpay.upomp.lthj.plugin.model.Session;
import com.unionpay.upomp.lthj.plugin.model.TransactionData;

/**
 * 交易消息基类。子类覆盖 transformRequest/transformResponse 或 toPacket/fromPacket 其中一组，
 * 两组名字做同一件事：前者缺省时转到后者。
 */
public class TransactionBase {

	protected final int type;

	protected Session session = new Session();

	private String respDesc;

	public TransactionBase(int type) {
		this.type = type;
	}

	public TransactionData transformRequest() {
		return toPacket();
	}

	public void transformResponse(TransactionData data) {
		// Throws ClassCastException when data is not a Packet.
		fromPacket((Packet) data);
	}

	public Packet toPacket() {
		Packet packet = new Packet();
		fillPacket(packet);
		return packet;
	}

	public void fromPacket(Packet packet) {
		readPacket(packet);
	}

	/** 填入请求的公共字段 */
	protected void fillPacket(TransactionData data) {
		data.type = type;
		data.session = session;
	}

	/** 读出应答的公共字段 */
	protected void readPacket(TransactionData data) {
		respDesc = data.respDesc;
	}

	/**
	 * A null session keeps the current one, which starts as a new Session.
	 */
	protected void applySession(Session session) {
		if (session != null) {
			this.session = session;
		}
	}

	public String getRespDesc() {
		return respDesc;
	}
}
