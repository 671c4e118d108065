package com.android.dazhihui.ui.delegate.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.ui.screen.FullScreenDialogActivity;
import com.android.dazhihui.ui.screen.PhoneLoginScreen;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * This device as the trade side sees it, and the launch step that shows the permission notice.
 */
public class DeviceInfo {

    /**
     * Shows the first-run permission notice in place of the main screen. Returns true: the notice
     * takes the launch over and opens the main screen itself.
     */
    public static boolean interceptLaunch(Activity activity) {
        Intent intent = new Intent(activity, FullScreenDialogActivity.class);
        if (activity.getIntent() != null && activity.getIntent().getExtras() != null) {
            intent.putExtras(activity.getIntent().getExtras());
        }
        intent.putExtra("type", "0");
        intent.putExtra("title", "权限说明");
        intent.putExtra("content", "为向您提供行情与交易服务，应用需要以下权限：\n"
                + "电话权限：识别本设备，保障账户安全；\n存储权限：缓存行情数据、保存设置。");
        intent.putExtra("dtqxxy", true);
        activity.startActivity(intent);
        return true;
    }

    public static String getDeviceId() {
        return Settings.Secure.getString(DzhApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getIpAddress() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            return "";
        }
        return "";
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * Opens the user centre's phone-number login.
     */
    public static void startLogin(int type) {
        DzhApplication.getInstance().startActivity(new Intent(DzhApplication.getInstance(), PhoneLoginScreen.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
