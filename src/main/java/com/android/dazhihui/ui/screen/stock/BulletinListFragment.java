/*
 * The constructor sets the fragment's own arguments, handing NewsListFragment the notice URL and
 * the name 公告.
 */
package com.android.dazhihui.ui.screen.stock;

import android.os.Bundle;

import com.android.dazhihui.net.UrlConfig;

/**
 * The bulletin (公告) list.
 */
public class BulletinListFragment extends NewsListFragment {
    public BulletinListFragment() {
        Bundle bundle = new Bundle();
        bundle.putString("url", UrlConfig.notice862Url);
        bundle.putString("name", "公告");
        setArguments(bundle);
    }
}
