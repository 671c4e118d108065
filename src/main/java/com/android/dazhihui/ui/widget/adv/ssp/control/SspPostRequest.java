/*
 * Posts the JSON from SspInfoManager.buildRequestJson for one ad position to the URL in the
 * ssp_url string resource and reports the outcome to an AdvertCallback. The constructor builds the
 * whole request and throws for the default position -1. A response is parsed into AdResponse and
 * converted by SSPManager.onAdvertLoaded; network errors and timeouts report null instead.
 */
package com.android.dazhihui.ui.widget.adv.ssp.control;

import com.android.dazhihui.net.request.BinaryResponse;
import com.android.dazhihui.net.request.HttpRequest;
import com.android.dazhihui.net.request.NetRequest;
import com.android.dazhihui.net.request.NetResponse;
import com.android.dazhihui.net.request.ResponseListener;
import com.android.dazhihui.ui.model.stock.AdvertVo;
import com.android.dazhihui.ui.widget.adv.ssp.bean.AdResponse;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

public class SspPostRequest extends HttpRequest implements ResponseListener {

	/**
	 * -1 marks no position; buildRequest rejects it.
	 */
	private int adPosition = -1;
	private AdvertCallback listener;
	public interface AdvertCallback{
		void onResult(AdvertVo.AdvertData result);
	}

	public SspPostRequest(int adPosition, AdvertCallback cb) {
		this.adPosition = adPosition;
		this.listener = cb;
		buildRequest();
	}

	private void buildRequest() {
		setUrl(com.android.dazhihui.DzhApplication.getInstance().getString(com.android.dazhihui.R.string.ssp_url));
		addHeader("Content-Type", "application/json");
		addHeader("Connection", "Keep-Alive");
		addHeader("Charset", "UTF-8");
		addHeader("User-Agent", SspInfoManager.getInstance().getUserAgent());
		// Checked after the URL and headers are set, so the exception leaves the constructor
		// before any body is built.
		if (adPosition == -1) {
			throw new RuntimeException("no ad in SSPPostRequest");
		}
		String currentRequestString = SspInfoManager.getInstance().buildRequestJson(adPosition);
		try {
			// The body is encoded as UTF-8, matching the Charset header.
			StringEntity entity = new StringEntity(currentRequestString, "UTF-8");
			setEntity(entity);
		} catch (java.nio.charset.UnsupportedCharsetException e) {
			e.printStackTrace();
		}
		setResponseListener(SspPostRequest.this);
	}

	@Override
	public void handleResponse(NetRequest request, NetResponse response) {
		if (response instanceof BinaryResponse) {
			BinaryResponse binaryResponse = ((BinaryResponse)response);
			// Decoded with the platform default charset.
			String data = new String(binaryResponse.getData());
			Gson gson = new Gson();
			AdResponse adResponse=null;
			// Malformed JSON is logged and leaves adResponse null, which is still passed on to
			// SSPManager.
			try {
				adResponse = gson.fromJson(data, AdResponse.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
			if (adResponse != null) {
				boolean succ = adResponse.success;
			}
			if (adPosition == -1) {
				return;
			}
			// The callback gets whatever this conversion returns for the position.
			AdvertVo.AdvertData adData = SSPManager.getInstance().onAdvertLoaded(adPosition, adResponse);
			//返回网络的正确数据
			if (listener != null) {
				listener.onResult(adData);
			}
		}
	}

	@Override
	public void netException(NetRequest request, Exception exception) {
		//网络异常
		if (listener != null) {
			// Null signals failure; no retry is made.
			listener.onResult(null);
		}
	}

	@Override
	public void handleTimeout(NetRequest request) {
		//超时操作
		if (listener != null) {
			listener.onResult(null);
		}
	}

	@Override
	public String toString() {
		// Identifies the request by its URL only.
		return String.format("SSPPostRequest{url:%s}", getUrl());
	}

}
