/*
 * Keeps one native material, in memory and as JSON in AppPreferences, and reports download and
 * install events for the app download it belongs to. getCachedTitle reloads the JSON when the
 * in-memory copy is missing. onDownloadFinished reports the download end and, when the material
 * has no package name, reads it from the APK and copies it into entries of the SSPManager
 * persisted list with the same download URL, which AppInstallReceiver matches on. It also clears
 * the stored current download URL. onInstallStarted reports install start for every persisted
 * material whose download URL matches.
 */
package com.android.dazhihui.ui.widget.adv.ssp.control;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.android.dazhihui.AppPreferences;
import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.net.NetworkManager;
import com.android.dazhihui.ui.widget.adv.ssp.bean.Native_Material;
import com.android.dazhihui.util.Functions;
import com.google.gson.Gson;

import java.util.List;

public class SspMaterialTracker {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final SspMaterialTracker instance = new SspMaterialTracker();

    public static SspMaterialTracker getInstance() {

        return instance;
    }

    private Native_Material material;

    private SspMaterialTracker(){

    }

    /**
     * A null material clears only the in-memory copy; the stored JSON is written only for a
     * non-null material.
     */
    public void saveMaterial(Native_Material material){

        this.material = material;

        Gson gson = new Gson();
        if( material != null ) {

            String json = gson.toJson(material);
            AppPreferences.getInstance().putString("sspad", "json_material", json);
        }

    }

    /**
     * Returns "" when no material is held or stored, when the stored JSON cannot be parsed, or
     * when appName is empty.
     */
    @NonNull
    public String getCachedTitle() {

        String title = "";

        if( this.material == null) {

            //从本地缓存中取出素材
            String json1 = AppPreferences.getInstance().getString("sspad",
                    "json_material");

            if (!TextUtils.isEmpty(json1)) {

                Gson g = new Gson();
                try {
                    this.material = g.fromJson(json1, Native_Material.class);

                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        }

        if( material != null && !TextUtils.isEmpty(material.appName) ) {

            title = material.appName;
        }

        return title;
    }

    /**
     * The report uses the in-memory material, so without an earlier saveMaterial or getCachedTitle
     * in this process nothing is reported. The stored current download URL is cleared in every
     * case.
     */
    public void onDownloadFinished(String apkPath) {

        //发送下载结束
        Functions.d("SSP_AD", "发送下载结束统计");

        if( material != null ) {

            Functions.d("SSP_AD", "download_dest_url:\t" + material.downloadDestUrl);
        }

        if(material != null) {

            Functions.d("SSP_AD", "找到了广告数据,开始发送下载结束统计");
            NetworkManager networkManager = NetworkManager.getInstance();

            // Initializes NetworkManager with the application when it is not yet initialized, so
            // the report requests below can be sent.
            if (!networkManager.isInitialized()) {

                // 初始化网络请求类
                networkManager.init(DzhApplication.getInstance());
            }

            SSPManager.reportUrls(material.dendMonitorUrls, "finished_download_app");

            if( TextUtils.isEmpty(material.appPkg) ) {

                material.appPkg = readPackageName(apkPath);

                if( !TextUtils.isEmpty(material.appPkg) ) {

                    Functions.d("SSP_AD", "返回的数据无包名,读文件获得包名:"+material.appPkg);
                    //更新缓存的没有包名的素材
                    fillPackageName();
                }
            }
        }

        AppPreferences.getInstance().putString("sspad", "curent_download_url", "");
    }

    /**
     * Only persisted entries with the same download URL and an empty package name are filled, and
     * the list is written back only if at least one changed.
     */
    private void fillPackageName() {

        List<Native_Material> materials = SSPManager.loadMaterials();
        boolean needSave = false;

        if( material.downloadDestUrl != null && materials.size() > 0 ) {

            //更新缓存的列表
            for(int i = 0; i < materials.size(); i++) {

                Native_Material local = materials.get(i);

                if( local != null ) {
                    Functions.d("SSP_AD", "download_dest_url:\t" + local.downloadDestUrl);
                }

                if( local == null || !material.downloadDestUrl.equals( local.downloadDestUrl) ) {

                    continue;
                }

                Functions.d("SSP_AD", "download_dest_url 匹配");

                if( TextUtils.isEmpty(local.appPkg) ) {

                    local.appPkg = material.appPkg;
                    Functions.d("SSP_AD", "更新了包名:"+material.appPkg);
                    needSave = true;
                }
            }
        }

        if( needSave ) {

            SSPManager.saveMaterials(materials);
        }
    }

    /**
     * Parses the APK archive at the path through PackageManager; returns null for a null path or
     * an archive it cannot read.
     */
    private String readPackageName(String apkPath) {

        if( apkPath == null ) {

            return null;
        }

        PackageInfo packageInfo = DzhApplication.getInstance().getPackageManager().getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);

        if (packageInfo != null) {

            return packageInfo.applicationInfo.packageName;
        }

        return null;
    }

    /**
     * Every persisted material whose download URL matches, ignoring case, gets its install-start
     * URLs reported, so duplicates in the list report more than once.
     */
    public void onInstallStarted(String downloadUrl) {

        Functions.d("SSP_AD", "发送安装统计");
        Functions.d("SSP_AD", "updateUrl:\t"+downloadUrl);
        List<Native_Material> data = SSPManager.loadMaterials();

        if( downloadUrl == null || data.size() <= 0 ) {
            // 没有下载地址
            return;
        }

        NetworkManager networkManager = NetworkManager.getInstance();

        if (!networkManager.isInitialized()) {

            // 初始化网络请求类
            networkManager.init(DzhApplication.getInstance());
        }

        for( int i = 0; i < data.size(); i++ ) {

            Native_Material material = data.get(i);

            if( material == null ){
                continue;
            }

            if( downloadUrl.equalsIgnoreCase(material.downloadDestUrl) ) {

                //发送开始安装的统计请求
                SSPManager.reportUrls(material.istartMonitorUrls, "start_install_app");
            }
        }
    }
}
