/*
 * Builds request URLs by appending an API path to a server address. In buildUrl, it also appends
 * query parameters as name=value pairs joined by '&'.
 */
package com.peltemex.core.net;

import android.content.Context;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 拼装URL
 */

public class UrlBuilder {

    /**
     * 拼装URL
     */
    public static String joinUrl(Context context, String server, String apiUrlKey) {
        return server + apiUrlKey;
    }

    /**
     * 拼装URL，非空参数经UTF-8编码后追加
     */
    public static String buildUrl(Context context, String server, String apiUrlKey, Map<String, String> params) {
        if (params == null) {
            params = new HashMap<>();
        }
        String url = null;
        StringBuilder builder = new StringBuilder();
        // No '?' is inserted, so server or apiUrlKey must already end where the first pair
        // belongs.
        builder.append(server).append(apiUrlKey);

        Set<String> keys = params.keySet();
        for (String key : keys) {
            String value = params.get(key);
            if (!TextUtils.isEmpty(value)) {
                try {
                    // Only values are URL-encoded and keys go in as given; e.g. {q: "a b"} appends
                    // "q=a+b&". An encoding failure drops just that pair.
                    builder.append(formatParam(key, URLEncoder.encode("" + value, "UTF-8")));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        url = builder.toString();
        // Drops the trailing '&' left by the last pair, so "api?q=1&" becomes "api?q=1".
        if (!TextUtils.isEmpty(url) && url.substring(url.length() - 1, url.length()).equals("&")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }

    private static String formatParam(String name, String value) {
        return String.format("%s=%s&", name, value);
    }
}
