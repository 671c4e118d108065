/*
 * Keeps at most one list request pending: listRequest holds it, replies to any other request are
 * ignored, and it is cleared on reply, timeout or network error so the scroll listener can ask for
 * the next page. requestStart records where that page began, and a reply for start 0 replaces the
 * rows while later ones append. Each reply sets total, and paging stops once the held rows reach
 * it. Subclasses give a name, or override createListRequest; a null request for the first page
 * empties the list.
 */
package com.android.dazhihui.ui.screen.stock.market;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.net.request.BinaryResponse2;
import com.android.dazhihui.net.request.CodeRequest;
import com.android.dazhihui.net.request.NetRequest;
import com.android.dazhihui.net.request.NetRequest2;
import com.android.dazhihui.net.request.NetResponse;
import com.android.dazhihui.net.request.PacketReader;
import com.android.dazhihui.ui.model.stock.MarketManager;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.model.stock.SelfStock;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.ColorUtil;
import com.android.dazhihui.util.PageNavigator;

import java.util.List;
import java.util.Vector;

/**
 * A market page: lists the stocks of its market (the page's own name, or the "market_vo" argument and, for a menu
 * market, the child market chosen with switchChild; with "bkStockCode" the members of that index or plate), asked
 * with 2955 a page at a time as the list scrolls. A tap opens the stock with the list around it.
 */
public class MarketBaseFragment extends BaseFragment {
    /**
     * Rows asked per request; the next start is the count already held, so with 10 rows held the
     * next request asks from row 10.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * Market name used when there is no "market_vo" argument.
     */
    private final String name;
    private int countId;
    protected DzhHeader header;
    protected ListView listView;
    /**
     * Rows the adapter shows, in reply order; openStock also passes them on.
     */
    protected final Vector<SelfStock> stocks = new Vector<>();
    private final StockAdapter adapter = new StockAdapter();
    /**
     * The request awaiting its reply, or null; while it is set, scrolling asks for no more pages.
     */
    private NetRequest2 listRequest;
    /**
     * Start of the pending request, read when its reply arrives to choose between replace and
     * append.
     */
    private int requestStart;
    /**
     * Whole row count the server reports; it stays 0 until a reply comes.
     */
    private int total;

    protected MarketBaseFragment(String name) {
        this.name = name;
    }

    protected MarketVo getMarketVo() {
        // Without a bundle or the key, there is no market object and marketName falls back to the
        // page's name.
        return mBundle != null ? (MarketVo) mBundle.getParcelable("market_vo") : null;
    }

