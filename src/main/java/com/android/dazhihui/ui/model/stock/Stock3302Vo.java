/*
 * Holds after-hours fixed-price figures as public fields that are written directly and read back
 * through plain getters; StockVo keeps one instance for 3302 and a separate one for 3312.
 */
package com.android.dazhihui.ui.model.stock;

/**
 * After-hours fixed-price trading of a STAR (3302) or GEM (3312) stock; the cancel figures come
 * with 3302 only.
 */
public class Stock3302Vo {
    /**
     * Text fields start as "--" and the two longs at 0, so an unfilled record reads as
     * placeholders rather than nulls.
     */
    public String state = "--";
    public long volume;
    public long amount;
    public String chengJiao = "--";
    public String buyCancelVolume = "--";
    public String buyCancelAmount = "--";
    public String sellCancelVolume = "--";
    public String sellCancelAmount = "--";

    public String getState() { return state; }
    public long getVolume() { return volume; }
    public long getAmount() { return amount; }
    public String getChengJiao() { return chengJiao; }
    public String getBuyCancelVolume() { return buyCancelVolume; }
    public String getBuyCancelAmount() { return buyCancelAmount; }
    public String getSellCancelVolume() { return sellCancelVolume; }
    public String getSellCancelAmount() { return sellCancelAmount; }
}
