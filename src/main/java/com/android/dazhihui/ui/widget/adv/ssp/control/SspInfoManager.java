/*
 * Builds the JSON body of an ad request by filling request beans with app, device, network and
 * location data and serializing them with Gson. One lazily created instance holds the parts that
 * do not change: source info with the app version, impression info with OS version, screen size
 * and device identifiers, and an empty Device, all built once in init. buildRequestJson reuses
 * these on every call and rebuilds client, geo and banner each time. It also caches a WebView user
 * agent that both request classes put in their headers.
 */
package com.android.dazhihui.ui.widget.adv.ssp.control;

import android.content.Context;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.android.dazhihui.AppConfig;
import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.net.NetworkManager;
import com.android.dazhihui.ui.widget.MyWebVeiw;
import com.android.dazhihui.ui.widget.adv.ssp.bean.AdFormat;
import com.android.dazhihui.ui.widget.adv.ssp.bean.AdRequest;
import com.android.dazhihui.ui.widget.adv.ssp.bean.AdSize;
import com.android.dazhihui.ui.widget.adv.ssp.bean.AppInfo;
import com.android.dazhihui.ui.widget.adv.ssp.bean.BannerSlot;
import com.android.dazhihui.ui.widget.adv.ssp.bean.ClientInfo;
import com.android.dazhihui.ui.widget.adv.ssp.bean.Device;
import com.android.dazhihui.ui.widget.adv.ssp.bean.GeoInfo;
import com.android.dazhihui.ui.widget.adv.ssp.bean.ImpressionInfo;
import com.android.dazhihui.ui.widget.adv.ssp.bean.ImpressionItem;
import com.android.dazhihui.ui.widget.adv.ssp.bean.SourceInfo;
import com.android.dazhihui.ui.widget.adv.ssp.config.AdSlots;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SspInfoManager {
	/**
	 * Parses stored location times in the device's default time zone.
	 */
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	private Context context;

	private static SspInfoManager instance;
	private Gson gson;

	private String userAgent;

	private SourceInfo platformInfo;
	private ImpressionInfo deviceInfo;
	private Device appSettings;

	private AdSize screenSize;
	private AdFormat osVersion;
	private AdFormat appVersion;

	private SspInfoManager() {
		context = DzhApplication.getInstance();
		init();
	}

	/**
	 * Builds the static parts of every request; values read here, such as identifiers and screen
	 * size, are not refreshed later.
	 */
	private void init() {
		gson = new GsonBuilder().create();
		if (platformInfo == null) {
			platformInfo = createPlatformInfo();
		}
		if (deviceInfo == null) {
			deviceInfo = createDeviceInfo();
		}
		if (appSettings == null) {
			appSettings = new Device();
		}
	}

	/**
	 * Double-checked locking: the lock is taken only while no instance exists yet.
	 */
	public static SspInfoManager getInstance() {
		if (instance == null) {
			synchronized (SspInfoManager.class) {
				if (instance == null) {
					instance = new SspInfoManager();
				}
			}
		}
		return instance;
	}

	/**
	 * Called by SspPostRequest for each ad request; the static parts are shared objects, so every
	 * JSON carries the same source, impression and device data.
	 */
	public String buildRequestJson(int adPosition) {
		AdRequest request = new AdRequest();
		request.source = platformInfo;
		request.impression = deviceInfo;
		request.client = getNetworkInfo();//rebuilt for every request
		request.device = appSettings;
		request.geo = getLocationInfo();//update location info in real time
		request.banner = buildAdInfo(adPosition);
		// A Gson built without serializeNulls omits null fields, so an unmapped position yields a
		// banner with no slotId.
		return gson.toJson(request);
	}

	private BannerSlot buildAdInfo(int adPosition) {
		BannerSlot adSlot = new BannerSlot();
		adSlot.slotId = getAdSlotId(adPosition);
		adSlot.size = getAdSizeInfo(adPosition);
		return adSlot;
	}

	private String getAdSlotId(int adPosition) {
		// Only positions 176 to 180 map to slots; any other value returns null.
		switch (adPosition) {
		case 176:
			return AdSlots.primarySlotId;
		case 177:
			return AdSlots.secondarySlotId;
		case 178:
			return AdSlots.tertiarySlotId;
		case 179:
			return AdSlots.quaternarySlotId;
		case 180:
			return AdSlots.quinarySlotId;
		}
		return null;
	}

	/**
	 * Returns the same size for every position.
	 */
	private AdSize getAdSizeInfo(int adPosition) {
		//TODO 应该和adPosition有关
		return AdSlots.largeSize;
	}

	private SourceInfo createPlatformInfo() {
		SourceInfo platformInfo = new SourceInfo();
		platformInfo.sourceType = 1;
		platformInfo.app = createAppInfo();
		return platformInfo;
	}

	private AppInfo createAppInfo() {
		AppInfo appInfo = new AppInfo();
		appInfo.identity = getAppVersion();
		appInfo.version = String.valueOf(AppConfig.getInstance().getVersionCode());
		return appInfo;
	}

	/**
	 * get or create the parsed app version.<br>
	 * convert error will be ignored.<br>
	 */
	private AdFormat getAppVersion() {
		// A cached version with major 0 counts as missing and is parsed again; an empty version
		// string gives major 0, so it is re-read on the next call.
		if (appVersion != null && appVersion.major != 0)
			return appVersion;
		appVersion = new AdFormat();
		String strVersion = AppConfig.getInstance().getAppVersion();
		if (!TextUtils.isEmpty(strVersion)) {
			// For example 8.3 gives major 8, minor 3 and micro from the build number; 8.3.1 gives
			// micro 1.
			String[] arrVersion = strVersion.split("\\.");// 正则表达式,需要转义
			if (arrVersion != null) {
				try {
					if (arrVersion.length > 0) {
						appVersion.major = Integer.parseInt(arrVersion[0]);
					}
					if (arrVersion.length > 1) {
						appVersion.minor = Integer.parseInt(arrVersion[1]);
					}
					if (arrVersion.length > 2) {
						appVersion.micro = Integer.parseInt(arrVersion[2]);
					}else{
						//补全的修订版本号这里用户版本号
						appVersion.micro=AppConfig.getInstance().getBuildNumber();
					}
				} catch (NumberFormatException e) {
					// Parsing stops at the first bad component; components parsed before it are
					// kept.
					e.printStackTrace();
				}
			}
		}
		return appVersion;
	}

	private ImpressionInfo createDeviceInfo() {
		ImpressionInfo deviceInfo = new ImpressionInfo();
		deviceInfo.index = 1;
		deviceInfo.identity = getOsVersion();
		deviceInfo.channel = android.os.Build.BRAND;// like xiaomi
		deviceInfo.channelName = android.os.Build.MODEL;// like XiaoMi2s, MI4
		deviceInfo.size = getScreenSize();
		deviceInfo.scale = getScreenDensity();
		// Identifiers are read once here, so changes after startup are not seen.
		deviceInfo.items = getIdentifiers();
		return deviceInfo;

	}

	private double getScreenDensity() {
		return context.getResources().getDisplayMetrics().density;
	}

	/**
	 * Always three items in this fixed order, typed 1, 2 and 4.
	 */
	private List<ImpressionItem> getIdentifiers() {
		List<ImpressionItem> identifiers = new ArrayList<ImpressionItem>();
		identifiers.add(getImeiIdentifier());
		identifiers.add(getUniqueIdentifier());
		identifiers.add(getAndroidIdIdentifier());
		return identifiers;
	}

	private ImpressionItem getImeiIdentifier() {
		ImpressionItem item = new ImpressionItem();
		item.itemType = 1;
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (telephonyManager != null) {
				// getDeviceId can throw without phone-state permission; the exception is caught,
				// so the item is still added with a null value.
				item.itemValue = telephonyManager.getDeviceId();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return item;
	}

	private ImpressionItem getUniqueIdentifier() {
		ImpressionItem item = new ImpressionItem();
		item.itemType = 2;
		item.itemValue = AppConfig.getInstance().getUniqueId();
		return item;
	}

	private ImpressionItem getAndroidIdIdentifier() {
		ImpressionItem item = new ImpressionItem();
		item.itemType = 4;
		try {
			// Reads the ANDROID_ID key through the content resolver; a failure leaves the value
			// null.
			item.itemValue = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return item;
	}

	/**
	 * computed once and cached
	 */
	private AdSize getScreenSize() {
		// Cached on first read, so a later rotation is not reflected in width and height.
		if (screenSize == null) {
			screenSize = new AdSize();
			DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
			screenSize.height = displayMetrics.heightPixels;
			screenSize.width = displayMetrics.widthPixels;
		}
		return screenSize;
	}

	/**
	 * computed once and cached
	 */
	private AdFormat getOsVersion() {
		if (osVersion == null) {
			osVersion = new AdFormat();
			// Each component is parsed in its own try, so a release string 7.1.a still keeps major
			// 7 and minor 1, with micro at its default.
			String[] systemVersion = android.os.Build.VERSION.RELEASE.split("\\.");// 正则表达式,需要转义
			if (systemVersion.length > 0) {
				if (systemVersion.length > 0) {
					try {
						osVersion.major = Integer.parseInt(systemVersion[0]);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
				if (systemVersion.length > 1) {
					try {
						osVersion.minor = Integer.parseInt(systemVersion[1]);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
				if (systemVersion.length > 2) {
					try {
						osVersion.micro = Integer.parseInt(systemVersion[2]);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return osVersion;
	}

	/**
	 * Rebuilt per request because connectivity and cell can change between requests.
	 */
	private ClientInfo getNetworkInfo() {
		ClientInfo clientInfo = new ClientInfo();
		clientInfo.osType = NetworkManager.getInstance().getConnectivity().getType();
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String subscriberId = null;
		try {
			// Throws without the needed permission; the exception is caught and the subscriber ID
			// stays null.
			subscriberId = telephonyManager.getSubscriberId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The raw subscriber ID goes into osVersion.
		clientInfo.osVersion = subscriberId;
		if (subscriberId != null && subscriberId.length() > 5) {
			// The first five characters are parsed as an int; e.g. 123451234567890 gives network
			// 12345. IDs of five characters or fewer leave network unset.
			String mcc = subscriberId.substring(0, 5);
			try {
				clientInfo.network = Integer.parseInt(mcc);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}

		CellLocation cellLocation = null;
		try {
			cellLocation = telephonyManager.getCellLocation();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (cellLocation != null) {
			// GSM cells report their cell ID and CDMA cells their base station ID, both as
			// strings; other cell types leave model unset.
			if (cellLocation instanceof GsmCellLocation) {
				GsmCellLocation gsmCellLocation = (GsmCellLocation) cellLocation;
				clientInfo.model = String.valueOf(gsmCellLocation.getCid());
			} else if (cellLocation instanceof CdmaCellLocation) {
				CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) cellLocation;
				clientInfo.model = String.valueOf(cdmaCellLocation.getBaseStationId());
			}
		}
		return clientInfo;
	}

	private GeoInfo getLocationInfo() {
		GeoInfo region = new GeoInfo();
		region.latitude = AppConfig.getInstance().getLatitude();
		region.longitude = AppConfig.getInstance().getLongitude();
		//convert location time to epoch seconds
		try {
			String locTime = AppConfig.getInstance().getLocationTime();
			if (locTime != null) {
				Date date = dateFormat.parse(locTime);
				// Milliseconds become seconds, narrowed to int and stored in accuracy; a null or
				// unparsable time leaves accuracy at its default.
				region.accuracy = (int) (date.getTime() / 1000L);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return region;
	}

	public String getUserAgent(){
		// Lazily filled; if the WebView fails the value stays empty and the next call tries again.
		if(TextUtils.isEmpty(userAgent)){
			try {
				MyWebVeiw webView = new MyWebVeiw(DzhApplication.getInstance());
				userAgent=webView.getSettings().getUserAgentString();
				// The temporary WebView is destroyed right after its default user agent is read.
				webView.destroy();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return userAgent;
	}
}
