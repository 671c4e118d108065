/*
 * WebView that configures itself in both constructors, turning on JavaScript and DOM storage and
 * installing a default WebViewClient.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The app's WebView: scripts on, links open inside it.
 */
public class MyWebVeiw extends WebView {
    public MyWebVeiw(Context context) {
        super(context);
        setup();
    }

    public MyWebVeiw(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    private void setup() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient is enough to keep navigation in this view rather than handing URLs
        // to another app.
        setWebViewClient(new WebViewClient());
    }
}
