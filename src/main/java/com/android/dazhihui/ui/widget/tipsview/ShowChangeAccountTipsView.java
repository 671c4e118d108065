package com.android.dazhihui.ui.widget.tipsview;

import android.content.Context;

/**
 * Tip shown after the trade account was changed: the pages now show the new account.
 */
public class ShowChangeAccountTipsView extends BaseTipsView {
    public ShowChangeAccountTipsView(Context context) {
        super(context, "交易账号已切换，页面已按新账号显示");
    }
}
