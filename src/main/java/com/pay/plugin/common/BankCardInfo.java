package com.pay.plugin.common;

import com.unionpay.upomp.lthj.plugin.model.BankCardData;
import com.unionpay.upomp.lthj.plugin.model.TransactionData;

/**
 * 银行卡情报信息
 * 
 */
public class BankCardInfo extends TransactionBase {

    /**
     * 会话ID
     */
    private String sessionId;

    /**
     * 银行名称
     */
    private String bankName;

    /**
     * 银行卡号
     */
    private String cardNo;

    /**
     * 卡验证码
     */
    private String cvn;

    /**
     * 卡有效期
     */
    private String expiry;

    /**
     * 掩码卡号
     */
    private StringBuffer maskedPan = new StringBuffer();

    /**
     * 全称
     */
    private StringBuffer fullName = new StringBuffer();

    /**
     * 持卡人
     */
    private String holder;

    /**
     * 构造方法
     * 
     * @param type 类型
     */
    public BankCardInfo(int type) {

        super(type);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.pay.plugin.common.TransactionBase#transformRequest()
     */
    @Override
    public TransactionData transformRequest() {

        // Only sessionId, plus whatever fillPacket() copies, goes into the request. All card details are
        // filled only from the response.
        BankCardData rdata = new BankCardData();
        fillPacket(rdata);
        rdata.sessionId = this.sessionId;
        return rdata;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.pay.plugin.common.TransactionBase#transformResponse(com.unionpay.upomp.lthj.plugin.model.TransactionData)
     */
    @Override
    public void transformResponse(TransactionData data) {

        // The cast requires a BankCardData response. sessionId is not touched, so it keeps the
        // value given to setSessionId.
        BankCardData rdata = (BankCardData) data;
        readPacket(rdata);
        this.bankName = rdata.bankName;
        this.cardNo = rdata.cardNo;
        this.expiry = rdata.expiry;
        this.cvn = rdata.cvn;
        // maskedPan and fullName are cleared and refilled, so the same buffers are kept. A null
        // value appends the text "null".
        this.maskedPan.delete(0, this.maskedPan.length());
        this.maskedPan.append(rdata.maskedPan);
        this.fullName.delete(0, this.fullName.length());
        this.fullName.append(rdata.fullName);
        this.holder = rdata.holder;
    }

    /**
     * 设置会话ID
     * 
     * @param sessionId 会话ID
     */
    public void setSessionId(String sessionId) {

        this.sessionId = sessionId;
    }

    /**
     * 取得银行名称
     * 
     * @return the bankName 银行名称
     */
    public String getBankName() {

        return this.bankName;
    }

    /**
     * 取得银行卡号
     * 
     * @return the cardNo 银行卡号
     */
    public String getCardNo() {

        return this.cardNo;
    }

    /**
     * 取得卡验证码
     * 
     * @return the cvn 卡验证码
     */
    public String getCvn() {

        return this.cvn;
    }

    /**
     * 取得卡有效期
     * 
     * @return the expiry 卡有效期
     */
    public String getExpiry() {

        return this.expiry;
    }

    /**
     * @return 掩码卡号
     */
    public String getMaskedPan() {

        return this.maskedPan.toString();
    }

    /**
     * @return 全称
     */
    public String getFullName() {

        return this.fullName.toString();
    }

    /**
     * 取得持卡人
     * 
     * @return the holder 持卡人
     */
    public String getHolder() {

        return this.holder;
    }
}
