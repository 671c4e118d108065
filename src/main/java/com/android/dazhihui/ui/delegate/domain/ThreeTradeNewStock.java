/*
 * Holds one row of the new-stock list as strings and passes it between components as a Parcelable.
 * writeToParcel writes the thirteen fields in declaration order, and the Parcel constructor reads
 * them back in that same order, because a Parcel carries no field names. CREATOR is the entry
 * point the platform uses to rebuild single instances and arrays.
 */
package com.android.dazhihui.ui.delegate.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A three-board stock open for purchase or price enquiry (one row of 22076).
 */
public class ThreeTradeNewStock implements Parcelable {
    private String stockCode;
    private String stockName;
    private String priceCap;
    private String priceLimit;
    private String purchaseCap;
    private String purchaseLimit;
    private String market;
    private String issueDate;
    private String endDate;
    private String unit;
    private String transferStatus;
    private String transferType;
    private String purchasePrice;

    /**
     * Empty instance to be filled through the setters; every field starts null, and a null string
     * comes back as null after a parcel round trip.
     */
    public ThreeTradeNewStock() {
    }

    /**
     * Reads the strings in exactly the order writeToParcel writes them. A new field must go in at
     * the same position in both methods, or every field after it shifts into the wrong member.
     */
    protected ThreeTradeNewStock(Parcel in) {
        stockCode = in.readString();
        stockName = in.readString();
        priceCap = in.readString();
        priceLimit = in.readString();
        purchaseCap = in.readString();
        purchaseLimit = in.readString();
        market = in.readString();
        issueDate = in.readString();
        endDate = in.readString();
        unit = in.readString();
        transferStatus = in.readString();
        transferType = in.readString();
        purchasePrice = in.readString();
    }

    /**
     * The platform looks this public static field up by the name CREATOR when unparcelling, so
     * renaming or removing it breaks reading the object back.
     */
    public static final Creator<ThreeTradeNewStock> CREATOR = new Creator<ThreeTradeNewStock>() {
        @Override
        public ThreeTradeNewStock createFromParcel(Parcel in) {
            return new ThreeTradeNewStock(in);
        }

        @Override
        public ThreeTradeNewStock[] newArray(int size) {
            return new ThreeTradeNewStock[size];
        }
    };

    /**
     * 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is not read here, as every field is a plain string.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(stockCode);
        dest.writeString(stockName);
        dest.writeString(priceCap);
        dest.writeString(priceLimit);
        dest.writeString(purchaseCap);
        dest.writeString(purchaseLimit);
        dest.writeString(market);
        dest.writeString(issueDate);
        dest.writeString(endDate);
        dest.writeString(unit);
        dest.writeString(transferStatus);
        dest.writeString(transferType);
        dest.writeString(purchasePrice);
    }

    public String getStockCode() {
        return stockCode;
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    public String getStockName() {
        return stockName;
    }

    public void setStockName(String stockName) {
        this.stockName = stockName;
    }

    public String getPriceCap() {
        return priceCap;
    }

    public void setPriceCap(String priceCap) {
        this.priceCap = priceCap;
    }

    public String getPriceLimit() {
        return priceLimit;
    }

    public void setPriceLimit(String priceLimit) {
        this.priceLimit = priceLimit;
    }

    public String getPurchaseCap() {
        return purchaseCap;
    }

    public void setPurchaseCap(String purchaseCap) {
        this.purchaseCap = purchaseCap;
    }

    public String getPurchaseLimit() {
        return purchaseLimit;
    }

    public void setPurchaseLimit(String purchaseLimit) {
        this.purchaseLimit = purchaseLimit;
    }

    public void setMarket(String market) {
        this.market = market;
    }

    public String getIssueDate() {
        return issueDate;
    }

    public void setIssueDate(String issueDate) {
        this.issueDate = issueDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getTransferStatus() {
        return transferStatus;
    }

    public void setTransferStatus(String transferStatus) {
        this.transferStatus = transferStatus;
    }

    public void setTransferType(String transferType) {
        this.transferType = transferType;
    }

    public String getPurchasePrice() {
        return purchasePrice;
    }

    public void setPurchasePrice(String purchasePrice) {
        this.purchasePrice = purchasePrice;
    }
}
