// Stand-in for the payment plugin (outside code that cannot be had); called members only.
package com.unionpay.upomp.lthj.sync;

/** The host thread waits on monitor while the plugin runs. */
public class PluginLock {
	public static final Object monitor = new Object();
}
