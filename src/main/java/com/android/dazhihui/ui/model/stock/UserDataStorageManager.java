/*
 * Keeps the user's display, push, short-line alert and K-line indicator settings in one shared
 * UserDataStorageVo snapshot, sends it to a server as JSON, and applies a server copy back to the
 * local stores. initDataStorage fills the snapshot from local stores, getJsonString serializes it,
 * and dataStoragePush sends it only when that JSON differs from the cached copy of the last sync.
 * dataStoragePullOrPush builds one request (protocol 3013, sub-protocol 101) for either direction,
 * and handleResponse parses the reply; on a pull it replaces the snapshot and calls
 * updataDataStorage to write every value back. The long kept under "data_storage_name" and the
 * cached JSON under "data_storage_json_value" are shared between push, pull and reply handling. A
 * login listener registered once in the constructor starts a pull on the main thread after each
 * completed login.
 */
package com.android.dazhihui.ui.model.stock;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.LoginListener;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.AppConfig;
import com.android.dazhihui.AppPreferences;
import com.android.dazhihui.IndicatorSettings;
import com.android.dazhihui.SettingsStore;
import com.android.dazhihui.storage.db.LocalSettingsDb;
import com.android.dazhihui.net.NetworkManager;
import com.android.dazhihui.net.request.BinaryResponse2;
import com.android.dazhihui.net.request.CodeRequest;
import com.android.dazhihui.net.request.NetRequest;
import com.android.dazhihui.net.request.NetRequest2;
import com.android.dazhihui.net.request.PacketReader;
import com.android.dazhihui.net.request.ResponseListener;
import com.android.dazhihui.net.request.NetResponse;
import com.android.dazhihui.ui.store.MarketMenuStore;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Implements ResponseListener so that replies to its own sync requests come back to
 * handleResponse, netException or handleTimeout.
 */
public class UserDataStorageManager implements ResponseListener {
	
	/**
	 * volatile so the double-checked locking in getInstance never hands out a reference to a
	 * half-built instance.
	 */
	private static volatile UserDataStorageManager s_Instance;
	
	/**
	 * Most recent sync request; the failure callbacks only test it for null.
	 */
	private NetRequest2 mResetRequest = null;
	
	/**
	 * Screen whose look face and screen-on setting updataDataStorage re-applies after a pull; it
	 * may be null or a non-BaseActivity.
	 */
	private Activity mcurrentActivity;
	
	private AppPreferences mPfMgr = AppPreferences.getInstance();
	
	/**
	 * Message code the login listener posts to start a pull on the main looper.
	 */
	private static final int SYNC_DATA_STORAGE = 100;
	
	public void setMcurrentActivity(Activity mcurrentActivity) {
		this.mcurrentActivity = mcurrentActivity;
	}

	/**
	 * Bound to the main looper, so a pull started from the login callback runs on the main thread
	 * whatever thread reported the login.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
        	switch (msg.what) {
			case SYNC_DATA_STORAGE:
				dataStoragePullOrPush(DATA_STORAGE_ACTION_PULL);
				break;

			default:
				break;
			}
        }
	};

	private LocalSettingsDb mDb;
	
	/**
	 * Action code written as a byte into the request and echoed in the reply; 0 sends the local
	 * snapshot as JSON.
	 */
	public static final int DATA_STORAGE_ACTION_PUSH = 0;
	
	/**
	 * Action code 1 fetches the server copy; the request carries no JSON.
	 */
	public static final int DATA_STORAGE_ACTION_PULL = 1;
	
	private Context mContext;
	
	/**
	 * Runs once, from getInstance; the snapshot is built before the login listener is added, so a
	 * pull can never arrive to an unbuilt snapshot.
	 */
	private UserDataStorageManager() {
		this.mDb = LocalSettingsDb.getInstance();
		mContext = DzhApplication.getInstance().getApplicationContext();
		initDataStorage();
		// 登录完成后拉取用户数据
		UserManager.getInstance().addLoginListener(new LoginListener() {
			@Override
			public void loginStatusChange(LoginStatus status) {
				// Needs both the end-of-login status and a logged-in user, so a login that ends
				// without success starts no pull.
				if (status == LoginStatus.END_LOGIN && UserManager.getInstance().isLogin()) {
					Message message = mHandler.obtainMessage(SYNC_DATA_STORAGE);
					message.obj = true;
					mHandler.sendMessage(message);
				}
			}
		});
	}
	
	/**
	 * Shared snapshot: initDataStorage refills it in place, and handleResponse replaces it whole
	 * with the object parsed from a pull.
	 */
	private UserDataStorageVo mUserDataStorageVo;
	
