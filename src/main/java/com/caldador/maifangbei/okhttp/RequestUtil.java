/*
 * Builds one OkHttp request when constructed and sends it asynchronously when execute is called,
 * passing the outcome to a CallBackUtil. A GET request carries the parameter map as a query
 * string. A POST request carries the map either as a form body or as JSON text, chosen by the body
 * argument. Each instance creates its own OkHttpClient and a single Request, so one instance
 * stands for one call.
 */
package com.caldador.maifangbei.okhttp;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class RequestUtil {

    /**
     * Only FORMBODY is compared against the body argument. Any other value, including REQUESTBODY
     * or null, selects the JSON body.
     */
    public static final String FORMBODY = "FormBody";
    public static final String REQUESTBODY = "RequestBody";

    private String mMethodType;
    private CallBackUtil mCallBack;

    private String mUrl;
    private Map<String, String> mParamsMap;

    private OkHttpClient mOkHttpClient;
    private Request mOkHttpRequest;

    private Request.Builder mRequestBuilder;
    private String body;


    RequestUtil(String methodType, String url, CallBackUtil callBack) {
        this(methodType, url, null, null, null, callBack);
    }

    RequestUtil(String methodType, String url, Map<String, String> params, CallBackUtil callBack) {
        this(methodType, url, params, null, callBack);
    }


    RequestUtil(String methodType, String url, String destFileDir, CallBackUtil callBack) {
        this(methodType, url, null, null, destFileDir, callBack);

    }

    public RequestUtil(String methodType, String url, Map<String, String> params, String body, CallBackUtil callBack) {
        this(methodType, url, params, body, null, callBack);
    }

    /**
     * The request is built here, after the fields are set, so execute only has to enqueue it.
     */
    RequestUtil(String methodType, String url, Map<String, String> params, String body, String destFileDir, CallBackUtil callBack) {
        this.mMethodType = methodType;
        this.mUrl = url;
        this.mCallBack = callBack;
        this.mParamsMap = params;
        this.body = body;

        buildRequest();
    }

    public void buildRequest() {
        this.mOkHttpClient = new OkHttpClient();
        mRequestBuilder = new Request.Builder();

        // Any other method string adds no method, which leaves the builder's default of GET.
        switch (mMethodType) {
            case OkhttpUtil.METHOD_GET:
                setGetParams();
                break;
            case OkhttpUtil.METHOD_POST:
                mRequestBuilder.post(getRequestBody());
                break;
        }

        // The URL is set after the switch because setGetParams may rewrite mUrl with the query
        // string.
        mRequestBuilder.url(mUrl);
        mOkHttpRequest = mRequestBuilder.build();
    }

    private RequestBody getRequestBody() {
        RequestBody requestBody = null;
        if (FORMBODY.equals(body)) {
            FormBody.Builder formBody = new FormBody.Builder();
            if (mParamsMap != null) {
                for (String key : mParamsMap.keySet()) {
                    formBody.add(key, mParamsMap.get(key));
                }
            }
            requestBody = formBody.build();
        } else {
            // The whole parameter map is serialized with fastjson. For example, {a=1} becomes
            // {"a":"1"}.
            requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JSON.toJSONString(mParamsMap));
        }
        return requestBody;
    }

    private void setGetParams() {
        if (mParamsMap != null) {
            // For example, base "/p" with {a=1, b=2} becomes "/p?a=1&b=2", in key iteration order.
            // The trailing '&' is cut. With an empty map the cut removes the '?', so the URL is
            // unchanged.
            mUrl = mUrl + "?";
            for (String key : mParamsMap.keySet()) {
                mUrl = mUrl + key + "=" + mParamsMap.get(key) + "&";
            }
            mUrl = mUrl.substring(0, mUrl.length() - 1);
        }
    }



    /**
     * Runs asynchronously. Transport failures go to onError; any HTTP response, including an error
     * status, goes to onSuccess. With a null callback the result is dropped.
     */
    void execute() {
        mOkHttpClient.newCall(mOkHttpRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (mCallBack != null) {
                    mCallBack.onError(call, e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (mCallBack != null) {
                    mCallBack.onSuccess(call, response);
                }

            }
        });
    }

}
