/*
 * Hosts the list screen for one market, shown as a child fragment that MarketManager builds from
 * the MarketVo in the arguments bundle. Above it sit a header and an optional tab strip over that
 * market's child markets. setupViews reads the bundle, puts the child fragment into
 * fragment_container, and wires the header and indicator. A reselected tab saves its index on the
 * shared MarketVo and forwards it to the child fragment. Resuming the fragment or pressing the
 * header refresh button asks the child to refresh, and changeLookFace passes the theme on to the
 * indicator, the header and the child.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.dazhihui.AppConfig;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.MarketManager;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.stock.market.MarketBaseFragment;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.TitleIndicator;
import com.android.dazhihui.view.SearchStockScreen;

import java.util.ArrayList;

public class MarketListScreenMoreFragment extends BaseFragment implements DzhHeader.ChildClickListener, DzhHeader.TitleListener {
    private MarketBaseFragment baseFragment;
    private String bkStockCode;
    private String bkStockName;
    private int currentChild = 0;
    private DzhHeader header;
    private TitleIndicator indicator;
    private MarketVo marketVo;
    private boolean threeTrade;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.market_tablelayout_container_fragment, container, false);
        setupViews(v);
        return v;
    }

    public void setupViews(View view) {
        Bundle bundle = getBundle();
        // The bundle is only read while marketVo is still null, so if the view is built again, the
        // values already loaded are kept.
        if (bundle != null && this.marketVo == null) {
            this.marketVo = (MarketVo) bundle.getParcelable("market_vo");
            this.bkStockCode = bundle.getString("bkStockCode", "");
            this.bkStockName = bundle.getString("bkStockName", "");
            this.threeTrade = bundle.getBoolean("isThreeTrade");
        }
        MarketVo vo = this.marketVo;
        if (vo == null) {
            return;
        }
        currentChild = vo.getCurrentChild();
        // The same bundle is passed on, so the child fragment sees the same extras this fragment
        // read.
        baseFragment = MarketManager.get().createFragment(bundle, marketVo);

        // Using replace rather than add keeps a rebuilt view from stacking a second child.
        // commitAllowingStateLoss lets the commit go through even after the activity state has
        // been saved.
        getChildFragmentManager().beginTransaction().replace(R.id.fragment_container, baseFragment, "MarketBaseFragment").commitAllowingStateLoss();

        header = (DzhHeader) view.findViewById(R.id.tablelayout_title);
        header.setOnHeaderButtonClickListener(this);
        // Registers this fragment as the header's TitleListener and as the handler for its
        // buttons.
        header.setup(getActivity(), this);
        baseFragment.getTitle(header);

        indicator = (TitleIndicator) view.findViewById(R.id.title_indicator);
        // Five tabs are visible by default. A "成分股资金" market opened for a board (non-empty
        // bkStockCode) shows four instead.
        indicator.setTabDisplayNumber(5);
        if (!TextUtils.isEmpty(this.bkStockCode) && "成分股资金".equals(this.marketVo.getName())) {
            indicator.setTabDisplayNumber(4);
        }
        MarketManager manager = MarketManager.get();
        // The strip is hidden when the market is not a menu, has no child list, or has at most one
        // child. For example, a menu market with three children (and no three-trade flag) shows
        // three tabs.
        if (vo == null || !vo.isMenu() || manager.getChildList(this.marketVo.getName()) == null || manager.getChildList(this.marketVo.getName()).size() <= 1) {
            indicator.setVisibility(View.GONE);
        } else if (this.threeTrade) {
            indicator.setVisibility(View.GONE);
        } else {
            indicator.setVisibility(View.VISIBLE);
            ArrayList<String> names = new ArrayList();
            for (MarketVo m : manager.getChildList(this.marketVo.getName())) {
                names.add(m.getName());
            }
            // A saved index past the end falls back to the first tab. For example, currentChild 4
            // with 3 names becomes 0.
            if (currentChild >= names.size()) {
                currentChild = 0;
            }
            indicator.setTabs(names, currentChild);
            indicator.setOnTabReselectedListener(new TitleIndicator.OnTabReselectedListener() {
                @Override
                public void onTabReselected(int index) {
                    // The index is stored on the MarketVo, so the next setupViews restores this
                    // tab through getCurrentChild.
                    marketVo.setCurrentChild(index);
                    baseFragment.switchChild(index);
                }
            });
        }
        // Applies the fragment's current look face now that the indicator, header and child all
        // exist.
        changeLookFace(mLookFace);
    }

    public void onResume() {
        super.onResume();
        MarketBaseFragment marketBaseFragment = this.baseFragment;
        // baseFragment stays null when setupViews returned early because there was no MarketVo.
        if (marketBaseFragment != null) {
            marketBaseFragment.refresh();
        }
    }

    /**
     * The header button tag selects the action: 0 closes the activity, 2 refreshes the child list,
     * 3 opens stock search. Other tags do nothing, and the click is reported as handled.
     */
    public boolean OnChildClick(View v) {
        switch (((Integer) v.getTag()).intValue()) {
            case 0:
                getActivity().finish();
                break;
            case 2:
                this.baseFragment.refresh();
                break;
            case 3:
                startActivity(new Intent(getActivity(), SearchStockScreen.class));
                break;
        }
        return true;
    }

    /**
     * Uses the same no-tabs test as setupViews. Both branches use the same style and refresh icon;
     * only the choice of title differs.
     */
    public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
        MarketManager manager = MarketManager.get();
        MarketVo vo = this.marketVo;
        if (vo == null || !vo.isMenu() || manager.getChildList(this.marketVo.getName()) == null || manager.getChildList(this.marketVo.getName()).size() <= 1) {
            titleConfig.style = 10280;
            titleConfig.rightDrawable = context.getResources().getDrawable(R.drawable.icon_refresh);
            if (this.marketVo != null) {
                String title1 = this.marketVo.getName();
                // These ids replace the market name with fixed option titles, and 18003 and 20297
                // share one title.
                if (this.marketVo.getId() == 20296) {
                    title1 = "上证期权";
                } else if (this.marketVo.getId() == 20314) {
                    title1 = "深证期权";
                } else if (this.marketVo.getId() == 18003 || this.marketVo.getId() == 20297) {
                    title1 = "股指期权";
                }
                titleConfig.title = title1;
            }

            // Falls back to a generic title when the market name is empty or there is no MarketVo.
            if (TextUtils.isEmpty(titleConfig.title)) {
                titleConfig.title = "市场列表";
            }
        } else {
            titleConfig.style = 10280;
            titleConfig.rightDrawable = context.getResources().getDrawable(R.drawable.icon_refresh);
            titleConfig.title = this.marketVo.getName();
            // For a board's "成分股资金" view, the board name is shown instead of the market name.
            if (!TextUtils.isEmpty(this.bkStockCode) && "成分股资金".equals(this.marketVo.getName())) {
                titleConfig.title = this.bkStockName;
            }
        }
    }

    public void getTitle(DzhHeader header) {
        this.header = header;
    }

    /**
     * Each time the fragment is shown, it reapplies the app-wide look face, so a theme changed
     * elsewhere is picked up.
     */
    public void show() {
        super.show();
        changeLookFace(AppConfig.getInstance().getLookFace());
    }

    public void changeLookFace(LookFace lookFace) {
        super.changeLookFace(lookFace);
        // These null checks cover calls made before setupViews, or after it returned early with no
        // MarketVo.
        if (this.indicator != null) {
            this.indicator.changeLookFace();
        }
        if (this.header != null) {
            this.header.changeLookFace(lookFace);
        }
        if (this.baseFragment != null) {
            this.baseFragment.changeLookFace(lookFace);
        }
    }
}
