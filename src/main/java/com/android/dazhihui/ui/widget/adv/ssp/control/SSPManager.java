/*
 * Caches SSP advert data per advert slot and turns each server response into the app's
 * AdvertVo.AdvertData form, handing it to callers through callbacks. requestAdvert returns a
 * cached, unexpired entry at once; otherwise it schedules a delayed request on the shared
 * SspDelayHandler, whose result comes back through onAdvertLoaded. onAdvertLoaded stores the data,
 * an expiry in uptime seconds and the impression URLs, and can schedule an automatic reload at
 * that expiry. Click handling either opens the click URL or runs an app-download flow that
 * persists materials, starts SSPDownloadService and registers a package receiver to report
 * installs.
 */
package com.android.dazhihui.ui.widget.adv.ssp.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.View;

import com.android.dazhihui.AppPreferences;
import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.net.NetworkManager;
import com.android.dazhihui.storage.db.LocalSettingsDb;
import com.android.dazhihui.service.SSPDownloadService;
import com.android.dazhihui.ui.advert.AdvertManager;
import com.android.dazhihui.ui.model.stock.AdvertVo;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.widget.ConfirmDialog;
import com.android.dazhihui.ui.widget.adv.ssp.bean.AdResponse;
import com.android.dazhihui.ui.widget.adv.ssp.bean.Ads;
import com.android.dazhihui.ui.widget.adv.ssp.bean.Native_Material;
import com.android.dazhihui.ui.widget.adv.ssp.bean.SiteInfo;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.PageNavigator;
import com.android.dazhihui.util.codec.StringDigest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

/**
 * 存储从服务器请求得到的广告素材数据
 * 在显示的时候进行请求
 *
 */
public class SSPManager {

    private static SSPManager instance;

    /**
     * Message "what" is the advert slot (or PENDING_CHECK) and arg1 says whether it is a reload or
     * a first request; the no-argument Handler constructor binds it to the looper of the thread
     * that first calls getInstance.
     */
    private SspDelayHandler handler;
    private SparseArray<AdvertVo.AdvertData> adverts;
    /**
     * Expiry per slot in SystemClock.uptimeMillis() seconds; 0 means the cached advert never
     * expires, and a missing key also reads as 0.
     */
    private SparseIntArray expireTimes;
    private SparseBooleanArray autoRefresh;
    /**
     * A non-empty list means the slot's impression has not been reported yet; it is refilled by
     * onAdvertLoaded and set to null once reported.
     */
    private SparseArray<List<String>> exposureUrls;

    private SSPManager(){
        adverts = new SparseArray<>();
        expireTimes = new SparseIntArray();
        autoRefresh = new SparseBooleanArray();
        exposureUrls = new SparseArray<>();
        viewSlots = new SparseArray<>();
        handler = new SspDelayHandler();
    }

    /**
     * Builds the single instance lazily on the first call, with a second null check inside the
     * lock so that two racing callers create only one.
     */
    public static SSPManager getInstance(){

        if(instance == null) {

            synchronized (SSPManager.class){

                if(instance == null) {

                    instance = new SSPManager();
                }
            }

        }

        return instance;
    }

    /**
     * A cached, unexpired advert is delivered synchronously to the callback. Otherwise pending
     * messages for the slot are dropped before a new one is queued 1000 ms later, so calls within
     * that second collapse: three calls 200 ms apart send one request carrying the last callback.
     */
    public void requestAdvert(int advert_slot, @Nullable SspPostRequest.AdvertCallback callback) {

        AdvertVo.AdvertData advData = getAdvert(advert_slot);

        if( advData != null ) {

            if(callback != null) {

                callback.onResult(advData);
            }

        } else {

            handler.removeMessages(advert_slot);

            //发请求
            Message msg = handler.obtainMessage(advert_slot);
            // The callback travels in obj.
            msg.arg1 = SspDelayHandler.PENDING_REQUEST;
            msg.obj = callback; //添加回调
            handler.sendMessageDelayed(msg, 1000);
        }
    }