	/**
	 * Copies every local setting into the snapshot, turning each boolean into 1 or 0. The same
	 * object is reused across calls, so list fields such as the MA values are cleared and refilled
	 * rather than appended to.
	 */
	public void initDataStorage() {
		
		if (mUserDataStorageVo == null) {
			mUserDataStorageVo = new UserDataStorageVo();
		}
		
		// Inverted mapping: local look-face value 1 becomes skin 0 and any other value becomes
		// skin 1; updataDataStorage turns skin 0 back into WHITE and stores 1 under
		// "dzh_look_face".
		if (AppConfig.getInstance().getLookFace().getValue() == 1) {
			mUserDataStorageVo.setSkin(0);
		} else {
			mUserDataStorageVo.setSkin(1);
		}
		
		mUserDataStorageVo.setScreenlighted(AppConfig.getInstance().getScreenOnOrOff());
		
		int showheadPic = mDb.getInt("show_user_avatar_by_wifi", 0);
		mUserDataStorageVo.setWifishowheaderimage(showheadPic);
		
		boolean isShortBackground = SettingsStore.getInstance().isShortLine();
		if (isShortBackground) {
			mUserDataStorageVo.setShortline(1);
		} else {
			mUserDataStorageVo.setShortline(0);
		}
		
		boolean isShsowStockHistory = AppPreferences.getInstance().getBoolean("selfstock_show_latest", "selfstock_show_latest", true);
		if (isShsowStockHistory) {
			mUserDataStorageVo.setIsshowstockhistory(1);
		} else {
			mUserDataStorageVo.setIsshowstockhistory(0);
		}

		boolean isFlash = AppConfig.getInstance().isSelfStockBgAnimate();
		if (isFlash) {
			mUserDataStorageVo.setIsflash(1);
		} else {
			mUserDataStorageVo.setIsflash(0);
		}

		// Stored per user name, so it reads the value of whoever is logged in now.
		boolean isTenKeyBoard = AppPreferences.getInstance().getBoolean("keyboard_ten_speed_name", UserManager.getInstance().getUserName(), false);
		if (isTenKeyBoard) {
			mUserDataStorageVo.setTenaccelerate(1);
		} else {
			mUserDataStorageVo.setTenaccelerate(0);
		}
		
		boolean isSelfStockAnim = AppConfig.getInstance().isSelfStockHighLight();
		if (isSelfStockAnim) {
			mUserDataStorageVo.setSelfstockhigh(1);
		} else {
			mUserDataStorageVo.setSelfstockhigh(0);
		}
		
		// The six VIP switches below and the breach switch are read from the private
		// "KChartSwitch" preferences; a missing key counts as off (0).
		SharedPreferences pref = mContext.getSharedPreferences("KChartSwitch", Context.MODE_PRIVATE);
		
		// 庄力成本支撑
		boolean isIndex = pref.getBoolean("kchart_switch_chengben", false);
		if (isIndex) {
			mUserDataStorageVo.getVipsetting().zlcmzz = 1;
		} else {
			mUserDataStorageVo.getVipsetting().zlcmzz = 0;
		}
		
		// 双突战法
		boolean isLink = pref.getBoolean("kchart_switch_shuangtu", false);
		if (isLink) {
			mUserDataStorageVo.getVipsetting().stzf = 1;
		} else {
			mUserDataStorageVo.getVipsetting().stzf = 0;
		}
		
		// 多空信号
		boolean isRealUpDown = pref.getBoolean("kchart_switch_dsignal", false);
		if (isRealUpDown) {
			mUserDataStorageVo.getVipsetting().dxh = 1;
		} else {
			mUserDataStorageVo.getVipsetting().dxh = 0;
		}
		
		// 既知既影
		boolean isHint = pref.getBoolean("KCHART_PARAMS_NR_ON", false);
		if (isHint) {
			mUserDataStorageVo.getVipsetting().jzjy = 1;
		} else {
			mUserDataStorageVo.getVipsetting().jzjy = 0;
		}
		
		// 变档位
		boolean isSwing = pref.getBoolean("KCHART_PARAMS_BDW_ON", false);
		if (isSwing) {
			mUserDataStorageVo.getVipsetting().bdw = 1;
		} else {
			mUserDataStorageVo.getVipsetting().bdw = 0;
		}
		
		// 趟道
		boolean isTD = pref.getBoolean("KCHART_PARAMS_GC_ON", false);
		if (isTD) {
			mUserDataStorageVo.getVipsetting().yttd = 1;
		} else {
			mUserDataStorageVo.getVipsetting().yttd = 0;
		}
		
		// Refresh settings are copied as they are, with no conversion.
		mUserDataStorageVo.getRefreshsetting().list = MarketMenuStore.getInstance().getListRefresh();
		mUserDataStorageVo.getRefreshsetting().kline = MarketMenuStore.getInstance().getKlineRefresh();
		mUserDataStorageVo.getRefreshsetting().mine = MarketMenuStore.getInstance().getMineRefresh();
		
		
		boolean isPriceAlert = AppConfig.getInstance().isPriceAlertPushOn();
		if (isPriceAlert) {
			mUserDataStorageVo.getPushsetting().pricealert = 1;
		} else {
			mUserDataStorageVo.getPushsetting().pricealert = 0;
		}
		
		boolean isSelfStock = AppConfig.getInstance().isSelfStockPushOn();
		if (isSelfStock) {
			mUserDataStorageVo.getPushsetting().selfstock = 1;
		} else {
			mUserDataStorageVo.getPushsetting().selfstock = 0;
		}
		
		boolean isCommonMsg = AppConfig.getInstance().isCommonMsgPushOn();
		if (isCommonMsg) {
			mUserDataStorageVo.getPushsetting().commonmsg = 1;
		} else {
			mUserDataStorageVo.getPushsetting().commonmsg = 0;
		}
		
		
		boolean isStrategy = AppConfig.getInstance().isStrategyPushOn();
		if (isStrategy) {
			mUserDataStorageVo.getPushsetting().strategy = 1;
		} else {
			mUserDataStorageVo.getPushsetting().strategy = 0;
		}
		
		// 本地复权类型转换为同步数据中的复权类型
		int adjPrice = StockVo.getExRights();
		// Maps the local ex-rights value to the sync value: 1 stays 1, 0 becomes 2, and anything
		// else becomes 0. updataDataStorage does the inverse (1→1, 2→0, other→2), so local 2
		// travels as 0 and comes back as 2, while a local 5 also comes back as 2.
		int stypeAdjPrice = 0;
		if (adjPrice == 1) {
			stypeAdjPrice = 1;
		} else if (adjPrice == 0) {
			stypeAdjPrice = 2;
		} else {
			stypeAdjPrice = 0;
		}
		mUserDataStorageVo.getKlinesetting().setAdjprice(stypeAdjPrice);
		
		boolean isBreach = pref.getBoolean("KCHART_PARAMS_QK_ON", false);
		if (isBreach) {
			mUserDataStorageVo.getKlinesetting().setBreach(1);
		} else {
			mUserDataStorageVo.getKlinesetting().setBreach(0);
		}
		
		if (IndicatorSettings.getInstance().isSectionOn()) {
			mUserDataStorageVo.getKlinesetting().setSection(1);
		} else {
			mUserDataStorageVo.getKlinesetting().setSection(0);
		}
		
		if (IndicatorSettings.getInstance().isKechuangOn()) {
			mUserDataStorageVo.getKlinesetting().kechuang = 1;
		} else {
			mUserDataStorageVo.getKlinesetting().kechuang = 0;
		}
		
		if (IndicatorSettings.getInstance().isMaShow()) {
			mUserDataStorageVo.getKlinesetting().getMa().isshow = 1;
		} else {
			mUserDataStorageVo.getKlinesetting().getMa().isshow = 0;
		}
		// Clears the existing list and refills it with the string form of each parameter, e.g. {5,
		// 10, 20} becomes ["5","10","20"].
		mUserDataStorageVo.getKlinesetting().getMa().value = intArrayToList(mUserDataStorageVo.getKlinesetting().getMa().value, IndicatorSettings.getInstance().getMaParams());
		
		boolean isConnon = SettingsStore.getInstance().isRocketLaunch(); // 火箭升起提醒
		if (isConnon) {
			mUserDataStorageVo.getShortlinesetting().rocketlaunch = 1;
		} else {
			mUserDataStorageVo.getShortlinesetting().rocketlaunch = 0;
		}
		
		boolean isAcceelFall = SettingsStore.getInstance().isAccelerateFall();
		if (isAcceelFall) {
			mUserDataStorageVo.getShortlinesetting().acceleratefall = 1;
		} else {
			mUserDataStorageVo.getShortlinesetting().acceleratefall = 0;
		}
		
		boolean isBigBuy = SettingsStore.getInstance().isBigBuy();
		if (isBigBuy) {
			mUserDataStorageVo.getShortlinesetting().bigbuy = 1;
		} else {
			mUserDataStorageVo.getShortlinesetting().bigbuy = 0;
		}
		
		boolean isBigSell = SettingsStore.getInstance().isBigSell();
		if (isBigSell) {
			mUserDataStorageVo.getShortlinesetting().bigsell = 1;
		} else {
			mUserDataStorageVo.getShortlinesetting().bigsell = 0;
		}
		
		boolean isBigBuyOrder = SettingsStore.getInstance().isBigBuyOrder();
		if (isBigBuyOrder) {
			mUserDataStorageVo.getShortlinesetting().bigbuyorder = 1;
		} else {
			mUserDataStorageVo.getShortlinesetting().bigbuyorder = 0;
		}
		
		boolean isBigSellOrder = SettingsStore.getInstance().isBigSellOrder();
		if (isBigSellOrder) {
			mUserDataStorageVo.getShortlinesetting().bigsellorder = 1;
		} else {
			mUserDataStorageVo.getShortlinesetting().bigsellorder = 0;
		}
		
		boolean isBuyOrderDiv = SettingsStore.getInstance().isBuyOrderDiv();
		if (isBuyOrderDiv) {
			mUserDataStorageVo.getShortlinesetting().buyorderdiv = 1;
		} else {
			mUserDataStorageVo.getShortlinesetting().buyorderdiv = 0;
		}
		
		boolean isSellOrderDiv = SettingsStore.getInstance().isSellOrderDiv();
		if (isSellOrderDiv) {
			mUserDataStorageVo.getShortlinesetting().sellorderdiv = 1;
		} else {
			mUserDataStorageVo.getShortlinesetting().sellorderdiv = 0;
		}
		
		boolean isMyBuyChanged = SettingsStore.getInstance().isMineOrgBuy();
		if (isMyBuyChanged) {
			mUserDataStorageVo.getShortlinesetting().mineorgbuy = 1;
		} else {
			mUserDataStorageVo.getShortlinesetting().mineorgbuy = 0;
		}
		
		boolean isMySellChanged = SettingsStore.getInstance().isMineOrgSell();
		if (isMySellChanged) {
			mUserDataStorageVo.getShortlinesetting().mineorgsell = 1;
		} else {
			mUserDataStorageVo.getShortlinesetting().mineorgsell = 0;
		}
		
		boolean isGearsBuyChanged = SettingsStore.getInstance().isOrgBuy();
		if (isGearsBuyChanged) {
			mUserDataStorageVo.getShortlinesetting().orgbuy = 1;
		} else {
			mUserDataStorageVo.getShortlinesetting().orgbuy = 0;
		}
		
		boolean isGearsSelllChanged = SettingsStore.getInstance().isOrgSell();
		if (isGearsSelllChanged) {
			mUserDataStorageVo.getShortlinesetting().orgsell = 1;
		} else {
			mUserDataStorageVo.getShortlinesetting().orgsell = 0;
		}
		
		boolean iscGetlimitUp = SettingsStore.getInstance().isGetLimitUp();
		if (iscGetlimitUp) {
			mUserDataStorageVo.getShortlinesetting().getlimitup = 1;
		} else {
			mUserDataStorageVo.getShortlinesetting().getlimitup = 0;
		}
		
		boolean isOpenLimitUp = SettingsStore.getInstance().isOpenLimitUp();
		if (isOpenLimitUp) {
			mUserDataStorageVo.getShortlinesetting().openlimitup = 1;
		} else {
			mUserDataStorageVo.getShortlinesetting().openlimitup = 0;
		}
		
		boolean isPullIndex = SettingsStore.getInstance().isPullIndex();
		if (isPullIndex) {
			mUserDataStorageVo.getShortlinesetting().pullindex = 1;
		} else {
			mUserDataStorageVo.getShortlinesetting().pullindex = 0;
		}
		
		boolean isPushIndex = SettingsStore.getInstance().isPushIndex();
		if (isPushIndex) {
			mUserDataStorageVo.getShortlinesetting().pushindex = 1;
		} else {
			mUserDataStorageVo.getShortlinesetting().pushindex = 0;
		}
		
		//K线文件配置，———————————K线指标参数设置部分———————————
		String[] kLineIndicator = IndicatorSettings.getInstance().getIndicatorNames();//K线指标
		// Names and switches are parallel arrays. For each known indicator the loop records its
		// position as index and its switch byte as isshow. Only the first matching name is used,
		// and an indicator missing from the names keeps whatever values the snapshot already held.
		byte[] kLineIndicatorOnOrOff = IndicatorSettings.getInstance().getIndicatorSwitches();//K线指标开关
		//VOL
		nameLoop:
		for (int i = 0; i < kLineIndicator.length; i++) {
			if ("VOL".equals(kLineIndicator[i])) {
				mUserDataStorageVo.getKlinesetting().getVol().isshow = kLineIndicatorOnOrOff[i];
				mUserDataStorageVo.getKlinesetting().getVol().index = i;
				mUserDataStorageVo.getKlinesetting().getVol().value = intArrayToList(mUserDataStorageVo.getKlinesetting().getVol().value, IndicatorSettings.getInstance().getVolParams());
				break nameLoop;
			}
		}
		//MACD
		nameLoop:
		for (int i = 0; i < kLineIndicator.length; i++) {
			if ("MACD".equals(kLineIndicator[i])) {
				mUserDataStorageVo.getKlinesetting().getMacd().isshow = kLineIndicatorOnOrOff[i];
				mUserDataStorageVo.getKlinesetting().getMacd().index = i;
				// MACD and DMA sync three parameters as strings, BOLL two, and CCI and W&R only
				// their first parameter.
				mUserDataStorageVo.getKlinesetting().getMacd().shortX = ""+IndicatorSettings.getInstance().getMacdParams()[0];
				mUserDataStorageVo.getKlinesetting().getMacd().longX = ""+IndicatorSettings.getInstance().getMacdParams()[1];
				mUserDataStorageVo.getKlinesetting().getMacd().mvalue = ""+IndicatorSettings.getInstance().getMacdParams()[2];
				break nameLoop;
			}
		}
		//KDJ
		nameLoop:
		for (int i = 0; i < kLineIndicator.length; i++) {
			if ("KDJ".equals(kLineIndicator[i])) {
				mUserDataStorageVo.getKlinesetting().getKdj().isshow = kLineIndicatorOnOrOff[i];
				mUserDataStorageVo.getKlinesetting().getKdj().index = i;
				mUserDataStorageVo.getKlinesetting().getKdj().value = intArrayToList(mUserDataStorageVo.getKlinesetting().getKdj().value, IndicatorSettings.getInstance().getKdjParams());
				break nameLoop;
			}
		}
		//RSI
		nameLoop:
		for (int i = 0; i < kLineIndicator.length; i++) {
			if ("RSI".equals(kLineIndicator[i])) {
				mUserDataStorageVo.getKlinesetting().getRsi().isshow = kLineIndicatorOnOrOff[i];
				mUserDataStorageVo.getKlinesetting().getRsi().index = i;
				mUserDataStorageVo.getKlinesetting().getRsi().value = intArrayToList(mUserDataStorageVo.getKlinesetting().getRsi().value, IndicatorSettings.getInstance().getRsiParams());
				break nameLoop;
			}
		}
		//BIAS
		nameLoop:
		for (int i = 0; i < kLineIndicator.length; i++) {
			if ("BIAS".equals(kLineIndicator[i])) {
				mUserDataStorageVo.getKlinesetting().getBias().isshow = kLineIndicatorOnOrOff[i];
				mUserDataStorageVo.getKlinesetting().getBias().index = i;
				mUserDataStorageVo.getKlinesetting().getBias().value = intArrayToList(mUserDataStorageVo.getKlinesetting().getBias().value, IndicatorSettings.getInstance().getBiasParams());
				break nameLoop;
			}
		}
		//CCI
		nameLoop:
		for (int i = 0; i < kLineIndicator.length; i++) {
			if ("CCI".equals(kLineIndicator[i])) {
				mUserDataStorageVo.getKlinesetting().getCci().isshow = kLineIndicatorOnOrOff[i];
				mUserDataStorageVo.getKlinesetting().getCci().index = i;
				mUserDataStorageVo.getKlinesetting().getCci().value = ""+IndicatorSettings.getInstance().getCciParams()[0];
				break nameLoop;
			}
		}
		//W&R
		nameLoop:
		for (int i = 0; i < kLineIndicator.length; i++) {
			if ("W&R".equals(kLineIndicator[i])) {
				mUserDataStorageVo.getKlinesetting().getWr().isshow = kLineIndicatorOnOrOff[i];
				mUserDataStorageVo.getKlinesetting().getWr().index = i;
				mUserDataStorageVo.getKlinesetting().getWr().value = ""+IndicatorSettings.getInstance().getWrParams()[0];
				break nameLoop;
			}
		}
		//BOLL
		nameLoop:
		for (int i = 0; i < kLineIndicator.length; i++) {
			if ("BOLL".equals(kLineIndicator[i])) {
				mUserDataStorageVo.getKlinesetting().getBoll().isshow = kLineIndicatorOnOrOff[i];
				mUserDataStorageVo.getKlinesetting().getBoll().index = i;
				mUserDataStorageVo.getKlinesetting().getBoll().standarddev = ""+IndicatorSettings.getInstance().getBollParams()[0];
				mUserDataStorageVo.getKlinesetting().getBoll().width = ""+IndicatorSettings.getInstance().getBollParams()[1];
				break nameLoop;
			}
		}
		//DMA
		nameLoop:
		for (int i = 0; i < kLineIndicator.length; i++) {
			if ("DMA".equals(kLineIndicator[i])) {
				mUserDataStorageVo.getKlinesetting().getDma().isshow = kLineIndicatorOnOrOff[i];
				mUserDataStorageVo.getKlinesetting().getDma().index = i;
				mUserDataStorageVo.getKlinesetting().getDma().shortX = ""+IndicatorSettings.getInstance().getDmaParams()[0];
				mUserDataStorageVo.getKlinesetting().getDma().longX = ""+IndicatorSettings.getInstance().getDmaParams()[1];
				mUserDataStorageVo.getKlinesetting().getDma().mvalue = ""+IndicatorSettings.getInstance().getDmaParams()[2];
				break nameLoop;
			}
		}
	}
	
