package com.android.dazhihui.ui.screen.stock;

import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.widget.DzhHeader;

/**
 * The stock search screen: its title and the search box. Extra "searchType".
 */
public class SearchStockScreen extends BaseActivity {
    @Override
    protected void init(Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        DzhHeader header = new DzhHeader(this);
        layout.addView(header);
        EditText input = new EditText(this);
        input.setHint("输入股票代码/拼音");
        layout.addView(input);
        setContentView(layout);
        header.setup(this, new DzhHeader.TitleListener() {
            @Override
            public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
                config.style = DzhHeader.STYLE_BACK | DzhHeader.STYLE_TITLE;
                config.title = "股票搜索";
            }

            @Override
            public void getTitle(DzhHeader header) {
            }
        });
    }
}