    /**
     * Sends one GET per non-empty URL, tagged with the given label; a null or empty list sends
     * nothing.
     */
    public static void reportUrls(List<String> urlList, String ab) {


        if( urlList == null || urlList.size() == 0 ){
            return;
        }

        for( int i = 0; i < urlList.size(); i++) {

            reportUrl(urlList.get(i), ab);
        }
    }

    /**
     * Same as reportUrls, except that each request is built with the slot number.
     */
    private static void reportUrlsForSlot(int advertSlot, List<String> urlList, String ab) {


        if( urlList == null || urlList.size() == 0 ){
            return;
        }

        for( int i = 0; i < urlList.size(); i++) {

            reportUrlForSlot(advertSlot, urlList.get(i), ab);
        }
    }

    public static void reportUrl(String url, String ab){

        if( TextUtils.isEmpty(url) ) {
            return;
        }

        SspGetRequest request = new SspGetRequest(url, null);
        request.setTag(ab);
        NetworkManager.getInstance().sendRequest(request);
    }


    private static void reportUrlForSlot(int advertSlot, String url, String ab){

        if( TextUtils.isEmpty(url) ) {
            return;
        }

        SspGetRequest request = new SspGetRequest(advertSlot, url, null);
        request.setTag(ab);
        NetworkManager.getInstance().sendRequest(request);
    }

    /**
     * Returns null for a missing or unsuccessful response, or when no Ads in it is usable, and in
     * those cases leaves the cache unchanged. Example: uptime 5000 s with adCacheTime 300 stores
     * expiry 5300, and with auto refresh on queues a reload at uptime 5,300,000 ms.
     */
    AdvertVo.AdvertData onAdvertLoaded(int advertSlot, final AdResponse adResponse){

        if( !(adResponse != null && adResponse.success) ){
            return null;
        }

        AdvertVo.AdvertData advertData = buildAdvertData(advertSlot, adResponse);

        if(advertData!= null ) {
            //广告数据正确时,提取上报链接
            cacheExposureUrls(advertSlot, advertData);
            adverts.put(advertSlot, advertData);
            // Drops any pending request or reload for the slot, since fresh data has just arrived.
            handler.removeMessages(advertSlot);

            if(adResponse.adCacheTime > 0) {

                //有缓存时间则计算过期时间
                int expireTime = (int) ((SystemClock.uptimeMillis() / 1000) + adResponse.adCacheTime);
                expireTimes.put(advertSlot, expireTime);

                if(autoRefresh.get(advertSlot)) {
                    //开启了自动刷新
                    Message msg1 = handler.obtainMessage(advertSlot);
                    msg1.arg1 = SspDelayHandler.PENDING_RELOAD; //自动刷新
                    // sendMessageAtTime takes uptime milliseconds, so the stored seconds are
                    // multiplied back by 1000.
                    handler.sendMessageAtTime(msg1, expireTime * 1000L);
                }

            } else {

                //没缓存时间,则直接设置没有过期时间
                expireTimes.put(advertSlot, 0);
            }
        }

        return advertData;
    }

    /**
     * Reuses the slot's existing list if there is one, clearing it first, so a reload replaces the
     * old URLs rather than adding to them; items with no impression URLs are skipped.
     */
    private void cacheExposureUrls(int advertSlot, @NonNull AdvertVo.AdvertData advertData) {

        List<String> exposures = exposureUrls.get(advertSlot);

        if(exposures == null) {

            exposures = new ArrayList<>();

        } else {

            exposures.clear();
        }

        if( advertData.advList != null && advertData.advList.size() > 0 ) {

            for(int i = 0; i < advertData.advList.size(); i++) {

                AdvertVo.AdvItem advItem = advertData.advList.get(i);

                if( advItem == null || advItem.sspAdvertData == null ||
                        advItem.sspAdvertData.nativeMaterial == null ||
                        advItem.sspAdvertData.nativeMaterial.impressionMonitorUrls == null ) {
                    continue;
                }

                exposures.addAll(advItem.sspAdvertData.nativeMaterial.impressionMonitorUrls);
            }
        }

        exposureUrls.put(advertSlot, exposures);
    }

