/*
 * Thin Gson and org.json wrappers that catch parse errors, print them and return null, or "" for
 * an empty map, instead of throwing.
 */
package com.peltemex.core.utils;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.Map;

import org.json.JSONObject;

public class JsonUtils {

    public static String toJson(Map<String, Object> map) {
        // A null or empty map gives "" rather than "{}".
        return map != null && !map.isEmpty() ? new Gson().toJson(map) : "";
    }

    public static String getJsonString(JSONObject jsonObj, String key) {
        String ret = null;

        try {
            if (jsonObj != null && jsonObj.has(key)) {
                // getString turns non-string values into text, e.g. 5 gives "5"; a null object or
                // a missing key leaves null.
                ret = jsonObj.getString(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    public static JSONObject parseJsonObject(String json) {
        JSONObject object = null;

        try {
            // Null or malformed JSON throws inside the try, so the method returns null.
            object = new JSONObject(json);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return object;
    }

    public static Map<String,Object> parseJsonMap(String json) {
        Map<String,Object> map = null;

        try {
            if (!TextUtils.isEmpty(json)) {
                Gson gson = new Gson();
                // With the raw Map.class, Gson turns every JSON number into a Double, e.g. {"n":1}
                // gives 1.0, and nested objects become maps; empty input returns null.
                map = gson.fromJson(json, Map.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return map;
    }
}
