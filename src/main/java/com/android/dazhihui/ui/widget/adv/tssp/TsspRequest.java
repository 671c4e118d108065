package com.android.dazhihui.ui.widget.adv.tssp;

import com.android.dazhihui.net.request.HttpRequest;

/**
 * The URL is read from BidParams.apiUrl at construction, so it stays null until BidParams.init has
 * run.
 */
public class TsspRequest extends HttpRequest {

	public TsspRequest() {
		setUrl(BidParams.apiUrl);
		addHeader("Content-Type", "application/json");
		addHeader("Connection", "Keep-Alive");
		addHeader("Charset", "UTF-8");
		addHeader("x-openrtb-version", "2.3");
		addHeader("tssp", "1.0");
	}
}