    /**
     * Stores the flag for each given slot, then queues a PENDING_CHECK 1000 ms later so that
     * reloads are rescheduled or dropped to match the new flags.
     */
    public void setAutoRefresh(boolean autoRefresh, int... advertSlots) {

        if( advertSlots != null && advertSlots.length > 0 ) {

            for(int i = 0; i < advertSlots.length; i++) {

                this.autoRefresh.put(advertSlots[i], autoRefresh);
            }
        }

        handler.sendEmptyMessageDelayed(SspDelayHandler.PENDING_CHECK, 1000);
    }

    //===========================
    private AdvertVo.AdvertData buildAdvertData(int advertSlot, AdResponse adResponse) {

        // The first Ads that createAdvertData accepts becomes the base data; each later one is
        // appended as an item if createAdvItem accepts it. Because vs is filled inside
        // createAdvertData, it reflects only that first item.
        if( adResponse.adData == null || adResponse.adData.size() <= 0) {
            return null;
        }

        AdvertVo.AdvertData advertData = null;
        //还没有广告数据时用当前素材构造, 否则追加为广告项
        for(int i = 0; i < adResponse.adData.size(); i++) {

            Ads ads = adResponse.adData.get(i);

            if( advertData == null ) {

                advertData = createAdvertData(advertSlot, ads);

            } else {

                if (advertData.advList == null) {
                    advertData.advList = new ArrayList<>();
                }

                AdvertVo.AdvItem advItem = createAdvItem(advertSlot, ads);

                if( advItem != null ) {

                    advertData.advList.add(advItem);
                }
            }
        }

        return advertData;
    }

    /**
     * Accepts only Ads with materialType 2 and a native material; the display settings come from
     * the fixed getters below, not from the response.
     */
    @Nullable
    private AdvertVo.AdvertData createAdvertData(int advertSlot, Ads ads) {

        if( ads == null || ads.materialType != 2 || ads.nativeMaterial == null ){
            return null;
        }

        AdvertVo.AdvertData advData = new AdvertVo.AdvertData();

        advData.ssp = true;
        advData.pcode = String.valueOf(advertSlot);
        advData.closetype = getCloseType(advertSlot);
        advData.countid = getCountId(advertSlot);
        advData.displayType = AdvertVo.DisplayType.SSP;
        advData.playstyle = getPlayStyle(ads);
        advData.intervals = getIntervals(ads);

        advData.viewtype = "1"; //viewType默认值为1

        //构造广告素材
        AdvertVo.AdvItem advItem = createAdvItem(advertSlot, ads);

        if(advItem != null) {
            advData.advList = new ArrayList<>();
            advData.advList.add(advItem);
        }

        fillViewString(advData);

        return advData;
    }

    //添加view标识字段, 过长时取摘要
    private void fillViewString(AdvertVo.AdvertData data) {

        // Example: one item yields "&image_url=A&logo_url=B"; any text longer than 128 characters
        // is replaced by its StringDigest digest. With no items, vs stays "".
        data.vs = "";

        if( data.advList == null || data.advList.size() <= 0) {
            return ;
        }

        StringBuffer buffer = new StringBuffer();

        for(int i = 0 ; i < data.advList.size(); i++) {

            AdvertVo.AdvItem item = data.advList.get(i);

            if (item == null || item.sspAdvertData == null || item.sspAdvertData.nativeMaterial == null) {
                continue;
            }

            Native_Material material = item.sspAdvertData.nativeMaterial;

            buffer.append("&");
            buffer.append("image_url=");
            buffer.append(material.imageUrl);
            buffer.append("&");
            buffer.append("logo_url=");
            buffer.append(material.logoUrl);
        }

        data.vs = buffer.length() > 128 ? StringDigest.digest(buffer.toString()) : buffer.toString();
    }

