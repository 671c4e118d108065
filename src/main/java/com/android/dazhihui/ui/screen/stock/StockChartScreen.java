package com.android.dazhihui.ui.screen.stock;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.net.request.BinaryResponse2;
import com.android.dazhihui.net.request.CodeRequest;
import com.android.dazhihui.net.request.NetRequest;
import com.android.dazhihui.net.request.NetRequest2;
import com.android.dazhihui.net.request.NetResponse;
import com.android.dazhihui.net.request.PacketReader;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.stock.selfgroup.view.SelfGroupStockManage;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.StockLandView;
import com.android.dazhihui.util.AppConfig;

import java.util.ArrayList;

/**
 * The stock page PageNavigator opens: extra "stock_list" holds the stocks it pages through and
 * "stock_index" the one shown first; the caller's other extras go to the page's fragments. It
 * shows the stock's charts (StockChartFragment) with the stock's news (MinuteNewsFragment) under
 * them and, in landscape, the charts' bottom bar. The quote is asked for as DetailTradeQueueScreen
 * asks for it: 2939 (static) once, then 2940 (dynamic) again every few seconds; with them the
 * chart series: the day's minutes (2941, refreshed with 2940), the five days (2942, once) and the
 * K bars of the period the bar picks (2943).
 */
public class StockChartScreen extends BaseActivity implements DzhHeader.TitleListener, View.OnClickListener,
        StockLandView.OnChildSelectListener {
    private ArrayList<StockVo> stocks;
    private int index;
    private StockVo stockVo;
    private DzhHeader header;
    private StockLandView landView;
    private StockChartFragment chartFragment;
    NetRequest2 staticRequest;
    NetRequest2 dynamicRequest;
    NetRequest2 fiveDayRequest;
    NetRequest2 kRequest;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.stock_chart_screen);
        stocks = getIntent().getParcelableArrayListExtra("stock_list");
        header = (DzhHeader) findViewById(R.id.stock_header);
        landView = (StockLandView) findViewById(R.id.stock_land_view);
        landView.setOnChildListener(this);
        landView.setVisibility(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? View.VISIBLE : View.GONE);
        findViewById(R.id.stock_paging).setVisibility(stocks.size() > 1 ? View.VISIBLE : View.GONE);
        findViewById(R.id.stock_prev).setOnClickListener(this);
        findViewById(R.id.stock_next).setOnClickListener(this);
        header.setup(this, this);
        showStock(getIntent().getIntExtra("stock_index", 0));
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        config.style = DzhHeader.STYLE_BACK | DzhHeader.STYLE_TITLE;
    }

    @Override
    public void getTitle(DzhHeader header) {
    }

    /** Shows the list's stock at the position: new chart and news pages, then its quote. */
    private void showStock(int position) {
        index = position;
        stockVo = stocks.get(position);
        header.setTitle(stockVo.getName() + " " + stockVo.getCode());
        Bundle args = new Bundle(getIntent().getExtras());
        args.putParcelable("stock_vo", stockVo);
        chartFragment = new StockChartFragment();
        chartFragment.setArguments(args);
        MinuteNewsFragment newsFragment = new MinuteNewsFragment();
        newsFragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.stock_chart_frame, chartFragment)
                .replace(R.id.stock_news_frame, newsFragment).commitNow();
        landView.setHolder(chartFragment);
        landView.setSelected(0);
        landView.refreshSelfStockText();
        setAutoRequest(null);
        dynamicRequest = fiveDayRequest = kRequest = null;
        requestStaticData();
    }

    @Override
    public void onClick(View v) {
        int step = v.getId() == R.id.stock_next ? 1 : stocks.size() - 1;
        showStock((index + step) % stocks.size());
    }

    @Override
    protected void onResume() {
        super.onResume();
        landView.refreshSelfStockText();
    }

    /**
     * The bar switches the minute and five-day charts itself; 日K/周K/月K (2-4) show the K area and
     * ask for its bars; its add/remove button changes the self-stock list, or in group mode opens
     * the stock's groups.
     */
    @Override
    public void onSelect(int item) {
        if (item >= 2 && item <= 4) {
            chartFragment.prepareKLineMode(item + 4);
            CodeRequest codeRequest = new CodeRequest(2943);
            codeRequest.writeString(stockVo.getCode());
            codeRequest.writeByte(item + 4);
            kRequest = new NetRequest2(codeRequest);
            registRequestListener(kRequest);
            sendRequest(kRequest);
        } else if (item == 7 && AppConfig.isSelfGroupEnabled()) {
            SelfGroupStockManage.start(this, stockVo.getCode(), stockVo.getName());
        } else if (item == 7) {
            SelfSelectedStockManager manager = SelfSelectedStockManager.getInstance();
            if (manager.exitSelfStock(stockVo.getCode())) {
                manager.removeSelfStockFromLocal(stockVo.getCode());
            } else {
                manager.addSelfStockToLocalForGroup(stockVo.getCode(), stockVo.getName());
            }
            landView.refreshSelfStockText();
        }
    }

    private void requestStaticData() {
        CodeRequest codeRequest = new CodeRequest(2939);
        codeRequest.writeString(stockVo.getCode());
        staticRequest = new NetRequest2(codeRequest);
        registRequestListener(staticRequest);
        sendRequest(staticRequest);
    }

    private void requestDynamicData() {
        CodeRequest codeRequest = new CodeRequest(2940);
        codeRequest.writeString(stockVo.getCode());
        dynamicRequest = new NetRequest2(codeRequest);
        CodeRequest minuteRequest = new CodeRequest(2941);
        minuteRequest.writeString(stockVo.getCode());
        dynamicRequest.addRequest(minuteRequest);
        registRequestListener(dynamicRequest);
        setAutoRequest(dynamicRequest);
        CodeRequest fiveDay = new CodeRequest(2942);
        fiveDay.writeString(stockVo.getCode());
        fiveDayRequest = new NetRequest2(fiveDay);
        registRequestListener(fiveDayRequest);
        sendRequest(fiveDayRequest);
    }

    @Override
    public void handleResponse(NetRequest request, NetResponse response) {
        BinaryResponse2.ResponsePayload payload = ((BinaryResponse2) response).getPayload();
        if (payload.data == null || payload.data.length == 0) {
            return;
        }
        PacketReader reader = new PacketReader(payload.data);
        if (request == staticRequest) {
            // code, name, then type, decimals, unit and five ints: previous close, limit up,
            // limit down, float and total shares
            String code = reader.readString();
            String name = reader.readString();
            int[] data = {reader.readByte(), reader.readByte(), reader.readShort(), reader.readInt(),
                    reader.readInt(), reader.readInt(), reader.readInt(), reader.readInt()};
            stockVo = new StockVo(name, code, data[0], stockVo.isMarked());
            stockVo.setmData2939(data);
            stockVo.setmDecimalLen(data[1]);
            stockVo.setCp(data[3]);
            stockVo.setZtTradeValue(data[4]);
            stockVo.setDtTradeValue(data[5]);
            header.setTitle(name + " " + code);
            chartFragment.setStockVo(stockVo);
            landView.refreshSelfStockText();
            requestDynamicData();
        } else if (request == dynamicRequest && payload.type == 2941) {
            readMinutes(reader);
        } else if (request == fiveDayRequest) {
            readFiveDays(reader);
        } else if (request == kRequest) {
            readKBars(reader);
        } else if (request == dynamicRequest) {
            // status, latest, open, high, low, volume, amount and four more ints (three more
            // with status 1), a short, then the depth as price and volume pairs
            int status = reader.readByte();
            stockVo.setZxj(reader.readInt());
            int open = reader.readInt();
            int high = reader.readInt();
            int low = reader.readInt();
            stockVo.setDayPrices(open, high, low, stockVo.getmJj());
            stockVo.setVolumes(reader.readInt(), stockVo.getmNpVol(), reader.readInt());
            for (int i = 0; i < (status == 1 ? 7 : 4); i++) {
                reader.readInt();
            }
            reader.readShort();
            int[] deals = new int[reader.readShort() * 2];
            for (int i = 0; i < deals.length; i++) {
                deals[i] = reader.readInt();
            }
            stockVo.set2940DealsData(deals);
            chartFragment.setStockVo(stockVo);
        }
    }

    /**
     * 2941: the points of the day, the minutes so far, each time, price, average, volume, buy - sell
     * volume, cumulative DDX (x1000), buy and sell volume.
     */
    private void readMinutes(PacketReader reader) {
        stockVo.setMinTotalPoint(reader.readShort());
        int n = reader.readShort();
        int[][] rows = new int[n][4];
        long[] volumes = new long[n];
        int[] chaLiang = new int[n];
        int[] ddx = new int[n];
        int[][] bsVol = new int[n][2];
        for (int i = 0; i < n; i++) {
            for (int k = 0; k < 4; k++) {
                rows[i][k] = reader.readInt();
            }
            volumes[i] = (i == 0 ? 0 : volumes[i - 1]) + rows[i][3];
            chaLiang[i] = reader.readInt();
            ddx[i] = reader.readInt();
            bsVol[i][0] = reader.readInt();
            bsVol[i][1] = reader.readInt();
        }
        stockVo.setMinTradeVolum(volumes);
        stockVo.setMinDealChaLiang(chaLiang);
        stockVo.setMinDDX(ddx);
        stockVo.setMinBSVol(bsVol);
        stockVo.setMinData(rows, n);
        chartFragment.setStockVo(stockVo);
    }

    /** 2942: the close before the five days, then per day its date, previous close and minutes. */
    private void readFiveDays(PacketReader reader) {
        stockVo.setFiveCp(reader.readInt());
        StockVo.FiveDayData[] days = stockVo.getFiveDayDatas();
        for (int d = 0, n = reader.readByte(); d < n; d++) {
            StockVo.FiveDayData day = new StockVo.FiveDayData();
            day.dateTime = reader.readInt();
            day.closePrice = reader.readInt();
            day.minLen = reader.readShort();
            day.mMinData = new int[day.minLen][4];
            for (int[] row : day.mMinData) {
                for (int k = 0; k < 4; k++) {
                    row[k] = reader.readInt();
                }
            }
            days[d] = day;
        }
        chartFragment.setStockVo(stockVo);
    }

    /** 2943: the bars of the period asked, each date, open, high, low, close, volume and amount. */
    private void readKBars(PacketReader reader) {
        int n = reader.readShort();
        int[][] bars = new int[n][5];
        long[] volumes = new long[n];
        long[] amounts = new long[n];
        for (int i = 0; i < n; i++) {
            for (int k = 0; k < 5; k++) {
                bars[i][k] = reader.readInt();
            }
            volumes[i] = reader.readLong();
            amounts[i] = reader.readLong();
        }
        stockVo.setKData(bars, volumes, amounts, 0);
        chartFragment.setStockVo(stockVo);
        chartFragment.refreshKLineStats();
    }
}
