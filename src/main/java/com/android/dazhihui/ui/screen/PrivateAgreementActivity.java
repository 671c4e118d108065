/*
 * Decides at startup whether the user must accept a privacy agreement before the main screen
 * opens. If the launching intent flags existing content, it re-shows the cached agreement JSON
 * behind an update notice. Otherwise it seeds the cache from a bundled asset and asks a version
 * endpoint for the latest "vs" and download URL, comparing that with the cached header to decide
 * whether to download fresh JSON. The JSON is rendered either as a list of kjxy entries
 * (agreement-list mode) or through Gson into TipJson contents, each path ending in a dialog.
 * Accepting stores a version under YSXY_VERSION (for product 8615 only after a device report
 * succeeds) and calls enterMainScreen, while rejecting exits the app. The three HTTP requests
 * share this activity as their listener and are told apart by reference, and any network error or
 * timeout calls enterMainScreen directly.
 */
package com.android.dazhihui.ui.screen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.storage.db.LocalSettingsDb;
import com.android.dazhihui.net.NetworkManager;
import com.android.dazhihui.net.request.BinaryResponse;
import com.android.dazhihui.net.request.HttpRequest;
import com.android.dazhihui.net.request.NetRequest;
import com.android.dazhihui.net.request.NetResponse;
import com.android.dazhihui.net.request.ResponseListener;
import com.android.dazhihui.ui.delegate.config.EventBus;
import com.android.dazhihui.ui.delegate.config.NavigationRequest;
import com.android.dazhihui.ui.delegate.domain.TipJson;
import com.android.dazhihui.ui.delegate.model.DeviceInfo;
import com.android.dazhihui.ui.widget.CheckDialog;
import com.android.dazhihui.ui.widget.ConfirmDialog;
import com.android.dazhihui.ui.widget.DialogFactory;
import com.android.dazhihui.ui.widget.MyWebVeiw;
import com.android.dazhihui.util.AppConfig;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.PrefStore;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrivateAgreementActivity extends Activity implements ResponseListener {
    /**
     * Created lazily by getLoadingDialog and shared by the version and tip requests; each
     * response, error or timeout callback dismisses it if it is showing.
     */
    private Dialog loadingDialog;
    /**
     * The request fields are compared by reference in handleResponse to route each reply, so a
     * newer request of the same kind replaces the field and only the latest one matches.
     */
    private HttpRequest versionRequest;
    private HttpRequest tipRequest;
    private HttpRequest markRequest;
    /**
     * Set when showAgreementDialog runs, so parseTipList does not open a second dialog if it is
     * reached again.
     */
    private boolean dialogShown;
    /**
     * Filled by parseTipList from the first element of the yshy1, mzsm1 and ysfwxy lists;
     * showAgreementDialog reads ysfwxyContent for product 8636 and the other two for any other
     * product.
     */
    private TipJson.Content agreementContent;
    private TipJson.Content mzsmContent;
    private TipJson.Content ysfwxyContent;

    /**
     * Holder used only by buildAgreementNames while walking kjxy entries.
     */
    class AgreementItem {
        String value;
        String flag;
        String info; // URL or text
        int rb; // 0:text,1:url
        int lb;
        String config;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.private_agreement_layout);
        loadTipContent();
    }

    private void loadTipContent() {
        // The extras key is matched exactly as spelled; a missing bundle or key reads as false.
        Bundle bundle = getIntent().getExtras();
        boolean isExist = false;
        if (bundle != null) {
            isExist = bundle.getBoolean("isExsitContent", false);
        }
        PrefStore pref = PrefStore.getInstance(this);
        String json = pref.getString("TIP_JSON");
        // With existing content the cached JSON is shown again with no network check, and the
        // notice's confirm parses it as an agreement list whatever isAgreementListMode returns.
        if (isExist) {
            showUpdateNotice(json);
        } else {
            // The first run seeds the cache from the bundled asset so the version check has a
            // header to compare against; if reading the asset fails the cache stays empty and the
            // version reply then requests the download URL.
            if (TextUtils.isEmpty(json)) {
                try {
                    json = Functions.readStream(getAssets().open("TIP_JSON.txt"));
                    pref.putString("TIP_JSON", json);
                } catch (IOException e) {
                    Functions.logException(e);
                }
            }
            // Runs even when the asset read failed.
            requestVersion();
        }
    }

    private void showUpdateNotice(String json) {
        ConfirmDialog dialog = new ConfirmDialog();
        dialog.setTitle("温馨提示");
        dialog.setContent("隐私政策内容有更新，请重新阅读并接受协议！");
        dialog.setConfirmButton(getResources().getString(R.string.confirm), new ConfirmDialog.ActionListener() {
            @Override
            public void onListener() {
                parseAgreementItems(json);
            }
        });
        dialog.setCancelable(false);
        dialog.show(this);
    }

    private void requestVersion() {
        versionRequest = new HttpRequest();
        int id = AppConfig.getProductId();
        // The product id selects the per-product version record; parseData later reads the entry
        // keyed by the same id plus ".json".
        String url = "http://api.example:8411/api/getLastVersionByName/" + id + ".json";
        versionRequest.setUrl(url);
        versionRequest.setResponseListener(this);
        // A 3000 ms timeout ends in handleTimeout, which calls enterMainScreen, so a slow server
        // skips the agreement instead of holding the user here.
        versionRequest.setTimeout(3000L);
        NetworkManager.getInstance().sendRequest(versionRequest);
        // Shown after sending and dismissed by whichever callback arrives first.
        getLoadingDialog().show();
    }

    public void requestTipJson(String url) {
        tipRequest = new HttpRequest();
        tipRequest.setUrl(url);
        tipRequest.setResponseListener(this);
        tipRequest.setTimeout(3000L);
        NetworkManager.getInstance().sendRequest(tipRequest);
        getLoadingDialog().show();
    }

    /**
     * One dialog instance is reused across requests; setCancelable(true) is applied on every call.
     */
    public Dialog getLoadingDialog() {
        if (this.loadingDialog == null) {
            this.loadingDialog = DialogFactory.createLoadingDialog(this, DialogFactory.DialogStyle.COMMON);
        }
        this.loadingDialog.setCancelable(true);
        return this.loadingDialog;
    }

    private void showAgreementDialog() {
        dialogShown = true;
        final CheckDialog dialog = new CheckDialog();
        // Product 8636 shows only the ysfwxy content as title and body, so it expects parseTipList
        // to have set ysfwxyContent.
        if (AppConfig.getProductId() == 8636) {
            dialog.setTitle(ysfwxyContent.getFlag_id());
            dialog.setContent(ysfwxyContent.getInfo());
        } else {
            ArrayList<String> flags = new ArrayList<>();
            ArrayList<String> infos = new ArrayList<>();
            // Titles and bodies go into parallel lists, agreement content first and mzsm second;
            // the checked-state array is allocated fresh, so every item starts unchecked.
            appendContent(flags, infos, agreementContent);
            appendContent(flags, infos, mzsmContent);
            String[] flagStrs = flags.toArray(new String[flags.size()]);
            String[] infoStrs = infos.toArray(new String[infos.size()]);
            dialog.setAgreementItems(this, flagStrs, infoStrs, new boolean[flagStrs.length]);
        }
        dialog.setCancelable(false);
        dialog.setCheckRequired(false);
        dialog.setCancelButton("拒绝", new ConfirmDialog.ActionListener() {
            @Override
            public void onListener() {
                // Rejecting exits the whole application, not only this screen.
                DzhApplication.getInstance().exitApp();
                finish();
            }
        });
        dialog.setConfirmButton("同意", new ConfirmDialog.ActionListener() {
            @Override
            public void onListener() {
                LocalSettingsDb sharedPreferencesDb = LocalSettingsDb.getInstance();
                // This path stores the fixed version "0.00", the same value parseAgreementItems
                // falls back to when the tysm entry has no config.
                sharedPreferencesDb.put("YSXY_VERSION", "0.00");
                sharedPreferencesDb.save();
                enterMainScreen();
            }
        });
        dialog.show(this);
    }

    /**
     * Skips null content and adds the flag id and the info separately, each only when it is
     * non-empty.
     */
    private void appendContent(ArrayList<String> flags, ArrayList<String> infos, TipJson.Content content) {
        if (content != null) {
            if (!TextUtils.isEmpty(content.getFlag_id())) {
                flags.add(content.getFlag_id());
            }
            if (!TextUtils.isEmpty(content.getInfo())) {
                infos.add(content.getInfo());
            }
        }
    }

    private void enterMainScreen() {
        // When the permission-notice preference is not yet true, DeviceInfo.interceptLaunch may
        // end this activity without opening the main screen; otherwise the application runs its
        // post-agreement initialisation before navigating.
        boolean permissionNoticeShown = PrefStore.getInstance(this).getBoolean("KEY_SHAREDPREFERENCES_DTQXSM", false);
        if (!permissionNoticeShown) {
            if (DeviceInfo.interceptLaunch(this)) {
                finish();
                return;
            }
            DzhApplication.getInstance().initAfterAgreement();
        }
        // Reuses the launching intent so its extras carry through, then forces the MAIN action and
        // LAUNCHER category before routing it through EventBus with the main-screen code.
        Intent intent = getIntent();
        if (intent == null) {
            intent = new Intent();
        }
        intent.setAction("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.LAUNCHER");
        startActivity(EventBus.buildIntent(new NavigationRequest(this, intent, EventBus.CODE_MAIN_SCREEN)));
        // Finishing removes this screen from the back stack, so Back from the main screen does not
        // return here.
        finish();
    }

    /**
     * Returns data[id + ".json"] from the version reply; for example product id 8601 reads
     * data["8601.json"]. A missing or non-object "data" is printed and yields null, which the
     * caller treats as a reason to enter the main screen; a missing product key throws
     * JSONException, which the caller's catch also turns into enterMainScreen.
     */
    private JSONObject parseData(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        JSONObject data = null;
        try {
            data = object.getJSONObject("data");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (data != null) {
            int id = AppConfig.getProductId();
            return data.getJSONObject(id + ".json");
        } else {
            return null;
        }
    }

    @Override
    public void handleResponse(NetRequest request, NetResponse response) {
        if (getLoadingDialog().isShowing()) {
            getLoadingDialog().dismiss();
        }
        // Tip download: the bytes are decoded as UTF-8 and cached under TIP_JSON before parsing,
        // so the next launch compares versions against this download. parseAgreementItems catches
        // its own parse errors, so only exceptions from decoding or parseTipList reach the catch
        // and fall through to the main screen.
        if (request == tipRequest) {
            BinaryResponse binaryResponse = (BinaryResponse) response;
            if (binaryResponse == null) {
                return;
            }
            try {
                byte[] b = binaryResponse.getData();
                String json = new String(b, "UTF-8");
                PrefStore pref = PrefStore.getInstance(this);
                pref.putString("TIP_JSON", json);
                if (AppConfig.isAgreementListMode()) {
                    parseAgreementItems(json);
                } else {
                    parseTipList(json);
                }
            } catch (Exception e) {
                Functions.logException(e);
                enterMainScreen();
            }
        } else if (request == versionRequest) {
            BinaryResponse binaryResponse = (BinaryResponse) response;
            if (binaryResponse == null) {
                return;
            }
            byte[] b = binaryResponse.getData();
            try {
                String json = new String(b, "UTF-8");
                PrefStore pref = PrefStore.getInstance(this);
                String tipJson = pref.getString("TIP_JSON");
                JSONObject object = parseData(json);
                if (object == null) {
                    enterMainScreen();
                    return;
                }
                String newVersion = object.getString("vs");
                String downloadUrl = object.getString("downloadUrl");
                if (TextUtils.isEmpty(tipJson)) {
                    requestTipJson(downloadUrl);
                } else {
                    // The cached content must be a JSON array whose first element holds header.vs;
                    // any other shape throws and ends in enterMainScreen.
                    JSONArray array = new JSONArray(tipJson);
                    String currentVersion = array.getJSONObject(0).getJSONObject("header").getString("vs");
                    if (!newVersion.equals(currentVersion)) {
                        requestTipJson(downloadUrl);
                    } else {
                        if (AppConfig.isAgreementListMode()) {
                            parseAgreementItems(tipJson);
                        } else {
                            parseTipList(tipJson);
                        }
                    }
                }
            } catch (Exception e) {
                Functions.logException(e);
                enterMainScreen();
            }
        } else if (request == markRequest) {
            BinaryResponse binaryResponse = (BinaryResponse) response;
            if (binaryResponse == null) {
                return;
            }
            byte[] b = binaryResponse.getData();
            try {
                String json = new String(b, "UTF-8");
                Log.e("privatemark", json);
                JSONObject object = new JSONObject(json);
                String error = object.optString("error");
                // optString gives an empty string for a missing key, so a reply without "error"
                // counts as a failure.
                if (error != null && error.equals("0")) {
                    saveVersionAndEnter((String) request.getTag());
                } else {
                    enterMainScreen();
                }
            } catch (Exception e) {
                enterMainScreen();
            }
        }
    }

    @Override
    public void netException(NetRequest request, Exception exception) {
        if (getLoadingDialog().isShowing()) {
            getLoadingDialog().dismiss();
        }
        enterMainScreen();
    }

    @Override
    public void handleTimeout(NetRequest request) {
        if (getLoadingDialog().isShowing()) {
            getLoadingDialog().dismiss();
        }
        enterMainScreen();
    }

    /**
     * Gson maps the array into TipJson objects; only the first element is used, and from it the
     * first entry of each non-null list is taken. The dialog is shown even when the list is null
     * or empty, in which case the content fields keep whatever values they already held.
     */
    private void parseTipList(String json) {
        Gson g = new Gson();
        List<TipJson> list = g.fromJson(json, new TypeToken<List<TipJson>>() {
        }.getType());
        if (list != null && list.size() > 0) {
            // Assumes getData() is non-null whenever the list has an element.
            if (list.get(0).getData().getYshy1() != null) {
                agreementContent = list.get(0).getData().getYshy1().get(0);
            }
            if (list.get(0).getData().getMzsm1() != null) {
                mzsmContent = list.get(0).getData().getMzsm1().get(0);
            }
            if (list.get(0).getData().getYsfwxy() != null) {
                ysfwxyContent = list.get(0).getData().getYsfwxy().get(0);
            }
        }
        if (!dialogShown) {
            showAgreementDialog();
        }
    }

    /**
     * Walks data.kjxy of the first array element. The "tysm" entry supplies the main title, body,
     * lb and config; "tysm1" supplies the text offered after a rejection; every other entry
     * becomes a checkable item in three parallel lists. rbMap keeps each flag's rb string so later
     * steps know whether info is a URL ("1") or text. A parse failure is logged and the dialog
     * still shows with whatever was collected before it.
     */
    private void parseAgreementItems(String json) {
        String tysmValue, tysmInfo, tysmFlag, tysm1Flag, tysm1Value, tysm1Info;
        tysmValue = tysmInfo = tysmFlag = tysm1Flag = tysm1Value = tysm1Info = "";
        final List<String> values = new ArrayList<>();
        final List<String> infos = new ArrayList<>();
        final List<String> flags = new ArrayList<>();
        String lb = "";
        String config = "";
        final Map<String, String> rbMap = new HashMap<>();
        try {
            JSONArray array = new JSONArray(json);
            JSONObject data = array.getJSONObject(0).getJSONObject("data");
            JSONArray kjxy = data.getJSONArray("kjxy");
            for (int i = 0; i < kjxy.length(); i++) {
                JSONObject obj = kjxy.getJSONObject(i);
                String value, flag, info;

                value = obj.optString("value");
                flag = obj.optString("flag");
                info = obj.optString("info");
                // Entries sharing a flag overwrite each other here, so the last one's rb wins.
                rbMap.put(flag, obj.optString("rb"));
                if (flag.equals("tysm")) {
                    tysmValue = value;
                    lb = obj.optString("lb");
                    tysmFlag = flag;
                    tysmInfo = info;
                    config = obj.optString("config");
                } else if (flag.equals("tysm1")) {
                    tysm1Value = value;
                    tysm1Flag = flag;
                    tysm1Info = info;
                } else {
                    values.add(value);
                    flags.add(flag);
                    Log.d("privateagreement", value.length() + "");
                    infos.add(info);
                }
            }
        } catch (Exception e) {
            Functions.logException(e);
        }
        // An empty config becomes "0.00"; this is the version stored when the user accepts.
        if (TextUtils.isEmpty(config)) {
            config = "0.00";
        }
        showAgreementStep(tysmValue, tysmInfo, tysmFlag, tysm1Flag, tysm1Value, tysm1Info, values, infos, flags, lb, rbMap, config);
    }

    /**
     * Builds the main agreement dialog. When the tysm rb is "1" the tysm info is loaded as a URL
     * into a web view and nothing must be checked or read. Otherwise the title is the tysm value,
     * and listed items get the tysm info as a description with lb deciding what is required; with
     * no items the tysm info becomes plain content.
     */
    private void showAgreementStep(final String tysmValue, final String tysmInfo, final String tysmFlag, final String tysm1Flag,
                                   final String tysm1Value, final String tysm1Info, final List<String> values, final List<String> infos,
                                   final List<String> flags, String lb, final Map<String, String> rbMap, final String config) {
        final CheckDialog dialog = new CheckDialog();
        // The dialog stays open on both buttons so the handlers decide what happens next;
        // accepting navigates away and rejecting may open further dialogs on top of it.
        dialog.setDismissOnConfirm(false);
        dialog.setDismissOnCancel(false);
        dialog.setCancelable(false);
        if (rbMap.get(tysmFlag) != null && rbMap.get(tysmFlag).equals("1")) {// url
            LinearLayout wv = (LinearLayout) LayoutInflater.from(PrivateAgreementActivity.this).inflate(R.layout.dialog_webview, null);
            MyWebVeiw mwv = wv.findViewById(R.id.webview);
            if (8635 == AppConfig.getProductId()) {
                mwv.getSettings().setDefaultTextEncodingName("GBK");
            }
            mwv.loadUrl(tysmInfo);
            dialog.setCustomView(wv);
            dialog.setCheckRequired(false);
            dialog.setReadRequired(false);
        } else {
            dialog.setTitle(tysmValue);
            if (values.size() > 0) {
                dialog.setDescription(tysmInfo);
                String[] flagStrs = values.toArray(new String[values.size()]);
                String[] infoStrs = infos.toArray(new String[infos.size()]);
                boolean[] value = new boolean[flagStrs.length];
                for (int i = 0; i < value.length; i++) {
                    // An item starts checked when its rb is present and not "0": rb "1" gives
                    // checked, while "0" or a missing flag gives unchecked.
                    value[i] = rbMap.get(flags.get(i)) != null && !rbMap.get(flags.get(i)).equals("0");
                }
                dialog.setAgreementItems(PrivateAgreementActivity.this, flagStrs, infoStrs, value);
                // lb "0" requires nothing, "10" requires reading but not checking, and any other
                // value, including the empty string left when no tysm entry exists, requires both.
                if (lb.equals("0")) {
                    dialog.setCheckRequired(false);
                    dialog.setReadRequired(false);
                } else if (lb.equals("10")) {
                    dialog.setCheckRequired(false);
                    dialog.setReadRequired(true);
                } else {
                    dialog.setCheckRequired(true);
                    dialog.setReadRequired(true);
                }
            } else {
                dialog.setContent(tysmInfo);
                dialog.setCheckRequired(false);
                dialog.setReadRequired(false);
            }
        }
        String leftText, rightText;
        // Button labels depend on the product; for 8657 reading is never required, even when lb
        // asked for it.
        if (AppConfig.getProductId() == 8657) {
            leftText = "同意并继续";
            rightText = "我不同意";
            dialog.setReadRequired(false);
        } else if (AppConfig.getProductId() == 8601) {
            leftText = "同意并继续";
            rightText = "不同意";
            dialog.setHoldOnClick(true);
            // For 8601 the check text and both warning tips embed the agreement names from
            // buildAgreementNames.
            String names = buildAgreementNames();
            dialog.setCheckText("我已阅读并同意" + names + "中所有条款");
            dialog.setUncheckedTip("请勾选\"我已阅读并同意" + names + "中所有条款\"");
            dialog.setUnreadTip("经检测您还未阅读相关协议，请点击打开" + names + "完成阅读");
        } else {
            leftText = "同意";
            rightText = "不同意";
            dialog.setHoldOnClick(true);
        }
        // On rejection, 8657 shows an exit notice; 8661 and 8601 open the tysm1 detail over this
        // dialog, which stays open behind it. Any other product exits when there is no tysm1 value
        // and otherwise offers the second-chance choices dialog.
        dialog.setCancelButton(rightText, new ConfirmDialog.ActionListener() {
            @Override
            public void onListener() {
                if (AppConfig.getProductId() == 8657) {
                    showExitConfirm();
                } else if (AppConfig.getProductId() == 8661 || AppConfig.getProductId() == 8601) {
                    dialog.setHoldOnClick(true);
                    showAgreementDetail(dialog, tysm1Value, tysm1Info, rbMap);
                } else {
                    if (TextUtils.isEmpty(tysm1Value)) {
                        DzhApplication.getInstance().exitApp();
                        finish();
                    } else {
                        showAgreementChoices(tysm1Value, tysm1Info, tysm1Flag, values, infos, flags, lb, rbMap, config);
                    }
                }
            }
        });
        dialog.setConfirmButton(leftText, new ConfirmDialog.ActionListener() {
            @Override
            public void onListener() {
                // Accepting passes the tysm config, so the stored version comes from the agreement
                // JSON.
                acceptAgreement(config);
            }
        });
        if (AppConfig.getProductId() == 8661) {
            dialog.setCancelColor(getResources().getColor(R.color.dialog_gray));
            dialog.setConfirmColor(getResources().getColor(R.color.orangered));
        }
        dialog.show(this);
    }

    /**
     * Not cancelable and its only button exits the app, so this notice has no way back to the
     * agreement.
     */
    private void showExitConfirm() {
        ConfirmDialog dialog = new ConfirmDialog();
        dialog.setTitle("温馨提示");
        dialog.setContent("根据《中华人民共和国网络安全法》相关规定，示例机构建议您同意签署《" + getResources().getString(R.string.app_name) + "APP隐私协议》。如您不同意，可选择示例机构网上交易、营业部现场交易及电话委托等方式继续使用示例机构相关服务。");
        dialog.setConfirmButton("我知道了", new ConfirmDialog.ActionListener() {
            @Override
            public void onListener() {
                DzhApplication.getInstance().exitApp();
                finish();
            }
        });
        dialog.setCancelable(false);
        dialog.show(this);
    }

    /**
     * Shows the tysm1 entry, as a web page when its rb is "1" and as title plus text otherwise.
     * The main dialog was not dismissed on cancel, so closing this one leaves the user back on it.
     */
    private void showAgreementDetail(ConfirmDialog preDialog, String value, String info, Map<String, String> rbMap) {
        final ConfirmDialog dialog = new ConfirmDialog();
        if (rbMap.get("tysm1") != null && rbMap.get("tysm1").equals("1")) {    // url
            LinearLayout wv = (LinearLayout) LayoutInflater.from(PrivateAgreementActivity.this).inflate(R.layout.dialog_webview, null);
            MyWebVeiw mwv = wv.findViewById(R.id.webview);
            if (8635 == AppConfig.getProductId()) {
                mwv.getSettings().setDefaultTextEncodingName("GBK");
            }
            mwv.loadUrl(info);
            dialog.setCustomView(wv);
        } else {
            dialog.setTitle(value);
            dialog.setContent(info);
        }
        dialog.setConfirmButton("我知道了", new ConfirmDialog.ActionListener() {
            @Override
            public void onListener() {
                preDialog.setHoldOnClick(true);
            }
        });
        if (AppConfig.getProductId() == 8661) {
            dialog.setConfirmColor(getResources().getColor(R.color.orangered));
        }
        dialog.show(this);
    }

    /**
     * Second-chance dialog after a rejection, built like showAgreementStep but from the tysm1
     * value, info and flag with the same item list. Here only lb "0" relaxes the rules, so "10"
     * requires both checking and reading. Cancel exits the app and confirm accepts with the same
     * config.
     */
    private void showAgreementChoices(final String value, final String info, final String flag, final List<String> values, final List<String> infos,
                                      final List<String> flags, String lb, final Map<String, String> rbMap, final String config) {
        final CheckDialog dialog = new CheckDialog();
        dialog.setCancelable(false);
        dialog.setDismissOnConfirm(false);
        dialog.setDismissOnCancel(false);
        if (rbMap.get(flag) != null && rbMap.get(flag).equals("1")) {    // url
            LinearLayout wv = (LinearLayout) LayoutInflater.from(PrivateAgreementActivity.this).inflate(R.layout.dialog_webview, null);
            MyWebVeiw mwv = wv.findViewById(R.id.webview);
            if (8635 == AppConfig.getProductId()) {
                mwv.getSettings().setDefaultTextEncodingName("GBK");
            }
            mwv.loadUrl(info);
            dialog.setCustomView(wv);
            dialog.setCheckRequired(false);
            dialog.setReadRequired(false);
        } else {
            dialog.setTitle(value);
            if (values.size() > 0) {
                dialog.setDescription(info);
                String[] flagStrs = values.toArray(new String[values.size()]);
                String[] infoStrs = infos.toArray(new String[infos.size()]);
                boolean[] checkedStates = new boolean[flagStrs.length];
                for (int i = 0; i < checkedStates.length; i++) {
                    checkedStates[i] = rbMap.get(flags.get(i)) != null && !rbMap.get(flags.get(i)).equals("0");
                }
                dialog.setAgreementItems(PrivateAgreementActivity.this, flagStrs, infoStrs, checkedStates);
                if (lb.equals("0")) {
                    dialog.setCheckRequired(false);
                    dialog.setReadRequired(false);
                } else {
                    dialog.setCheckRequired(true);
                    dialog.setReadRequired(true);
                }
                if (AppConfig.getProductId() == 8601) {
                    String names = buildAgreementNames();
                    dialog.setCheckText("我已阅读并同意" + names + "中所有条款");
                    dialog.setUncheckedTip("请勾选\"我已阅读并同意" + names + "中所有条款\"");
                    dialog.setUnreadTip("经检测您还未阅读相关协议，请点击打开" + names + "完成阅读");
                }
            } else {
                dialog.setContent(info);
                dialog.setCheckRequired(false);
                dialog.setReadRequired(false);
            }
        }
        dialog.setCancelButton("不同意并退出", new ConfirmDialog.ActionListener() {
            @Override
            public void onListener() {
                DzhApplication.getInstance().exitApp();
                finish();
            }
        });
        dialog.setConfirmButton("同意", new ConfirmDialog.ActionListener() {
            @Override
            public void onListener() {
                acceptAgreement(config);
            }
        });
        // The gray cancel color applies to every product here, while in showAgreementStep it
        // applies only to 8661.
        dialog.setCancelColor(getResources().getColor(R.color.dialog_gray));
        if (AppConfig.getProductId() == 8661) {
            dialog.setConfirmColor(getResources().getColor(R.color.orangered));
        }
        dialog.show(this);
    }

    /**
     * Re-reads the cached TIP_JSON and joins the values of every entry other than tysm and tysm1,
     * each wrapped in 《》. When the tysm entry has rb 1 its name is returned at once. For example,
     * entries tysm "A" with rb 0, then "B" and "C", give "《B》《C》", while tysm with rb 1 gives
     * "《A》". The tysm name is used only when no other entries exist, and a JSON error returns
     * whatever was joined so far, possibly an empty string.
     */
    private String buildAgreementNames() {
        String json = PrefStore.getInstance(this).getString("TIP_JSON");
        String names = "";
        String namesNoTysm1 = "";
        try {
            JSONArray array = new JSONArray(json);
            JSONObject data = array.getJSONObject(0).getJSONObject("data");
            JSONArray kjxy = data.getJSONArray("kjxy");
            for (int i = 0; i < kjxy.length(); i++) {
                AgreementItem item = new AgreementItem();
                JSONObject obj = kjxy.getJSONObject(i);
                item.value = obj.optString("value");
                item.flag = obj.optString("flag");
                item.info = obj.optString("info");
                item.rb = obj.optInt("rb", 0);
                item.lb = obj.optInt("lb");
                item.config = obj.optString("config");
                if (item.flag.equals("tysm")) {
                    names = "《" + item.value + "》";
                    if (item.rb == 1) {
                        return names;
                    }
                } else if (!item.flag.equals("tysm1")) {
                    namesNoTysm1 += "《" + item.value + "》";
                }
            }
            if (TextUtils.isEmpty(namesNoTysm1)) {
                return names;
            } else {
                return namesNoTysm1;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return namesNoTysm1;
    }

    /**
     * Product 8615 first reports the device and saves the version only when the server confirms.
     * Any other product builds an EventBus request carrying the version in a bundle under code
     * 5029, then saves and enters at once.
     */
    private void acceptAgreement(String version) {
        if (AppConfig.getProductId() == 8615) {
            reportDeviceInfo(version);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("version", version);
            EventBus.buildIntent(new NavigationRequest(null, null, bundle, 0, 5029));
            saveVersionAndEnter(version);
        }
    }

    /**
     * Stores the version under YSXY_VERSION and commits it with save before navigating, because
     * enterMainScreen finishes this activity.
     */
    private void saveVersionAndEnter(String version) {
        LocalSettingsDb sharedPreferencesDb = LocalSettingsDb.getInstance();
        sharedPreferencesDb.put("YSXY_VERSION", version);
        sharedPreferencesDb.save();
        enterMainScreen();
    }

    /**
     * Builds a GET query from device id, version, IP, model and brand; the first three other than
     * version pass through toSafeString and are trimmed, and brand is appended as returned. The
     * version is kept as the request tag so the reply handler saves exactly the version that was
     * reported. No loading dialog is shown, and a timeout or failure calls enterMainScreen without
     * saving a version.
     */
    private void reportDeviceInfo(String version) {
        markRequest = new HttpRequest();
        String markRequestUrl = "http://203.0.113.10:808/privacy/index.php?deviceid=" + Functions.toSafeString(DeviceInfo.getDeviceId()).trim();
        markRequestUrl += "&version=";
        markRequestUrl += version;
        markRequestUrl += "&ip=";
        markRequestUrl += Functions.toSafeString(DeviceInfo.getIpAddress()).trim();
        markRequestUrl += "&model=";
        markRequestUrl += Functions.toSafeString(DeviceInfo.getModel()).trim();
        markRequestUrl += "&brand=";
        markRequestUrl += DeviceInfo.getBrand();
        Log.d("privatemark", markRequestUrl);
        markRequest.setUrl(markRequestUrl);
        markRequest.setTag(version);
        markRequest.setResponseListener(this);
        markRequest.setTimeout(3000L);
        NetworkManager.getInstance().sendRequest(markRequest);
    }

}
