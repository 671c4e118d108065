/*
 * Models the stored user settings as a tree: top-level int flags with getters and setters, plus
 * nested setting groups that are created with the object and handed out only through getters. A
 * caller changes a group by mutating the returned object in place, since no group has a setter.
 * Every int starts at 0, the list-valued settings start as empty lists and the indicator texts
 * start null.
 */
package com.android.dazhihui.ui.model.stock;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's settings as the cloud keeps them (one JSON object per user).
 */
public class UserDataStorageVo {
    /**
     * The int flags carry no range checks; any value a setter receives is stored unchanged.
     */
    private int skin;
    private int screenlighted;
    private int wifishowheaderimage;
    private int shortline;
    private int isshowstockhistory;
    private int isflash;
    private int tenaccelerate;
    private int selfstockhigh;
    /**
     * Each group is built here, so a fresh object never returns null from its group getters.
     */
    private VipSetting vipsetting = new VipSetting();
    private RefreshSetting refreshsetting = new RefreshSetting();
    private PushSetting pushsetting = new PushSetting();
    private ShortLineSetting shortlinesetting = new ShortLineSetting();
    private KlineSetting klinesetting = new KlineSetting();

    /**
     * This and the next three groups are bare public int fields with no accessors, each starting
     * at 0.
     */
    public static class VipSetting {
        public int zlcmzz, stzf, dxh, jzjy, bdw, yttd;
    }

    public static class RefreshSetting {
        public int list, kline, mine;
    }

    public static class PushSetting {
        public int pricealert, selfstock, commonmsg, strategy;
    }

    public static class ShortLineSetting {
        public int rocketlaunch, acceleratefall, bigbuy, bigsell, bigbuyorder, bigsellorder, buyorderdiv,
                sellorderdiv, mineorgbuy, mineorgsell, orgbuy, orgsell, getlimitup, openlimitup, pullindex,
                pushindex;
    }

    /**
     * value starts as an empty list rather than null, so callers can add to it straight away;
     * isshow and index default to 0.
     */
    public static class ListIndicator {
        public int isshow;
        public int index;
        public List<String> value = new ArrayList<>();
    }

    /**
     * Same shape as ListIndicator but without an index field.
     */
    public static class MaSetting {
        public int isshow;
        public List<String> value = new ArrayList<>();
    }

    /**
     * The three parameter texts start null, unlike the list-based groups, whose value list starts
     * empty.
     */
    public static class ThreeParamIndicator {
        public int isshow;
        public int index;
        public String shortX;
        public String longX;
        public String mvalue;
    }

    /**
     * Single-parameter variant; value starts null.
     */
    public static class OneParamIndicator {
        public int isshow;
        public int index;
        public String value;
    }

    /**
     * standarddev and width start null until set.
     */
    public static class BollSetting {
        public int isshow;
        public int index;
        public String standarddev;
        public String width;
    }

    /**
     * The chart options are private with accessors, except kechuang, which is a public field read
     * and written directly.
     */
    public static class KlineSetting {
        private int adjprice;
        private int breach;
        private int section;
        public int kechuang;
        /**
         * Every indicator group is pre-built and exposed only by a getter, so it is edited in
         * place and cannot be swapped for another object.
         */
        private MaSetting ma = new MaSetting();
        /**
         * vol, kdj, rsi and bias are four separate ListIndicator instances, so editing one leaves
         * the others as they were.
         */
        private ListIndicator vol = new ListIndicator();
        private ListIndicator kdj = new ListIndicator();
        private ListIndicator rsi = new ListIndicator();
        private ListIndicator bias = new ListIndicator();
        private ThreeParamIndicator macd = new ThreeParamIndicator();
        private ThreeParamIndicator dma = new ThreeParamIndicator();
        private OneParamIndicator cci = new OneParamIndicator();
        private OneParamIndicator wr = new OneParamIndicator();
        private BollSetting boll = new BollSetting();

        public int getAdjprice() {
            return adjprice;
        }

        public void setAdjprice(int adjprice) {
            this.adjprice = adjprice;
        }

        public int getBreach() {
            return breach;
        }

        public void setBreach(int breach) {
            this.breach = breach;
        }

        public int getSection() {
            return section;
        }

        public void setSection(int section) {
            this.section = section;
        }

        public MaSetting getMa() {
            return ma;
        }

        public ListIndicator getVol() {
            return vol;
        }

        public ListIndicator getKdj() {
            return kdj;
        }

        public ListIndicator getRsi() {
            return rsi;
        }

        public ListIndicator getBias() {
            return bias;
        }

        public ThreeParamIndicator getMacd() {
            return macd;
        }

        public ThreeParamIndicator getDma() {
            return dma;
        }

        public OneParamIndicator getCci() {
            return cci;
        }

        public OneParamIndicator getWr() {
            return wr;
        }

        public BollSetting getBoll() {
            return boll;
        }
    }

    /**
     * The getter and setter pairs below pass values through unchanged.
     */
    public int getSkin() {
        return skin;
    }

    public void setSkin(int skin) {
        this.skin = skin;
    }

    public int getScreenlighted() {
        return screenlighted;
    }

    public void setScreenlighted(int screenlighted) {
        this.screenlighted = screenlighted;
    }

    public int getWifishowheaderimage() {
        return wifishowheaderimage;
    }

    public void setWifishowheaderimage(int wifishowheaderimage) {
        this.wifishowheaderimage = wifishowheaderimage;
    }

    public int getShortline() {
        return shortline;
    }

    public void setShortline(int shortline) {
        this.shortline = shortline;
    }

    public int getIsshowstockhistory() {
        return isshowstockhistory;
    }

    public void setIsshowstockhistory(int isshowstockhistory) {
        this.isshowstockhistory = isshowstockhistory;
    }

    public int getIsflash() {
        return isflash;
    }

    public void setIsflash(int isflash) {
        this.isflash = isflash;
    }

    public int getTenaccelerate() {
        return tenaccelerate;
    }

    public void setTenaccelerate(int tenaccelerate) {
        this.tenaccelerate = tenaccelerate;
    }

    public int getSelfstockhigh() {
        return selfstockhigh;
    }

    public void setSelfstockhigh(int selfstockhigh) {
        this.selfstockhigh = selfstockhigh;
    }

    /**
     * Group getters return the held objects themselves, so changes made through them land in this
     * settings object.
     */
    public VipSetting getVipsetting() {
        return vipsetting;
    }

    public RefreshSetting getRefreshsetting() {
        return refreshsetting;
    }

    public PushSetting getPushsetting() {
        return pushsetting;
    }

    public ShortLineSetting getShortlinesetting() {
        return shortlinesetting;
    }

    public KlineSetting getKlinesetting() {
        return klinesetting;
    }
}
