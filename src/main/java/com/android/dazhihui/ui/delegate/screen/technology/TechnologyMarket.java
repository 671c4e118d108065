package com.android.dazhihui.ui.delegate.screen.technology;

import java.util.List;

/**
 * A STAR-board quote snapshot for the order screen: trend (-1 fall, 0 flat, 1 rise), price,
 * change, change rate, buy and sell volume and the latest ticks {time hhmm, count, direction}.
 * Volumes in shares are converted to lots for display when needConvertVolume is true.
 */
public class TechnologyMarket {
    private final int trend;
    private final String curPrice;
    private final String gain;
    private final String ratio;
    private final String buyVolume;
    private final String sellVolume;
    private final boolean convertVolume;
    private final List<int[]> ticks;

    public TechnologyMarket(int trend, String curPrice, String gain, String ratio, String buyVolume,
                            String sellVolume, boolean convertVolume, List<int[]> ticks) {
        this.trend = trend;
        this.curPrice = curPrice;
        this.gain = gain;
        this.ratio = ratio;
        this.buyVolume = buyVolume;
        this.sellVolume = sellVolume;
        this.convertVolume = convertVolume;
        this.ticks = ticks;
    }

    public int getTrend() { return trend; }
    public String getCurPrice() { return curPrice; }
    public String getGain() { return gain; }
    public String getRatio() { return ratio; }
    public String getBuyVolume() { return buyVolume; }
    public String getSellVolume() { return sellVolume; }
    public boolean needConvertVolume() { return convertVolume; }
    public List<int[]> getTicks() { return ticks; }
}
