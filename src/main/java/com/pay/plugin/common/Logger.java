/*
 * Sends plugin log lines to Android's debug-level log under the caller's tag.
 */
package com.pay.plugin.common;

import android.util.Log;

public class Logger {

	public static void log(String tag, String message) {
		Log.d(tag, message);
	}
}
