package com.android.dazhihui.ui.model.stock;

/**
 * A stock's contribution to its index: name, code, change rate and index points.
 */
public class ContributeItem {
    private final String name;
    private final String code;
    private final String rise;
    private final String point;

    public ContributeItem(String name, String code, String rise, String point) {
        this.name = name;
        this.code = code;
        this.rise = rise;
        this.point = point;
    }

    public String getName() { return name; }
    public String getCode() { return code; }
    public String getRise() { return rise; }
    public String getPoint() { return point; }
}
