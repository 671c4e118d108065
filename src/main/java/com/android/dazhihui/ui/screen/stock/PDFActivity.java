/*
 * Loads the intent's "PDF_URL" extra into a web view that fills the whole screen.
 */
package com.android.dazhihui.ui.screen.stock;

import android.os.Bundle;

import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.widget.MyWebVeiw;

/**
 * Shows the document at extra PDF_URL.
 */
public class PDFActivity extends BaseActivity {

    @Override
    protected void init(Bundle savedInstanceState) {
        MyWebVeiw webView = new MyWebVeiw(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("PDF_URL"));
    }
}
