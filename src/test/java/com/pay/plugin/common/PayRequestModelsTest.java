/*
 * Checks the request models that fill plugin data or packet objects from their setters and copy
 * the answers back into their getters. The info models go through transformRequest and
 * transformResponse. The request models use toPacket and fromPacket, and transformRequest also
 * appears for one of them. The asserts pin down the less obvious rules: which set fields a later
 * request still carries, what a null in an answer becomes, and which values are emptied once sent.
 */
package com.pay.plugin.common;

import static org.junit.Assert.*;

import com.unionpay.upomp.lthj.plugin.model.BankCardData;
import com.unionpay.upomp.lthj.plugin.model.CardBindPacket;
import com.unionpay.upomp.lthj.plugin.model.OrderData;
import com.unionpay.upomp.lthj.plugin.model.PayOrderPacket;
import com.unionpay.upomp.lthj.plugin.model.PaymentData;
import com.unionpay.upomp.lthj.plugin.model.QuickPayPacket;
import com.unionpay.upomp.lthj.plugin.model.ReceiptData;
import com.unionpay.upomp.lthj.plugin.model.Session;
import com.unionpay.upomp.lthj.plugin.model.UserVerifyPacket;

import org.junit.Test;

// The request models turn their fields into plugin data/packets and read the answers back.
public class PayRequestModelsTest {

	@Test
	public void transactionDataRequestsCarryTheirFieldsAndReadAnswers() {
		// The constructor argument becomes the outgoing data's type, as the first assert shows.
		PaymentInfo payment = new PaymentInfo(3);
		payment.setAmount("100.00");
		payment.setOrderId("A1");
		PaymentData sent = (PaymentData) payment.transformRequest();
		assertEquals(3, sent.type);
		assertEquals("100.00", sent.amount);
		assertEquals("A1", sent.orderId);
		// A field never set stays null in the outgoing data.
		assertNull(sent.phone);
		PaymentData answer = new PaymentData();
		answer.state = "0";
		answer.phone = "13800000000";
		answer.respDesc = "未支付";
		payment.transformResponse(answer);
		assertEquals("0", payment.getState());
		assertEquals("13800000000", payment.getPhone());
		// A request built after transformResponse no longer carries the orderId set before it.
		assertNull(((PaymentData) payment.transformRequest()).orderId);
		assertEquals("未支付", payment.getRespDesc());

		OrderInfo order = new OrderInfo(4);
		order.setOrderNo("O1");
		// An empty ReceiptData answer leaves the orderNo set earlier in the next request.
		order.transformResponse(new ReceiptData());
		assertEquals("O1", ((OrderData) order.transformRequest()).orderNo);

		ReceiptInfo receipt = new ReceiptInfo(1);
		receipt.setContent("c");
		ReceiptData rd = (ReceiptData) receipt.transformRequest();
		// A null content in the answer comes back as the text "null", while status is copied as
		// given.
		rd.content = null;
		rd.status = "1";
		receipt.transformResponse(rd);
		assertEquals("null", receipt.getContent());
		assertEquals("1", receipt.getStatus());

		BankCardInfo card = new BankCardInfo(5);
		card.setSessionId("S");
		// The session id set on the model goes into the outgoing card data.
		assertEquals("S", ((BankCardData) card.transformRequest()).sessionId);
		BankCardData cd = new BankCardData();
		cd.maskedPan = "6222****4455";
		cd.status = "1";
		cd.holder = "张三";
		card.transformResponse(cd);
		assertEquals("6222****4455", card.getMaskedPan());
		assertEquals("张三", card.getHolder());
	}

	@Test
	public void packetRequestsSendBuffersOnceAndReadAnswers() {
		PayOrderRequest order = new PayOrderRequest(3);
		order.setRemark("r");
		order.setOrderId("A1");
		PayOrderPacket first = (PayOrderPacket) order.transformRequest();
		assertEquals("r", first.remark);
		// The remark is sent once. The first request carries "r", and a later packet has an empty
		// remark while orderId stays "A1".
		PayOrderPacket second = (PayOrderPacket) order.toPacket();
		assertEquals("", second.remark);
		assertEquals("A1", second.orderId);
		second.bankCode = "0102";
		order.fromPacket(second);
		assertEquals("0102", order.getBankCode());

		QuickPayRequest quick = new QuickPayRequest(8);
		// Building the packet reads the caller's StringBuffer into content and then empties that
		// same buffer.
		StringBuffer content = new StringBuffer("sms");
		quick.setContent(content);
		quick.setPayload("p");
		assertEquals("sms", ((QuickPayPacket) quick.toPacket()).content);
		assertEquals("", content.toString());
		QuickPayPacket qp = new QuickPayPacket();
		qp.userId = "U";
		quick.fromPacket(qp);
		assertEquals("U", quick.getUserId());

		CardBindRequest bind = new CardBindRequest(7);
		bind.setDescription("d");
		assertEquals("d", ((CardBindPacket) bind.toPacket()).description);

		// isNeedBind follows the reply. It is true for a reply with only a card number and user
		// token. It is false once smsToken and maskedCard are set, and still false with no card
		// number and an empty smsToken.
		UserVerifyRequest verify = new UserVerifyRequest(2);
		verify.setCardNo("6222");
		UserVerifyPacket reply = new UserVerifyPacket();
		reply.cardNo = "6222";
		reply.userToken = "T";
		reply.session = new Session();
		verify.fromPacket(reply);
		assertTrue(verify.isNeedBind());
		// The next packet reuses the reply's own session object, and the user token is written
		// into it.
		assertSame(reply.session, verify.toPacket().session);
		assertEquals("T", reply.session.token);
		reply.smsToken = "S";
		reply.maskedCard = "62**";
		verify.fromPacket(reply);
		assertFalse(verify.isNeedBind());
		assertEquals("S", verify.getSmsToken());
		reply.cardNo = null;
		reply.smsToken = "";
		verify.fromPacket(reply);
		assertFalse(verify.isNeedBind());
	}
}
