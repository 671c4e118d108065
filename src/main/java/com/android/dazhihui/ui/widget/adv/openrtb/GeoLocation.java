package com.android.dazhihui.ui.widget.adv.openrtb;

/**
 * GeoLocation information.
 */
public class GeoLocation {

    public float latitude; // latitude from -90.0 to +90.0, where negative is south.
    public float longitude;
    /**
     * geoType starts at 1 for every new instance. Set it explicitly for any other source.
     */
    public int geoType = 1; // geo source type

    public GeoLocation() {
        super();
    }
}
