/*
 * Downloads a native ad's app package, saves it under the cache's ssp folder and then, unless the
 * start asked for silence, opens the system installer on it. start packs the material and two
 * flags into an Intent, and onStartCommand sends a single HTTP request whose listener writes the
 * file or clears state on failure. A static flag is shared by every start and turns away new work
 * while a download runs. Success and failure both stop the service and report to
 * SspMaterialTracker or the stored download URL.
 */
package com.android.dazhihui.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.support.v4.content.FileProvider;

import com.android.dazhihui.AppPreferences;
import com.android.dazhihui.net.NetworkManager;
import com.android.dazhihui.net.request.BinaryResponse;
import com.android.dazhihui.net.request.HttpRequest;
import com.android.dazhihui.net.request.NetRequest;
import com.android.dazhihui.net.request.NetResponse;
import com.android.dazhihui.net.request.ResponseListener;
import com.android.dazhihui.ui.widget.adv.ssp.bean.Ads;
import com.android.dazhihui.ui.widget.adv.ssp.bean.Native_Material;
import com.android.dazhihui.ui.widget.adv.ssp.control.SspMaterialTracker;
import com.android.dazhihui.util.Functions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Downloads the app package of a native ad (its downloadDestUrl) into cache/ssp, one at a time,
 * reports the end of the download and then opens the package installer.
 */
public class SSPDownloadService extends Service {
    /**
     * Static, so it is shared by every start of the service; it is set before the request is sent
     * and cleared on success, write error, network error or timeout.
     */
    private static boolean downloading;

    public static boolean isDownloading() {
        return downloading;
    }

    /**
     * silent: no installer when the download ends. mobileData: the user agreed to download over
     * mobile data; without it the download runs on Wi-Fi only.
     */
    public static void start(Context context, Ads ads, boolean silent, boolean mobileData) {
        Intent intent = new Intent(context, SSPDownloadService.class);
        intent.putExtra("material", ads.nativeMaterial);
        intent.putExtra("silent", silent);
        intent.putExtra("mobileData", mobileData);
        context.startService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // The material is read before the busy check, but a start that arrives while a download
        // runs is simply dropped; that start is not stopped, and the running download goes on.
        final Native_Material material = intent == null ? null : (Native_Material) intent.getParcelableExtra("material");
        if (downloading) {
            return START_NOT_STICKY;
        }
        // && binds tighter than ||, so this reads: no material, or no URL, or (no mobile-data
        // consent and not on Wi-Fi). For example, mobileData false on a cellular network takes
        // this branch, while mobileData true on cellular goes on to download.
        if (material == null || material.downloadDestUrl == null || !intent.getBooleanExtra("mobileData", false)
                && NetworkManager.getInstance().getNetworkType() != NetworkManager.NetworkType.NETWORK_WIFI) {
            // Clearing the stored URL on refusal matches what netException does on failure.
            AppPreferences.getInstance().putString("sspad", "curent_download_url", "");
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        final boolean silent = intent.getBooleanExtra("silent", false);
        downloading = true;
        SspMaterialTracker.getInstance().saveMaterial(material);
        HttpRequest request = new HttpRequest();
        request.setUrl(material.downloadDestUrl);
        // 60000 ms, so a download that has not finished within one minute ends in handleTimeout.
        request.setTimeout(60000);
        request.setResponseListener(new ResponseListener() {
            @Override
            public void handleResponse(NetRequest req, NetResponse response) {
                // The name comes from the URL's hashCode, so the same URL always maps to the same
                // file and overwrites it; a negative hash gives a name such as ad-12345.apk.
                File file = new File(new File(getCacheDir(), "ssp"), "ad" + material.downloadDestUrl.hashCode() + ".apk");
                try {
                    file.getParentFile().mkdirs();
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        out.write(((BinaryResponse) response).getData());
                    }
                } catch (IOException e) {
                    // A write error takes the failure path, which clears the busy flag and the
                    // stored URL, so the return skips the success reporting.
                    netException(req, e);
                    return;
                }
                downloading = false;
                SspMaterialTracker.getInstance().onDownloadFinished(file.getPath());
                if (!silent) {
                    SspMaterialTracker.getInstance().onInstallStarted(material.downloadDestUrl);
                    // The content URI uses the authority package name + ".sspfiles", and the file
                    // must sit under a path that provider exposes.
                    Uri uri = FileProvider.getUriForFile(SSPDownloadService.this, getPackageName() + ".sspfiles", file);
                    Intent install = new Intent(Intent.ACTION_VIEW);
                    install.setDataAndType(uri, "application/vnd.android.package-archive");
                    // NEW_TASK is needed to start an activity from a Service context; the read
                    // grant lets the installer open the content URI.
                    install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(install);
                }
                // stopSelf() with no id stops the service whatever starts came in meanwhile.
                stopSelf();
            }

            @Override
            public void netException(NetRequest req, Exception e) {
                Functions.e("SSP_AD", "download failed: " + e);
                downloading = false;
                AppPreferences.getInstance().putString("sspad", "curent_download_url", "");
                stopSelf();
            }

            @Override
            public void handleTimeout(NetRequest req) {
                // A timeout goes down the same path as a network error.
                netException(req, new IOException("timeout"));
            }
        });
        NetworkManager.getInstance().sendRequest(request);
        // NOT_STICKY: if the process is killed during a download, the system does not restart the
        // service.
        return START_NOT_STICKY;
    }
}
