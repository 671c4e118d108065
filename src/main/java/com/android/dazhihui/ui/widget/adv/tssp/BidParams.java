package com.android.dazhihui.ui.widget.adv.tssp;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.android.dazhihui.AppConfig;
import com.android.dazhihui.net.NetworkManager;
import com.android.dazhihui.util.Functions;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * Device and app values gathered once by init and read by BidRequestBuilder for every request.
 */
public class BidParams {
	
	private static BidParams instance;
	
	private Context context;
	
	boolean isTest;
	
	static String apiUrl;
	
	String clientId;
	
	String ipAddress;
	
	float ratio = 100;
	
	String extraId;
	String userId;
	String deviceId;
	String androidId;
	int networkType;
	
	String imsiPrefix;
	String manufacturer;
	String model;
	String osName;
	String osVersion;
	String hardware;
	float density;
	int screenHeight;
	int screenWidth;
	int screenDpi;
	
	private BidParams() {
	}
	
	public static BidParams getInstance() {
		if (instance == null) {
			instance = new BidParams();
		}
		return instance;
	}
	
	/**
	 * Must run before any TsspRequest is built, since this sets apiUrl. Raw ids are hashed before
	 * storing; empty ones leave the field null.
	 */
	public void init(Context context) {
		this.context = context;
		
		isTest = false;
		
		apiUrl = "https://u.l.qq.com/bpdazhihui";
		
		userId = AppConfig.getInstance().getUserId();
		
		imsiPrefix = getImsi();
		manufacturer = Build.MANUFACTURER;
		model = Build.MODEL;
		osName = "Android";
		osVersion = Build.VERSION.RELEASE;
		hardware = Build.HARDWARE;

		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		screenHeight = dm.heightPixels;
		screenWidth = dm.widthPixels;
		screenDpi = dm.densityDpi;
		density = dm.density;
		
		networkType = getNetworkType();
		String id = getDeviceId();
		if (!TextUtils.isEmpty(id)) {
			deviceId = com.android.dazhihui.util.crypto.HashUtil.hash( id);
		}
		id = getAndroidId();
		if (!TextUtils.isEmpty(id)) {
			androidId = com.android.dazhihui.util.crypto.HashUtil.hash( id);
		}
		id = AppConfig.getInstance().getExtraId();
		if (!TextUtils.isEmpty(id)) {
			extraId = com.android.dazhihui.util.crypto.HashUtil.hash( id);;
		}

		fillLocalIp();
	}

	/**
	 * Keeps only non-loopback, non-link-local addresses; when several exist, the last one found wins.
	 * If none are found, ipAddress is left unchanged.
	 */
	private void fillLocalIp() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<java.net.InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					java.net.InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						if (!inetAddress.isLinkLocalAddress()) {
							ipAddress = inetAddress.getHostAddress();
						}
					}
				}
			}
		} catch (SocketException e) {
			Functions.e("BidParam", e.toString());
		} catch (NullPointerException e) {
			Functions.e("BidParam", e.toString());
		} catch (Exception e) {
			Functions.e("BidParam", e.toString());
		}
	}
    
    /**
     * WiFi maps to 2, 2G to 4, 3G to 5 and 4G to 6. Any other type gives 0.
     */
    private int getNetworkType() {
		int networkType = 0;
		NetworkManager.NetworkType type = NetworkManager.getInstance().getNetworkType();
		switch (type) {
		case NETWORK_WIFI:
			networkType = 2;
			break;
		case NETWORK_2G:
			networkType = 4;
			break;
		case NETWORK_3G:
			networkType = 5;
			break;
		case NETWORK_4G:
			networkType = 6;
			break;
		}
		return networkType;
	}
    
    /**
     * Returns null when there is no telephony service or the call throws, for example on a missing
     * permission.
     */
    private String getDeviceId() {
		String id = null;
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				id = tm.getDeviceId();
			}
		} catch (Exception e) {
			Functions.e("BidParam", e.toString());
		}
		return id;
	}
    
    /**
     * Returns null when the lookup throws.
     */
    private String getAndroidId() {
		String androidId = null;
		try {
			androidId = Settings.System.getString(
                    context.getContentResolver(), Settings.System.ANDROID_ID);
		} catch (Exception e) {
			Functions.e("BidParam", e.toString());
		}
		return androidId;
	}
    
    /**
     * Keeps the first five characters, and shorter ids stay whole. May return null when there is
     * no subscriber id, or "" when the lookup throws.
     */
    private String getImsi() {
		String result = "";
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			result = tm.getSubscriberId();
			if (result != null && result.length() > 5) {
				result = result.substring(0, 5); // 取前5位
			}
		} catch (Exception e) {
		}
		return result;
	}
}
