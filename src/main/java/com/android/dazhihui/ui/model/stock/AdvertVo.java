/*
 * Holds the parsed advert config as two public lists and looks entries up by an integer advert
 * code, compared with the string pcode of each entry. Each lookup walks its list in order and
 * returns the first match. It returns null when the list is null, empty, or has no match, and null
 * entries are skipped.
 */
package com.android.dazhihui.ui.model.stock;

import com.android.dazhihui.ui.widget.adv.ssp.bean.Ads;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's advert config: a header per advert code (which source serves it) and the adverts of
 * the codes that have their own.
 */
public class AdvertVo {

    public List<AdvHeader> header;
    public List<AdvertData> data;

    public AdvHeader getHeader(int code) {
        if (header != null) {
            for (AdvHeader h : header) {
                // Calling equals on String.valueOf(code) keeps a null pcode from throwing. Code
                // 105 matches only pcode "105", not "0105" or " 105".
                if (h != null && String.valueOf(code).equals(h.pcode)) {
                    return h;
                }
            }
        }
        return null;
    }

    /**
     * Uses the same first-match and null rules as getHeader, but over data.
     */
    public AdvertData getAdvert(int code) {
        if (data != null) {
            for (AdvertData d : data) {
                if (d != null && String.valueOf(code).equals(d.pcode)) {
                    return d;
                }
            }
        }
        return null;
    }

    /**
     * dsp "2": the code's adverts come from the bid service.
     */
    public static class AdvHeader {
        public String pcode;
        public String dsp;
    }

    public enum DisplayType {
        NORMAL, TENCENT, SSP
    }

    public static class AdvertData {
        public ArrayList<AdvItem> advList;
        public String pcode;
        public String closetype;
        public String vs;
        public String playstyle;
        public String countid;
        public String intervals;
        public String viewtype;
        public boolean ssp;
        /**
         * Every new AdvertData starts as NORMAL until something assigns another value.
         */
        public DisplayType displayType = DisplayType.NORMAL;

        @Override
        public String toString() {
            return "AdvertData{pcode=" + pcode + ", vs=" + vs + ", displayType=" + displayType
                    + ", advList=" + advList + "}";
        }
    }

    public static class AdvItem {
        public ArrayList<String> img;
        public ArrayList<String> imgpx;
        public String text;
        public String callurl;
        public String calltype;
        public String countid;
        public boolean ssp;
        public Ads sspAdvertData;

        @Override
        public String toString() {
            return "AdvItem{img=" + img + ", text=" + text + ", callurl=" + callurl + "}";
        }
    }
}
