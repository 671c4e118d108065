package com.android.dazhihui.ui.widget.adv.tssp;

import com.android.dazhihui.ui.model.stock.AdvertVo;

/**
 * advert is null when the request failed, timed out, could not be parsed or had no usable bid.
 */
public interface AdvertDataCallback {

	void onAdvertLoaded(AdvertVo.AdvertData advert);
}
