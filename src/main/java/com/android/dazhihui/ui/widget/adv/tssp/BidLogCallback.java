package com.android.dazhihui.ui.widget.adv.tssp;

import com.android.dazhihui.net.request.BinaryResponse;
import com.android.dazhihui.net.request.NetRequest;
import com.android.dazhihui.net.request.NetResponse;
import com.android.dazhihui.net.request.ResponseListener;
import com.android.dazhihui.util.Functions;

/**
 * Listener for tracker requests. Failures and timeouts go to the log store; replies are only
 * printed.
 */
public class BidLogCallback implements ResponseListener {

	@Override
	public void netException(NetRequest request, Exception e) {
		Functions.e("BidRequest", e.toString());
		
		String log = "netException :" + e.toString(); 
		BidRequestBuilder.saveLog(log);
	}
	
	@Override
	public void handleTimeout(NetRequest request) {
		Functions.d("BidRequest", "handleTimeout");
		
		String log = "handleTimeout"; 
		BidRequestBuilder.saveLog(log);
	}

	/**
	 * Non-binary responses are ignored.
	 */
	@Override
	public void handleResponse(NetRequest request, NetResponse response) {
		if (response instanceof BinaryResponse) {
			BinaryResponse response2 = (BinaryResponse) response;
			byte[] data = response2.getData();
			String result = new String(data);
			
			Functions.d("BidRequest", "response is :" + result);
		}
	}
}
