/*
 * Holds one StockVo and passes it to the chart container on each setStockVo call. StockChartScreen
 * calls setStockVo after every decoded quote or series, and calls the prepare and refresh methods
 * as its landscape bar changes mode. show() keeps exactly one of the minute, five-day and K-line
 * areas visible. For an index or a plate, the first setStockVo or onCreateView sends one 2955
 * request for members, and its response fills the list under the minute chart.
 */
package com.android.dazhihui.ui.screen.stock;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.dazhihui.R;
import com.android.dazhihui.net.request.BinaryResponse2;
import com.android.dazhihui.net.request.CodeRequest;
import com.android.dazhihui.net.request.NetRequest;
import com.android.dazhihui.net.request.NetRequest2;
import com.android.dazhihui.net.request.NetResponse;
import com.android.dazhihui.net.request.PacketReader;
import com.android.dazhihui.ui.model.stock.SelfStock;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.ui.widget.stockchart.FiveDayChartContainer;
import com.android.dazhihui.ui.widget.stockchart.KChartPhaseStatsDetailLandView;
import com.android.dazhihui.ui.widget.stockchart.MinChartListView;
import com.android.dazhihui.ui.widget.stockchart.StockChartContainer;
import com.android.dazhihui.util.ColorUtil;
import com.android.dazhihui.util.Functions;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * The chart page of one stock (argument "stock_vo"): the chart container switches between the
 * minute, five-day and K-line areas as the landscape bar asks. Under the minute chart an index or
 * a plate lists its members, asked with 2955 as the market pages ask them.
 */
public class StockChartFragment extends BaseFragment {
    /**
     * Replaced by setStockVo and read back by the mode methods, so each of them uses the latest
     * data model.
     */
    private StockVo stockVo;
    private StockChartContainer container;
    private View minuteArea;
    private FiveDayChartContainer fiveDayArea;
    private View kLineArea;
    private KChartPhaseStatsDetailLandView phaseStats;
    private MinChartListView memberList;
    /**
     * Non-null once sent; it stops requestMembers from asking again for the life of this fragment,
     * and handleResponse uses it to pick out the members response.
     */
    private NetRequest2 membersRequest;