    //判断广告素材是否有效,有效则构造一个广告素材
    @Nullable
    private AdvertVo.AdvItem createAdvItem(int advertSlot, Ads sspAdvertData) {

        // Each SSP item keeps the whole Ads object, so later click and exposure handling can read
        // its native material.
        if( sspAdvertData == null || sspAdvertData.materialType != 2 ||
                                sspAdvertData.nativeMaterial == null) {

            return null;
        }

        AdvertVo.AdvItem sspAdItem = new AdvertVo.AdvItem();
        sspAdItem.ssp = true;
        sspAdItem.sspAdvertData = sspAdvertData;
        sspAdItem.countid = getCountId(advertSlot);

        return sspAdItem;
    }

    //广告展现时间
    private String getIntervals(Ads sspAdvertData) {

        // Returns "3" for every Ads; the argument is not read.
        return String.valueOf(3);
    }

    //滚动方式
    private String getPlayStyle(Ads sspAdvertData) {

        // Returns "1" for every Ads; the argument is not read.
        return String.valueOf(1);
    }

    /**
     * Returns null for every slot.
     */
    private String getCountId(int advertSlot) {

        return null;
    }

    //关闭方式, 1为可关闭
    @NonNull
    private String getCloseType(int advertSlot) {
        // Returns "1" for every slot.
        return "1";
    }

    /**
     * The view most recently passed to scheduleExposure for each slot, used to drop delayed
     * exposures meant for a view that has since been replaced.
     */
    private SparseArray<View> viewSlots;

    private class SspDelayHandler extends Handler {

        public static final int PENDING_CHECK = 0;
        public static final int PENDING_RELOAD = 1;
        public static final int PENDING_REQUEST = 2;

        /**
         * PENDING_CHECK walks every auto-refresh slot. Disabled slots lose any pending message,
         * including a queued first request. Enabled slots with a future expiry get a reload queued
         * at that expiry, and expired or never-expiring slots are skipped. Any other message is a
         * slot number and sends an SspPostRequest for it.
         */
        @Override
        public void handleMessage(Message msg) {

            if( msg.what == PENDING_CHECK ) {

                removeMessages(PENDING_CHECK);

                for(int i = 0; i < autoRefresh.size(); i++) {

                    int advertSlot = autoRefresh.keyAt(i);

                    if( !autoRefresh.valueAt(i) ) {

                        removeMessages(advertSlot);
                        continue;
                    }

                    int expireTime = expireTimes.get(advertSlot);

                    if( expireTime <= 0 || expireTime <= SystemClock.uptimeMillis() / 1000L ) {

                        continue;
                    }

                    removeMessages(advertSlot);
                    Message msg1 = obtainMessage(advertSlot);
                    msg1.arg1 = SspDelayHandler.PENDING_RELOAD; //自动刷新
                    sendMessageAtTime(msg1, expireTime * 1000L);
                }

            } else {

                final int advertSlot = msg.what;
                removeMessages(advertSlot);
                //如果超过过期时间，则重新发起请求
                SspPostRequest.AdvertCallback callback = null;
                if(msg.arg1 == PENDING_RELOAD) {

                    // The default listener is told before the new request goes out, so
                    // AdvertManager can refresh with whatever getAdvert returns now, usually null
                    // once the entry has expired.
                    AdvertVo.AdvertData advData = getAdvert(advertSlot);
                    callback = defaultListener;
                    if(callback != null) {
                        callback.onResult(advData);
                    }

                } else if( msg.arg1 == PENDING_REQUEST) {

                    callback = (SspPostRequest.AdvertCallback) msg.obj;
                }

                // For a reload the default listener also receives the new result; a message whose
                // arg1 is neither constant sends the request with no callback.
                SspPostRequest request = new SspPostRequest(advertSlot, callback);
                NetworkManager.getInstance().sendRequest(request);
            }
        }
    }


