package com.welrilio.sap.utils;

import com.google.gson.Gson;

/**
 * JsonUtils: Gson conversion between JSON text and the vo objects.
 */
public class JsonUtils {

    public static <T> T JsonToObj(String aJson, Class<T> aClass) {
        // Gson returns null for null or empty text and throws JsonSyntaxException for malformed
        // JSON.
        return new Gson().fromJson(aJson, aClass);
    }

    public static String JsonToString(Object aObject) {
        return new Gson().toJson(aObject);
    }
}
