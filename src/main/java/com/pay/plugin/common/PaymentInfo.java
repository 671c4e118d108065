package com.pay.plugin.common;

import com.unionpay.upomp.lthj.plugin.model.PaymentData;
import com.unionpay.upomp.lthj.plugin.model.TransactionData;

/**
 * 支付交易信息
 * 
 */
public class PaymentInfo extends TransactionBase {

    /**
     * 手机号码
     */
    private String phone;

    /**
     * 交易金额
     */
    private String amount;

    /**
     * 银行卡号
     */
    private String cardNo;

    /**
     * 备注
     */
    private String remark;

    /**
     * 订单号
     */
    private String orderId;

    /**
     * 交易类型
     */
    private String txnType;

    /**
     * 交易状态
     */
    private String state;

    /**
     * 签名数据
     */
    private String sign;

    /**
     * 交易日期
     */
    private String date;

    /**
     * 跟踪码
     */
    private String serial;

    /**
     * 渠道号
     */
    private String channel;

    /**
     * 消息内容
     */
    private String message;

    /**
     * 构造方法
     * 
     * @param type 类型
     */
    public PaymentInfo(int type) {

        // The type is handed to TransactionBase unchanged.
        super(type);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.pay.plugin.common.TransactionBase#transformRequest()
     */
    @Override
    public TransactionData transformRequest() {

        // Only amount, orderId, txnType, channel and remark are sent, plus whatever fillPacket() copies.
        // Phone, cardNo, state, sign, date, serial and message are filled only from the response.
        PaymentData rdata = new PaymentData();
        fillPacket(rdata);
        rdata.amount = this.amount;
        rdata.orderId = this.orderId;
        rdata.txnType = this.txnType;
        rdata.channel = this.channel;
        rdata.remark = this.remark;

        return rdata;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.pay.plugin.common.TransactionBase#transformResponse(com.unionpay.upomp.lthj.plugin.model.TransactionData)
     */
    @Override
    public void transformResponse(TransactionData data) {

        // The cast throws ClassCastException unless the response is a PaymentData.
        PaymentData rdata = (PaymentData) data;
        readPacket(rdata);
        // Every field is overwritten from the response, amount and orderId included. Values set
        // before sending are replaced, even by null.
        this.phone = rdata.phone;
        this.amount = rdata.amount;
        this.orderId = rdata.orderId;
        this.txnType = rdata.txnType;
        this.state = rdata.state;
        this.sign = rdata.sign;
        this.date = rdata.date;
        this.serial = rdata.serial;
        this.channel = rdata.channel;
        this.message = rdata.message;
        this.cardNo = rdata.cardNo;
        this.remark = rdata.remark;
    }

    /**
     * 设置交易金额
     * 
     * @param amount 交易金额
     */
    public void setAmount(String amount) {

        this.amount = amount;
    }

    /**
     * 取得手机号码
     * 
     * @return the phone 手机号码
     */
    public String getPhone() {

        return this.phone;
    }

    /**
     * 设置订单号
     * 
     * @param orderId 订单号
     */
    public void setOrderId(String orderId) {

        this.orderId = orderId;
    }

    /**
     * 取得交易状态
     * 
     * @return the state 交易状态
     */
    public String getState() {

        return this.state;
    }

    /**
     * 设置交易类型
     * 
     * @param txnType 交易类型
     */
    public void setTxnType(String txnType) {

        this.txnType = txnType;
    }

    /**
     * 取得签名数据
     * 
     * @return the sign 签名数据
     */
    public String getSign() {

        return this.sign;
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
     * 取得交易日期
     * 
     * @return the date 交易日期
     */
    public String getDate() {

        return this.date;
    }

    /**
     * 取得跟踪码
     * 
     * @return the serial 跟踪码
     */
    public String getSerial() {

        return this.serial;
    }

    /**
     * 取得渠道号
     * 
     * @return the channel 渠道号
     */
    public String getChannel() {

        return this.channel;
    }

    /**
     * 取得消息内容
     * 
     * @return the message 消息内容
     */
    public String getMessage() {

        return this.message;
    }

    /**
     * 取得银行卡号
     * 
     * @return 银行卡号
     */
    public String getCardNo() {

        return this.cardNo;
    }
}
