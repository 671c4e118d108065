package com.android.dazhihui.ui.delegate.domain;

/**
 * One fund document the client must read: its kind (flag_id, "jjxq" = the fund details), title, the
 * address (info) and whether the fund code is appended to it (iscode "1").
 */
public class LOFFundDetails {
    private String flagId;
    private String title;
    private String isCode;
    private String info;

    public String getFlagId() {
        return flagId;
    }

    public void setFlagId(String flagId) {
        this.flagId = flagId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIsCode() {
        return isCode;
    }

    public void setIsCode(String isCode) {
        this.isCode = isCode;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
