/*
 * Serves as the shared, mutable store for one stock's quote state: each market answer is written
 * through a setter or into a nested holder returned by a getter, and readers take the same fields
 * back. Placeholder defaults ("--" texts, pre-built holders, an empty depth array) keep most
 * getters non-null before any data arrives, while the minute, K-line and 3301 series stay null
 * until set. Display texts such as the change are computed on each call from zxj, cp and
 * mDecimalLen rather than stored. Only name, code, type and marked survive a trip through a
 * Parcel.
 */
package com.android.dazhihui.ui.model.stock;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.dazhihui.ui.widget.stockchart.ChartFormat;

import java.util.ArrayList;
import java.util.List;

/**
 * One stock's quote data as the market requests fill it: the 2939 static part, the 2940 depth,
 * minute, five-day and K-line series and the side answers (2206, 2994, 2955/4416, 3214, 3301-3314).
 * Prices are ints scaled by 10^mDecimalLen.
 */
public class StockVo implements Parcelable {

    /**
     * Static, so one ex-rights setting is shared by every StockVo in the process instead of each
     * stock keeping its own.
     */
    private static int exRights;

    private String name;
    private String code;
    private int type;
    private boolean marked;
    private int marketType;
    /**
     * Defaults of 2 decimals and a unit of 100 hold until a setter changes them; with 2 decimals a
     * stored 1234 stands for 12.34.
     */
    private int mDecimalLen = 2;
    private int unit = 100;
    private int cp;
    private int zxj;
    private int mOp;
    private int mUp;
    private int mDp;
    private int mJj;
    private int mJs;
    private int mLb;
    private int mCc;
    private int mVol;
    private int mNpVol;
    private int mTotalAmount;
    private int ztTradeValue;
    private int dtTradeValue;
    private int[] mData2939;
    /**
     * Starts as an empty array, not null, so depth readers can loop over it before the first 2940
     * answer.
     */
    private int[] deals2940 = new int[0];
    private long stockExtendedStatus;
    public boolean isKStock;
    private String totalMarketValue = "--";
    private String circulationValue = "--";
    private String jtsyl = "--";
    private String ttmsyl = "--";
    private boolean voteDifference;
    private boolean profit;
    private Api2206 api2206Data = new Api2206();
    private Api2994 api2994Data = new Api2994();
    private Api2955_4416 api2955_4416Data = new Api2955_4416();
    /**
     * The 3302/3312 and 3304/3314 pairs are separate instances of the same class, so filling one
     * never touches the other.
     */
    private Stock3302Vo stock3302Vo = new Stock3302Vo();
    private Stock3302Vo stock3312Vo = new Stock3302Vo();
    private Stock3304Vo stock3304Vo = new Stock3304Vo();
    private Stock3304Vo stock3314Vo = new Stock3304Vo();
    /**
     * Unlike the other side-answer holders, this one starts null and exists only once
     * setStock3301Vo is called, so readers must check for null.
     */
    private Stock3301Vo stock3301Vo;
    private ArrayList<Stock3214Vo> stock3214List = new ArrayList<>();
    private List<int[]> minDealData;

    /**
     * From here down, minData, the minute indicator arrays and the K-line arrays are null until
     * their setters run; only mZhuBiDataVo and the five-day array are created up front.
     */
    private int[][] minData;
    private int minLength;
    /**
     * 241 is only the default point count; setMinTotalPoint replaces it.
     */
    private int minTotalPoint = 241;
    private int keChuangPoint;
    private long[] minTradeVolum;
    private int[] minDDX;
    private int[] minDealChaLiang;
    private int[][] minBSVol;
    public ZhuBiDataVo mZhuBiDataVo = new ZhuBiDataVo();

    /**
     * Five slots are allocated, but each element is null until a caller stores a FiveDayData in it
     * through the returned array.
     */
    private FiveDayData[] fiveDayDatas = new FiveDayData[5];
    private int fiveCp;

    private int kLineOffset;
    private int[][] kData;
    private long[] kVolData;
    private long[] kAmountData;

    public StockVo(String name, String code, int type, boolean marked) {
        this.name = name;
        this.code = code;
        this.type = type;
        this.marked = marked;
    }

    /** 2206: index market-value sums, in 万. */
    public static class Api2206 {
        public int sumValue;
        public int sumCirculationValue;
    }

    /** 2994: structured fund figures. */
    public static class Api2994 {
        public String hideProfit = "--";
        public String premiumPrice = "--";
        public String priceLeverage = "--";
    }

