package com.android.dazhihui.ui.widget.adv.tssp;

import com.android.dazhihui.ui.model.stock.AdvertVo;

import java.util.ArrayList;

/**
 * Adds tracker URL lists that AdvertCallback fills; both start empty.
 */
public class TsspAdvItem extends AdvertVo.AdvItem {

	public ArrayList<String> exposeUrls = 
			new ArrayList<>();
	
	public ArrayList<String> clickUrls = 
			new ArrayList<>();
}