    /**
     * Used for automatic reloads, where no caller is waiting, so that AdvertManager learns the
     * advert changed.
     */
    private SspPostRequest.AdvertCallback defaultListener = new SspPostRequest.AdvertCallback() {
        @Override
        public void onResult(AdvertVo.AdvertData data) {

            AdvertManager.getInstance().notifyAdvertChanged();
        }
    };

    /**
     * An entry whose stored expiry is at or before the current uptime second is reported as absent
     * but stays in the cache; expiry 0 never hides it.
     */
    @Nullable
    public AdvertVo.AdvertData getAdvert(int advertSlot) {

        AdvertVo.AdvertData advertData = adverts.get(advertSlot);
        int expire_time = expireTimes.get(advertSlot);

        if(expire_time != 0 && expire_time <= SystemClock.uptimeMillis() / 1000L) {

            return null;
        }

        return advertData;
    }

    /**
     * Only slots 176 to 180 can ever be ready, and each is ready only when its partner slots in
     * AdvertManager have no items. Example: 179 is ready when slot 138 is empty, and 176 when 159,
     * 160 and 161 are all empty; any other slot returns false.
     */
    public boolean isSlotReady(int advertSlot) {

        boolean inGroup = false;
        //是否是在同一个组里的广告
        switch (advertSlot) {
            case 176:
            case 177:
            case 178:
            case 179:
            case 180:
                inGroup = true;
                break;
            default:
                break;
        }

        boolean isReady = false;
        if( inGroup ) {
            //同组的其他广告位都为空时才可展示
            switch (advertSlot) {
                case 176:
                    isReady = isSlotEmpty(159) && isSlotEmpty(160)
                            && isSlotEmpty(161);
                    break;
                case 177:
                    isReady = isSlotEmpty(162) && isSlotEmpty(163)
                                && isSlotEmpty(164);
                    break;

                case 178:
                    isReady = isSlotEmpty(172) && isSlotEmpty(173)
                            && isSlotEmpty(174);
                    break;
                case 179:
                    isReady = isSlotEmpty(138);
                    break;

                case 180:
                    isReady = isSlotEmpty(175);
                    break;

                default:
                    break;
            }

        }

        return inGroup && isReady;
    }

    /**
     * A slot counts as empty when AdvertManager has no AdvertVo yet, no data for the slot, or data
     * with an empty item list.
     */
    private boolean isSlotEmpty(int advertSlot) {

        AdvertManager adMgr = AdvertManager.getInstance();
        AdvertVo advertVo = adMgr.getAdvertVo();

        if(advertVo == null) {
            return true;
        }

        boolean isEmpty = true;
        AdvertVo.AdvertData advertData = advertVo.getAdvert(advertSlot);
        if(advertData != null && advertData.advList != null && advertData.advList.size() != 0) {
            isEmpty = false;
        }

        return isEmpty;
    }

    public class AppInstallReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Loads the persisted download list first and returns early when it is empty, so
            // installs unrelated to a download cause no further work.
            List<Native_Material> list = loadMaterials();

            if( list == null || list.size() == 0 ){
                return;
            }

            String action = intent.getAction();