	/**
	 * Inverse of initDataStorage: writes each snapshot value into AppConfig, the local settings
	 * DB, AppPreferences, SettingsStore, MarketMenuStore, IndicatorSettings and StockVo. Does
	 * nothing while the snapshot is null.
	 */
	public void updataDataStorage() {
		
		if (mUserDataStorageVo != null) {
			
			// Only skin 0 gives WHITE and stores 1; any other skin gives BLACK and stores 0.
			if (mUserDataStorageVo.getSkin() == 0) {
				AppConfig.getInstance().setLookFace(LookFace.WHITE);
				mDb.putInt("dzh_look_face", 1);
				mDb.save();
			} else {
				AppConfig.getInstance().setLookFace(LookFace.BLACK);
				mDb.putInt("dzh_look_face", 0);
				mDb.save();
			}
			
			// The instanceof test also rules out null, so the current screen is refreshed only
			// when it is a BaseActivity.
			if (mcurrentActivity != null && (mcurrentActivity instanceof BaseActivity)) {
				((BaseActivity)mcurrentActivity).setLookFace();
			}
			
			AppConfig.getInstance().setScreenOnOrOff(mUserDataStorageVo.getScreenlighted());
			
			// Stores the value read back from AppConfig after setting it, so the DB matches what
			// AppConfig holds.
			mDb.putInt("SCREEN_ON_OR_OFF", AppConfig.getInstance().getScreenOnOrOff());
			mDb.save();
			
			AppConfig.getInstance().applyScreenOnOrOff(mcurrentActivity);
			
			mDb.putInt("show_user_avatar_by_wifi", mUserDataStorageVo.getWifishowheaderimage());
			mDb.save();
			
			// For every flag below, only exactly 1 turns the setting on; 0 or any other value
			// turns it off.
			if (mUserDataStorageVo.getShortline() == 1) {
				SettingsStore.getInstance().setShortLine(true);
			} else {
				SettingsStore.getInstance().setShortLine(false);
			}
			
			if (mUserDataStorageVo.getIsshowstockhistory() == 1) {
				AppPreferences.getInstance().putBoolean("selfstock_show_latest", "selfstock_show_latest", true);
			} else {
				AppPreferences.getInstance().putBoolean("selfstock_show_latest", "selfstock_show_latest", false);
			}
			
			if (mUserDataStorageVo.getIsflash() == 1) {
				AppConfig.getInstance().setSelfStockBgAnimate(true);
			} else {
				AppConfig.getInstance().setSelfStockBgAnimate(false);
			}
			
			mDb.putInt("SELF_STOCK_BG_ANIMATE", mUserDataStorageVo.getIsflash());
			mDb.save();
			
			if (mUserDataStorageVo.getTenaccelerate() == 1) {
				// Written under the current user name, mirroring the per-user read in
				// initDataStorage.
				AppPreferences.getInstance().putBoolean("keyboard_ten_speed_name", UserManager.getInstance().getUserName(), true);
			} else {
				AppPreferences.getInstance().putBoolean("keyboard_ten_speed_name", UserManager.getInstance().getUserName(), false);
			}
			
			if (mUserDataStorageVo.getSelfstockhigh() == 1) {
				AppConfig.getInstance().setSelfStockHighLight(true);
				mDb.putInt("SELF_STOCK_HIGH_LIGHT", 1);
				mDb.save();
			} else {
				AppConfig.getInstance().setSelfStockHighLight(false);
				mDb.putInt("SELF_STOCK_HIGH_LIGHT", 0);
				mDb.save();
			}

			if (mUserDataStorageVo.getVipsetting().zlcmzz == 1) {
				IndicatorSettings.getInstance().setChengbenOn(true);
			} else {
				IndicatorSettings.getInstance().setChengbenOn(false);
			}
			
			if (mUserDataStorageVo.getVipsetting().stzf == 1) {
				IndicatorSettings.getInstance().setShuangtuOn(true);
			} else {
				IndicatorSettings.getInstance().setShuangtuOn(false);
			}
			
			if (mUserDataStorageVo.getVipsetting().dxh == 1) {
				IndicatorSettings.getInstance().setDSignalOn(true);
			} else {
				IndicatorSettings.getInstance().setDSignalOn(false);
			}
			
			if (mUserDataStorageVo.getVipsetting().jzjy == 1) {
				IndicatorSettings.getInstance().setNrOn(true);
			} else {
				IndicatorSettings.getInstance().setNrOn(false);
			}
			
			if (mUserDataStorageVo.getVipsetting().bdw == 1) {
				IndicatorSettings.getInstance().setBdwOn(true);
			} else {
				IndicatorSettings.getInstance().setBdwOn(false);
			}
			
			if (mUserDataStorageVo.getVipsetting().yttd == 1) {
				IndicatorSettings.getInstance().setGcOn(true);
			} else {
				IndicatorSettings.getInstance().setGcOn(false);
			}
			
			MarketMenuStore.getInstance().setListRefresh(mUserDataStorageVo.getRefreshsetting().list);
			MarketMenuStore.getInstance().setKlineRefresh(mUserDataStorageVo.getRefreshsetting().kline);
			MarketMenuStore.getInstance().setMineRefresh(mUserDataStorageVo.getRefreshsetting().mine);
			
			if (mUserDataStorageVo.getPushsetting().pricealert == 1) {
				AppConfig.getInstance().setPriceAlertPushOn(true);
			} else {
				AppConfig.getInstance().setPriceAlertPushOn(false);
			}
			
			if (mUserDataStorageVo.getPushsetting().selfstock == 1) {
				AppConfig.getInstance().setSelfStockPushOn(true);
			} else {
				AppConfig.getInstance().setSelfStockPushOn(false);
			}
			
			if (mUserDataStorageVo.getPushsetting().commonmsg == 1) {
				AppConfig.getInstance().setCommonMsgPushOn(true);
			} else {
				AppConfig.getInstance().setCommonMsgPushOn(false);
			}
			
			if (mUserDataStorageVo.getPushsetting().strategy == 1) {
				AppConfig.getInstance().setStrategyPushOn(true);
			} else {
				AppConfig.getInstance().setStrategyPushOn(false);
			}
			
			// Maps sync values back to local ones: 1→1, 2→0, anything else→2.
			int adjprice = 2;
			if (mUserDataStorageVo.getKlinesetting().getAdjprice() == 1) {
				adjprice = 1;
			} else if (mUserDataStorageVo.getKlinesetting().getAdjprice() == 2) {
				adjprice = 0;
			} else {
				adjprice = 2;
			}
			
			StockVo.setExRights(adjprice);
			
			if (mUserDataStorageVo.getKlinesetting().getBreach() == 1) {
				IndicatorSettings.getInstance().setBreachOn(true);
			} else {
				IndicatorSettings.getInstance().setBreachOn(false);
			}
			
			if (mUserDataStorageVo.getKlinesetting().getSection() == 1) {
				IndicatorSettings.getInstance().setSectionOn(true);
			} else {
				IndicatorSettings.getInstance().setSectionOn(false);
			}
			
			if (mUserDataStorageVo.getKlinesetting().kechuang == 1) {
				IndicatorSettings.getInstance().setKechuangOn(true);
			} else {
				IndicatorSettings.getInstance().setKechuangOn(false);
			}
			
			if (mUserDataStorageVo.getKlinesetting().getMa().isshow == 1) {
				IndicatorSettings.getInstance().setMaShow(true);
			} else {
				IndicatorSettings.getInstance().setMaShow(false);
			}
			// Each string is parsed with Integer.valueOf; a non-numeric entry throws, which ends
			// this method with the earlier settings already applied and the rest untouched.
			IndicatorSettings.getInstance().setMaParams(intListToArray(mUserDataStorageVo.getKlinesetting().getMa().value));
			
			if (mUserDataStorageVo.getShortlinesetting().rocketlaunch == 1) {
				SettingsStore.getInstance().setRocketLaunch(true);
			} else {
				SettingsStore.getInstance().setRocketLaunch(false);
			}
			
			if (mUserDataStorageVo.getShortlinesetting().acceleratefall == 1) {
				SettingsStore.getInstance().setAccelerateFall(true);
			} else {
				SettingsStore.getInstance().setAccelerateFall(false);
			}
			
			if (mUserDataStorageVo.getShortlinesetting().bigbuy == 1) {
				SettingsStore.getInstance().setBigBuy(true);
			} else {
				SettingsStore.getInstance().setBigBuy(false);
			}
			
			if (mUserDataStorageVo.getShortlinesetting().bigsell == 1) {
				SettingsStore.getInstance().setBigSell(true);
			} else {
				SettingsStore.getInstance().setBigSell(false);
			}
			
			if (mUserDataStorageVo.getShortlinesetting().bigbuyorder == 1) {
				SettingsStore.getInstance().setBigBuyOrder(true);
			} else {
				SettingsStore.getInstance().setBigBuyOrder(false);
			}
			
			if (mUserDataStorageVo.getShortlinesetting().bigsellorder == 1) {
				SettingsStore.getInstance().setBigSellOrder(true);
			} else {
				SettingsStore.getInstance().setBigSellOrder(false);
			}
			
			if (mUserDataStorageVo.getShortlinesetting().buyorderdiv == 1) {
				SettingsStore.getInstance().setBuyOrderDiv(true);
			} else {
				SettingsStore.getInstance().setBuyOrderDiv(false);
			}
			
			if (mUserDataStorageVo.getShortlinesetting().sellorderdiv == 1) {
				SettingsStore.getInstance().setSellOrderDiv(true);
			} else {
				SettingsStore.getInstance().setSellOrderDiv(false);
			}
			
			if (mUserDataStorageVo.getShortlinesetting().mineorgbuy == 1) {
				SettingsStore.getInstance().setMineOrgBuy(true);
			} else {
				SettingsStore.getInstance().setMineOrgBuy(false);
			}
			
			if (mUserDataStorageVo.getShortlinesetting().mineorgsell == 1) {
				SettingsStore.getInstance().setMineOrgSell(true);
			} else {
				SettingsStore.getInstance().setMineOrgSell(false);
			}
			
			if (mUserDataStorageVo.getShortlinesetting().orgbuy == 1) {
				SettingsStore.getInstance().setOrgBuy(true);
			} else {
				SettingsStore.getInstance().setOrgBuy(false);
			}
			
			if (mUserDataStorageVo.getShortlinesetting().orgsell == 1) {
				SettingsStore.getInstance().setOrgSell(true);
			} else {
				SettingsStore.getInstance().setOrgSell(false);
			}
			
			if (mUserDataStorageVo.getShortlinesetting().getlimitup == 1) {
				SettingsStore.getInstance().setGetLimitUp(true);
			} else {
				SettingsStore.getInstance().setGetLimitUp(false);
			}
			
			if (mUserDataStorageVo.getShortlinesetting().openlimitup == 1) {
				SettingsStore.getInstance().setOpenLimitUp(true);
			} else {
				SettingsStore.getInstance().setOpenLimitUp(false);
			}
			
			if (mUserDataStorageVo.getShortlinesetting().pullindex == 1) {
				SettingsStore.getInstance().setPullIndex(true);
			} else {
				SettingsStore.getInstance().setPullIndex(false);
			}
			
			if (mUserDataStorageVo.getShortlinesetting().pushindex == 1) {
				SettingsStore.getInstance().setPushIndex(true);
			} else {
				SettingsStore.getInstance().setPushIndex(false);
			}
			
			// Builds new name and switch arrays sized by the local name count, placing each synced
			// indicator at its synced index. Example: with 9 local names, VOL index 0 and MACD
			// index 1 give ["VOL","MACD",…]; slots no indicator claims stay null with switch 0.
			// Only indices below the local length are applied, and each indicator's parameters are
			// set inside that same check.
			String[] kLineIndicator = IndicatorSettings.getInstance().getIndicatorNames();// 指标的名称
			String[] newKLineIndicator = new String[kLineIndicator.length];
			byte[] kLineIndicatorOnOrOff = new byte[kLineIndicator.length];// 每一种指标的开关状态的集合		
			//VOL
			int index = mUserDataStorageVo.getKlinesetting().getVol().index;
			if(index<newKLineIndicator.length){
				kLineIndicatorOnOrOff[index] =(byte) mUserDataStorageVo.getKlinesetting().getVol().isshow;
				newKLineIndicator[index] = "VOL";
				IndicatorSettings.getInstance().setVolParams(intListToArray(mUserDataStorageVo.getKlinesetting().getVol().value));
			}
			
			//MACD
			index = mUserDataStorageVo.getKlinesetting().getMacd().index;
			if(index<newKLineIndicator.length){
				kLineIndicatorOnOrOff[index] =(byte) mUserDataStorageVo.getKlinesetting().getMacd().isshow;
				newKLineIndicator[index] = "MACD";
				int[] macds = {
						Integer.valueOf(mUserDataStorageVo.getKlinesetting().getMacd().shortX),
						Integer.valueOf(mUserDataStorageVo.getKlinesetting().getMacd().longX),
						Integer.valueOf(mUserDataStorageVo.getKlinesetting().getMacd().mvalue)
					};
				IndicatorSettings.getInstance().setMacdParams(macds);
			}
			//KDJ
			index = mUserDataStorageVo.getKlinesetting().getKdj().index;
			if(index<newKLineIndicator.length){
				kLineIndicatorOnOrOff[index] =(byte) mUserDataStorageVo.getKlinesetting().getKdj().isshow;
				newKLineIndicator[index] = "KDJ";
				IndicatorSettings.getInstance().setKdjParams(intListToArray(mUserDataStorageVo.getKlinesetting().getKdj().value));
			}
			//RSI
			index = mUserDataStorageVo.getKlinesetting().getRsi().index;
			if(index<newKLineIndicator.length){
				kLineIndicatorOnOrOff[index] =(byte) mUserDataStorageVo.getKlinesetting().getRsi().isshow;
				newKLineIndicator[index] = "RSI";
				IndicatorSettings.getInstance().setRsiParams(intListToArray(mUserDataStorageVo.getKlinesetting().getRsi().value));
			}
			//BIAS
			index = mUserDataStorageVo.getKlinesetting().getBias().index;
			if(index<newKLineIndicator.length){
				kLineIndicatorOnOrOff[index] =(byte) mUserDataStorageVo.getKlinesetting().getBias().isshow;
				newKLineIndicator[index] = "BIAS";
				IndicatorSettings.getInstance().setBiasParams(intListToArray(mUserDataStorageVo.getKlinesetting().getBias().value));
			}
			//CCI
			index = mUserDataStorageVo.getKlinesetting().getCci().index;
			if(index<newKLineIndicator.length){
				kLineIndicatorOnOrOff[index] =(byte) mUserDataStorageVo.getKlinesetting().getCci().isshow;
				newKLineIndicator[index] = "CCI";
				int[] ccis = {
						Integer.valueOf(mUserDataStorageVo.getKlinesetting().getCci().value)
					};
				IndicatorSettings.getInstance().setCciParams(ccis);
			}
			//W&R
			index = mUserDataStorageVo.getKlinesetting().getWr().index;
			if(index<newKLineIndicator.length){
				kLineIndicatorOnOrOff[index] =(byte) mUserDataStorageVo.getKlinesetting().getWr().isshow;
				newKLineIndicator[index] = "W&R";
				// Only one W&R value is synced, so the second parameter is always
				// IndicatorSettings.defaultWrParam.
				int[] wrs = {
						Integer.valueOf(mUserDataStorageVo.getKlinesetting().getWr().value),
						IndicatorSettings.defaultWrParam
					};
				IndicatorSettings.getInstance().setWrParams(wrs);
			}
			//BOLL
			index = mUserDataStorageVo.getKlinesetting().getBoll().index;
			if(index<newKLineIndicator.length){
				kLineIndicatorOnOrOff[index] =(byte) mUserDataStorageVo.getKlinesetting().getBoll().isshow;
				newKLineIndicator[index] = "BOLL";
				int[] bolls = {
						Integer.valueOf(mUserDataStorageVo.getKlinesetting().getBoll().standarddev),
						Integer.valueOf(mUserDataStorageVo.getKlinesetting().getBoll().width)
					};
				IndicatorSettings.getInstance().setBollParams(bolls);
			}
			//DMA
			index = mUserDataStorageVo.getKlinesetting().getDma().index;
			if(index<newKLineIndicator.length){
				kLineIndicatorOnOrOff[index] =(byte) mUserDataStorageVo.getKlinesetting().getDma().isshow;
				newKLineIndicator[index] = "DMA";
				int[] dmas = {
						Integer.valueOf(mUserDataStorageVo.getKlinesetting().getDma().shortX),
						Integer.valueOf(mUserDataStorageVo.getKlinesetting().getDma().longX),
						Integer.valueOf(mUserDataStorageVo.getKlinesetting().getDma().mvalue)
					};
				IndicatorSettings.getInstance().setDmaParams(dmas);
			}
			// 保存指标名称和开关状态
			
			IndicatorSettings.getInstance().setIndicatorNames(newKLineIndicator);
			IndicatorSettings.getInstance().setIndicatorSwitches(kLineIndicatorOnOrOff);
		}
	}
	
