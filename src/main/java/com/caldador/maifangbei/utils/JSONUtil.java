/*
 * Unwraps responses whose top-level object keeps the real payload under the key "d", as JSON text
 * that is parsed a second time. Each method reads "d" first, then uses fastjson to return a list,
 * a single string or a whole object from it.
 */
package com.caldador.maifangbei.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class JSONUtil {


    /**
     * 解析和数据相关的json字符串
     *
     * @return 对应的结果集
     */
    public static <T> List<T> JSONToList(String jsonResult, String name, Class<T> clazz) {
        // Example: {"d":"{\"list\":[...]}"} with name "list" parses the inner text and returns the
        // array as objects of clazz.
        JSONObject jsonObject = JSONObject.parseObject(jsonResult);
        // getString returns the value as text, so "d" may hold an embedded JSON string or a nested
        // object.
        String json = jsonObject.getString("d");
        JSONObject jsonObject_result = JSONObject.parseObject(json);
        String jsonString = jsonObject_result.getString(name);
        List<T> resultList = JSON.parseArray(jsonString, clazz);
        return resultList;
    }

    /**
     * JSON中的字符串对应的值
     *
     * @param key        json串中对应的键
     */
    public static String JSONToString(String jsonResult, String key) {
        JSONObject jsonObject = JSONObject.parseObject(jsonResult);
        String json = jsonObject.getString("d");
        JSONObject jsonObject_result = JSONObject.parseObject(json);
        return jsonObject_result.getString(key);
    }

    /**
     * 解析和数据相关的json字符串
     *
     * @return 对应的结果
     */
    public static <T> T JSONToObject(String jsonResult, Class<T> clazz) {
        JSONObject jsonObject = JSONObject.parseObject(jsonResult);
        String json = jsonObject.getString("d");
        // No second lookup here: the whole "d" payload maps onto clazz.
        return JSON.parseObject(json, clazz);
    }
}
