/*
 * Keeps the signed-in user's state as a lazily created singleton and runs the login handshake over
 * the binary request protocol. A login starts at login(), which posts a delayed message to a
 * main-looper handler; onLogin then clears session state, fetches an RSA public key only when none
 * is stored, and sends a combined login and session request. All replies, errors and timeouts come
 * back through handleResponse, netException and handleTimeout, which route them by comparing the
 * request against the stored encrypt, login and token request fields. Login progress is broadcast
 * to registered listeners through changeLoginStatus. The same handler reschedules itself every
 * minute to flush statistics and upload recorded user actions with the accumulated traffic byte
 * counts, and a short most-recent user list is persisted in shared preferences.
 */
package com.android.dazhihui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.android.dazhihui.LoginListener.LoginStatus;
import com.android.dazhihui.net.NetworkManager;
import com.android.dazhihui.net.request.CodeRequest;
import com.android.dazhihui.net.request.NetRequest;
import com.android.dazhihui.net.request.NetResponse;
import com.android.dazhihui.net.request.NextHandler;
import com.android.dazhihui.net.request.PacketReader;
import com.android.dazhihui.net.request.NetRequest2;
import com.android.dazhihui.net.request.NetRequest2.RequestStage;
import com.android.dazhihui.net.request.BinaryResponse2;
import com.android.dazhihui.net.request.BinaryResponse2.ResponsePayload;
import com.android.dazhihui.net.request.ResponseListener;
import com.android.dazhihui.notification.AppContext;
import com.android.dazhihui.storage.db.LocalSettingsDb;
import com.android.dazhihui.ui.delegate.config.EventBus;
import com.android.dazhihui.ui.delegate.config.NavigationRequest;
import com.android.dazhihui.ui.store.MarketMenuStore;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.widget.ToastMaker;
import com.android.dazhihui.util.ActionRecord;
import com.android.dazhihui.util.ColorUtil;
import com.android.dazhihui.util.CryptoUtil;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.crypto.HashUtil;
import com.android.dazhihui.util.crypto.RsaHelper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserManager implements ResponseListener {
	/**
	 * Milliseconds between statistics ticks: 60,000, so one upload attempt a minute. The
	 * constructor posts the first tick and each STATISTIC_MSG posts the next.
	 */
	private static final long STATISTIC_PERIOD = 60 * 1000;

	/**
	 * Result codes held in isLogin. The login reply's status int is copied straight into isLogin,
	 * so these values must match what the server sends; a status of 3 has its own branch in
	 * handleResponse.
	 */
	public static final int NOT_LOGIN = -1;
	public static final int LOGIN_SUCCESS = 0;
	public static final int LOGIN_MISTAKE = 1;
	public static final int LOGIN_FAIL = 2;
	/**
	 * Token lifetime in seconds, sent with the token request (86,400).
	 */
	public static final int TOKEN_VALID_TIME = 24 * 60 * 60;
	/**
	 * Local expiry in milliseconds used by checkTokenValidate: 86,400,000 - 600,000 = 85,800,000,
	 * so a token counts as stale ten minutes before the lifetime it was requested with runs out.
	 */
	public static final long TOKEN_END_TIME = TOKEN_VALID_TIME * 1000 - 600 * 1000;

	public int isFirstThirdLogin;
	private static UserManager s_Instance;
	/**
	 * Key handed to CryptoUtil.decrypt when a captcha login reply carries a password; it is only
	 * set through setKeyVals.
	 */
	private byte[] keyVals;
	private long mLimitRight = 0;
	private int[] mLimitTime;
	private int mbirdVipLimitTime = 0;
	private int myttdLimitTime = 0;
	private int isVip = 0;
	private String userName = "";
	private String nickName = "";
	private String mVerifyCode;
	/**
	 * setLoginStatus and resetLoginStatus change this without notifying anyone; only
	 * changeLoginStatus also informs the listeners.
	 */
	private LoginStatus loginStatus = LoginStatus.END_LOGIN;
	private List<LoginListener> mLoginListenerList = new ArrayList<LoginListener>();
	/**
	 * Hashed password, loaded lazily from the local settings store by getUserMD5Pwd when empty.
	 */
	private String userMD5Pwd = "";
	private String userId = "";
	private String phoneNumber = null;
	public String activity_url = "";
	private String vuserinfo = "";
	private boolean vuser = false;
	private String securityCaptcha;
	/**
	 * The login, encrypt and token request fields are compared by identity in the response, error
	 * and timeout callbacks, so replacing one makes late replies to the old request fall through
	 * those checks.
	 */
	private NetRequest2 mEncrytRequest = null;
	private NetRequest2 mLoginRequest = null;
	private String token = "";
	private long tokenTime;
	private NetRequest2 mTokenRequest = null;
	/**
	 * Traffic byte counters reported by sendUserActionStatistic and reset to zero after each
	 * upload.
	 */
	private int mRequestDataLen = 0;
	private int mResponseDataLen = 0;

	private String userImgUrl;

	private int userLevel = 0;
	private String mUserMoney = "0.0";

	private AppConfig mSettingMgr = AppConfig.getInstance();

	private static final int STATISTIC_MSG = 0;
	private static final int SYNC_SELF_STOCK_MSG = 1;
	private static final int USERLOGIN_MSG = 2;
	/**
	 * Recent user names, newest first; syncUserInfo keeps it at five entries or fewer.
	 */
	private List<String> mUserList = new ArrayList<String>();

	/**
	 * Set by login(); after a successful login a non-empty value triggers an extra navigation
	 * event.
	 */
	private String manageUrl = "";

	/**
	 * Selects captcha or password credentials in genLoginRequest, and whether a successful reply's
	 * password is decrypted.
	 */
	private boolean isMobileLogin = false;

	/**
	 * Field initializers run before this body, so mHandler already exists although it is declared
	 * further down.
	 */
	private UserManager() {
		mHandler.sendEmptyMessageDelayed(STATISTIC_MSG, STATISTIC_PERIOD);
		loadUserList();
	}

	/**
	 * AppInit.getInstance is called only on the call that creates the instance.
	 */
	public static UserManager getInstance() {
		if (s_Instance == null) {
			s_Instance = new UserManager();
			AppInit.getInstance();
		}
		return s_Instance;
	}

	public String getUserImgUrl() {
		return userImgUrl;
	}

	public void setUserImgUrl(String userImgUrl) {
		this.userImgUrl = userImgUrl;
	}

	public long getLimitRight() {
		return mLimitRight;
	}

	public void setLimitRight(long mLimitRight) {
		this.mLimitRight = mLimitRight;
	}

	public int[] getmLimitTime() {
		return mLimitTime;
	}

	public void setmLimitTime(int[] mLimitTime) {
		this.mLimitTime = mLimitTime;
	}

	public int isVip() {
		return isVip;
	}

	public void setVip(int isVip) {
		this.isVip = isVip;
	}

	public int getMbirdVipLimitTime() {
		return mbirdVipLimitTime;
	}

	public void setMbirdVipLimitTime(int mbirdVipLimitTime) {
		this.mbirdVipLimitTime = mbirdVipLimitTime;
	}

	public boolean isBirdVip() {
		return mbirdVipLimitTime > 0 ? true : false;
	}

	public int getMyttdLimitTime() {
		return myttdLimitTime;
	}

	public void setMyttdLimitTime(int myttdLimitTime) {
		this.myttdLimitTime = myttdLimitTime;
	}

	public boolean isYTTDVip() {
		return myttdLimitTime > 0 ? true : false;
	}

	/**
	 * Zeroes both limit times so isBirdVip and isYTTDVip report false; mLimitRight and mLimitTime
	 * are left as they are.
	 */
	public void cleanLimit() {
		mbirdVipLimitTime = 0;
		myttdLimitTime = 0;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getisFirstThirdLogin() {
		return isFirstThirdLogin;
	}

	/**
	 * Never returns null: a null or empty name comes back as an empty string.
	 */
	public String getUserName() {
		if (TextUtils.isEmpty(userName)) {
			return "";
		}
		return userName;
	}

	public void setmVerifyCode(String mVerifyCode) {
		this.mVerifyCode = mVerifyCode;
	}

	public String getmVerifyCode() {
		return mVerifyCode;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getNickName() {
		return nickName;
	}

	public LoginStatus getLoginStatus() {
		return loginStatus;
	}

	public void setLoginStatus(LoginStatus loginStatus) {
		this.loginStatus = loginStatus;
	}

	/**
	 * When the cached value is empty it is read from the local settings store; a null read is
	 * returned as an empty string but leaves the field null.
	 */
	public String getUserMD5Pwd() {
		if (TextUtils.isEmpty(userMD5Pwd)) {
			LocalSettingsDb localDb = LocalSettingsDb.getInstance();
			userMD5Pwd = localDb.getString("");
			localDb.save();
		}
		return userMD5Pwd == null ? "" : userMD5Pwd;
	}

	public void setUserMD5Pwd(String userMD5Pwd) {
		this.userMD5Pwd = userMD5Pwd;
	}
	/**
	 * Takes the plain password, hashes it and persists the hash, so callers must not pass an
	 * already hashed value here (setUserMD5Pwd takes that).
	 */
	public void setUserPwd(String userPwd) {
		userMD5Pwd = HashUtil.hash(userPwd);
		LocalSettingsDb localDb = LocalSettingsDb.getInstance();
		localDb.put("", userMD5Pwd);
		localDb.save();
	}
	/**
	 * RSA-encrypts the hashed password with the stored key. Returns an empty array when the lazy
	 * load leaves the field null or when encryption yields null, so callers check the length, as
	 * handleResponse does.
	 */
	public byte[] getUserRsaPwd() {
		RsaHelper rsa = mSettingMgr.getRsaHelper();
		if (TextUtils.isEmpty(userMD5Pwd)) {
			getUserMD5Pwd();
			if (userMD5Pwd == null)
				return "".getBytes();
		}
		byte[] bt = rsa.encrypt(userMD5Pwd.getBytes());
		if (bt != null)
			return bt;
		return "".getBytes();
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public byte[] getKeyVals() {
		return keyVals;
	}

	public void setKeyVals(byte[] keyVals) {
		this.keyVals = keyVals;
	}

	/**
	 * True only for LOGIN_SUCCESS; the field declared below starts at NOT_LOGIN.
	 */
	public boolean isLogin() {
		return this.isLogin == LOGIN_SUCCESS;
	}

	public int getIsLogin() {
		return this.isLogin;
	}

	private int isLogin = NOT_LOGIN;

	public void setLogin(int login) {
		this.isLogin = login;
	}

	public int getUserScore() {
		return userScore;
	}

	public int getUserGrade() {
		return userGrade;
	}

	public String getLotteryUser() {
		return lotteryUser;
	}

	public void setLotteryUser(String lotteryUser) {
		this.lotteryUser = lotteryUser;
	}

	public int getLotteryUserId() {
		return lotteryUserId;
	}

	public void setLotteryUserId(int lotteryUserId) {
		this.lotteryUserId = lotteryUserId;
	}

	private int userScore = 0;

	private int userGrade = 0;

	private String lotteryUser;

	private int lotteryUserId;

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserId() {
		return userId;
	}

	/**
	 * The timestamp is taken on every call, including exceptionLogout's setToken(""), but an empty
	 * token fails checkTokenValidate regardless of time.
	 */
	public void setToken(String token) {
		this.token = token;
		this.tokenTime = System.currentTimeMillis();
	}

	public String getToken() {
		return token;
	}

	/**
	 * Example: a token set at time t is valid up to t + 85,800,000 ms and invalid one millisecond
	 * later.
	 */
	public boolean checkTokenValidate() {
		long time = System.currentTimeMillis() - tokenTime;
		if (!TextUtils.isEmpty(token) && time <= TOKEN_END_TIME) {
			return true;
		}
		return false;
	}

	public String getVuserinfo() {
		return vuserinfo;
	}

	public boolean isVuser() {
		return vuser;
	}

	/**
	 * Null and duplicate listeners are ignored; a newly added listener is told the current status
	 * at once so it need not wait for the next change.
	 */
	public void addLoginListener(LoginListener loginListener) {
		if (loginListener != null && !mLoginListenerList.contains(loginListener)) {
			mLoginListenerList.add(loginListener);
			loginListener.loginStatusChange(loginStatus);
		}
	}

	/**
	 * Returns true only when the listener was registered and has been removed.
	 */
	public boolean removeLoginListener(LoginListener loginListener) {
		if (loginListener != null && mLoginListenerList.contains(loginListener)) {
			mLoginListenerList.remove(loginListener);
			return true;
		}
		return false;
	}

	public void resetLoginStatus() {
		loginStatus = LoginStatus.END_LOGIN;
	}

	/**
	 * Stores the status first, then calls each listener in registration order on the calling
	 * thread.
	 */
	public void changeLoginStatus(LoginStatus loginStatus) {
		this.loginStatus = loginStatus;
		for (LoginListener loginListener : mLoginListenerList) {
			if (loginListener != null)
				loginListener.loginStatusChange(loginStatus);
		}
	}

	/**
	 * Used when the login reply reports status 3: marks the user as not logged in, broadcasts
	 * START_LOGIN and fetches the key again, with the next handler set here continuing to
	 * loginRequest once the key request is done.
	 */
	public void encryptRequestLogin(final boolean autoLogin) {
		isLogin = -1;
		changeLoginStatus(LoginStatus.START_LOGIN);
		genEncryptRequest();
		mEncrytRequest.setNextHandler(new NextHandler(this) {

			@Override
			public void invokeNextHandle(Object extra) {
				loginRequest(autoLogin);
			}
		});
		NetworkManager.getInstance().sendRequest(mEncrytRequest);
	}

	/**
	 * Debounces login: a pending USERLOGIN_MSG is dropped and a new one posted 1,200 ms later, so
	 * several calls inside that window produce one login. manageUrl and isMobileLogin are
	 * overwritten at once, even while an older message is pending, and arg1 carries the forced
	 * flag.
	 */
	public void login(boolean isForced, String url, boolean isMobileLogin) {
		Functions.log("UserManager start login");
		mHandler.removeMessages(USERLOGIN_MSG);
		Message msg = mHandler.obtainMessage(USERLOGIN_MSG);
		msg.arg1 = isForced ? 1 : 0;
		manageUrl = url;
		this.isMobileLogin = isMobileLogin;
		mHandler.sendMessageDelayed(msg, 1200);
	}

	/**
	 * Clears limits, token and session through exceptionLogout before broadcasting START_LOGIN.
	 * The key request is only sent when the RSA helper holds no key; otherwise the login request
	 * goes out directly.
	 */
	public void onLogin(final boolean autoLogin) {

		exceptionLogout();
		changeLoginStatus(LoginStatus.START_LOGIN);
		if (!mSettingMgr.getRsaHelper().hasKey()) {
			genEncryptRequest();
			mEncrytRequest.setNextHandler(new NextHandler(this) {

				@Override
				public void invokeNextHandle(Object extra) {
					loginRequest(autoLogin);
				}
			});
			NetworkManager.getInstance().sendRequest(mEncrytRequest);
		} else {
			loginRequest(autoLogin);
		}
	}

	/**
	 * genLoginRequest returns null when the credentials for the chosen mode are missing; then
	 * nothing is sent and mLoginRequest is left null, so replies to any earlier login request no
	 * longer match.
	 */
	private void loginRequest(final boolean autoLogin) {
		mLoginRequest = genLoginRequest(autoLogin);
		if (mLoginRequest == null) {
			return;
		}
		mLoginRequest.setNextHandler(new NextHandler(this) {
			@Override
			public void invokeNextHandle(Object extra) {
			}
		});
		NetworkManager.getInstance().sendRequest(mLoginRequest);
	}

	/**
	 * Only runs when logged in. Moves the current name to the front and drops the oldest beyond
	 * five: [a,b,c,d,e] with user f gives [f,a,b,c,d]; with user c it gives [c,a,b,d,e].
	 */
	public void syncUserInfo() {
		if (isLogin()) {
			boolean exist = isExistUser(userName);
			if (mUserList != null) {
				if (exist) {
					for (int i = 0; i < mUserList.size(); i++) {
						if (userName.equals(mUserList.get(i))) {
							mUserList.remove(i);
							break;
						}
					}
				}
				mUserList.add(0, userName);
				if (mUserList.size() > 5) {
					mUserList.remove(mUserList.size() - 1);
				}
				saveUserList();
			}
		}
	}

	/**
	 * Builds the same nested 2972/130 login as genLoginRequest, but keyed by user name, with a
	 * JSON array as its last field and without the session sub-request; replies go through the
	 * mLoginRequest branch of handleResponse.
	 */
	public void specialLogin() {
		CodeRequest request = new CodeRequest(2972);
		request.writeByte(2);
		CodeRequest loginRequest = new CodeRequest(130);
		Gson gson = new GsonBuilder().disableHtmlEscaping().create();
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("", "");
		ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>(1);
		list.add(map);
		String json = gson.toJson(list, new TypeToken<ArrayList<Map<String, String>>>() {
		}.getType());
		loginRequest.writeString(userName);
		loginRequest.writeBytes(getUserRsaPwd(), 0);
		loginRequest.writeByte(0);
		loginRequest.writeString(json);
		request.addSub(loginRequest);
		mLoginRequest = new NetRequest2(request);
		mLoginRequest.setStage(RequestStage.BEFRORE_LOGIN);
		mLoginRequest.setResponseListener(this);
		NetworkManager.getInstance().sendRequest(mLoginRequest);
	}

	/**
	 * Resets the self-stock version and, when a user name is known, sends the unbind request;
	 * login state, token and session id are not cleared here.
	 */
	public void logout() {
		SelfSelectedStockManager.getInstance().setSelfStockVersion(0);
		if (!TextUtils.isEmpty(userName)) {
			requestSetUserDeviceBindOrNot(false);
		}
	}

	/**
	 * Clears the login flag before building the packet; the 3000/104 reply, handled only in the
	 * mLoginRequest branch of handleResponse, sets the login and third flags from the returned
	 * status.
	 */
	private CodeRequest generateLoginStasticPacket() {
		mSettingMgr.setLoginFlag(false);
		CodeRequest subPacket = new CodeRequest(3000);
		subPacket.writeByte(2);
		CodeRequest loginStatisticRequest = new CodeRequest(104);
		loginStatisticRequest.writeInt(0);
		if (TextUtils.isEmpty(userName)) {
			loginStatisticRequest.writeString("");
		} else {
			loginStatisticRequest.writeString(userName);
		}
		// Phone numbers shorter than 11 characters are sent as an empty string.
		if (TextUtils.isEmpty(phoneNumber) || phoneNumber.length() < 11) {
			loginStatisticRequest.writeString("");
		} else {
			loginStatisticRequest.writeString(phoneNumber);
		}
		loginStatisticRequest.writeString(mSettingMgr.getChannelId());
		loginStatisticRequest.writeString(mSettingMgr.getAppVersion());
		loginStatisticRequest.writeString(mSettingMgr.getSdkVersion());
		loginStatisticRequest.writeString(mSettingMgr.getImsi());
		loginStatisticRequest.writeInt(2);
		loginStatisticRequest.writeString(mSettingMgr.getDeviceNo());

		loginStatisticRequest.writeString(mSettingMgr.getServerHost() + ":" + mSettingMgr.getServerPort());
		String imei = mSettingMgr.getImei();
		// Falls back to the numeric device id when no IMEI is available.
		if (TextUtils.isEmpty(imei))
			loginStatisticRequest.writeString(String.valueOf(mSettingMgr.getDeviceIdNumeric()));
		else
			loginStatisticRequest.writeString(imei);
		loginStatisticRequest.writeString(android.os.Build.MODEL);
		loginStatisticRequest.writeString(mSettingMgr.getOsVersion());
		loginStatisticRequest.writeString("0");
		loginStatisticRequest.writeShort(mSettingMgr.getLineInfo().getLineType());
		loginStatisticRequest.writeString(mSettingMgr.getScreenWidth() + "*" + mSettingMgr.getScreenHeight());
		subPacket.addSub(loginStatisticRequest);
		return subPacket;
	}

	/**
	 * Sends the current key version; the 125 reply stores a new key only when it carries a
	 * non-zero key version. The request is kept in mEncrytRequest so its reply can be recognised.
	 */
	public NetRequest2 genEncryptRequest() {
		RsaHelper rsa = mSettingMgr.getRsaHelper();
		CodeRequest request = new CodeRequest(2972);
		request.writeByte(2);
		CodeRequest request2 = new CodeRequest(125);
		request2.writeInt(rsa.getKeyVersion());
		request.addSub(request2);
		mEncrytRequest = new NetRequest2(request, RequestStage.BEFRORE_LOGIN);
		mEncrytRequest.setResponseListener(this);

		return mEncrytRequest;
	}

	private NetRequest2 genLoginRequest(final boolean autoLogin) {

		// For product id 8646 a missing phone number is read from local settings, and anything
		// shorter than 11 characters becomes empty, which then makes the credential check below
		// return null.
		if (TextUtils.isEmpty(phoneNumber) && com.android.dazhihui.util.AppConfig.getProductId() == 8646) {
			LocalSettingsDb localDb = LocalSettingsDb.getInstance();
			phoneNumber = localDb.getString("PHONE_NUMBER");
			localDb.save();
			if (phoneNumber == null || phoneNumber.length() < 11) {
				phoneNumber = "";
			}
		}

		// The session id is zeroed before login; the 2986 reply restores it only when isLogin
		// already reports success, so that reply must be handled after the 130 login reply that
		// sets isLogin.
		NetworkManager.getInstance().setSessionId(0);

		CodeRequest[] subRequests = new CodeRequest[2];
		subRequests[0] = new CodeRequest(2972);
		subRequests[0].writeByte(2);
		CodeRequest loginRequest = new CodeRequest(130);

		loginRequest.writeString(phoneNumber);
		String pwd = getUserMD5Pwd();
		String code = getmVerifyCode();
		// Password mode needs a phone number and a hashed password; captcha mode needs a phone
		// number and a verify code. Missing either yields null, discarding the sub-request already
		// started.
		if ((!isMobileLogin && (TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(pwd)))
				|| (isMobileLogin && (TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(code)))) {
			return null;
		} else {
			// Captcha mode RSA-encrypts the raw code; password mode sends the RSA-encrypted hash
			// from getUserRsaPwd.
			loginRequest.writeBytes(isMobileLogin ? mSettingMgr.getRsaHelper().encrypt(code.getBytes()) : getUserRsaPwd(), 0);
		}
		loginRequest.writeByte(0);
		JSONObject extraInfo = new JSONObject();
		String strVersion = "unknown";
		String extraInfoJson = "";
		// If building the JSON fails the exception is logged and an empty string is written in its
		// place.
		try {
			if (autoLogin) {
				extraInfo.put("", "");
			}else {
				extraInfo.put("",strVersion);
			}
			extraInfo.put("platform", "android");
			if (isMobileLogin) {
				extraInfo.put("login_type", "captcha");
				extraInfo.put("key_id", phoneNumber);
			} else {
				extraInfo.put("login_type", "password");
			}
			extraInfo.put("device_id", getDeviceId());
			extraInfoJson = extraInfo.toString();
		} catch (Exception e) {
			Functions.logException(e);
		}
		loginRequest.writeString(extraInfoJson);
		subRequests[0].addSub(loginRequest);

		// Second sub-request whose 2986 reply carries the session id read in handleResponse.
		subRequests[1] = new CodeRequest(2986);
		subRequests[1].writeInt(1);

		NetRequest2 request = new NetRequest2(subRequests);
		request.setStage(RequestStage.BEFRORE_LOGIN);
		request.setResponseListener(this);
		// The autoLogin flag rides along on the request as its extra.
		request.setExtra(autoLogin);


		return request;
	}

	/**
	 * Sends user name, encrypted password and the token lifetime. The caller's handler becomes the
	 * next handler, and failures are forwarded to the request's own listener by handleResponse,
	 * netException and handleTimeout.
	 */
	public void requestTokenPacket(final NextHandler handler) {

		CodeRequest[] codeRequests = new CodeRequest[1];
		codeRequests[0] = new CodeRequest(2972);
		codeRequests[0].writeByte(2);
		CodeRequest reqeust = new CodeRequest(151);
		reqeust.writeString(getUserName());
		reqeust.writeBytes(getUserRsaPwd(), 0);
		reqeust.writeInt(TOKEN_VALID_TIME);

		codeRequests[0].addSub(reqeust);
		mTokenRequest = new NetRequest2(codeRequests);
		mTokenRequest.setResponseListener(this);
		mTokenRequest.setNextHandler(handler);
		NetworkManager.getInstance().sendRequest(mTokenRequest);
	}

	/**
	 * Writes 1 to bind and 2 to unbind; the 3001/517 reply is only printed to standard output.
	 */
	public void requestSetUserDeviceBindOrNot(boolean bind) {

		CodeRequest request = new CodeRequest(3001);
		request.writeByte(2);

		CodeRequest loginRequest = new CodeRequest(517);

		loginRequest.writeString(getUserName());
		loginRequest.writeString(mSettingMgr.getDeviceNo());
		loginRequest.writeByte(mSettingMgr.getNetworkType());
		String imsiNum = mSettingMgr.getImsi();
		loginRequest.writeString(imsiNum);
		if (bind) {
			loginRequest.writeByte(1);
		} else {
			loginRequest.writeByte(2);
		}

		request.addSub(loginRequest, 1, MarketMenuStore.getInstance().getMenuVersion());

		NetRequest2 mDeviceBindRequest = new NetRequest2(request, RequestStage.BEFRORE_LOGIN);

		mDeviceBindRequest.setResponseListener(this);

		NetworkManager.getInstance().sendRequest(mDeviceBindRequest);
	}

	String deviceId;

	/**
	 * Returns a cached 32-character id when present. Otherwise the device number is padded with
	 * random digits or cut to 32 characters: a 6-character number gets 26 random digits appended,
	 * a 40-character one keeps its first 32; an empty number or one starting with "0000" is
	 * replaced by 32 random digits. The result is cached only in memory.
	 */
	private String getDeviceId() {
		if (deviceId != null && deviceId.length() == 32) {
			return deviceId;
		}
		String devId = AppConfig.getInstance().getDeviceNo();
		if (!devId.startsWith("0000") && !TextUtils.isEmpty(devId)) {
			// pad or cut the device number to exactly 32 characters
			if (devId.length() < 32) {
				devId += getRandom(32 - devId.length());
				deviceId = devId;
			} else if (devId.length() == 32) {
				deviceId = devId;
			} else {
				deviceId = devId.substring(0, 32);
			}
		} else {
			deviceId = getRandom(32);
		}
		return deviceId;
	}

	private static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * Builds a string of length decimal digits from SecureRandom; a length of 0 gives an empty
	 * string.
	 */
	private String getRandom(int length) {
		String randomStr = "";
		for (int i = 0; i < length; i++) {
			randomStr += RANDOM.nextInt(10);
		}
		return randomStr;
	}

	/**
	 * Routes first by which stored request the reply belongs to, then by payload type. Each 2972
	 * payload starts with an int protocol version, a short command and two shorts that are
	 * skipped. Any exception is caught and printed, so a malformed payload stops processing of
	 * that reply only.
	 */
	@Override
	public void handleResponse(final NetRequest request, NetResponse response) {
		ResponsePayload payload = ((BinaryResponse2) response).getPayload();
		if (payload == null) {
			return;
		}
		try {
			if (request == mEncrytRequest || request == mTokenRequest)
			{
				if (payload.type == 2972) {
					PacketReader reader = new PacketReader(payload.data);
					int protocolVersion = reader.readInt();
					int command = reader.readShort();
					reader.readShort();
					reader.readShort();
					switch (command) {
					case 125: {
						// A protocol-2 reply stores the key only for a non-zero key version, then
						// completes the request so its next handler runs; any other version ends
						// the login.
						if (protocolVersion == 2) {
							int keyVersion = reader.readByte();
							if (keyVersion != 0)
							{
								String key = reader.readString();
								mSettingMgr.getRsaHelper().storeKey(key, String.valueOf(keyVersion));
							}
							request.complete(null);
						} else {
							changeLoginStatus(LoginStatus.END_LOGIN);
						}
					}
						break;
					case 151: {
						// errno 0 with non-empty JSON stores the token and completes the request;
						// errno 1, errno 2 and a wrong protocol version are reported to the
						// request's listener as exceptions. Other errno values, or an empty JSON
						// string, leave the request without completion or error.
						if (protocolVersion == 2) {
							int errno = reader.readInt();
							if (errno == 0) {
								String jsonData = reader.readString();
								String tokenStr = "";
								if (!TextUtils.isEmpty(jsonData)) {
									try {
										JSONObject json = new JSONObject(jsonData);
										tokenStr = json.optString("token");
										setToken(tokenStr);
										request.complete(null);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							} else if (errno == 1) {
								if (request.getRequest().getRequestListener() != null) {
									Exception e = new Exception("User name or password exception!");
									request.getRequest().getRequestListener().netException(request, e);
								}
							} else if (errno == 2) {
								if (request.getRequest().getRequestListener() != null) {
									Exception e = new Exception("Unknow Exception");
									request.getRequest().getRequestListener().netException(request, e);
								}
							}
						} else {
							if (request.getRequest().getRequestListener() != null) {
								Exception e = new Exception("Unknow Exception");
								request.getRequest().getRequestListener().netException(request, e);
							}
						}
					}
						break;
					}
					reader.close();
				}
			} else if (request == mLoginRequest) {
				// The request result is parsed as a boolean; true suppresses the error toasts
				// below.
				boolean isSilent = Boolean.parseBoolean(mLoginRequest.getResult().toString());
				if (payload.type == 2972)
				{
					if (AppContext.getInstance().getCurrentActivity() != null
							&& AppContext.getInstance().getCurrentActivity().getLoadingDialog().isShowing()) {
						AppContext.getInstance().getCurrentActivity().getLoadingDialog().dismiss();
					}
					PacketReader reader = new PacketReader(payload.data);
					try {
						int protocolVersion = reader.readInt();
						int command = reader.readShort();
						reader.readShort();
						reader.readShort();
						if (command == 130) {
							if (protocolVersion == 2) {
								// The status is copied into isLogin before branching, so isLogin()
								// reflects it for the rest of this method and for the later 2986
								// reply.
								int loginStatus = reader.readInt();
								isLogin = loginStatus;
								if (loginStatus != LOGIN_SUCCESS) {
									// The generic error is shown for every non-success status;
									// statuses 1 and 2 additionally get a toast unless silent.
									Functions.showError("", 1424);
								}
								if (loginStatus == LOGIN_SUCCESS) {
									userScore = 0;
									userGrade = 0;
								} else if (loginStatus == LOGIN_MISTAKE)
								{
									if (!isSilent) {
										showShortToast("");
									}
									changeLoginStatus(LoginStatus.END_LOGIN);
									return;
								} else if (loginStatus == LOGIN_FAIL)
								{
									if (!isSilent) {
										showShortToast("");
									}
									changeLoginStatus(LoginStatus.END_LOGIN);
									return;
								} else if (loginStatus == 3) {
									encryptRequestLogin(isSilent);
									return;
								} else {
									// Any other unknown status shows the auto-login error only for
									// silent logins with stored credentials, then continues to
									// read limits and broadcast END_LOGIN.
									if (isSilent) {
										byte[] userpwd = getUserRsaPwd();
										if (!TextUtils.isEmpty(userName) && (userpwd != null && userpwd.length > 0)) {
											BaseActivity activity = AppContext.getInstance().getCurrentActivity();
											if (activity != null) {
												try {
													ToastMaker.show(activity,
															activity.getString(R.string.auto_login_error));
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										}
									}
								}

								// The VIP flag is 1 after a successful login and 0 otherwise, and
								// is persisted either way.
								if (loginStatus == LOGIN_SUCCESS) {
									isVip = 1;
									LocalSettingsDb localDb = LocalSettingsDb.getInstance();
									localDb.put("IS_VIP", isVip);
									localDb.save();
								} else {
									isVip = 0;
									LocalSettingsDb localDb = LocalSettingsDb.getInstance();
									localDb.put("IS_VIP", isVip);
									localDb.save();
								}
								// Limit right and limit times are read for every status that
								// reaches here; only the limit right is persisted.
								mLimitRight = reader.readLong();

								mLimitTime = reader.readIntArray();
								String strJson = reader.readString();

								LocalSettingsDb localDb = LocalSettingsDb.getInstance();
								localDb.put("LIMITS", mLimitRight);

								if (loginStatus == LOGIN_SUCCESS) {
									// A JSONException is swallowed, so profile fields read before
									// the failing call keep their new values and the rest keep the
									// old ones.
									if (!TextUtils.isEmpty(strJson)) {
										try {
											JSONObject json = new JSONObject(strJson);
											lotteryUser = json.optString("lotterid");
											lotteryUserId = json.optInt("nlotterid", 0);
											userName = json.optString("realuname");
											nickName = json.optString("nickname");
											vuser = json.optBoolean("vuser", false);
											vuserinfo = json.optString("vuserinfo");
											activity_url = json.optString("activity_url");

											localDb.put("USER_NAME", userName);
											localDb.put("NICK_NAME", nickName);
											securityCaptcha = json.optString("security_captcha");
											// Captcha logins receive the password from the server,
											// decrypted with keyVals, so later token requests can
											// use it.
											if (isMobileLogin) {
												String sign = CryptoUtil.decrypt(json.optString("password"), getKeyVals());
												userMD5Pwd = sign;
											}
											Bundle loginBundle = new Bundle();
											loginBundle.putString("realuname", userName);
											loginBundle.putString("phoneNumber", phoneNumber);
											loginBundle.putString("security_captcha", securityCaptcha);
											loginBundle.putString("", userMD5Pwd);
											EventBus.post(new NavigationRequest(null, null, loginBundle, 0, 5008));
											BaseActivity activity = AppContext.getInstance().getCurrentActivity();
											if (activity != null && !TextUtils.isEmpty(manageUrl)) {
												EventBus.post(new NavigationRequest(5009, null, activity, manageUrl));
											}
										} catch (JSONException e) {
										}
									} else {
										// An empty JSON block clears the lottery fields and the
										// phone number.
										lotteryUser = "";
										lotteryUserId = 0;
										phoneNumber = "";
									}

									// After completing the request, a logged-in user with a name
									// binds the device and clears the manual exit flag.
									mLoginRequest.complete(null);

									if (isLogin() && !TextUtils.isEmpty(userName)) {
										requestSetUserDeviceBindOrNot(true);
										setMannualExitFlag(false);
									}

								}


								// One save covers the limits and the profile fields put above.
								localDb.save();
							}
							// Reached for every 130 reply except statuses 1, 2 and 3, which return
							// early; a wrong protocol version also ends here.
							changeLoginStatus(LoginStatus.END_LOGIN);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					reader.close();
				} else if (payload.type == 2986)
				{
					// Keeps the session id only when the earlier 130 reply set isLogin to success;
					// otherwise the session is reset to 0.
					if (isLogin()) {
						PacketReader reader = new PacketReader(payload.data);
						reader.readByte();
						long sessionId = reader.readLong();
						NetworkManager.getInstance().setSessionId(sessionId);
						reader.close();
					} else {
						NetworkManager.getInstance().setSessionId(0);
					}
				} else if (payload.type == 3000) {
					PacketReader streamReader = new PacketReader(payload.data);
					int protocolVersion = streamReader.readInt();
					int command = streamReader.readShort();
					streamReader.readShort();
					streamReader.readShort();
					// Status 1 sets both flags, status 2 only the login flag, anything else clears
					// both.
					if (command == 104 && protocolVersion == 2) {
						int status = streamReader.readInt();
						if (status == 1) {
							mSettingMgr.setLoginFlag(true);
							mSettingMgr.setThirdFlag(true);
						} else if (status == 2) {
							mSettingMgr.setLoginFlag(true);
							mSettingMgr.setThirdFlag(false);
						} else {
							mSettingMgr.setLoginFlag(false);
							mSettingMgr.setThirdFlag(false);
						}
					}
					streamReader.close();
				}
			} else if (payload.type == 3001) {
				PacketReader reader = new PacketReader(payload.data);
				if (reader.readInt() == 2) {
					int command = reader.readShort();
					reader.readShort();
					reader.readShort();
					if (command == 517) {
						if (reader.readInt() == 0) {
							String message = reader.readString();
							System.out.println(message);
						} else {
							int errorCode = reader.readByte();
							String errorMessage = reader.readString();
							System.out.println("error code:   " + errorCode + "     message:    " + errorMessage);
						}
					}
				}
				reader.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Failures of the key or login request end the login; the login request also dismisses the
	 * loading dialog and shows the error. Token request failures are passed on to that request's
	 * listener; all other requests are ignored.
	 */
	@Override
	public void netException(final NetRequest request, final Exception e) {
		if (request == mEncrytRequest || request == mLoginRequest) {
			changeLoginStatus(LoginStatus.END_LOGIN);
			if (request == mLoginRequest) {
				if (AppContext.getInstance().getCurrentActivity() != null
						&& AppContext.getInstance().getCurrentActivity().getLoadingDialog().isShowing()) {
					AppContext.getInstance().getCurrentActivity().getLoadingDialog().dismiss();
				}
				Functions.showError("", 1424);
			}
		} else if (request == mTokenRequest) {
			if (request.getRequest().getRequestListener() != null) {
				request.getRequest().getRequestListener().netException(request, e);
			}
		}
	}

	/**
	 * Mirrors netException for timeouts, forwarding token timeouts through the listener's
	 * handleTimeout.
	 */
	@Override
	public void handleTimeout(final NetRequest request) {
		if (request == mEncrytRequest || request == mLoginRequest) {
			changeLoginStatus(LoginStatus.END_LOGIN);
			if (request == mLoginRequest) {
				if (AppContext.getInstance().getCurrentActivity() != null
						&& AppContext.getInstance().getCurrentActivity().getLoadingDialog().isShowing()) {
					AppContext.getInstance().getCurrentActivity().getLoadingDialog().dismiss();
				}
				Functions.showError("", 1424);
			}
		} else if (request == mTokenRequest) {
			if (request.getRequest().getRequestListener() != null) {
				request.getRequest().getRequestListener().handleTimeout(request);
			}
		}
	}

	/**
	 * Bound to the main looper, so statistics ticks and onLogin always run on the UI thread
	 * whatever thread called login().
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case STATISTIC_MSG:
				// reschedules itself to upload statistics periodically
				mHandler.removeMessages(STATISTIC_MSG);
				mHandler.sendEmptyMessageDelayed(STATISTIC_MSG, STATISTIC_PERIOD);
				if (NetworkManager.getInstance().isConnected() && NetworkManager.getInstance().isLoginReady()) {
					AppConfig.getInstance().flushStatistics();
					AppConfig.getInstance().flushTrafficStatistics();
					AppConfig.getInstance().flushUsageStatistics();
					sendUserActionStatistic();
				}
				break;
			case USERLOGIN_MSG:
				boolean isForce = msg.arg1 == 1 ? true : false;
				// The forced flag becomes onLogin's autoLogin argument; only non-forced logins
				// reset the self-stock version first.
				if (!isForce)
					SelfSelectedStockManager.getInstance().setSelfStockVersion(0);
				onLogin(isForce);
				break;
			}
		}
	};

	/**
	 * Does nothing when no activity is current; exceptions from showing the toast are logged.
	 */
	private void showShortToast(String text) {
		BaseActivity activity = AppContext.getInstance().getCurrentActivity();
		if (activity != null) {
			try {
				ToastMaker.show(activity, text);
			} catch (Exception e) {
				Functions.logException(e);
			}
		}
	}

	/**
	 * Returns at once when no actions are recorded. Otherwise it sends user name, phone number
	 * (only when at least 11 characters), channel, a timestamp, the total traffic bytes and each
	 * record's type, name and two values, then clears the records and both byte counters.
	 */
	private void sendUserActionStatistic() {
		List<ActionRecord> actionList = MarketMenuStore.getInstance().getActionRecords();
		if (actionList.size() <= 0) {
			return;
		}

		CodeRequest subRequest;
		CodeRequest reqpkg = new CodeRequest(3000);
		reqpkg.writeByte(1);
		subRequest = new CodeRequest(103);
		if (TextUtils.isEmpty(userName)) {
			subRequest.writeString("");
		} else {
			subRequest.writeString(userName);
		}
		if (TextUtils.isEmpty(phoneNumber) || phoneNumber.length() < 11) {
			subRequest.writeString("");
		} else {
			subRequest.writeString(phoneNumber);
		}
		subRequest.writeString(mSettingMgr.getChannelId());
		Date now = new Date();
		// Date comes from the store's year, month and day, while hour, minute and second come from
		// the device clock in the default time zone.
		int hour = now.getHours();
		int min = now.getMinutes();
		int sec = now.getSeconds();

		String dateTime = ColorUtil.formatDateTime(MarketMenuStore.getInstance().getYear(),
				MarketMenuStore.getInstance().getMonth(), MarketMenuStore.getInstance().getDay(), hour, min, sec);
		subRequest.writeString(dateTime);
		subRequest.writeInt(mRequestDataLen + mResponseDataLen);
		for (ActionRecord record : actionList) {
			int tp = record.actionType;
			String stock = record.actionName;
			int v1 = record.value1;
			int v2 = record.value2;
			subRequest.writeInt(tp);
			subRequest.writeString(stock);
			subRequest.writeShort(v1);
			subRequest.writeShort(v2);
		}
		reqpkg.addSub(subRequest);
		{
			NetRequest2 request = new NetRequest2(reqpkg, RequestStage.BEFRORE_LOGIN);
			// Not retryable, and the records are cleared right after sending, so a failed upload
			// loses them.
			request.setRetryable(false);
			NetworkManager.getInstance().sendRequest(request);
		}
		actionList.clear();
		mRequestDataLen = 0;
		mResponseDataLen = 0;
	}

	/**
	 * Persists mark name, auto-login flag, user name and the given password value as-is (it is not
	 * hashed here), saving after each put, then schedules a non-forced password login with no
	 * manage URL.
	 */
	public void setLogin(String name, String pwd) {
		LocalSettingsDb localDb = LocalSettingsDb.getInstance();
		localDb.put("MARK_NAME", MarketMenuStore.getInstance().getMarkName());
		localDb.save();
		localDb.put("AUTO_LOGIN", AppConfig.getInstance().isAutoLogin());
		localDb.save();
		UserManager.getInstance().setUserName(name);
		UserManager.getInstance().setUserMD5Pwd(pwd);
		localDb.put("USER_NAME", UserManager.getInstance().getUserName());
		localDb.save();
		localDb.put("", UserManager.getInstance().getUserMD5Pwd());
		localDb.save();
		UserManager.getInstance().login(false, "", false);
	}


	/**
	 * Synchronized on the singleton so concurrent increments do not lose updates.
	 */
	public synchronized void increaseRequestDataLength(int length) {
		mRequestDataLen += length;
	}

	public synchronized void increaseResponseDataLength(int length) {
		mResponseDataLen += length;
	}



    /**
     * Clears limits, login result, token and session id, but keeps user name, password and profile
     * fields so a new login can reuse them.
     */
    public void exceptionLogout() {
        setLimitRight(0L);
        setmLimitTime(null);
        this.cleanLimit();
        isLogin = NOT_LOGIN;
        setToken("");
        NetworkManager.getInstance().setSessionId(0);
    }

    /**
     * Names are stored space-separated, so a name containing a space comes back split. split never
     * returns null: an empty saved value gives one empty entry, while "a b " gives [a, b] because
     * trailing empty strings are dropped.
     */
    public void loadUserList() {
        SharedPreferences sp = DzhApplication.getInstance().getSharedPreferences("USER_LIST",
                Context.MODE_PRIVATE);
        String userStrs = sp.getString("USER_LIST", "");
        String[] userList = userStrs.split(" ");
        if (userList != null && userList.length > 0) {
            mUserList.clear();
            for (String s : userList) {
                mUserList.add(s);
            }
        }
    }

    /**
     * Each name is followed by a space; an empty list is not written, so the previously saved
     * value stays in place.
     */
    public void saveUserList() {
        String values = "";
        SharedPreferences sp = DzhApplication.getInstance().getSharedPreferences("USER_LIST",
                Context.MODE_PRIVATE);
        if (mUserList != null && mUserList.size() > 0) {
            for (String s : mUserList) {
                values += s;
                values += " ";
            }
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("USER_LIST", values);
            editor.commit();
        }
    }

    /**
     * Exact, case-sensitive match; an empty name always returns false.
     */
    public boolean isExistUser(String userName) {
        if (mUserList != null && !TextUtils.isEmpty(userName)) {
            for (String userItem : mUserList) {
                if (userName.equals(userItem))
                    return true;
            }
        }
        return false;
    }

    public void setMannualExitFlag(boolean mannualExit) {
        AppPreferences.getInstance().putBoolean("user_action", "user_exit", mannualExit);
    }

    public boolean getMannualExitFlag() {
        // Defaults to true when the flag has never been written.
        return AppPreferences.getInstance().getBoolean("user_action", "user_exit", true);
    }

    // packed date: bits 16-22 year offset from 2000, bits 23-26 month, bits 27-31 day
    public String IntToDateTimeStr(int date) {
        // Output is a four-digit year followed by two-digit month and day with no separators.
        // Fields are not range-checked, so a month field of 0 prints as 00.
        int month = date >> 23 & 0xf;
        int day = date >> 27 & 0x1f;

        StringBuilder time = new StringBuilder();

        time.append((2000 + (date >> 16 & 0x7f)));
        if (month < 10) {
            time.append("0" + month);
        } else {
            time.append(month);
        }
        if (day < 10) {
            time.append("0" + day);
        } else {
            time.append(day);
        }
        return time.toString();
    }

    /**
     * Limits the user name to 16 bytes via truncate and appends "..." when characters were
     * dropped. If truncate throws, for example on an empty name, the exception is printed and an
     * empty string is returned.
     */
    public String initNickName() {
        String str = "";
        if (TextUtils.isEmpty("")) {
            try {
                str = truncate(getUserName(), 16, "");
                if (str.length() < getUserName().length()) {
                    str += "...";
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } else {
            try {
                str = truncate(getNickName(), 16, "");
                if (str.length() < getNickName().length()) {
                    str += "...";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return str;
    }

    /**
     * Cuts s to at most n encoded bytes without splitting a character. With one byte per
     * character, "abcdef" and n = 4 give "abcd"; with three bytes per character, two such
     * characters and n = 4 give only the first. n is capped at the full encoded length, and empty
     * s or non-positive n throw.
     */
    private String truncate(String s, int n, String charset) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) {
            throw new NullPointerException(
                    "StringUtils: truncate(String s, int n), 参数s不能为空！");
        }
        if (n <= 0) {
            throw new ArrayIndexOutOfBoundsException(
                    "StringUtils: truncate(String s, int n), 参数n不能为负数!");
        }

        if (n > s.getBytes(charset).length) {
            n = s.getBytes(charset).length;
        }
        byte[] tmp = new byte[n];

        int k = 0;
        int t = s.length();

        // copy whole characters only, stopping before one that would exceed n bytes
        for (int i = 0; i < t; i++) {
            byte[] b = String.valueOf(s.charAt(i)).getBytes(charset);

            if (b.length > n - k) {
                break;
            }
            for (int j = 0; j < b.length; j++) {
                tmp[k++] = b[j];
            }
        }
        return new String(tmp, 0, k, charset);
    }

    /**
     * Lower-cases sign, Base64-encodes it, appends "UserCenter", hashes with SHA-1 and returns 40
     * lowercase hex digits. trim only strips the outer whitespace, so line breaks Base64.DEFAULT
     * puts inside long encodings remain part of the hashed text. If SHA-1 is unavailable an empty
     * string is returned.
     */
    public String getHeaderId(String sign) {
        String encode = Base64.encodeToString(sign.toLowerCase(Locale.getDefault()).getBytes(),
                Base64.DEFAULT).trim();
        String test = encode + "UserCenter";
        byte[] digestSrc = "".getBytes();
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            digestSrc = digest.digest(test.getBytes());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        String signSha1 = byte2HexStr(digestSrc);
        return signSha1.toLowerCase(Locale.getDefault());
    }

    /**
     * Masking with 0xFF keeps negative bytes to two digits and single digits are zero-padded:
     * bytes 0x0A and 0xFF give "0aff".
     */
    public static String byte2HexStr(byte[] b) {
        String stmp = "";
        StringBuilder sb = new StringBuilder();
        for (int n = 0; n < b.length; n++) {
            stmp = Integer.toHexString(b[n] & 0xFF);
            sb.append((stmp.length() == 1) ? "0" + stmp : stmp);
        }
        return sb.toString().toLowerCase(Locale.getDefault()).trim();
    }
}
