package com.android.dazhihui.ui.screen.stock.market;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.dazhihui.ui.model.stock.MarketManager;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;

import java.util.List;

/**
 * A market page: shows its market (the page's own name, or the "market_vo" argument) and, for a
 * menu market, the child market chosen with switchChild.
 */
public class MarketBaseFragment extends BaseFragment {
    private final String name;
    private TextView textView;
    private int countId;
    protected DzhHeader header;

    protected MarketBaseFragment(String name) {
        this.name = name;
    }

    protected MarketVo getMarketVo() {
        return mBundle != null ? (MarketVo) mBundle.getParcelable("market_vo") : null;
    }

    /**
     * The text the page shows: its market and what its extras carry.
     */
    protected String describe() {
        MarketVo vo = getMarketVo();
        if (vo == null) {
            return name;
        }
        String text = vo.getName();
        List<MarketVo> children = MarketManager.get().getChildList(vo.getName());
        if (vo.isMenu() && children != null && vo.getCurrentChild() < children.size()) {
            text = children.get(vo.getCurrentChild()).getName();
        }
        String board = mBundle.getString("bkStockName");
        return TextUtils.isEmpty(board) ? text : text + " " + board;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        textView = new TextView(getActivity());
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(16);
        refreshData(false);
        changeLookFace(mLookFace);
        return textView;
    }

    public void setCountId(int countId) {
        this.countId = countId;
    }

    public void refreshData(boolean force) {
        if (textView != null) {
            textView.setText(describe());
        }
    }

    @Override
    public void refresh() {
        refreshData(true);
    }

    public void switchChild(int index) {
        MarketVo vo = getMarketVo();
        if (vo != null) {
            vo.setCurrentChild(index);
            refreshData(true);
        }
    }

    public void getTitle(DzhHeader header) {
        this.header = header;
    }

    @Override
    public void changeLookFace(LookFace lookFace) {
        super.changeLookFace(lookFace);
        if (textView != null) {
            textView.setTextColor(lookFace == LookFace.BLACK ? 0xFFDDDDDD : 0xFF333333);
        }
    }
}
