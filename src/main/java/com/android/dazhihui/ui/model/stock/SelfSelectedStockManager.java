package com.android.dazhihui.ui.model.stock;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.net.NetworkManager;
import com.android.dazhihui.net.request.BinaryResponse2;
import com.android.dazhihui.net.request.CodeRequest;
import com.android.dazhihui.net.request.NetRequest;
import com.android.dazhihui.net.request.NetRequest2;
import com.android.dazhihui.net.request.NetResponse;
import com.android.dazhihui.net.request.PacketReader;
import com.android.dazhihui.net.request.ResponseListener;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * The user's self-selected stocks: the local list (kept in the "self_stock" preferences file) and
 * its sync with the cloud copy through 3003/110 (download, upload or merge). Each code has one
 * SelfStock, shared with the groups, that carries the type and quote of the market's latest 2955 row
 * for it; the type is kept in the preferences as "type.<code>".
 */
public class SelfSelectedStockManager implements ResponseListener {
    private static final int DOWNLOAD = 0;
    private static final int UPLOAD = 1;
    private static final int MERGE = 2;
    private static SelfSelectedStockManager instance;
    private final Vector<SelfStock> selfStocks = new Vector<>();
    private final Map<String, SelfStock> stocksByCode = new HashMap<>();
    private Context app;

    public static synchronized SelfSelectedStockManager getInstance() {
        if (instance == null || instance.app != DzhApplication.getInstance()) {
            instance = new SelfSelectedStockManager();
            instance.app = DzhApplication.getInstance();
            instance.loadDataFromLocal();
        }
        return instance;
    }

    private static SharedPreferences prefs() {
        return DzhApplication.getInstance().getSharedPreferences("self_stock", Context.MODE_PRIVATE);
    }

    public Vector<SelfStock> getSelfStockVec() {
        return selfStocks;
    }

    /**
     * Reads the local list: "code,name" entries separated by ';'.
     */
    public void loadDataFromLocal() {
        selfStocks.clear();
        for (String entry : prefs().getString("stocks", "").split(";")) {
            int comma = entry.indexOf(',');
            if (comma > 0) {
                selfStocks.add(getStock(entry.substring(0, comma), entry.substring(comma + 1)));
            }
        }
    }

    private void saveToLocal() {
        StringBuilder sb = new StringBuilder();
        for (SelfStock stock : selfStocks) {
            sb.append(stock.code).append(',').append(stock.name).append(';');
        }
        prefs().edit().putString("stocks", sb.toString()).apply();
    }

    public int getSelfStockVersion() {
        return prefs().getInt("version", 0);
    }

    public void setSelfStockVersion(int version) {
        prefs().edit().putInt("version", version).apply();
    }

    public void addSelfStockToLocalForGroup(String code, String name) {
        if (!exitSelfStock(code)) {
            selfStocks.add(getStock(code, name));
            saveToLocal();
        }
    }

    public void removeSelfStockFromLocal(String code) {
        for (SelfStock stock : selfStocks) {
            if (stock.code.equals(code)) {
                selfStocks.remove(stock);
                saveToLocal();
                return;
            }
        }
    }

    public boolean exitSelfStock(String code) {
        for (SelfStock stock : selfStocks) {
            if (stock.code.equals(code)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The one SelfStock of a code, with the type last recorded for it; a code never answered for is
     * asked of the market (2955) at once.
     */
    public SelfStock getStock(String code, String name) {
        SelfStock stock = stocksByCode.get(code);
        if (stock == null) {
            stock = new SelfStock(code, name);
            stock.type = prefs().getInt("type." + code, 0);
            stocksByCode.put(code, stock);
            if (!prefs().contains("type." + code)) {
                CodeRequest request = new CodeRequest(2955);
                request.addValue(107);
                request.addValue(33273);
                Vector<String> codes = new Vector<>();
                codes.add(code);
                request.addCodes(codes);
                NetRequest2 netRequest = new NetRequest2(request);
                netRequest.setResponseListener(this);
                NetworkManager.getInstance().sendRequest(netRequest);
            }
        }
        return stock;
    }

    /**
     * Copies a quote into the stock of the same code and records its type.
     */
    public void updateSelfStock(SelfStock quote) {
        SelfStock stock = stocksByCode.get(quote.code);
        if (stock != null) {
            prefs().edit().putInt("type." + quote.code, quote.type).apply();
            stock.name = quote.name;
            stock.type = quote.type;
            stock.decimalLen = quote.decimalLen;
            stock.latestPrice = quote.latestPrice;
            stock.closePrice = quote.closePrice;
            stock.up = quote.up;
            stock.down = quote.down;
        }
    }

    /**
     * Replaces the local list with the cloud one.
     */
    public void requestDownloadSelfStock() {
        sendSync(DOWNLOAD);
    }

    /**
     * Replaces the cloud list with the local one.
     */
    public void requestUploadSelfStock() {
        sendSync(UPLOAD);
    }

    /**
     * Both lists become their union (cloud order first).
     */
    public void syncSelfStockByProtocol_3003_110() {
        sendSync(MERGE);
    }

    /**
     * 3003 v2 / 110: string user, byte action, int version, the local codes (int16 count + strings;
     * none for a download).
     */
    private void sendSync(int action) {
        CodeRequest request = new CodeRequest(3003);
        request.writeByte(2);
        CodeRequest sync = new CodeRequest(110);
        sync.writeString(UserManager.getInstance().getUserName());
        sync.writeByte(action);
        sync.writeInt(getSelfStockVersion());
        Vector<String> codes = new Vector<>();
        if (action != DOWNLOAD) {
            for (SelfStock stock : selfStocks) {
                codes.add(stock.code);
            }
        }
        sync.addCodes(codes);
        request.addSub(sync);
        NetRequest2 netRequest = new NetRequest2(request);
        netRequest.setResponseListener(this);
        NetworkManager.getInstance().sendRequest(netRequest);
    }

    /**
     * A 2955 reply gives the asked stock's row. A 3003 reply: int version 2, short 110, short, short,
     * byte result (0 ok), int new version, then the resulting list as int16 count + (string code,
     * string name).
     */
    @Override
    public void handleResponse(NetRequest request, NetResponse response) {
        BinaryResponse2.ResponsePayload payload = ((BinaryResponse2) response).getPayload();
        if (payload.type == 2955) {
            PacketReader reader = new PacketReader(payload.data);
            int market = reader.readValue();
            int type = reader.readValue();
            reader.readValue();
            SelfStock row = new SelfStock();
            for (int i = reader.readValue(); i > 0; i--) {
                if (row.decode(reader, market, type)) {
                    updateSelfStock(row);
                }
            }
            return;
        }
        if (payload.type != 3003) {
            return;
        }
        PacketReader reader = new PacketReader(payload.data);
        reader.readInt();
        int command = reader.readShort();
        reader.readShort();
        reader.readShort();
        if (command != 110 || reader.readByte() != 0) {
            return;
        }
        int version = reader.readInt();
        int count = reader.readShort();
        Vector<SelfStock> stocks = new Vector<>();
        for (int i = 0; i < count; i++) {
            stocks.add(getStock(reader.readString(), reader.readString()));
        }
        reader.close();
        selfStocks.clear();
        selfStocks.addAll(stocks);
        saveToLocal();
        setSelfStockVersion(version);
    }

    @Override
    public void netException(NetRequest request, Exception exception) {
    }

    @Override
    public void handleTimeout(NetRequest request) {
    }
}
