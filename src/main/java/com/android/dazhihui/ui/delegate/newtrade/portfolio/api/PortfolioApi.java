/*
 * Talks to the advisory HTTP service in two steps through one lazily created shared instance.
 * requestAccessToken posts a JSON token. When the reply arrives, handleResponse decrypts it and
 * stores the returned md5Key and pubKey, plus the device app sign. commitDiagnose then builds a
 * signed payload from positions, encrypts it with pubKey and posts it. A reply whose header error
 * is "200" shows a toast and closes the current activity. Replies are matched to requests by
 * object identity.
 */
package com.android.dazhihui.ui.delegate.newtrade.portfolio.api;

import com.android.dazhihui.net.request.BinaryResponse;
import com.android.dazhihui.net.request.HttpRequest;
import com.android.dazhihui.net.request.NetRequest;
import com.android.dazhihui.net.request.NetResponse;
import com.android.dazhihui.net.request.ResponseListener;
import com.android.dazhihui.net.NetworkManager;
import com.android.dazhihui.notification.AppContext;
import com.android.dazhihui.ui.delegate.model.Codec;
import com.android.dazhihui.util.CryptoUtil;
import com.android.dazhihui.ui.delegate.model.DeviceInfo;
import com.android.dazhihui.ui.delegate.model.Decryptor;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.ArrayList;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投顾Api接口类
 */

public class PortfolioApi implements ResponseListener {
    private static PortfolioApi sInstance;

    private HttpRequest tokenRequest;
    private HttpRequest diagnoseRequest;

    private String baseUrl = "http://advisor.example:8413";
    private String md5Key;
    private String pubKey;

    private String appSign;

    /**
     * Creates the instance on the first call; later calls return the same object, so the key
     * fields are shared by every caller.
     */
    public static PortfolioApi getInstance() {
        if (sInstance == null) {
            sInstance = new PortfolioApi();
        }
        return sInstance;
    }

    /**
     * Seconds since the epoch as a decimal string; for example, 1234567 ms gives "1234".
     */
    private String timestamp() {
        return System.currentTimeMillis() / 1000L + "";
    }

    /**
     * Hashes md5Key + timestamp + md5Key with MD5, encodes the digest with Codec and upper-cases
     * it. With key "k" and timestamp "1234", the hashed text is "k1234k". If hashing or encoding
     * throws, the empty string is returned.
     */
    private String sign(String md5Key, String timestamp) {

        StringBuilder sb = new StringBuilder();
        sb.append(md5Key).append(timestamp).append(md5Key);
        String sign = "";
        try {
            String str = sb.toString();
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] digest = messageDigest.digest(str.getBytes("UTF-8"));
            sign = Codec.encode(digest);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sign.toUpperCase();
    }

    public void requestAccessToken() {
        tokenRequest = new HttpRequest();
        String url = baseUrl + "/Api/getAccessTokenKey";
        tokenRequest.setUrl(url);
        tokenRequest.setResponseListener(this);
        JSONObject body = new JSONObject();
        tokenRequest.addHeader("Content-Type", "application/json");
        try {
            body.put("token", "YOUR_ACCESS_TOKEN");
            StringEntity se = new StringEntity(body.toString(), "UTF-8");
            tokenRequest.setEntity(se);
        } catch (Exception e) {
            e.printStackTrace();
        }
        NetworkManager.getInstance().sendRequest(tokenRequest);
    }

    /**
     * Needs the token reply to have been handled first, since md5Key, pubKey and appSign are
     * filled only there. Gson serializes the position list, and the result is stored as a string
     * value, not a nested object. The whole inner object is then encrypted and sent under "data".
     */
    public void commitDiagnose(ArrayList<PositionItem> positionItemList, String adviserId) {
        JSONObject dataInner = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            dataInner.put("appSign", appSign);
            dataInner.put("advisorId", adviserId);
            Gson gson = new Gson();
            String json = gson.toJsonTree(positionItemList).toString();
            dataInner.put("positionJson", json);
            dataInner.put("configName", "配置一");
            String ts = timestamp();
            dataInner.put("timestamp", ts);
            dataInner.put("sign", sign(md5Key, ts));
            String encryData = data(dataInner.toString());
            // An empty result means encryption failed, so no request is built or sent.
            if (encryData.length() == 0) {
                return;
            }
            data.put("data", encryData);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        diagnoseRequest = new HttpRequest();
        String url = baseUrl + "/Api/commitHelpDiagnose";
        diagnoseRequest.setUrl(url);
        diagnoseRequest.setResponseListener(this);
        diagnoseRequest.addHeader("Content-Type", "application/json");
        try {

            StringEntity se = new StringEntity(data.toString(), "UTF-8");
            diagnoseRequest.setEntity(se);
        } catch (Exception e) {
            e.printStackTrace();
        }
        NetworkManager.getInstance().sendRequest(diagnoseRequest);

    }

    /**
     * Encrypts the UTF-8 bytes of the JSON with pubKey via CryptoUtil, then encodes them with
     * Codec. Any exception yields the empty string, which commitDiagnose treats as a reason to
     * stop.
     */
    private String data(String jsonString) {
        String encryData = "";
        try {
            byte[] inputBytes = jsonString.getBytes("UTF-8");
            byte[] encryBytes = CryptoUtil.encrypt(inputBytes, pubKey, true);
            encryData = Codec.encode(encryBytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encryData;
    }

    @Override
    public void handleResponse(NetRequest request, NetResponse response) {
        BinaryResponse resp = (BinaryResponse) response;
        // Because this is an identity comparison, a reply to an older request that a newer call of
        // the same method has replaced matches neither branch and is dropped.
        if (request == tokenRequest) {
            try {
                // The token reply body is encrypted text. After decryption it must hold a "data"
                // object with md5Key and pubKey; a missing key throws and leaves the fields after
                // it unchanged.
                String data = new String(resp.getData(), "UTF-8");
                byte[] decrypted = Decryptor.decrypt(data);
                String respJson = new String(decrypted, "UTF-8");
                JSONObject dataJson = new JSONObject(respJson);
                JSONObject innerJson = dataJson.getJSONObject("data");
                md5Key = innerJson.getString("md5Key");
                pubKey = innerJson.getString("pubKey");
                appSign = DeviceInfo.getAppSign();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (request == diagnoseRequest) {
            try {
                // Unlike the token reply, this body is parsed as plain JSON. Any error code other
                // than "200" is ignored without feedback to the user.
                String jsonString = new String(resp.getData(), "UTF-8");
                JSONObject jsonObject = new JSONObject(jsonString);   //返回数据
                JSONObject header = jsonObject.getJSONObject("header");
                String state = header.getString("error");
                if (state.equals("200")) {
                    AppContext.getInstance().getCurrentActivity().showShortToast("已成功发送至投顾！");
                    AppContext.getInstance().getCurrentActivity().finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void handleTimeout(NetRequest request) {

    }

    @Override
    public void netException(NetRequest request, Exception e) {

    }
}