            if (Intent.ACTION_PACKAGE_ADDED.equals(action)
                    || Intent.ACTION_PACKAGE_REPLACED.equals(action)) {

                Uri uri = intent.getData();
                String pkg = uri.getSchemeSpecificPart();

                if( pkg == null){
                    return;
                }

                // Package names are compared ignoring case; only the first match is reported and
                // removed from the persisted list, and the method returns at once, so the list is
                // never changed while the loop goes on.
                for( int i = 0; i < list.size(); i++ ){

                    Native_Material material = list.get(i);
                    //包名匹配
                    if (material != null && pkg.equalsIgnoreCase(material.appPkg) ) {

                        //发送安装完成的统计请求
                        reportUrls(material.iendMonitorUrls, "finished_install_app");
                        //删除缓存的安装时数据
                        list.remove(material);
                        saveMaterials(list);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Created and registered once, on the first download, against the application context; it
     * stays registered afterwards.
     */
    private AppInstallReceiver installReceiver;

    /**
     * Placeholders are replaced in the click URL, and the result is written back into the
     * material, so a later download for adSrc other than 2 uses the substituted URL.
     * interactionType 2 opens the URL in a page and reports the click, while 3 starts the download
     * flow. Any other type does nothing further.
     */
    public void handleClick(@NonNull Ads ads, String title, @NonNull Context context,
                            @Nullable String slotY, @Nullable String slotX) {

        String destUrl = ads.nativeMaterial.clickUrl;

        if( destUrl != null ) {
            destUrl = destUrl.replace("DOWN_Y", "-1")
                    .replace("DOWN_X", "-1")
                    .replace("SLOT_Y", slotY == null ? "-1" : slotY)
                    .replace("SLOT_X", slotX == null ? "-1" : slotX);

            ads.nativeMaterial.clickUrl = destUrl;
        }

        if(ads.materialType != 2) {
            return;
        }

        if(ads.nativeMaterial == null) {
            return;
        }

        int interactionType = ads.nativeMaterial.interactionType;

        if( interactionType  == 2 ) {

            //跳转到浏览器
            PageNavigator.openUrl(destUrl, context, title, null);
            reportUrls(ads.nativeMaterial.clickMonitorUrls, "click_ad");

        } else if(interactionType == 3) {

            if( ads.adSrc != 2 ) {

                //点击链接直接作为下载地址
                ads.nativeMaterial.downloadDestUrl = ads.nativeMaterial.clickUrl;
                startDownloadOrPrompt(ads, context);

            } else if(!TextUtils.isEmpty(ads.nativeMaterial.downloadDestUrl)){

                //从数据里找到了下载的url
                startDownloadOrPrompt(ads, context);

            } else {

                //把下载链接转换为实际的下载地址
                requestDownloadUrl(ads, new SspGetRequest.StringCallback() {
                    @Override
                    public void onResult(String result) {

                        //解析出来
                        Gson g = new Gson();
                        SiteInfo siteInfo = null;
                        try {

                            siteInfo = g.fromJson(result, SiteInfo.class);
                        } catch (Exception e) {

                            e.printStackTrace();
                        }

                        if( siteInfo != null && siteInfo.detail != null
                                        && siteInfo.detail.url != null) {

                            if( siteInfo.detail.clickId != null ) {
                                //用clickId替换链接中的CLICK_ID
                                siteInfo.detail.url = siteInfo.detail.url.replace("CLICK_ID", siteInfo.detail.clickId);
                            }

                            ads.nativeMaterial.downloadDestUrl = siteInfo.detail.url;

                            startDownloadOrPrompt(ads, context);
                        }
                    }
                });
            }
        }
    }

    /**
     * Fetches the ad's current click URL, tagged get_download_url, and hands the response body to
     * the listener.
     */
    private void requestDownloadUrl(Ads ads, SspGetRequest.StringCallback listener ){

        SspGetRequest request = new SspGetRequest(ads.nativeMaterial.clickUrl, listener);
        request.setTag("get_download_url");
        NetworkManager.getInstance().sendRequest(request);
    }

    //判断是否需要弹框询问
    private void startDownloadOrPrompt(@NonNull  Ads ads, @NonNull Context context){

        // While a download is running, only an information dialog appears, and its wording depends
        // on whether the requested URL equals the stored current download URL. A new download is
        // offered only when none is in progress, and only for interactionType 3. Dialogs show only
        // when AppContext has a current activity.
        if( SSPDownloadService.isDownloading() ) {

            ConfirmDialog dialog = new ConfirmDialog();
            dialog.setTitle("提示");

            String downloadingUrl = AppPreferences.getInstance().
                    getString("sspad", "curent_download_url");

            String title = getMaterialTitle(downloadingUrl);

            if (downloadingUrl == null || !downloadingUrl.equals(ads.nativeMaterial.downloadDestUrl)) {
                //不是下载同一个url的广告
                dialog.setContent("正在下载" + title + "安装包,请稍后再试");

            } else {

                dialog.setContent("已经在下载" + title + "安装包了,请稍候");
            }

            dialog.setConfirmButton("确定", new ConfirmDialog.ActionListener() {
                @Override
                public void onListener() {
                    dialog.dismiss();
                }
            });

            BaseActivity activity = com.android.dazhihui.notification.AppContext.getInstance().getCurrentActivity();

            if (activity != null) {
                dialog.show(activity);
            }

            return;
        }

        if( ads.nativeMaterial.interactionType != 3 ) {
            return;
        }

        String downloadExactlyTitle = String.format("即将下载%s安装包,是否下载?",
                ads.nativeMaterial.appName == null ? "" : ads.nativeMaterial.appName);

        //没有下载任务时, 弹出询问框
        boolean shouldExecuteDirectly = NetworkManager.getInstance().getNetworkType() == NetworkManager.NetworkType.NETWORK_WIFI;

        final String content = shouldExecuteDirectly ? downloadExactlyTitle : "当前不在WIFI网络下,下载会耗费一些流量,是否下载?";

        final ConfirmDialog dialog = new ConfirmDialog();
        dialog.setTitle("下载提示");
        dialog.setContent(content);
        dialog.setConfirmButton(shouldExecuteDirectly?"下载":"继续下载", new ConfirmDialog.ActionListener() {
            @Override
            public void onListener() {

                dialog.dismiss();
                reportUrls(ads.nativeMaterial.clickMonitorUrls, "click_ad");
                startDownload(ads, context, !shouldExecuteDirectly);
            }
        });

        dialog.setCancelButton("取消", new ConfirmDialog.ActionListener() {
            @Override
            public void onListener() {

                dialog.dismiss();
            }
        });

        BaseActivity activity = com.android.dazhihui.notification.AppContext.getInstance().getCurrentActivity();

        if(activity != null) {
            dialog.show(activity );
        }
    }

    /**
     * Reports the download start, then appends the material to the persisted list and stores its
     * URL as the current download. The list lets AppInstallReceiver and SspMaterialTracker match
     * later events to the material. mobileData is true when the user confirmed off WiFi.
     */
    private void startDownload(Ads ads, Context context, boolean mobileData) {

        //执行下载
        reportUrls(ads.nativeMaterial.dstartMonitorUrls, "start_download_app");
        List<Native_Material> list = loadMaterials();
        list.add(ads.nativeMaterial);
        saveMaterials(list);
        String downloadUrl = ads.nativeMaterial.downloadDestUrl;
        AppPreferences.getInstance().putString("sspad",
                "curent_download_url", downloadUrl);

        SSPDownloadService.start(context, ads, false, mobileData);

        if (installReceiver == null) {

            installReceiver = new AppInstallReceiver();

            IntentFilter pkg = new IntentFilter();
            pkg.addAction(Intent.ACTION_PACKAGE_ADDED);
            pkg.addAction(Intent.ACTION_PACKAGE_REPLACED);
            pkg.addDataScheme("package");

            DzhApplication.getInstance().registerReceiver(installReceiver, pkg);
        }
    }

    /**
     * Sends the impression only if the material has impression URLs and the slot's cached list is
     * still non-empty. It sends the ad's own URLs and then sets the cached list to null, so later
     * calls return false until onAdvertLoaded refills it.
     */
    public boolean reportExposure(@Nullable Ads ads, int advertSlot) {

        if(!(ads != null && ads.nativeMaterial != null &&
                    ads.adSlot != null && ads.nativeMaterial.impressionMonitorUrls != null)) {

            //数据有问题,不能发送曝光
            return false;
        }

        List<String> urls = exposureUrls.get(advertSlot);

        //未展示过,才进行展示
        if( !(urls != null && urls.size() > 0) ) {

            return false;
        }

        //发送广告的展示统计
        reportUrlsForSlot(advertSlot, ads.nativeMaterial.impressionMonitorUrls, "show_ad");
        exposureUrls.put(advertSlot, null);

        return true;
    }

    /**
     * The delayed check compares the stored view by identity: if the slot was scheduled again with
     * another view within the second, this run does nothing and only the newer one can report.
     */
    public void scheduleExposure(@Nullable final Ads ads, final int advertSlot, final View view) {

        viewSlots.put(advertSlot, view);

        handler.postDelayed(new Runnable() {

            @Override
            public void run() {

                if( viewSlots.get(advertSlot) != view ) {

                    return;
                }

                if( !( ads != null && ads.nativeMaterial != null &&
                        ads.adSlot != null && ads.nativeMaterial.impressionMonitorUrls != null) ) {

                    Functions.d("SSP_AD", "数据有问题,不能发送曝光");
                    //数据有问题,不能展示
                    return;
                }

                //展示过,就不再展示
                List<String> exposures = exposureUrls.get(advertSlot);

                if(exposures == null || exposures.size() <= 0) {
                    //已经发送过曝光了
                    return;
                }

                reportUrlsForSlot(advertSlot, ads.nativeMaterial.impressionMonitorUrls, "show_ad");
                exposureUrls.put(advertSlot, null);
            }
        }, 1000);
    }

    /**
     * Never returns null; an empty or malformed stored JSON gives an empty list, and a
     * JsonSyntaxException is swallowed.
     */
    @NonNull
    static List<Native_Material> loadMaterials() {

        List<Native_Material> materials = new ArrayList<>();

        String json = LocalSettingsDb.getInstance().getString("json_material_list");

        if(!TextUtils.isEmpty(json)) {

            Gson g = new Gson();
            try {
                ArrayList<Native_Material> list = g.fromJson(json, new TypeToken<ArrayList<Native_Material>>(){}.getType());
                if( list != null && list.size() > 0 ) {
                    materials.addAll(list);
                }

            } catch (JsonSyntaxException e) {

            }
        }

        return materials;
    }

    /**
     * A null or empty list is stored as an empty string, which loadMaterials reads back as an
     * empty list.
     */
    static void saveMaterials(List<Native_Material> materials) {

        String json = "";
        if(materials != null && materials.size() > 0) {

            Gson g = new Gson();
            json = g.toJson(materials);
        }

        LocalSettingsDb.getInstance().putString("json_material_list", json);
        LocalSettingsDb.getInstance().save();
    }

    /**
     * Returns "" for a null URL or when no persisted material has that download URL; among matches
     * it stops at the first one whose appName is not empty.
     */
    @NonNull
    public String getMaterialTitle(String downloadUrl) {

        String title = "";
        List<Native_Material> materials = loadMaterials();

        if (downloadUrl != null && materials.size() > 0) {

            //通过下载地址找到对应的标题
            for(int i = 0; i < materials.size(); i++) {

                Native_Material material = materials.get(i);
                if(material == null ) {
                    continue;
                }

                if( downloadUrl.equals(material.downloadDestUrl) ) {

                    title = material.appName;

                    if( !TextUtils.isEmpty(title) ){
                        //找到了非空字段
                        break;
                    }
                }
            }
        }

        return title;
    }

    public void clearExpired() {

        for(int i = 0; i < expireTimes.size(); i++) {

            if( expireTimes.valueAt(i) != 0 ) {
                continue;
            }

            //没有过期时间,表示设置了不过期
            adverts.setValueAt(i, null);
        }

    }

    /**
     * Deletes both the advert and its expiry for each slot; impression URLs and auto-refresh flags
     * are left untouched.
     */
    public void removeSlots(int... advertSlots) {

        if( advertSlots != null && advertSlots.length > 0 ){

            for( int i = 0; i < advertSlots.length; i++ ) {

                int advert = advertSlots[i];
                adverts.delete(advert);
                expireTimes.delete(advert);
            }
        }
    }
}
