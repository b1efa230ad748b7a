package com.caldador.maifangbei.okhttp;

import java.util.Map;

/**
 * Static entry points. Each call builds a new RequestUtil, with its own OkHttpClient, and enqueues
 * it.
 */
public class OkhttpUtil {

    /**
     * get请求
     */
    public static final String METHOD_GET = "GET";

    /**
     * post请求
     */
    public static final String METHOD_POST = "POST";

    /**
     * get请求
     * @param url
     * @param callBack
     */
    public static void okHttpGet(String url, CallBackUtil callBack) {
        new RequestUtil(METHOD_GET, url, callBack).execute();
    }

    /**
     * post请求
     * @param url
     * @param params
     * @param callBack
     */
    public static void okHttpPost(String url, Map<String, String> params, CallBackUtil callBack) {
        // requestBody is null here, so params are sent as JSON.
        new RequestUtil(METHOD_POST, url, params, callBack).execute();
    }

    /**
     * post请求
     * @param url
     * @param params
     * @param requestBody
     * @param callBack
     */
    public static void okHttpPost(String url, Map<String, String> params, String requestBody, CallBackUtil callBack) {
        // Passing RequestUtil.FORMBODY as requestBody sends params as a form; any other value
        // sends them as JSON. The string itself is never sent.
        new RequestUtil(METHOD_POST, url, params, requestBody, callBack).execute();
    }

    /**
     * 获取网络请求的文件
     * @param url
     * @param callBack
     */
    public static void downLoadFile(String url, CallBackUtil callBack) {
        // Same as a GET; the callback reads the response body.
        okHttpGet(url, callBack);
    }

}