    /**
     * The market the page lists: its own name, or its market and, for a menu market, the chosen child.
     */
    protected String marketName() {
        MarketVo vo = getMarketVo();
        if (vo == null) {
            return name;
        }
        List<MarketVo> children = MarketManager.get().getChildList(vo.getName());
        // The index is checked against the child count so that a stale index falls through to the
        // market's own name; for example, a menu market with 3 children and current child 3 uses
        // its own name.
        if (vo.isMenu() && children != null && vo.getCurrentChild() < children.size()) {
            return children.get(vo.getCurrentChild()).getName();
        }
        return vo.getName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(getActivity());
        listView.setAdapter(adapter);
        // The row position equals the index in stocks, since the adapter maps positions one to
        // one.
        listView.setOnItemClickListener((parent, view, position, id) -> openStock(position));
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int count) {
                // Asks the next page only when the last row is visible, fewer rows are held than
                // total, and nothing is pending; count > 0 skips the empty list before the first
                // reply. Example: 10 held, total 25, first 5, visible 5 gives 5+5>=10, so rows
                // from 10 are asked.
                if (count > 0 && first + visible >= count && stocks.size() < total && listRequest == null) {
                    request(stocks.size());
                }
            }
        });
        // The first page can only be asked here, since refreshData does nothing before the list
        // exists.
        refreshData(false);
        changeLookFace(mLookFace);
        return listView;
    }

    public void setCountId(int countId) {
        this.countId = countId;
    }

    /**
     * Does nothing until onCreateView has made the list; after that it asks again from row 0, and
     * that reply replaces the rows.
     */
    public void refreshData(boolean force) {
        if (listView != null) {
            request(0);
        }
    }

    @Override
    public void refresh() {
        refreshData(true);
    }

    /**
     * The index is stored on the market object from the arguments, so marketName picks that child,
     * and then the list reloads from row 0.
     */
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

    /**
     * 2955 for the market's rows from start on: list id (the market's id), field mask, no codes, then the market's
     * name, the index or plate code whose members are asked ("bkStockCode"), start and count. Null asks nothing.
     */
    protected CodeRequest createListRequest(int start) {
        MarketVo vo = getMarketVo();
        CodeRequest request = new CodeRequest(2955);
        // Without a market object the list id is 0.
        request.addValue(vo != null ? vo.getId() : 0);
        request.addValue(33273);
        // An empty code list: rows are chosen by market name and plate code, not by codes.
        request.addCodes(new Vector<String>());
        request.writeString(marketName());
        // An empty string when no plate code is given.
        request.writeString(mBundle != null ? mBundle.getString("bkStockCode", "") : "");
        request.writeShort(start);
        request.writeShort(PAGE_SIZE);
        return request;
    }

    private void request(int start) {
        CodeRequest request = createListRequest(start);
        // A null request stops here; for a first page it also empties the rows and total, so the
        // page shows nothing rather than old rows.
        if (request == null) {
            if (start == 0) {
                stocks.clear();
                total = 0;
                adapter.notifyDataSetChanged();
            }
            return;
        }
        // Set before sending so that the reply knows whether to replace or append. A newer request
        // replaces listRequest, and the reply to the earlier one is then ignored.
        requestStart = start;
        listRequest = new NetRequest2(request);
        registRequestListener(listRequest);
        sendRequest(listRequest);
    }

    /**
     * Reply: list id, field mask, the whole count, the rows here, then the rows as SelfStock reads them.
     */
    @Override
    public void handleResponse(NetRequest request, NetResponse response) {
        if (request != listRequest) {
            return;
        }
        // Cleared before the payload checks, so a bad reply still lets the next scroll ask again.
        listRequest = null;
        BinaryResponse2.ResponsePayload payload = ((BinaryResponse2) response).getPayload();
        if (payload == null || payload.type != 2955 || payload.data == null) {
            return;
        }
        PacketReader reader = new PacketReader(payload.data);
        int market = reader.readValue();
        int type = reader.readValue();
        // Updated on every reply, so the point where paging stops follows the server's latest
        // count.
        total = reader.readValue();
        int count = reader.readValue();
        if (requestStart == 0) {
            stocks.clear();
        }
        for (int i = 0; i < count; i++) {
            SelfStock stock = new SelfStock();
            // A row whose decode returns false is not added, so the next start is the count held,
            // not the count read.
            if (stock.decode(reader, market, type)) {
                stocks.add(stock);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void handleTimeout(NetRequest request) {
        // Only the pending request is cleared; the rows stay, and the next scroll may ask again.
        if (request == listRequest) {
            listRequest = null;
        }
    }

    @Override
    public void netException(NetRequest request, Exception exception) {
        // A network error is handled like a timeout.
        handleTimeout(request);
    }

    private void openStock(int position) {
        // The list is rebuilt from the held rows at tap time and goes with the tapped position.
        Vector<StockVo> list = new Vector<>();
        for (SelfStock stock : stocks) {
            list.add(new StockVo(stock.name, stock.code, stock.type, false));
        }
        PageNavigator.openStockWithList(getActivity(), list, position, null);
    }

    @Override
    public void changeLookFace(LookFace lookFace) {
        super.changeLookFace(lookFace);
        // Redraws the rows so that their text colours follow the new face.
        adapter.notifyDataSetChanged();
    }

    private class StockAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return stocks.size();
        }

        @Override
        public Object getItem(int position) {
            return stocks.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                // A row view is inflated only when none is given for reuse; set looks up its text
                // views on each call.
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.market_stock_list_item, parent, false);
            }
            SelfStock stock = stocks.get(position);
            // Name and code are light grey on the black face and dark grey otherwise.
            int text = mLookFace == LookFace.BLACK ? 0xFFDDDDDD : 0xFF333333;
            // A latest price of 0 is drawn flat; otherwise the colour compares the latest price
            // with the close price.
            int color = stock.latestPrice == 0 ? ColorUtil.FLAT : ColorUtil.getCompareColor(stock.latestPrice, stock.closePrice);
            set(view, R.id.stock_name, stock.name, text);
            set(view, R.id.stock_code, stock.code, text);
            set(view, R.id.stock_price, stock.getSelfLatestPrice(), color);
            set(view, R.id.stock_rate, stock.getSelfGrowthRate(), color);
            return view;
        }

        private void set(View row, int id, String value, int color) {
            TextView view = (TextView) row.findViewById(id);
            view.setText(value);
            view.setTextColor(color);
        }
    }
}