	/**
	 * Lazy, double-checked singleton; the first call runs the constructor, which reads all
	 * settings and registers the login listener.
	 */
	public static UserDataStorageManager getInstance() {
		if (s_Instance == null) {
			synchronized (UserDataStorageManager.class) {
				if (s_Instance == null) {
					s_Instance = new UserDataStorageManager();
				}
			}
		}
		return s_Instance;
	}
	
	/**
	 * 已登录且本地数据与上次同步的数据不同时，提交用户数据
	 */
	public void dataStoragePush() {
		
		// Without a logged-in user there is no name to send, so nothing is built or compared.
		if (!UserManager.getInstance().isLogin()) {
			return ;
		}
		// Rebuilds the snapshot first so the JSON compared and sent reflects the settings as they
		// are now.
		initDataStorage();
		String cacheJsonString = mPfMgr.getString("data_storage_json_value", "data_storage_json_value");
		String currentJsonString = getJsonString();
		// 数据未发生改变
		if (cacheJsonString.equals(currentJsonString)) {
			return ;
		}
		
		dataStoragePullOrPush(DATA_STORAGE_ACTION_PUSH);
	}
	
	/**
	 * @param action   0提交用户数据记录，1拉取用户记录
	 */
	private void dataStoragePullOrPush(int action) {
		
		// Checked again because the login handler and the ret 4 path in handleResponse call this
		// method directly.
		if (!UserManager.getInstance().isLogin()) {
			return ;
		}
		// Outer request 3013 carries a byte 3 and one sub-request 101 with the user name, an empty
		// string, the action byte and the stored long (0 when none is saved); only a push appends
		// the JSON.
		CodeRequest request = new CodeRequest(3013);
		request.writeByte(3);

		CodeRequest subRequest = new CodeRequest(101);
		subRequest.writeString(UserManager.getInstance().getUserName());
		subRequest.writeString("");
		subRequest.writeByte(action);
		subRequest.putLong(mPfMgr.getLong("data_storage_name", "data_storage_name", 0l));
		if (action == 0) {
			subRequest.writeString(getJsonString());
		} 
		request.addSub(subRequest);

		// The ExtraObject records which action was sent, so handleResponse can check it against
		// the action echoed by the server.
		mResetRequest = new NetRequest2(request);
		mResetRequest.setStage(NetRequest2.RequestStage.PROTOCOL_SPECIAL);
		ExtraObject extraObject = new ExtraObject();
		extraObject.subprotocol = 101;
		extraObject.action = action;
		mResetRequest.setExtraData(extraObject);
		mResetRequest.setResponseListener(this);
		NetworkManager.getInstance().sendRequest(mResetRequest);
	}
	
