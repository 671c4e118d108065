package com.android.dazhihui.ui.widget.adv.openrtb;

import java.util.Arrays;

/**
 * A top-level object containing all the relevant info to conduct a bidding auction.
 */
public class BidRequest {

    public String requestId;
    public Impression[] imps;
    public BidApp app;
    public Device device;
    public User user; // User information associated with the device
    public boolean test; // is test
    /**
     * The default of 7000 ms gives bidders 7 seconds unless a caller changes it.
     */
    public int tmax = 7000; // Maximum amount of time in milliseconds to submit a bid

    public BidRequest() {
        super();
    }

    @Override
    public String toString() {
        // app and user have no toString override, so they print as class name plus hash. imps
        // prints element by element.
        return "BidRequest{" +
                "id='" + requestId + '\'' +
                ", imp=" + Arrays.toString(imps) +
                ", app=" + app +
                ", device=" + device +
                ", user=" + user +
                ", test=" + test +
                ", tmax=" + tmax +
                '}';
    }
}
