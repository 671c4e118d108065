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

import java.util.Vector;

/**
 * The user's self-selected stocks: the local list (kept in the "self_stock" preferences file) and
 * its sync with the cloud copy through 3003/110 (download, upload or merge).
 */
public class SelfSelectedStockManager implements ResponseListener {
    private static final int DOWNLOAD = 0;
    private static final int UPLOAD = 1;
    private static final int MERGE = 2;
    private static SelfSelectedStockManager instance;
    private final Vector<SelfStock> selfStocks = new Vector<>();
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
                selfStocks.add(new SelfStock(entry.substring(0, comma), entry.substring(comma + 1)));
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
            selfStocks.add(new SelfStock(code, name));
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
     * Copies a quote into the listed stock of the same code.
     */
    public void updateSelfStock(SelfStock quote) {
        for (SelfStock stock : selfStocks) {
            if (stock.code.equals(quote.code)) {
                stock.name = quote.name;
                stock.type = quote.type;
                stock.decimalLen = quote.decimalLen;
                stock.latestPrice = quote.latestPrice;
                stock.closePrice = quote.closePrice;
                stock.up = quote.up;
                stock.down = quote.down;
            }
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
     * Reply: int version 2, short 110, short, short, byte result (0 ok), int new version, then the
     * resulting list as int16 count + (string code, string name).
     */
    @Override
    public void handleResponse(NetRequest request, NetResponse response) {
        BinaryResponse2.ResponsePayload payload = ((BinaryResponse2) response).getPayload();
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
            stocks.add(new SelfStock(reader.readString(), reader.readString()));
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