	/**
	 * HTML escaping is off, so characters such as < and & stay literal in the JSON that is sent
	 * and cached.
	 */
	public String getJsonString() {
		Gson gson = new GsonBuilder().disableHtmlEscaping().create();
		Type type = new TypeToken<UserDataStorageVo>() {}.getType();
		return gson.toJson(mUserDataStorageVo, type);
	}
	
    /**
     * Attached to each sync request; handleResponse reads action from it to tell a pull reply from
     * a push reply.
     */
    public static class ExtraObject {
        public int action;
        public int subprotocol;
    }

	@Override
	public void handleResponse(NetRequest request, NetResponse response) {
		// Assumes every response to this listener is a BinaryResponse2; only payloads of type 3013
		// are parsed.
		BinaryResponse2.ResponsePayload conn = ((BinaryResponse2)response).getPayload();
		if (conn != null && conn.type == 3013) {
        	try {
        		PacketReader r = new PacketReader(conn.data);
				// Reply layout: byte 2, sub-protocol short, two skipped shorts, then result and
				// action bytes. Result 0 is handled only when the sent and echoed actions agree;
				// result 4 starts a pull; other results are ignored.
				if (r.readByte() == 2) {
					int subProtocolId = r.readShort();
					r.readShort();
					r.readShort();
					if (subProtocolId == 101) {
						int ret = r.readByte();
						int action = r.readByte();
						if (ret == 0) {
							ExtraObject extra = (ExtraObject)request.getExtraData();
							if (extra != null) {
								if (extra.action == 1 && action == 1) {
									long dataName = r.readLong();
									// On a pull the server copy is applied only when its long
									// differs from the stored one, so repeated pulls of an
									// unchanged record do nothing. The new long is stored before
									// the JSON is read; when the JSON is empty the snapshot and
									// cache stay as they were.
									if (dataName != mPfMgr.getLong("data_storage_name", "data_storage_name", 0l)) {// 服务端记录与本地记录不一致
										
										mPfMgr.putLong("data_storage_name", "data_storage_name", dataName);
										String jsonString = r.readString();
										if (!TextUtils.isEmpty(jsonString)) {
											Gson gson = new Gson();
											mUserDataStorageVo = gson.fromJson(jsonString, UserDataStorageVo.class);
											updataDataStorage();
											// Caching the server text after applying it lets the
											// next dataStoragePush skip sending when nothing local
											// has changed.
											mPfMgr.putString("data_storage_json_value", "data_storage_json_value", jsonString);
										}
									}
								} else if (extra.action == 0 && action == 0) {
									// After a successful push, stores the server's long and caches
									// the current JSON, so the next push with unchanged settings
									// returns early. The JSON is regenerated here, so it reflects
									// the snapshot at reply time.
									long dataName = r.readLong();
									mPfMgr.putLong("data_storage_name", "data_storage_name", dataName);
									mPfMgr.putString("data_storage_json_value", "data_storage_json_value", getJsonString());
								}
							}
						} else if (ret == 4) {
							// Result 4 turns the exchange into a pull, e.g. a push answered with 4
							// ends with the server copy applied locally.
							dataStoragePullOrPush(DATA_STORAGE_ACTION_PULL);
						}
	                }
				}
				
				// Reached only when parsing succeeds; any exception, including a failing
				// updataDataStorage, is printed and swallowed.
				r.close();
        	} catch(Exception e) {
        		e.printStackTrace();
        	}
        }
	}

	@Override
	public void netException(NetRequest request, Exception exception) {
		// Nothing is retried on failure; the cached JSON and stored long stay unchanged, so a
		// later dataStoragePush sends again if the settings still differ.
		if (mResetRequest == null) {
			return;
		}
	}

	@Override
	public void handleTimeout(NetRequest request) {
		// As with failures, a timeout changes no state, and the next push or login pull starts
		// afresh.
		if (mResetRequest == null) {
			return;
		}
	}
	
	/**
	 * Fills and returns the list passed in rather than a new one; an empty array leaves it empty.
	 */
	private List<String> intArrayToList(List<String> value, int[] array) {
		value.clear();
		for (int i : array) {
			value.add(String.valueOf(i));
		}
		return value;
	}

	/**
	 * Parses each string with Integer.valueOf; an empty list gives an empty array and a
	 * non-numeric entry throws NumberFormatException.
	 */
	private int[] intListToArray(List<String> value) {
		int[] array = new int[value.size()];
		for (int i = 0; i < array.length; i++) {
			array[i] = Integer.valueOf(value.get(i));
		}
		return array;
	}
	
}
