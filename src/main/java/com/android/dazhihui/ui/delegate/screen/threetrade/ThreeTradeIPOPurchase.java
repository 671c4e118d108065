/*
 * Reads the mode and the parcelled stock from the launching intent, shows the stock's issue
 * details as one multi-line text, and titles the header by the mode. The position is stored before
 * the header's setup call, which is handed this activity as its title listener; createTitleObj
 * reads position to choose the title.
 */
package com.android.dazhihui.ui.delegate.screen.threetrade;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.domain.ThreeTradeNewStock;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.widget.DzhHeader;

/**
 * Three-board purchase (first_show_position 0) or price enquiry (1) of the stock in new_stock.
 */
public class ThreeTradeIPOPurchase extends BaseActivity implements DzhHeader.TitleListener, DzhHeader.ChildClickListener {
    private int position;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.three_trade_ipo_purchase_layout);
        // A missing extra gives 0, the purchase mode; any nonzero value gets the enquiry title.
        position = getIntent().getIntExtra("first_show_position", 0);
        ((DzhHeader) findViewById(R.id.header)).setup(this, this);
        ThreeTradeNewStock stock = getIntent().getParcelableExtra("new_stock");
        // Without a new_stock extra, the content view keeps the text from its layout.
        if (stock != null) {
            ((TextView) findViewById(R.id.content)).setText(stock.getStockName() + "(" + stock.getStockCode() + ")"
                    + "\n价格区间(元)：" + stock.getPriceLimit() + "-" + stock.getPriceCap()
                    + "\n申购价格(元)：" + stock.getPurchasePrice()
                    + "\n申购数量：" + stock.getPurchaseLimit() + "-" + stock.getPurchaseCap()
                    + "\n申购日期：" + stock.getIssueDate() + "-" + stock.getEndDate()
                    + "\n单位：" + stock.getUnit());
        }
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        config.style = DzhHeader.STYLE_BACK | DzhHeader.STYLE_TITLE;
        config.title = position == 0 ? "申购" : "询价";
        config.childClickListener = this;
    }

    @Override
    public void getTitle(DzhHeader header) {
    }

    /**
     * Returns false, so clicks on header children are reported as not handled here.
     */
    @Override
    public boolean OnChildClick(View view) {
        return false;
    }
}
