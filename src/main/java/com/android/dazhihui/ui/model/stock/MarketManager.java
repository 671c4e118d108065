/*
 * Acts as an eager singleton that keeps a fixed market list and the option sub-markets, and turns
 * menu items or MarketVo values into fragments. createFragmentByMarketType routes first by item
 * type and then by id. It gives a dedicated fragment for ids 1 to 12 and a
 * MarketListScreenFragment for any other id. createFragment wraps a MarketVo into the arguments of
 * the list page. sendMarketType reports the stored menu version as an event.
 */
package com.android.dazhihui.ui.model.stock;

import android.os.Bundle;

import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.BrowserFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketBaseFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketChuangYeBanFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketGlobalFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketHKFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketHSFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketHSPlateFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketIndexFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketKCFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketListScreenFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketMoreFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketPlateFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketThreeBanFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketUSFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketUSHKFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketXinSanBanFragment;
import com.android.dazhihui.ui.store.MarketMenuStore;
import com.android.dazhihui.util.Functions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The market list and the pages of the market menus. A menu item of type "1" is a market page
 * chosen by its id (1 综合 ... 12 新三板; other ids get the list page of that market), types "2" and
 * "3" are web pages at the item's urlPath.
 */
public class MarketManager {
    /**
     * Created when the class loads, so get never returns null and needs no locking.
     */
    private static final MarketManager instance = new MarketManager();

    private final List<MarketVo> markets = new ArrayList<>();
    /**
     * A fixed-size list from Arrays.asList that getChildList hands out as is. add or remove on it
     * throw UnsupportedOperationException, and a setCurrentChild on one element is seen by every
     * later caller.
     */
    private final List<MarketVo> options = Arrays.asList(new MarketVo("上证期权", false, true, 20296),
            new MarketVo("深证期权", false, true, 20314), new MarketVo("股指期权", false, true, 20297));

    private MarketManager() {
        // Only 期权 is a menu, and its children come from getChildList. All three entries share id
        // -100, so the id alone cannot tell them apart.
        markets.add(new MarketVo("期权", true, false, -100));
        markets.add(new MarketVo("分级基金", false, false, -100));
        markets.add(new MarketVo("成分股资金", false, false, -100));
    }

    public static MarketManager get() {
        return instance;
    }

    /**
     * A null name returns null rather than throwing, because equals is called on the stored names,
     * which are all non-null here.
     */
    public MarketVo getMarketVoByName(String name) {
        for (MarketVo vo : markets) {
            if (vo.getName().equals(name)) {
                return vo;
            }
        }
        return null;
    }

    /**
     * The child markets of a menu market, or null when the name is no menu.
     */
    public List<MarketVo> getChildList(String name) {
        // Because the constant comes first, a null name returns null.
        return "期权".equals(name) ? options : null;
    }

    public BaseFragment createFragmentByMarketType(MarketMenuVo.MenuItem item) {
        // Because the constant comes first, a null type also goes to the browser branch.
        if (!"1".equals(item.getType())) {
            Bundle bundle = new Bundle();
            bundle.putString("nexturl", item.getUrlPath());
            bundle.putString("names", item.getName());
            return BrowserFragment.newInstance(bundle);
        }
        switch (item.getId()) {
            case 1:
                return new MarketHSPlateFragment();
            case 2:
                return new MarketHSFragment();
            case 3:
                return new MarketPlateFragment();
            case 4:
                return new MarketIndexFragment();
            case 5:
                return new MarketHKFragment();
            case 6:
                return new MarketUSFragment();
            case 7:
                return new MarketUSHKFragment();
            case 8:
                return new MarketGlobalFragment();
            case 9:
                return new MarketKCFragment();
            case 10:
                return new MarketChuangYeBanFragment();
            case 11:
                return new MarketMoreFragment();
            case 12:
                // Decided again on each call: Functions.useXinSanBan() picks which of the two 新三板
                // fragments id 12 gets.
                return Functions.useXinSanBan() ? new MarketXinSanBanFragment() : new MarketThreeBanFragment();
            default:
                Bundle bundle = new Bundle();
                // For example, an item named "X" with id 20 yields new MarketVo("X", false, false,
                // 20), which is not a menu, under the key "market_vo".
                bundle.putParcelable("market_vo", new MarketVo(item.getName(), false, false, item.getId()));
                return MarketListScreenFragment.newInstance(bundle);
        }
    }

    /**
     * The list page of one market, given the caller's extras.
     */
    public MarketBaseFragment createFragment(Bundle bundle, MarketVo vo) {
        // Copies the caller's bundle so that adding market_vo leaves that bundle unchanged. A null
        // bundle gives a bundle that holds only market_vo.
        Bundle args = bundle != null ? new Bundle(bundle) : new Bundle();
        args.putParcelable("market_vo", vo);
        return MarketListScreenFragment.newInstance(args);
    }

    /**
     * Tells the statistics which market menu version the user is looking at.
     */
    public void sendMarketType() {
        Functions.recordEvent("MarketType", MarketMenuStore.getInstance().getMenuVersion());
    }
}
