package com.android.dazhihui.ui.widget.adv.tssp;

import android.text.TextUtils;

import com.android.dazhihui.net.NetworkManager;
import com.android.dazhihui.net.request.HttpRequest;
import com.android.dazhihui.util.Functions;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;

public class AdvertRequest {
	
	/**
	 * For an unsupported pcode buildRequest returns null: nothing is sent and the callback is
	 * never called.
	 */
	public static void send(int pcode, AdvertDataCallback callback) {
		TsspRequest request = new TsspRequest();
		
		String params = BidRequestBuilder.buildRequest(pcode);
		if (params == null) {
			return;
		}
		
		Functions.d("BidRequest", "params is :" + params);
		
		try {
			StringEntity stringEntity = new StringEntity(params, HTTP.UTF_8);
			request.setEntity(stringEntity);
		} catch (java.nio.charset.UnsupportedCharsetException e1) {
			e1.printStackTrace();
			return;
		}
		
		request.setResponseListener(new AdvertCallback(callback));
		NetworkManager.getInstance().sendRequest(request);
	}
	
	/**
	 * Null or empty lists do nothing, and empty links are skipped. Replies go only to
	 * BidLogCallback, with no retry.
	 */
	public static void sendTrackers(ArrayList<String> links) {
		if (links == null || links.size() == 0) {
			return;
		}

		for (int i = 0; i < links.size(); i++) {
			String link = links.get(i);
			if (!TextUtils.isEmpty(link)) {
				HttpRequest request = new HttpRequest();
				request.setUrl(link);
				request.setResponseListener(new BidLogCallback());
				NetworkManager.getInstance().sendRequest(request);
			}
		}
	}
}
