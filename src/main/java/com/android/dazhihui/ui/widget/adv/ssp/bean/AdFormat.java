/*
 * Three-part version value in public int fields; the no-argument constructor leaves all three at
 * zero.
 */
package com.android.dazhihui.ui.widget.adv.ssp.bean;

/**
 * 版本号(主版本.次版本.修订号).
 */
public class AdFormat {

    public int major;
    public int minor;
    public int micro;

    public AdFormat() { super(); }

    public AdFormat(int major, int minor, int micro) {
        this.major = major;
        this.minor = minor;
        this.micro = micro;
    }
}
