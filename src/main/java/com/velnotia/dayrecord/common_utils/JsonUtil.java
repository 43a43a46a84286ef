package com.velnotia.dayrecord.common_utils;

import com.google.gson.Gson;

/**
 * Gson封装
 */
public class JsonUtil {
    private static JsonUtil instance;
    private Gson gson = new Gson();

    public static JsonUtil getInstance() {
        if (instance == null) {
            instance = new JsonUtil();
        }
        return instance;
    }

    public <T> T fromJson(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    public String toJson(Object object) {
        return gson.toJson(object);
    }
}