    /** 2955 sub 4416: 市净率, 市盈率 and 委比, scaled by 100. */
    public static class Api2955_4416 {
        public int sjl;
        public int syl;
        public int wb;
    }

    /** Cumulative active-fund series: mDKZH[i] = {cumulative, buy-sell difference}. */
    public static class ZhuBiDataVo {
        public float[][] mDKZH;
        public float maxZiJinLeiJi;
        public float minZiJinLeiJi;
        public float maxDuoKong;
        public float minDuoKong;
    }

    /** One day of the five-day chart: mMinData[i] = {time hhmm, price, average, volume}. */
    public static class FiveDayData {
        public int[][] mMinData;
        public int minLen;
        public int dateTime;
        public int closePrice;
    }

    public static int getExRights() {
        return exRights;
    }

    public static void setExRights(int value) {
        exRights = value;
    }

    /**
     * Static shortcut to the instance's unit; a null vo throws NullPointerException.
     */
    public static int getUnit(StockVo vo) {
        return vo.getUnit();
    }

    public String getName() { return name; }
    public String getCode() { return code; }
    public int getType() { return type; }
    public boolean isMarked() { return marked; }
    public int getMarketType() { return marketType; }
    public void setMarketType(int marketType) { this.marketType = marketType; }
    public int getmDecimalLen() { return mDecimalLen; }
    public void setmDecimalLen(int len) { mDecimalLen = len; }
    public int getUnit() { return unit; }
    public void setUnit(int unit) { this.unit = unit; }
    public int getCp() { return cp; }
    public void setCp(int cp) { this.cp = cp; }
    public int getZxj() { return zxj; }
    public void setZxj(int zxj) { this.zxj = zxj; }
    public int getmOp() { return mOp; }
    public int getmUp() { return mUp; }
    public int getmDp() { return mDp; }
    public int getmJj() { return mJj; }
    public int getmJs() { return mJs; }
    public void setmJs(int js) { mJs = js; }
    public int getmLb() { return mLb; }
    public void setmLb(int lb) { mLb = lb; }
    public int getmCc() { return mCc; }
    public void setmCc(int cc) { mCc = cc; }

    /** Open, high, low and average price of the day. */
    public void setDayPrices(int open, int high, int low, int avg) {
        mOp = open;
        mUp = high;
        mDp = low;
        mJj = avg;
    }

    /** Packed (see ChartFormat.decodeLong) volume, inner volume and amount (in 万). */
    public int getmVol() { return mVol; }
    public int getmNpVol() { return mNpVol; }
    public int getmTotalAmount() { return mTotalAmount; }

    public void setVolumes(int vol, int innerVol, int amount) {
        mVol = vol;
        mNpVol = innerVol;
        mTotalAmount = amount;
    }

    public int getZtTradeValue() { return ztTradeValue; }
    public void setZtTradeValue(int v) { ztTradeValue = v; }
    public int getDtTradeValue() { return dtTradeValue; }
    public void setDtTradeValue(int v) { dtTradeValue = v; }

    /** 2939 extras: [2] share unit, [4] limit up, [5] limit down, [6] float and [7] total shares (packed). */
    public int[] getmData2939() { return mData2939; }
    public void setmData2939(int[] data) { mData2939 = data; }

    /** 2940 depth: sell 5..1 then buy 1..5, each as price, volume. */
    public int[] get2940DealsData() { return deals2940; }
    public void set2940DealsData(int[] deals) { deals2940 = deals; }

    public long getStockExtendedStatus() { return stockExtendedStatus; }
    public void setStockExtendedStatus(long status) { stockExtendedStatus = status; }
    public int getCCTag() { return 0; }

    /**
     * A zxj of 0 is treated as no price yet and shown as "--"; otherwise the scaled int and
     * mDecimalLen go to ChartFormat.formatPrice.
     */
    public String getCurrentValue() {
        return zxj == 0 ? "--" : ChartFormat.formatPrice(zxj, mDecimalLen);
    }

    /**
     * Formats the change as a scaled int of the same kind: zxj 1050 and cp 1000 with 2 decimals
     * pass 50, that is 0.50. Either value at 0 gives "--".
     */
    public String getZfValue() {
        return zxj == 0 || cp == 0 ? "--" : ChartFormat.formatPrice(zxj - cp, mDecimalLen);
    }

    /**
     * Uses the same zero guard as getZfValue, so a missing close or price never reaches
     * ChartFormat.formatRatio, which works out the ratio from zxj and cp.
     */
    public String getZf() {
        return zxj == 0 || cp == 0 ? "--" : ChartFormat.formatRatio(zxj, cp);
    }

