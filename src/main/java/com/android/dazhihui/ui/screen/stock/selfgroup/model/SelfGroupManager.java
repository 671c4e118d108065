package com.android.dazhihui.ui.screen.stock.selfgroup.model;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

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
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.model.stock.SelfStock;
import com.android.dazhihui.ui.screen.stock.selfgroup.model.GroupListResponse.GroupItem;
import com.android.dazhihui.util.PrefStore;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * The self-stock groups, the first being the default group. They are kept in the "self_group"
 * preferences file; group changes and syncs go to the user centre (3003/120-124, see the stand-in's
 * Groups) and need the phone login, stock changes are made here at once and sent when logged in.
 * Every change is saved and announced with the SELF_GROUP_CHANGED local broadcast.
 */
public class SelfGroupManager implements ResponseListener {
    public static final String ACTION_GROUP_CHANGED = "com.android.dazhihui.action.SELF_GROUP_CHANGED";
    private static final String SELECTED_ID = "SELF_GROUP_SELECTED_ID_TAG";
    private static final int SYNC = 120, ADD = 121, RENAME = 122, DELETE = 123, STOCK = 124;
    private static SelfGroupManager instance;
    private final List<GroupItem> groups = new ArrayList<>();
    private Context app;

    private interface Change {
        void apply(GroupListResponse reply);
    }

    public static synchronized SelfGroupManager getInstance() {
        if (instance == null || instance.app != DzhApplication.getInstance()) {
            instance = new SelfGroupManager();
            instance.app = DzhApplication.getInstance();
            List<GroupItem> saved = new Gson().fromJson(instance.prefs().getString("groups", "[]"),
                    new TypeToken<List<GroupItem>>() {
                    }.getType());
            instance.groups.addAll(saved);
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("self_group", Context.MODE_PRIVATE);
    }

    public List<GroupItem> getGroupList() {
        return groups;
    }

    public boolean checkLogin(Context context) {
        return UserManager.getInstance().isLogin();
    }

    /**
     * Keeps the groups on this device and tells the group screens.
     */
    public void saveGroups() {
        prefs().edit().putString("groups", new Gson().toJson(groups)).apply();
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(ACTION_GROUP_CHANGED));
    }

    /**
     * The stocks of the device's groups join the cloud groups of the same id; the cloud list then
     * replaces the local one.
     */
    public void syncGroups(GroupCallback callback) {
        CodeRequest sync = request(SYNC);
        sync.writeShort(groups.size());
        for (GroupItem group : groups) {
            sync.putLong(group.getGroupId());
            sync.writeString(group.getName());
            sync.writeString(group.joinCodes());
        }
        send(sync, callback, reply -> {
            groups.clear();
            groups.addAll(reply.getGroups());
        });
    }

    public void addGroup(GroupCallback<String> callback, String name) {
        CodeRequest add = request(ADD);
        add.writeString(name);
        send(add, callback, reply -> groups.addAll(reply.getGroups()));
    }

    public void renameGroup(GroupCallback<String> callback, long groupId, String name) {
        CodeRequest rename = request(RENAME);
        rename.putLong(groupId);
        rename.writeString(name);
        send(rename, callback, reply -> {
            for (GroupItem group : groups) {
                if (group.getGroupId() == groupId) {
                    group.setName(name);
                }
            }
        });
    }

    public void deleteGroup(GroupCallback<String> callback, GroupItem item) {
        CodeRequest delete = request(DELETE);
        delete.putLong(item.getGroupId());
        send(delete, callback, reply -> {
            for (int i = groups.size() - 1; i >= 0; i--) {
                if (groups.get(i).getGroupId() == item.getGroupId()) {
                    groups.remove(i);
                }
            }
        });
    }

    /**
     * Adds (op 0) or removes (op 1) a stock of the group here at once (the caller saves); when
     * logged in the user centre does the same and its result code (6: cloud group full) goes to
     * the callback.
     */
    public void operateStock(int op, String code, String name, GroupCallback callback, GroupItem group) {
        if (group.getStockCodes() == null) {
            group.setStockCodes(new ArrayList<String>());
        }
        if (op == 1) {
            group.getStockCodes().remove(code);
        } else if (!group.containsStock(code)) {
            group.getStockCodes().add(code);
        }
        if (!checkLogin(null)) {
            return;
        }
        CodeRequest stock = request(STOCK);
        stock.writeByte(op);
        stock.putLong(group.getGroupId());
        stock.writeString(code);
        send(stock, callback, null);
    }

