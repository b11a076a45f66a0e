/*
 * Shares one Gson instance among all callers. The Type overload serves generic targets, such as
 * lists of beans, that a Class cannot express.
 */
package com.synero.module.framework.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * JSON through one Gson. An empty text reads as null.
 */
public class JSONUtils {
    private static final Gson gson = new Gson();

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }

    public static <T> T fromJson(String json, Type typeOfT) {
        return gson.fromJson(json, typeOfT);
    }
}