    public String getTotalMarketValue() { return totalMarketValue; }
    public String getCirculationValue() { return circulationValue; }

    public void setMarketValues(String total, String circulation) {
        totalMarketValue = total;
        circulationValue = circulation;
    }

    public String getJtsyl() { return jtsyl; }
    public String getTtmsyl() { return ttmsyl; }

    public void setPe(String staticPe, String ttmPe) {
        jtsyl = staticPe;
        ttmsyl = ttmPe;
    }

    public boolean isVoteDifference() { return voteDifference; }
    public boolean isProfit() { return profit; }

    public void setVoteProfit(boolean voteDifference, boolean profit) {
        this.voteDifference = voteDifference;
        this.profit = profit;
    }

    /**
     * Each getter returns the held object itself, not a copy, so answers fill these holders in
     * place; only the 3301 holder can be replaced.
     */
    public Api2206 getApi2206Data() { return api2206Data; }
    public Api2994 getApi2994Data() { return api2994Data; }
    public Api2955_4416 getApi2955_4416Data() { return api2955_4416Data; }
    public Stock3302Vo getStock3302Vo() { return stock3302Vo; }
    public Stock3302Vo getStock3312Vo() { return stock3312Vo; }
    public Stock3304Vo getStock3304Vo() { return stock3304Vo; }
    public Stock3304Vo getStock3314Vo() { return stock3314Vo; }
    public Stock3301Vo getStock3301Vo() { return stock3301Vo; }
    public void setStock3301Vo(Stock3301Vo vo) { stock3301Vo = vo; }
    public ArrayList<Stock3214Vo> getStock3214List() { return stock3214List; }

    /** Minute deal rows of futures; column 7 holds the open interest. */
    public List<int[]> getMinDealData() { return minDealData; }
    public void setMinDealData(List<int[]> rows) { minDealData = rows; }

    /** Minute rows {time, price, average, volume}; length is the minutes received so far. */
    public int[][] getMinData() { return minData; }
    public int getMinLength() { return minLength; }

    /**
     * Array and count are set in one call so they cannot drift apart; readers bound loops by
     * minLength, not by rows.length.
     */
    public void setMinData(int[][] rows, int length) {
        minData = rows;
        minLength = length;
    }

    public int getMinTotalPoint() { return minTotalPoint; }
    public void setMinTotalPoint(int points) { minTotalPoint = points; }
    public int getKeChuangPoint() { return keChuangPoint; }
    public void setKeChuangPoint(int points) { keChuangPoint = points; }
    public long[] getMinTradeVolum() { return minTradeVolum; }
    public void setMinTradeVolum(long[] cumulative) { minTradeVolum = cumulative; }
    public int[] getMinDDX() { return minDDX; }
    public void setMinDDX(int[] cumulative) { minDDX = cumulative; }
    public int[] getMinDealChaLiang() { return minDealChaLiang; }
    public void setMinDealChaLiang(int[] values) { minDealChaLiang = values; }
    public int[][] getMinBSVol() { return minBSVol; }
    public void setMinBSVol(int[][] values) { minBSVol = values; }

    public FiveDayData[] getFiveDayDatas() { return fiveDayDatas; }
    public int getFiveCp() { return fiveCp; }
    public void setFiveCp(int cp) { fiveCp = cp; }

    /** K bars {date, open, high, low, close}; offset is the first bar shown. */
    public int getKLineOffset() { return kLineOffset; }
    public int[][] getKData() { return kData; }
    public long[] getKVolData() { return kVolData; }
    public long[] getKAmountData() { return kAmountData; }

    /**
     * Replaces all four K-line values at once; the arrays are stored as given, so later changes by
     * the caller show through.
     */
    public void setKData(int[][] bars, long[] volumes, long[] amounts, int offset) {
        kData = bars;
        kVolData = volumes;
        kAmountData = amounts;
        kLineOffset = offset;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(code);
        dest.writeInt(type);
        dest.writeInt(marked ? 1 : 0);
    }

    public static final Creator<StockVo> CREATOR = new Creator<StockVo>() {
        @Override
        public StockVo createFromParcel(Parcel in) {
            // Java evaluates constructor arguments left to right, so the two readString calls take
            // name and then code, matching the write order.
            return new StockVo(in.readString(), in.readString(), in.readInt(), in.readInt() == 1);
        }

        @Override
        public StockVo[] newArray(int size) {
            // Returns an array of nulls for the Parcelable framework to fill.
            return new StockVo[size];
        }
    };
}
