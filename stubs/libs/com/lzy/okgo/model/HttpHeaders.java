// Stand-in for OkGo 3's HttpHeaders: headers sent with a request (a null value is left out).
package com.lzy.okgo.model;

import java.util.LinkedHashMap;

public class HttpHeaders {
    public final LinkedHashMap<String, String> headersMap = new LinkedHashMap<>();

    public HttpHeaders(String key, String value) {
        if (key != null && value != null) {
            headersMap.put(key, value);
        }
    }
}
