/*
 * Supplies gift configuration to callers through a callback, trying an in-memory copy, then a
 * persisted cache entry, then a network fetch. getConfig accepts a stored copy only if it has a
 * header and a non-empty data list and isSameDay returns true; otherwise it starts the request.
 * The static giftConfig field links both paths: the request handler replaces it only with a
 * complete parse, and every handler outcome passes its current value, possibly null, to the
 * callback.
 */
package com.tencent.avsdk.control;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.net.UrlConfig;
import com.android.dazhihui.net.NetworkManager;
import com.android.dazhihui.net.request.BinaryResponse;
import com.android.dazhihui.net.request.HttpRequest;
import com.android.dazhihui.net.request.NetRequest;
import com.android.dazhihui.net.request.NetResponse;
import com.android.dazhihui.net.request.ResponseListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.avsdk.Model.GiftVo;

public class GiftManager{
    public interface GiftCallBack{
        void callBack(GiftVo giftVo);
    }

    public static GiftVo giftConfig;
    public static void getConfig(final GiftCallBack callBack){
        GiftVo vo = giftConfig;
        if (vo == null){
            vo = DzhApplication.getInstance().getDataCache().get("GiftVo", new TypeToken<GiftVo>(){});
        }

        if (vo == null || vo.data == null || vo.data.size() == 0 || vo.header == null){
            vo = null;
        }

        // A complete but stale copy is stored before fetching, so a failed fetch still delivers
        // it; an incomplete copy leaves giftConfig null.
        if (vo == null || !vo.isSameDay()){
            giftConfig = vo;
            sendJsonRequest(callBack);
        }else{
            giftConfig = vo;
            if (callBack != null){
                callBack.callBack(giftConfig);
            }
        }
    }

    private static void sendJsonRequest(final GiftCallBack callBack) {
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setUrl(UrlConfig.present863Url);
        httpRequest.setResponseListener(new ResponseListener() {
            @Override
            public void handleResponse(NetRequest request, NetResponse result) {
                boolean delivered = false;
                try {
                    // A response that is not a BinaryResponse, or JSON that Gson cannot parse,
                    // throws here and lands in the catch block, which delivers the previous value.
                    BinaryResponse binaryResponse = (BinaryResponse) result;
                    String responseJson = new String(binaryResponse.getData());
                    Gson gson = new Gson();
                    GiftVo bean = gson.fromJson(responseJson, GiftVo.class);
                    // A null or incomplete parse keeps the previous value.
                    if (bean != null && bean.data != null && bean.data.size() != 0 && bean.header != null) {
                        bean.time = System.currentTimeMillis();
                        DzhApplication.getInstance().getDataCache().put("GiftVo", bean);
                        giftConfig = bean;
                    }

                    if (callBack != null) {
                        // Set before the call so that if the callback itself throws, the catch
                        // block does not invoke it a second time.
                        delivered = true;
                        callBack.callBack(giftConfig);
                    }
                }catch (Exception e){
                    if (callBack != null && !delivered) {
                        callBack.callBack(giftConfig);
                    }
                }
            }

            @Override
            public void netException(NetRequest request, Exception ex) {
                if (callBack != null) {
                    callBack.callBack(giftConfig);
                }
            }

            @Override
            public void handleTimeout(NetRequest request) {
                if (callBack != null) {
                    callBack.callBack(giftConfig);
                }
            }
        });

        NetworkManager.getInstance().sendRequest(httpRequest);
    }
}
