/*
 * Receipt transaction message that round-trips its fields. transformRequest copies token, code,
 * content and extra into a ReceiptData after the base packet, and transformResponse reads them
 * back together with status, which only a reply ever fills. Content lives in a StringBuffer that
 * is emptied and refilled in place rather than replaced.
 */
package com.pay.plugin.common;

import com.unionpay.upomp.lthj.plugin.model.ReceiptData;
import com.unionpay.upomp.lthj.plugin.model.TransactionData;

/**
 * 交易回执信息
 * 
 */
public class ReceiptInfo extends TransactionBase {

    /**
     * 交易令牌
     */
    private String token;

    /**
     * 交易码
     */
    private String tranCode;

    /**
     * 回执内容
     */
    private StringBuffer content = new StringBuffer();

    /**
     * 交易状态
     */
    private String status;

    /**
     * 其它数据
     */
    private String extra;

    /**
     * 构造方法
     * 
     * @param type 类型
     */
    public ReceiptInfo(int type) {

        super(type);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.pay.plugin.common.TransactionBase#transformRequest()
     */
    @Override
    public TransactionData transformRequest() {

        ReceiptData rdata = new ReceiptData();
        fillPacket(rdata);
        rdata.token = this.token;
        rdata.tranCode = this.tranCode;
        // The content goes out as a String snapshot, so later edits to the buffer do not change
        // the packet.
        rdata.content = this.content.toString();
        rdata.extra = this.extra;

        return rdata;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.pay.plugin.common.TransactionBase#transformResponse(com.unionpay.upomp.lthj.plugin.model.TransactionData)
     */
    @Override
    public void transformResponse(TransactionData data) {

        ReceiptData rdata = (ReceiptData) data;
        readPacket(rdata);
        this.token = rdata.token;
        this.tranCode = rdata.tranCode;
        this.content.delete(0, this.content.length());
        // StringBuffer.append of a null String adds the text "null", so a reply with no content
        // leaves "null" in the buffer.
        this.content.append(rdata.content);
        // Status has no setter, so this is the only place it is set.
        this.status = rdata.status;
        this.extra = rdata.extra;
    }

    /**
     * 设置交易令牌
     * 
     * @param token 交易令牌
     */
    public void setToken(String token) {

        this.token = token;
    }

    /**
     * 取得交易令牌
     * 
     * @return the token 交易令牌
     */
    public String getToken() {

        return this.token;
    }

    /**
     * 设置交易码
     * 
     * @param tranCode 交易码
     */
    public void setTranCode(String tranCode) {

        this.tranCode = tranCode;
    }

    /**
     * 取得回执内容
     * 
     * @return the content 回执内容
     */
    public String getContent() {

        return this.content.toString();
    }

    /**
     * 设置回执内容
     * 
     * @param content 回执内容
     */
    public void setContent(String content) {

        // Clearing first makes this a replace rather than an append, and the same null-to-"null"
        // rule applies here.
        this.content.delete(0, this.content.length());
        this.content.append(content);
    }

    /**
     * 取得交易状态
     * 
     * @return the status 交易状态
     */
    public String getStatus() {

        return this.status;
    }

    /**
     * 设置其它数据
     * 
     * @param extra 其它数据
     */
    public void setExtra(String extra) {

        this.extra = extra;
    }
}