    private GroupItem getCurrentGroup() {
        String id = PrefStore.getInstance(app).getString(SELECTED_ID);
        for (GroupItem group : groups) {
            if (String.valueOf(group.getGroupId()).equals(id)) {
                return group;
            }
        }
        return groups.isEmpty() ? null : groups.get(0);
    }

    public String getCurrentGroupName() {
        GroupItem group = getCurrentGroup();
        return group == null ? "自选股" : group.getName();
    }

    public boolean isGroupMode() {
        return !groups.isEmpty();
    }

    public boolean containsInGroup(String code) {
        GroupItem group = getCurrentGroup();
        return group != null && group.containsStock(code);
    }

    public boolean containsStock(String code) {
        for (GroupItem group : groups) {
            if (group.containsStock(code)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The stocks of the selected group, each the code's shared SelfStock of SelfSelectedStockManager,
     * so it carries the self-stock list's name, the market's type and its quotes (a stock not yet
     * named is shown by its code).
     */
    public Vector<SelfStock> getStockList() {
        Vector<SelfStock> stocks = new Vector<>();
        GroupItem group = getCurrentGroup();
        if (group == null || group.getStockCodes() == null) {
            return stocks;
        }
        for (String code : group.getStockCodes()) {
            stocks.add(SelfSelectedStockManager.getInstance().getStock(code, code));
        }
        return stocks;
    }

    /**
     * A group sub-request of 3003 v2: string user name, then the fields of the operation.
     */
    private static CodeRequest request(int sub) {
        CodeRequest request = new CodeRequest(sub);
        request.writeString(UserManager.getInstance().getUserName());
        return request;
    }

    private void send(CodeRequest sub, GroupCallback callback, Change change) {
        if (!checkLogin(null)) {
            fail(callback, "请先登录手机号！");
            return;
        }
        CodeRequest request = new CodeRequest(3003);
        request.writeByte(2);
        request.addSub(sub);
        NetRequest2 netRequest = new NetRequest2(request);
        netRequest.setExtraData(new Object[] {callback, change});
        netRequest.setResponseListener(this);
        NetworkManager.getInstance().sendRequest(netRequest);
    }

    @SuppressWarnings("unchecked")
    private static void fail(GroupCallback callback, String message) {
        if (callback != null) {
            callback.onError(message);
            callback.onFailure(null);
        }
    }

    /**
     * Reply: int version 2, short sub, short, short, int code, string message, string groups JSON
     * ({"groups":[...]}, or empty).
     */
    @Override
    @SuppressWarnings("unchecked")
    public void handleResponse(NetRequest request, NetResponse response) {
        BinaryResponse2.ResponsePayload payload = ((BinaryResponse2) response).getPayload();
        if (payload.type != 3003) {
            return;
        }
        PacketReader reader = new PacketReader(payload.data);
        reader.readInt();
        int sub = reader.readShort();
        reader.readShort();
        reader.readShort();
        int code = reader.readInt();
        String message = reader.readString();
        String json = reader.readString();
        reader.close();
        Object[] pending = (Object[]) request.getExtraData();
        GroupCallback callback = (GroupCallback) pending[0];
        if (sub == STOCK) {
            if (callback != null) {
                callback.onSuccess(code);
            }
            return;
        }
        if (code != 0) {
            fail(callback, message + "（错误码" + code + "）");
            return;
        }
        GroupListResponse reply = TextUtils.isEmpty(json) ? new GroupListResponse()
                : new Gson().fromJson(json, GroupListResponse.class);
        reply.setCode(code);
        reply.setMessage(message);
        ((Change) pending[1]).apply(reply);
        saveGroups();
        if (callback != null) {
            callback.onSuccess(message);
        }
    }

    @Override
    public void netException(NetRequest request, Exception exception) {
        fail((GroupCallback) ((Object[]) request.getExtraData())[0], "网络异常");
    }

    @Override
    public void handleTimeout(NetRequest request) {
        fail((GroupCallback) ((Object[]) request.getExtraData())[0], "网络异常");
    }
}
