/*
 * Order transaction message. The setters fill the order fields, transformRequest copies them into
 * an OrderData after the base packet, and transformResponse reads back only the base packet.
 * Because no order fields are taken from the reply, getOrderNo keeps returning the value set
 * before the request.
 */
package com.pay.plugin.common;

import com.unionpay.upomp.lthj.plugin.model.OrderData;
import com.unionpay.upomp.lthj.plugin.model.TransactionData;

/**
 * 网关交易订单信息
 */
public class OrderInfo extends TransactionBase {

    /**
     * 订单号
     */
    private String orderNo;

    /**
     * 商户号
     */
    private String merchantNo;

    /**
     * 交易金额
     */
    private String amount;

    /**
     * 交易币种
     */
    private String currency;

    /**
     * 交易日期
     */
    private String transDate;

    /**
     * 交易时间
     */
    private String transTime;

    /**
     * 渠道号
     */
    private String channel;

    /**
     * 商户系统异步通知地址
     */
    private String notifyUrl;

    /**
     * 构造方法
     * 
     * @param type 类型
     */
    public OrderInfo(int type) {

        super(type);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.pay.plugin.common.TransactionBase#transformRequest()
     */
    @Override
    public TransactionData transformRequest() {

        // fillPacket runs first, so the base fields are in place before the eight order fields are
        // added. Each order field is copied as-is, including null for any setter that was never
        // called.
        OrderData rdata = new OrderData();
        fillPacket(rdata);
        rdata.orderNo = this.orderNo;
        rdata.notifyUrl = this.notifyUrl;
        rdata.merchantNo = this.merchantNo;
        rdata.amount = this.amount;
        rdata.currency = this.currency;
        rdata.transDate = this.transDate;
        rdata.channel = this.channel;
        rdata.transTime = this.transTime;

        return rdata;
    }

    @Override
    public void transformResponse(TransactionData data) {

        // No cast to OrderData is needed here, because only the fields handled by readPacket are
        // taken from the reply.
        readPacket(data);
    }

    /**
     * 设置订单号
     * 
     * @param orderNo 订单号
     */
    public void setOrderNo(String orderNo) {

        this.orderNo = orderNo;
    }

    /**
     * @return 订单号
     */
    public String getOrderNo() {

        return this.orderNo;
    }

    /**
     * 设置商户号
     * 
     * @param merchantNo 商户号
     */
    public void setMerchantNo(String merchantNo) {

        this.merchantNo = merchantNo;
    }

    /**
     * 设置交易金额
     * 
     * @param amount 交易金额
     */
    public void setAmount(String amount) {

        // The amount is stored exactly as given, and this class never parses or checks the amount,
        // currency, date or time strings.
        this.amount = amount;
    }

    /**
     * 设置交易币种
     * 
     * @param currency 交易币种
     */
    public void setCurrency(String currency) {

        this.currency = currency;
    }

    /**
     * 设置交易日期
     * 
     * @param transDate 交易日期
     */
    public void setTransDate(String transDate) {

        this.transDate = transDate;
    }

    /**
     * 设置交易时间
     * 
     * @param transTime 交易时间
     */
    public void setTransTime(String transTime) {

        this.transTime = transTime;
    }

    /**
     * 设置渠道号
     * 
     * @param channel 渠道号
     */
    public void setChannel(String channel) {

        this.channel = channel;
    }

    /**
     * 设置商户系统异步通知地址
     * 
     * @param notifyUrl 商户系统异步通知地址
     */
    public void setNotifyUrl(String notifyUrl) {

        this.notifyUrl = notifyUrl;
    }
}
