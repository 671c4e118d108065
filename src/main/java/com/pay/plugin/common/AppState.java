/*
 * Holds the plugin pages' shared state in one lazily created, synchronized singleton. Pages read
 * and write its public fields directly. reset empties the phone buffer and card list in place
 * instead of replacing them, so references held elsewhere stay valid.
 */
package com.pay.plugin.common;

import com.unionpay.upomp.lthj.plugin.model.BoundCard;

import java.util.ArrayList;
import java.util.List;

/**
 * 插件各页面共用的状态：手机号、已绑定的卡、选中的卡和验证模式。
 */
public class AppState {

	private static AppState instance;

	public final StringBuffer phone = new StringBuffer();

	public final List<BoundCard> cardList = new ArrayList<BoundCard>();

	public BoundCard selectedCard;

	public boolean verifyMode;

	public static synchronized AppState getInstance() {
		if (instance == null) {
			instance = new AppState();
		}
		return instance;
	}

	public void reset() {
		phone.setLength(0);
		cardList.clear();
		selectedCard = null;
		verifyMode = false;
	}
}
