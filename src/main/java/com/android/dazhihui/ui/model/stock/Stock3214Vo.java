package com.android.dazhihui.ui.model.stock;

/**
 * A security linked to a CDR/GDR (3214): its name, code, last price, change rate and the
 * conversion ratio, with the rise/fall colour.
 */
public class Stock3214Vo {
    public String name;
    public String code;
    private final String zx;
    private final String zdf;
    private final String ldxs;
    private final int color;

    public Stock3214Vo(String name, String code, String zx, String zdf, String ldxs, int color) {
        this.name = name;
        this.code = code;
        this.zx = zx;
        this.zdf = zdf;
        this.ldxs = ldxs;
        this.color = color;
    }

    public String getZx() { return zx; }
    public String getZdf() { return zdf; }
    public String getLdxs() { return ldxs; }
    public int getColor() { return color; }
}
