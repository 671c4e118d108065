/*
 * Sends an HTTP GET to a given URL and hands the response body, decoded as a string, to a
 * StringCallback. The constructor normalizes the URL, allows one retry for three fixed hosts, sets
 * the User-Agent from SspInfoManager and registers the request as its own response listener. A
 * network exception calls retry, which resends through NetworkManager while attempts remain;
 * timeouts do nothing.
 */
package com.android.dazhihui.ui.widget.adv.ssp.control;

import com.android.dazhihui.net.NetworkManager;
import com.android.dazhihui.net.request.BinaryResponse;
import com.android.dazhihui.net.request.HttpRequest;
import com.android.dazhihui.net.request.NetRequest;
import com.android.dazhihui.net.request.NetResponse;
import com.android.dazhihui.net.request.ResponseListener;
import com.android.dazhihui.util.Functions;

import java.net.MalformedURLException;
import java.net.URL;

public class SspGetRequest extends HttpRequest implements ResponseListener {
	private int maxRetries=0;//retries after a network failure, default=0, means no retry
	/**
	 * Never reset, so maxRetries caps resends over the whole life of this instance.
	 */
	private int retryCount=0;//number of retries already attempted
	private StringCallback listener;
	private int requestId;
	public interface StringCallback {
		void onResult(String result);
	}

	public SspGetRequest(String url, StringCallback listener) {
		super();
		if (url != null) {
			setUrl(Functions.normalizeUrl(url));
		}
		//requests to these hosts are retried once on failure
		try {
			// If the URL cannot be parsed, the stack trace is logged and maxRetries stays 0.
			String host=new URL(getUrl()).getHost();
			if ("events.example".equals(host)
					|| "ads-one.example".equals(host)
					|| "ads-test.example".equals(host)) {
				setMaxRetries(1);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		addHeader("User-Agent",SspInfoManager.getInstance().getUserAgent());
		this.listener = listener;
		setResponseListener(SspGetRequest.this);
	}
	public SspGetRequest(int requestId, String url, StringCallback listener){
		this(url,listener);
		this.requestId=requestId;
	}

	public void setMaxRetries(int maxRetries) {
		this.maxRetries = maxRetries;
	}

	/**
	 * Resends this same request object and only then counts the attempt; with maxRetries 1 the
	 * first failure resends once and any later failure is dropped.
	 */
	public void retry() {
		if (retryCount<maxRetries) {
			NetworkManager.getInstance().sendRequest(SspGetRequest.this);
			retryCount++;
		}
	}

	@Override
	public void handleResponse(NetRequest request, NetResponse response) {
		if (response instanceof BinaryResponse) {
			BinaryResponse binaryResponse = ((BinaryResponse)response);
			// Bytes are decoded with the platform default charset.
			String data = new String(binaryResponse.getData());
			//返回网络的正确数据
			if (listener != null) {
				listener.onResult(data);
			}
		}
	}

	@Override
	public void netException(NetRequest request, Exception exception) {
		// The callback is not told about the failure; it only runs if a retry later succeeds.
		retry();
	}

	/**
	 * A timeout neither retries nor calls the callback.
	 */
	@Override
	public void handleTimeout(NetRequest request) {
	}
}
