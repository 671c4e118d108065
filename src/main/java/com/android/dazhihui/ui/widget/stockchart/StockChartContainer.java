package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.stock.MarketListScreenActivity;
import com.android.dazhihui.ui.screen.stock.StockChartFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The stock chart area: holds the stock shown and hands itself to the price and detail strips,
 * the minute, five-day and K-line containers laid out inside it.
 */
public class StockChartContainer extends LinearLayout {
    private StockChartFragment holder;
    private StockVo dataModel;
    private KChartContainer kChartContainer;

    public StockChartContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (View v : descendants(this)) {
            if (v instanceof MinChartContainer) {
                ((MinChartContainer) v).setHolder(this);
            } else if (v instanceof KChartContainer) {
                kChartContainer = (KChartContainer) v;
                kChartContainer.setHolder(this);
            } else if (v instanceof StockChartPriceView) {
                ((StockChartPriceView) v).setHolder(this);
            } else if (v instanceof StockChartDetaisView) {
                ((StockChartDetaisView) v).setHolder(this);
            }
        }
    }

    static List<View> descendants(ViewGroup root) {
        List<View> views = new ArrayList<>();
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            views.add(child);
            if (child instanceof ViewGroup) {
                views.addAll(descendants((ViewGroup) child));
            }
        }
        return views;
    }

    public void setHolder(StockChartFragment fragment) {
        holder = fragment;
    }

    public StockChartFragment getHolder() {
        return holder;
    }

    public StockVo getDataModel() {
        return dataModel;
    }

    /**
     * Shows a stock: every chart inside is redrawn from it, the five-day one rescaled and the
     * minute index chart's series worked out anew, in the sub-chart mode saved for its kind.
     */
    public void setDataModel(StockVo stock) {
        dataModel = stock;
        for (View v : descendants(this)) {
            if (v instanceof FiveDayChartContainer) {
                ((FiveDayChartContainer) v).setDataModel(stock);
            } else if (v instanceof MinChartIndexSwitchView) {
                MinChartIndexSwitchView index = (MinChartIndexSwitchView) v;
                index.loadSavedMode();
                index.updateDdxData();
                index.updateDealChaLiangData();
                index.updateBsVolData();
                index.updateVolumeData();
            }
            v.postInvalidate();
        }
    }

    public KChartContainer getKChartContainer() {
        return kChartContainer;
    }

    /** Opens the list of the shown index's member stocks by their contribution to it. */
    public void openIndexContribution() {
        Bundle extras = new Bundle();
        extras.putParcelable("market_vo", new MarketVo("指数贡献", false, false, -100));
        extras.putString("bkStockCode", dataModel.getCode());
        extras.putString("bkStockName", dataModel.getName());
        getContext().startActivity(new Intent(getContext(), MarketListScreenActivity.class).putExtras(extras));
    }
}
