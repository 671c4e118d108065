/*
 * Carries one function menu entry as a plain bean. Each field is written through its setter and,
 * except compversion and removable, read back through a matching getter, with no checks or
 * conversion.
 */
package com.android.dazhihui.ui.model.stock;

/**
 * One entry of a function menu: id, name, icon, link and how the link opens ("BS" = web page).
 */
public class FunctionItemInfo {
    /**
     * Every string field starts null until its setter runs, and the getters return values exactly
     * as they were set.
     */
    private String funid;
    private String funname;
    private String linkurl;
    private String imgurl;
    private String linktype;
    private String sgamer;
    private String compversion;
    /**
     * False until setRemovable(true) is called.
     */
    private boolean removable;

    public String getFunid() {
        return funid;
    }

    public void setFunid(String funid) {
        this.funid = funid;
    }

    public String getFunname() {
        return funname;
    }

    public void setFunname(String funname) {
        this.funname = funname;
    }

    public String getLinkurl() {
        return linkurl;
    }

    public void setLinkurl(String linkurl) {
        this.linkurl = linkurl;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getLinktype() {
        return linktype;
    }

    public void setLinktype(String linktype) {
        this.linktype = linktype;
    }

    public String getSgamer() {
        return sgamer;
    }

    public void setSgamer(String sgamer) {
        this.sgamer = sgamer;
    }

    public void setCompversion(String compversion) {
        this.compversion = compversion;
    }

    public void setRemovable(boolean removable) {
        this.removable = removable;
    }
}
