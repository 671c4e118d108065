/*
 * Holds price-limit bands and listing texts as public fields that are set directly and read back
 * through plain getters; StockVo keeps one instance for 3304 and a separate one for 3314.
 */
package com.android.dazhihui.ui.model.stock;

/**
 * Price-limit bands and listing figures of a STAR (3304) or GEM (3314) stock; the last five texts
 * come with 3304 only.
 */
public class Stock3304Vo {
    /**
     * The four band prices start at 0 until set, so an unfilled band cannot be told from a zero
     * price by its value alone.
     */
    public int up60Price;
    public int up30Price;
    public int down30Price;
    public int down60Price;
    /**
     * Each text starts as "--", so whatever is left unset shows as a placeholder instead of null.
     */
    public String zhuCeZiBen = "--";
    public String faXingZiBen = "--";
    public String guDongRenShu = "--";
    public String shenBaoFanWei = "--";
    public String jiaoYiLiang = "--";
    public String jiaGeTianShu = "--";
    public String shiZhiTianShu = "--";

    public int getUp60Price() { return up60Price; }
    public int getUp30Price() { return up30Price; }
    public int getDown30Price() { return down30Price; }
    public int getDown60Price() { return down60Price; }
    public String getZhuCeZiBenStr() { return zhuCeZiBen; }
    public String getFaXingZiBenStr() { return faXingZiBen; }
    public String getGuDongRenShuStr() { return guDongRenShu; }
    public String getShenBaoFanWeiStr() { return shenBaoFanWei; }
    public String getJiaoYiLiangStr() { return jiaoYiLiang; }
    public String getJiaGeTianShuStr() { return jiaGeTianShu; }
    public String getShiZhiTianShuStr() { return shiZhiTianShu; }
}
