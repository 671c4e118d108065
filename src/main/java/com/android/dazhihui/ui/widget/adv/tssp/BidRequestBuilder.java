package com.android.dazhihui.ui.widget.adv.tssp;

import android.text.format.DateFormat;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.AppConfig;
import com.android.dazhihui.ui.delegate.model.DeviceInfo;
import com.android.dazhihui.ui.widget.adv.openrtb.BidApp;
import com.android.dazhihui.ui.widget.adv.openrtb.BidBanner;
import com.android.dazhihui.ui.widget.adv.openrtb.BidRequest;
import com.android.dazhihui.ui.widget.adv.openrtb.Device;
import com.android.dazhihui.ui.widget.adv.openrtb.Dimension;
import com.android.dazhihui.ui.widget.adv.openrtb.GeoLocation;
import com.android.dazhihui.ui.widget.adv.openrtb.ImpNative;
import com.android.dazhihui.ui.widget.adv.openrtb.ImpVideo;
import com.android.dazhihui.ui.widget.adv.openrtb.Identity;
import com.android.dazhihui.ui.widget.adv.openrtb.Impression;
import com.android.dazhihui.ui.widget.adv.openrtb.NativeAsset;
import com.android.dazhihui.ui.widget.adv.openrtb.User;
import com.android.dazhihui.util.Functions;
import com.google.gson.Gson;

import java.util.UUID;

/**
 * Builds the JSON bid request from the values BidParams gathered.
 */
public class BidRequestBuilder {

	/**
	 * Taken at class load, but it is the same singleton, so buildRequest sees whatever init has
	 * set by then.
	 */
	private static BidParams params = BidParams.getInstance();
	
	/**
	 * Returns null for an unsupported pcode. Each call gets a fresh random request id.
	 */
	public static String buildRequest(int pcode) {
		BidRequest request = new BidRequest();
		request.requestId = UUID.randomUUID().toString();
		request.device = buildDevice();
		request.imps = buildImps(pcode);
		if (request.imps == null) {
			return null;
		}
		request.app = buildApp();
		request.user = new User();
		request.user.userId = AppConfig.getInstance().getAccountId();
		request.test = params.isTest;
		
		// Replaces every "Native" in the JSON text, values included; for example "xNativey"
		// becomes "xnativey".
		String very = new Gson().toJson(request);
		String find = "Native";
		String replace = "native";
		return very.replace(find, replace);
	}

	/**
	 * Exactly one impression per request, for codes 112, 138 and 105 only.
	 */
	private static Impression[] buildImps(int pcode) {
		Impression[] result = new Impression[1];
		Impression imp = null;
		switch (pcode) {
		case 112:	// banner 广告
			imp = buildBannerImp();
			break;
		case 138:	// 股吧信息流广告
			imp = buildFeedImp();
			break;
		case 105:	// 资讯信息流广告
			imp = buildStockImp();
			break;
		default:
			Functions.d("BidRequest", "pcode is " + pcode + ", not support");
			return null;
		}
		result[0] = imp;
		
		return result;
	}
	
	/**
	 * 创建 banner 广告
	 */
	private static Impression buildBannerImp() {
		Impression imp = new Impression();
		// AdvertCallback reads the returned impId as this code, so these values must stay in step
		// with mapPcodeToId and fillImageSize there.
		imp.impressionId = "112";

		BidBanner banner = new BidBanner();
		// 640x96 matches the default fillImageSize applies for 112.
		banner.height = 96;
		banner.width = 640;
		banner.mimeType = UUID.randomUUID().toString();
		imp.banner = banner;
		
		imp.nativeAd = new ImpNative();
		
		NativeAsset pcode = new NativeAsset();
		pcode.key = "PLACEMENT_ID_BANNER";
		pcode.value = "2";
		imp.nativeAd.nativeRequest = pcode;
		
		return imp;
	}
	
	/**
	 * 创建股吧信息流广告
	 */
	private static Impression buildFeedImp() {
		Impression imp = new Impression();
		imp.impressionId = "138";
		
		imp.nativeAd = new ImpNative();
		
		NativeAsset pcode = new NativeAsset();
		pcode.key = "PLACEMENT_ID_FEED";
		pcode.value = "201";
		imp.nativeAd.nativeRequest = pcode;
		
		imp.video = new ImpVideo();
		imp.video.mimeType = "android股吧信息流";
		
		Dimension dimension = new Dimension();
		dimension.height = 246;
		dimension.width = 640;
		imp.video.size = dimension;
		
		return imp;
	}

	/**
	 * 创建资讯信息流广告
	 */
	private static Impression buildStockImp() {
		// Reuses the feed build, then overwrites the id, placement key and video label. The value
		// "201" and the 640x246 size are kept.
		Impression imp = buildFeedImp();
		imp.impressionId = "105";
		imp.nativeAd.nativeRequest.key = "PLACEMENT_ID_NEWS";
		imp.video.mimeType = "android资讯底信息流";
		return imp;
	}
	
	private static BidApp buildApp() {
		BidApp app = new BidApp();
		app.appName = DeviceInfo.getAppName(
				DzhApplication.getInstance());
		app.version = AppConfig.getInstance().getAppVersion();
		app.publisher = new Identity();
		
		return app;
	}

	private static Device buildDevice() {
		Device device = new Device();
		device.geo = buildGeo();
		device.clientId = params.clientId;
		device.ipAddress = params.ipAddress;
		device.manufacturer = params.manufacturer;
		device.model = params.model;
		device.osName = params.osName;
		device.osVersion = params.osVersion;
		device.hardware = params.hardware;
		device.screenHeight = params.screenHeight;
		device.screenWidth = params.screenWidth;
		device.screenDpi = params.screenDpi;
		device.density = params.density;
		device.imsiPrefix = params.imsiPrefix;
		device.networkType = params.networkType;
		device.deviceId = params.deviceId;
		device.androidId = params.androidId;
		device.extraId = params.extraId;
		return device;
	}
	
	private static GeoLocation buildGeo() {
		GeoLocation geo = new GeoLocation();
		// Narrowed to float, keeping only about seven significant digits.
		geo.latitude = (float) AppConfig.getInstance().getLatitude();
		geo.longitude = (float) AppConfig.getInstance().getLongitude();
		
		return geo;
	}
	
	/**
	 * Entries are filed under today's date with the tag "SSP".
	 */
	public static void saveLog(String log) {
		String date = DateFormat.format("yyyy-MM-dd", System.currentTimeMillis()).toString();
		DzhApplication.getInstance().getLogStore().saveLog(date, 
				"SSP", log, 7);
	}
}
