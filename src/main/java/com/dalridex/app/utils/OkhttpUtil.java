/*
 * Sends asynchronous GET and form POST requests through one shared OkHttpClient, and results reach
 * the caller's Callback on OkHttp's threads. Every URL passes through route, which can redirect it
 * to another server.
 */
package com.dalridex.app.utils;

import org.apache.commons.lang3.StringUtils;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 网络请求: 异步 GET / 表单 POST; baseUrl 设置后请求改发到该地址(保留路径与参数)
 */
public class OkhttpUtil {
    /**
     * Public and read again on each request, so a later assignment affects later requests. Blank
     * leaves URLs unchanged.
     */
    public static String baseUrl = System.getProperty("merchant.base.url");
    private static final OkHttpClient client = new OkHttpClient();

    public static void get(String url, Callback callback) {
        client.newCall(new Request.Builder().url(route(url)).build()).enqueue(callback);
    }

    public static void post(String url, FormBody.Builder builder, Callback callback) {
        client.newCall(new Request.Builder().url(route(url)).post(builder.build()).build()).enqueue(callback);
    }

    /** The storage client's endpoint, sent to the same place as every request (no trailing slash). */
    public static String endpoint(String url) {
        // A bare host URL prints with a trailing slash, and the regex drops that one slash.
        return route(url).toString().replaceAll("/$", "");
    }

    private static HttpUrl route(String url) {
        HttpUrl httpUrl = HttpUrl.get(url);
        if (StringUtils.isBlank(baseUrl)) {
            return httpUrl;
        }
        HttpUrl base = HttpUrl.get(baseUrl);
        // Only scheme, host and port come from baseUrl, while the request's path and query stay. A
        // baseUrl without an explicit port gives the scheme's default port.
        return httpUrl.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
    }
}
