/*
 * Static helpers that turn raw card number, card type and MMYY expiry strings into display text,
 * and open the secure keyboard over an input field.
 */
package com.pay.plugin.common;

import android.content.Context;
import android.widget.EditText;

import com.unionpay.upomp.lthj.plugin.ui.SecureKeyboard;

/**
 * 银行卡号、卡种、有效期的显示格式，以及打开安全键盘。
 */
public class CardFormatter {

	/** 每四位一组，以空格分开 */
	public static String format(String cardNo) {
		// The lookahead stops a space after the last group: "1234567890123" becomes "1234 5678
		// 9012 3", and a null number shows as "".
		return cardNo == null ? "" : cardNo.replaceAll("(.{4})(?=.)", "$1 ");
	}

	public static String formatCardType(String cardType) {
		if ("1".equals(cardType)) {
			return "借记卡";
		}
		// Codes other than "1" and "2", including null, are returned unchanged.
		return "2".equals(cardType) ? "信用卡" : cardType;
	}

	/** MMYY 显示为 MM/YY */
	public static String formatExpiry(String expiry) {
		if (expiry == null || expiry.length() != 4) {
			return expiry;
		}
		return expiry.substring(0, 2) + "/" + expiry.substring(2);
	}

	public static void showKeyboard(Context context, EditText input, int type, KeyboardCallback callback) {
		new SecureKeyboard(context, input).show();
	}
}
