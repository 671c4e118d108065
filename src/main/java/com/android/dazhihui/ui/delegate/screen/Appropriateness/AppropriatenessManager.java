/*
 * One shared instance holds the caller's activity, listener and request fields between calls, so a
 * check and its follow-up confirmation read the same state. check stores the fields through setup,
 * then sends with no check type. saveProductInfo overwrites code, kind and business and adds the
 * product fields, so whichever of it and setup runs later decides those three. Replies are matched
 * against the last request sent. Each reply is routed to the listener or to a confirmation dialog
 * whose confirm sends the request again. reset clears all of this state.
 */
package com.android.dazhihui.ui.delegate.screen.Appropriateness;

import android.app.Activity;
import android.text.TextUtils;

import com.android.dazhihui.net.NetworkManager;
import com.android.dazhihui.net.request.AsyncRequest;
import com.android.dazhihui.net.request.NetRequest;
import com.android.dazhihui.net.request.NetResponse;
import com.android.dazhihui.net.request.ResponseListener;
import com.android.dazhihui.net.request.ResponsePacket;
import com.android.dazhihui.ui.delegate.config.AppropriatenessConstants;
import com.android.dazhihui.ui.delegate.model.AccountRecord;
import com.android.dazhihui.ui.delegate.model.DataPacket;
import com.android.dazhihui.ui.delegate.model.DeviceInfo;
import com.android.dazhihui.ui.widget.ConfirmDialog;

/**
 * 适当性检查: asks the broker (12990) whether a product fits the client's risk level.
 * Sends 1036 code, 1021 account type, 1019 account, 6220/6221/6222 the product kind, business and
 * entrust-way values the caller gives, 6223 check type ("1" = with the product info saved), and the
 * product info (1091 name, 1115 TA account, 6226 confirm result, "1" = a mismatch confirmed, 6227 detail).
 * Answer: failure -> rejected with the broker's message; 6225 control -> passed; otherwise 6224 "1"
 * asks the client to confirm the mismatch (text in 6227), which checks again with the confirmation.
 */
public class AppropriatenessManager implements ResponseListener {

    public interface AppropriatenessListener {
        void showError(String text);

        void onNetworkError();

        void onRiskConfirmed(String control);
    }

    /**
     * Created lazily; its state persists between checks until reset.
     */
    private static AppropriatenessManager instance;
    private Activity activity;
    private AppropriatenessListener listener;
    private String code, accountType, account, kind, business, way;
    private String name, taAccount, confirmResult, confirmDetail;
    /**
     * The last request sent. Replies to any earlier request are dropped.
     */
    private AsyncRequest request;

    public static synchronized AppropriatenessManager getInstance() {
        if (instance == null) {
            instance = new AppropriatenessManager();
        }
        return instance;
    }

    /**
     * Clearing the listener also makes any reply still in flight be ignored.
     */
    public void reset() {
        activity = null;
        listener = null;
        request = null;
        code = accountType = account = kind = business = way = null;
        name = taAccount = confirmResult = confirmDetail = null;
    }

    public void setup(Activity activity, AppropriatenessListener listener, String code, String accountType, String account, String kind, String business, String way) {
        this.activity = activity;
        this.listener = listener;
        this.code = code;
        this.accountType = accountType;
        this.account = account;
        this.kind = kind;
        this.business = business;
        this.way = way;
    }

    public void check(Activity activity, AppropriatenessListener listener, String code, String accountType, String account, String kind, String business, String way) {
        setup(activity, listener, code, accountType, account, kind, business, way);
        // Passes null as 6223. setup does not clear the product fields, so whatever an earlier
        // saveProductInfo or confirmation left is sent as well.
        startCheck(null);
    }

    public void saveProductInfo(String code, String name, String kind, String business, String taAccount, String confirmResult, String confirmDetail) {
        this.code = code;
        this.name = name;
        this.kind = kind;
        this.business = business;
        this.taAccount = taAccount;
        this.confirmResult = confirmResult;
        this.confirmDetail = confirmDetail;
    }

    public void startCheck(String type) {
        // All eleven fields are put on every send, including those never set.
        AccountRecord record = DeviceInfo.createRecord("12990")
                .put("1036", code)
                .put("1021", accountType)
                .put("1019", account)
                .put("6220", kind)
                .put("6221", business)
                .put("6222", way)
                .put("6223", type)
                .put("1091", name)
                .put("1115", taAccount)
                .put("6226", confirmResult)
                .put("6227", confirmDetail);
        // The request field is replaced before sending, so only this request's reply is accepted.
        request = new AsyncRequest(new DataPacket[]{new DataPacket(record.toBytes())});
        request.setResponseListener(this);
        NetworkManager.getInstance().sendRequest(request);
    }

    @Override
    public void handleResponse(NetRequest req, NetResponse response) {
        // Replies to a superseded request, or arriving after reset, are ignored.
        if (req != request || listener == null) {
            return;
        }
        AccountRecord answer = AccountRecord.parse(((ResponsePacket) response).getDataPacket().getData());
        String control = answer.getString(0, "6225");
        if (!answer.isSuccess()) {
            listener.showError(answer.getMessage());
        } else if (!TextUtils.isEmpty(control)) {
            listener.onRiskConfirmed(control);
        } else if ("1".equals(answer.getString(0, "6224"))) {
            confirmMismatch(answer.getString(0, "6227"));
        } else {
            listener.showError(answer.getMessage());
        }
    }

    private void confirmMismatch(final String text) {
        // The listener is captured now, so cancelling still reaches it even if the manager is set
        // up again while the dialog is open.
        final AppropriatenessListener current = listener;
        ConfirmDialog dialog = new ConfirmDialog();
        dialog.setTitle("适当性匹配提示");
        dialog.setContent(text);
        dialog.setConfirmButton("确认继续", new ConfirmDialog.ActionListener() {
            @Override
            public void onListener() {
                // The confirmation is written to the shared constants and to this manager's
                // fields. The resent request reads the fields, so it carries 6223 "1", 6226 "1"
                // and the mismatch text as 6227.
                AppropriatenessConstants.confirmResult = "1";
                AppropriatenessConstants.confirmDetail = text;
                confirmResult = "1";
                confirmDetail = text;
                startCheck("1");
            }
        });
        dialog.setCancelButton("取消", new ConfirmDialog.ActionListener() {
            @Override
            public void onListener() {
                // Cancelling is reported through showError with no text.
                current.showError(null);
            }
        });
        // The dialog is shown on the activity stored by setup, so setup or check must have run
        // first.
        dialog.show(activity);
    }

    @Override
    public void netException(NetRequest req, Exception exception) {
        // A failure or a timeout on the current request both reach onNetworkError, with no retry.
        if (req == request && listener != null) {
            listener.onNetworkError();
        }
    }

    @Override
    public void handleTimeout(NetRequest req) {
        if (req == request && listener != null) {
            listener.onNetworkError();
        }
    }
}
