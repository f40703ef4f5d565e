/*
 * Parses JSON into the given class with a new Gson instance, and returns null instead of throwing
 * when the JSON is malformed.
 */
package com.go1233.filter;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Gson 解析
 */
public class GsonUtil {

    /**
     * 解析失败（JSON 格式不对）时返回 null
     */
    public static <T> T parse(String json, Class<T> cls) {
        try {
            return new Gson().fromJson(json, cls);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
