/*
 * Holds the trading dictionary JSON in one shared instance. load fills it from the local cache or
 * a bundled asset, then asks the server for a fresh copy, and parseSection reads field and header
 * lists out of it. The server reply arrives through handleResponse, which saves non-empty text to
 * preferences and replaces the in-memory copy, so a later load after restart starts from the newer
 * copy. Network errors and timeouts are ignored, leaving whatever was already loaded. parseSection
 * returns null until load has produced some text.
 */
package com.android.dazhihui.ui.delegate.config;

import android.text.TextUtils;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.net.NetworkManager;
import com.android.dazhihui.net.request.BinaryResponse;
import com.android.dazhihui.net.request.HttpRequest;
import com.android.dazhihui.net.request.NetRequest;
import com.android.dazhihui.net.request.NetResponse;
import com.android.dazhihui.net.request.ResponseListener;
import com.android.dazhihui.util.AppConfig;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.PrefStore;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** 交易字典，缓存在本地并从服务器更新 */
public class JsonDictionary implements ResponseListener {
	private HttpRequest loader = null;
	private String json;

	private JsonDictionary() {

	}

	/**
	 * The instance is created once, the first time Holder is initialized by the JVM.
	 */
	public static JsonDictionary getInstance() {
		return Holder.instance;
	}

	private static class Holder{
		private static final JsonDictionary instance = new JsonDictionary();
	}

	@Override
	public void handleResponse(NetRequest request, NetResponse response) {
		if (response == null) {
			return;
		}
		BinaryResponse binaryResponse = (BinaryResponse) response;
		// Bytes are decoded with the platform default charset; an empty reply is neither stored
		// nor kept, so the earlier copy stays.
		String json = new String(binaryResponse.getData());
		if (!TextUtils.isEmpty(json)) {
			PrefStore.getInstance(DzhApplication.getInstance()).putString("JSON_DICTIONARY", json);
			this.json = json;
		}
	}

	@Override
	public void netException(NetRequest request, Exception e) {

	}

	@Override
	public void handleTimeout(NetRequest request) {

	}

	public void load(){
		// Runs only while nothing is loaded, so later calls neither reload the cache nor send
		// another request.
		if (json == null) {
			json = loadCachedJson();
			String url = "http://dictionary.example:8411/api/downloadJsonByName/" + AppConfig.getBrokerId() + "_jyzd.json";
			loader = new HttpRequest();
			loader.setUrl(url);
			loader.setResponseListener(this);
			NetworkManager.getInstance().sendRequest(loader);
		}
	}

	private String loadCachedJson() {
		String json = PrefStore.getInstance(DzhApplication.getInstance()).getString("JSON_DICTIONARY");
		// A saved copy in preferences takes precedence; the bundled asset is read only when
		// nothing was saved, and an IO failure leaves json empty or null.
		if (TextUtils.isEmpty(json)) {
			try {
				json = Functions.readStream(DzhApplication.getInstance().getAssets().open("jsonAWalkingDictionary.json"));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return json;
	}

	/** 获取字典中的数据 */
	public List<String[]> parseSection(String sectionName) {
		String json = this.json;
		if (json == null) {
			return null;
		}
		JSONObject jsonObject;
		try {
			// Strips one pair of outer brackets so a reply wrapped as a one-element array,
			// [{...}], parses as the object inside.
			if (json.startsWith("[") && json.endsWith("]")) {
				json = json.substring(1, json.length() - 1);
			}
			jsonObject = new JSONObject(json);
			JSONObject data = jsonObject.getJSONObject("data");
			JSONArray sectionArray = data.getJSONArray(sectionName);
			String header = "";
			String field = "";
			// If several entries share a flag_id, the last one wins; a missing field or header
			// entry leaves "", which splits into an array holding one empty string.
			for (int i = 0; i < sectionArray.length(); i++) {
				JSONObject object = sectionArray.getJSONObject(i);
				if ("header".equals(object.getString("flag_id"))) {
					header = object.getString("info");
				} else if ("field".equals(object.getString("flag_id"))) {
					field = object.getString("info");
				}
			}
			// Index 0 holds the comma-split field names and index 1 the headers, e.g. field a,b
			// and header A,B give [[a,b],[A,B]]; any parse failure returns null.
			List<String[]> result = new ArrayList<>();
			String[] fieldArray = field.split(",");
			result.add(fieldArray);
			String[] headerArray = header.split(",");
			result.add(headerArray);
			return result;
		} catch (Exception e) {
		}
		return null;
	}

}
