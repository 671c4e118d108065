package com.android.dazhihui.ui.model.stock;

/**
 * One featured item of the home carousel. origins "-1" marks an image that is a drawable of the
 * app, named by imgUrl.
 */
public class NewsVo {
    private String imgUrl;
    private String title;
    private String url;
    private String origins;

    public String getImgUrl() {
        return imgUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getOrigins() {
        return origins;
    }
}
