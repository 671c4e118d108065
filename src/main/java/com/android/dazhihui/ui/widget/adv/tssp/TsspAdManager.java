package com.android.dazhihui.ui.widget.adv.tssp;

import com.android.dazhihui.ui.advert.AdvertManager;
import com.android.dazhihui.ui.model.stock.AdvertVo;
import com.android.dazhihui.util.Functions;

public class TsspAdManager {

	private static TsspAdManager instance;
	
	private TsspAdManager() {
	}
	
	public static TsspAdManager getInstance() {
		if (instance == null) {
			instance = new TsspAdManager();
		}
		return instance;
	}

	/**
	 * True only for codes 105, 112 and 138 whose header has dsp "2" and that have no regular ad
	 * list loaded. With no AdvertVo at all, the header check alone decides.
	 */
	public boolean isTsspAdv(int advCode) {
		boolean b = advCode == 105 
				|| advCode == 112 
				|| advCode == 138;
		
		if (b) {
			AdvertManager manager = AdvertManager.getInstance();
			AdvertVo.AdvHeader header = manager.getAdvHeader(advCode);
			b = header != null && "2".equals(header.dsp);
			
			if (b) {
				AdvertVo advert = manager.getAdvertVo();
				if (advert != null) {
					AdvertVo.AdvertData advList = advert.getAdvert(advCode);
					b = advList == null 
							|| advList.advList == null;
				}
			}
		}
		
		Functions.d("TsspAdManager", "pcode=" + advCode
				+ " ,isTsspAdv=" + b);
		return b;
	}
}
