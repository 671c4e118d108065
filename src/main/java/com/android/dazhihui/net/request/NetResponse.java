package com.android.dazhihui.net.request;

/**
 * Base of every reply handed to a ResponseListener.
 */
public class NetResponse {
}
