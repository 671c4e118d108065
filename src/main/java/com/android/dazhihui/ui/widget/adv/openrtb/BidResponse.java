package com.android.dazhihui.ui.widget.adv.openrtb;

import java.util.Arrays;

/**
 * bid response
 */
public class BidResponse {

    public String responseId; // unique ID of the bid response
    public SeatBid[] seatBids; // one or more groups of bids from a bidder
    public String bidId; // Bidder generated bidder ID to identify the auction.
    public String customData; // user supplied ID, returned as notice URL parameter.
    /**
     * noBidReason defaults to 0 when never assigned.
     */
    public int noBidReason;

    public BidResponse() {
        super();
    }

    @Override
    public String toString() {
        // seatBids goes through Arrays.toString, which calls SeatBid.toString for each element,
        // and that in turn calls Bid.toString. A null array prints as null.
        return "BidReponse{" +
                "id='" + responseId + '\'' +
                ", seatbid=" + Arrays.toString(seatBids) +
                ", bidid='" + bidId + '\'' +
                ", customdata='" + customData + '\'' +
                ", nbr=" + noBidReason +
                '}';
    }
}