    /** STAR-board stocks carry the voting-right and profit flags. */
    public static boolean hasVoteProfitInfo(StockVo stock) {
        return stock != null && Functions.isStarMarketStock(stock);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.stock_chart_fragment, parent, false);
        container = (StockChartContainer) root.findViewById(R.id.stock_chart_container);
        minuteArea = root.findViewById(R.id.min_chart_container);
        fiveDayArea = (FiveDayChartContainer) root.findViewById(R.id.five_day_container);
        kLineArea = root.findViewById(R.id.k_chart_container);
        memberList = (MinChartListView) root.findViewById(R.id.min_chart_list);
        container.setHolder(this);
        phaseStats = (KChartPhaseStatsDetailLandView) root.findViewById(R.id.k_chart_phase_stats);
        phaseStats.setHolder(this);
        // Without arguments the stock is null: the container gets null, and no members request
        // goes out.
        stockVo = getArguments() == null ? null : (StockVo) getArguments().getParcelable("stock_vo");
        container.setDataModel(stockVo);
        // Must follow the view lookups, because requestMembers configures memberList.
        requestMembers();
        return root;
    }

    public StockVo getStockVo() {
        return stockVo;
    }

    /** Shows a stock's data in the charts. */
    public void setStockVo(StockVo stock) {
        stockVo = stock;
        container.setDataModel(stock);
        // Called after every response from the host, but membersRequest stops any repeat after the
        // first send.
        requestMembers();
    }

    /** Once per page, for an index or a plate: the first members of the market list of its code. */
    private void requestMembers() {
        boolean plate = stockVo != null && Functions.isPlate(stockVo.getCode());
        boolean index = stockVo != null && Functions.isIndexType(stockVo.getType(), stockVo.getMarketType());
        // && binds tighter than ||: this returns if a request was already sent, or if the stock is
        // neither a plate nor an index.
        if (membersRequest != null || !plate && !index) {
            return;
        }
        memberList.setStockType(plate ? MinChartListView.TYPE_PLATE_MEMBERS : MinChartListView.TYPE_INDEX_MEMBERS);
        // The 2955 body is the values 0 and 33273, an empty code vector, the stock's name and
        // code, then the shorts 0 and 10.
        CodeRequest request = new CodeRequest(2955);
        request.addValue(0);
        request.addValue(33273);
        request.addCodes(new Vector<String>());
        request.writeString(stockVo.getName());
        request.writeString(stockVo.getCode());
        request.writeShort(0);
        request.writeShort(10);
        membersRequest = new NetRequest2(request);
        registRequestListener(membersRequest);
        sendRequest(membersRequest);
    }

    /** The members as the list draws them: name, code, latest, change, then turnover and volume ratio (not served). */
    @Override
    public void handleResponse(NetRequest request, NetResponse response) {
        // Only the members response is parsed here; any other request gives a null payload and
        // returns.
        BinaryResponse2.ResponsePayload payload = request == membersRequest ? ((BinaryResponse2) response).getPayload() : null;
        if (payload == null || payload.data == null) {
            return;
        }
        PacketReader reader = new PacketReader(payload.data);
        // The reply starts with a market and a type, which each member is decoded with, then one
        // value that is skipped, then the member count.
        int market = reader.readValue();
        int type = reader.readValue();
        reader.readValue();
        List<TableLayoutGroup.RowData> rows = new ArrayList<>();
        // Counts down from the member count read here; a count of 0 leaves rows empty, and the
        // list is hidden below.
        for (int i = reader.readValue(); i > 0; i--) {
            SelfStock stock = new SelfStock();
            stock.decode(reader, market, type);
            TableLayoutGroup.RowData row = new TableLayoutGroup.RowData();
            row.displayCode = stock.code;
            // Seven columns: name, latest, change, two blank columns, then "--" for turnover and
            // volume ratio.
            row.texts = new String[]{stock.name, stock.getSelfLatestPrice(), stock.getSelfGrowthRate(), "", "", "--", "--"};
            // A latest price of 0 means no trade yet and draws flat. Otherwise the colour compares
            // the latest price with the close.
            int color = stock.latestPrice == 0 ? ColorUtil.FLAT : ColorUtil.getCompareColor(stock.latestPrice, stock.closePrice);
            // The first five columns share the change colour; the two "--" columns stay flat.
            row.colors = new int[]{color, color, color, color, color, ColorUtil.FLAT, ColorUtil.FLAT};
            row.extraData = new Object[]{stock.code};
            row.type = stock.type;
            rows.add(row);
        }
        memberList.setStockData(rows);
        memberList.setVisibility(rows.isEmpty() ? View.GONE : View.VISIBLE);
        memberList.invalidate();
    }

    public StockChartContainer getStockChartContainer() {
        return container;
    }

    private void show(View area) {
        for (View v : new View[]{minuteArea, fiveDayArea, kLineArea}) {
            // Every area other than the one passed in is set to GONE, so only one area shows at a
            // time.
            v.setVisibility(v == area ? View.VISIBLE : View.GONE);
        }
    }

    public void prepareMinuteMode() {
        show(minuteArea);
    }

    public void refreshMinuteMode() {
        // Feeds the current stock to the container again so the minute chart redraws with the data
        // now held.
        container.setDataModel(stockVo);
    }

    public void prepareFiveDayMode() {
        show(fiveDayArea);
    }

    public void resetFiveDayState() {
        fiveDayArea.setMoveViewVisibility(View.GONE);
    }

    public void updateFiveDayLayout() {
        fiveDayArea.requestLayout();
    }

    public void refreshFiveDayIndicators() {
        fiveDayArea.setDataModel(stockVo);
    }

    public void refreshFiveDayChart() {
        fiveDayArea.invalidate();
    }

    /** Shows the K-line area for a period (6 day, 7 week, 8 month). */
    public void prepareKLineMode(int period) {
        show(kLineArea);
        // The period value is set on the K container after the area is shown: 6, 7 and 8 as above.
        container.getKChartContainer().setKLinePeriodValue(period);
    }

    /** The phase statistics over all the K bars received. */
    public void refreshKLineStats() {
        int[][] bars = stockVo.getKData();
        // With no bars yet the range is 0 to -1. With 120 bars it is 0 to 119, covering every bar.
        phaseStats.updateStats(0, bars == null ? -1 : bars.length - 1);
    }
}
