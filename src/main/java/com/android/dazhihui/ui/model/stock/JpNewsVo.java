package com.android.dazhihui.ui.model.stock;

import java.util.ArrayList;
import java.util.List;

/**
 * The featured items of the home page: {"data":[NewsVo...]}.
 */
public class JpNewsVo {
    private List<NewsVo> data = new ArrayList<>();

    public List<NewsVo> getDataList() {
        return data;
    }
}
