package com.android.dazhihui.net.request;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.HttpEntity;

/**
 * An HTTP request: GET without an entity, POST with one. Its reply is a BinaryResponse holding the body.
 */
public class HttpRequest extends NetRequest {
    private String url;
    private HttpEntity entity;
    private final Map<String, String> headers = new LinkedHashMap<>();

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setEntity(HttpEntity entity) {
        this.entity = entity;
    }

    public HttpEntity getEntity() {
        return entity;
    }
}
