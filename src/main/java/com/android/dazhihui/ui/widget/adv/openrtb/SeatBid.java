/*
 * Groups the Bids of a BidResponse under one seat name and prints them for logging.
 */
package com.android.dazhihui.ui.widget.adv.openrtb;

import java.util.Arrays;

/**
 * Group of bids.
 */
public class SeatBid {

    public Bid[] bids;
    public String seat;

    public SeatBid() {
        super();
    }

    @Override
    public String toString() {
        // Arrays.toString calls Bid.toString on each bid, and prints null if bids was never set.
        return "SeatBid{" +
                "bid=" + Arrays.toString(bids) +
                ", seat='" + seat + '\'' +
                '}';
    }
}
