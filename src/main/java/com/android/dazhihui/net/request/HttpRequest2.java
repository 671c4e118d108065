package com.android.dazhihui.net.request;

/**
 * An HttpRequest whose headers are set (a header given twice keeps the last value).
 */
public class HttpRequest2 extends HttpRequest {

    public void setHeader(String name, String value) {
        addHeader(name, value);
    }
}
