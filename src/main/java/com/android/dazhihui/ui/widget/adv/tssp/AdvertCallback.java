package com.android.dazhihui.ui.widget.adv.tssp;

import com.android.dazhihui.net.request.BinaryResponse;
import com.android.dazhihui.net.request.NetRequest;
import com.android.dazhihui.net.request.NetResponse;
import com.android.dazhihui.net.request.ResponseListener;
import com.android.dazhihui.ui.model.stock.AdvertVo;
import com.android.dazhihui.ui.model.stock.AdvertVo.AdvertData;
import com.android.dazhihui.ui.widget.adv.openrtb.Bid;
import com.android.dazhihui.ui.widget.adv.openrtb.BidResponse;
import com.android.dazhihui.ui.widget.adv.openrtb.SeatBid;
import com.android.dazhihui.util.Functions;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Turns the bid server's JSON reply into AdvertData. A failed request, a timeout, a parse error or
 * no usable bid all report null to the callback.
 */
public class AdvertCallback implements ResponseListener {
	
	private AdvertDataCallback callback;
	
	public AdvertCallback(AdvertDataCallback callback) {
		this.callback = callback;
	}

	@Override
	public void netException(NetRequest request, Exception e) {
		Functions.e("BidRequest", e.toString());
		e.printStackTrace();
		if (callback != null) {
			callback.onAdvertLoaded(null);
		}
		
		String log = "netException while getting data:" + e.toString(); 
		BidRequestBuilder.saveLog(log);
	}
	
	@Override
	public void handleTimeout(NetRequest request) {
		Functions.d("BidRequest", "handleTimeout");
		if (callback != null) {
			callback.onAdvertLoaded(null);
		}
		
		BidRequestBuilder.saveLog("handleTimeout while getting data");
	}

	/**
	 * Non-binary responses are ignored, and the callback is not called for them. The body is
	 * decoded with the platform default charset.
	 */
	@Override
	public void handleResponse(NetRequest request, NetResponse response) {
		if (response instanceof BinaryResponse) {
			BinaryResponse response2 = (BinaryResponse) response;
			byte[] data = response2.getData();
			String result = new String(data);
			Functions.d("BidRequest", "response is :" + result);
			
			Gson gson = new Gson();
			BidResponse res = null;
			// A parse error leaves res null, which parseAdvert turns into a null advert.
			try {
				res = gson.fromJson(result, BidResponse.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				BidRequestBuilder.saveLog(
						"exception while parsing data :" + e.toString());
			}
			// A nonzero noBidReason is only logged; parsing still goes on.
			if (res != null && res.noBidReason != 0) {
				BidRequestBuilder.saveLog("error! response is :" + res.toString());
			}
			
			AdvertData advert = parseAdvert(res);
			
			if (callback != null) {
				callback.onAdvertLoaded(advert);
			}
		}
	}
	
	/**
	 * Only the first bid of the first seat bid is used, and any missing link returns null. One
	 * item is made per non-null ad URL, and all items share the title, size, click URL and
	 * trackers.
	 */
	private AdvertData parseAdvert(BidResponse res) {
		if (res == null) {
			return null;
		}
		
		if (res.responseId == null 
				|| res.seatBids == null 
				|| res.seatBids.length == 0) {
			return null;
		}
		
		SeatBid seatBid = res.seatBids[0];
		if (seatBid == null 
				|| seatBid.bids == null 
				|| seatBid.bids.length == 0) {
			return null;
		}
		
		Bid bid = seatBid.bids[0];
		if (bid == null 
				|| bid.ext == null 
				|| bid.ext.adUrls == null) {
			return null;
		}
		
		AdvertData advert = new AdvertData();
		advert.advList = new ArrayList<AdvertVo.AdvItem>();
		advert.pcode = bid.impId;
		// Placement 105 gets closetype "0"; every other placement gets "3".
		advert.closetype = String.valueOf(105) 
				.equals(advert.pcode) ? "0" : "3";
		advert.vs = bid.bidId;
		for (int i = 0; i < bid.ext.adUrls.length; i++) {
			TsspAdvItem item = new TsspAdvItem();
			String url = bid.ext.adUrls[i];
			if (url != null) {
				item.img = new ArrayList<String>();
				item.img.add(url);
				
				item.text = bid.ext.title;
				item.imgpx = new ArrayList<String>();
				// Writes only while the size is zero, so calls for later URLs change nothing.
				fillImageSize(bid);
				item.imgpx.add(bid.width + "*" + bid.height);
				
				item.callurl = bid.ext.clickUrl;
				item.calltype = "0";
				// A missing tracker array adds no trackers.
				if (bid.ext.impressionUrls != null) {
					item.exposeUrls.addAll(Arrays.asList(bid.ext.impressionUrls));
				}
				if (bid.ext.clickMonitorUrls != null) {
					item.clickUrls.addAll(Arrays.asList(bid.ext.clickMonitorUrls));
				}
				
				advert.advList.add(item);
				
				item.countid = mapPcodeToId(advert.pcode);
			}
		}
		// "2" for more than one item, else "0". This includes an empty list when every URL was
		// null.
		advert.playstyle = advert.advList.size() > 1 ? "2" : "0";
		advert.displayType = AdvertVo.DisplayType.TENCENT;
		
		Functions.d("BidRequest", "data is :" + advert.toString());
		return advert;
	}

	/**
	 * Unknown codes give "0". A switch on a null String throws NullPointerException, so impId must
	 * be set.
	 */
	private String mapPcodeToId(String pcode) {
		String id = "0";
		switch (pcode) {
		case "112":	// banner 广告
			id = "20345";
			break;
		case "138":	// 股吧信息流广告
			id = "20343";
			break;
		case "105":	// 资讯信息流广告
			id = "20344";
			break;
		}
		return id;
	}

	/**
	 * Only a zero width or height triggers a default. For example, 0x96 under 112 becomes 640x96;
	 * unknown placements keep their zero size.
	 */
	private void fillImageSize(Bid bid) {
		if (bid.width * bid.height == 0) {
			switch (bid.impId) {
			case "112":
				bid.width = 640;
				bid.height = 96;
				break;
			case "138":
			case "105":
				bid.width = 640;
				bid.height = 246;
				break;
			}
		}
	}
}
