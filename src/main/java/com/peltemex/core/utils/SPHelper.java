/*
 * Stores and reads values in named SharedPreferences files through the application context,
 * fetched once when the class loads. Every method opens the file named by fileTag in private mode,
 * and every write is committed synchronously. Objects are kept as strings: either Gson JSON, read
 * back by the get...WithJson methods, or Base64 of Java serialization, read back by
 * getSerializableObj. setString removes the key instead of storing an empty string.
 */
package com.peltemex.core.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.peltemex.travel.MainApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

/**
 * SharedPreferences辅助类
 */
@SuppressLint("WorldReadableFiles")
@Keep
public class SPHelper {
    /**
     * Read in a static initializer, so MainApplication's instance must exist before any SPHelper
     * method runs.
     */
    private static Context context = MainApplication.getInstance();

    public SPHelper() {
    }

    public static void clearFile(String fileTag) {
        context.getSharedPreferences(fileTag, 0).edit().clear().commit();
    }


    public static Map<String, String> getAll(String fileTag) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(fileTag, 0);

        Map map = null;
        try {
            // The map comes back unchecked, so values written by setInt, setBool and the like
            // arrive as their boxed types despite the declared String values. The result is null
            // if reading throws.
            map = sharedPreferences.getAll();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    public static boolean getBool(String fileTag, String key, boolean defBool) {
        return context.getSharedPreferences(fileTag, 0).getBoolean(key, defBool);
    }


    public static float getFloat(String fileTag, String key, float defFloat) {
        return context.getSharedPreferences(fileTag, 0).getFloat(key, defFloat);
    }


    public static int getInt(String fileTag, String key, int defInt) {
        return context.getSharedPreferences(fileTag, 0).getInt(key, defInt);
    }


    public static long getLong(String fileTag, String key, long defLong) {
        return context.getSharedPreferences(fileTag, 0).getLong(key, defLong);
    }


    /**
     * The element class is handed to Gson, so object elements come back as T instances.
     */
    public static <T> ArrayList<T> getObjListWithJson(String fileTag, String key, Class<T> classType) {
        String valStr = getString(fileTag, key);
        // A missing or empty value gives null rather than an empty list.
        return TextUtils.isEmpty(valStr) ? null : (new Gson()).<ArrayList<T>>fromJson(valStr,
                TypeToken.getParameterized(ArrayList.class, classType).getType());
    }

    public static <T> T getObjWithJson(String fileTag, String key, Class<T> classType) {
        String val = getString(fileTag, key);
        // A missing or empty value gives null; otherwise Gson maps the JSON onto classType.
        return TextUtils.isEmpty(val) ? null : (new Gson()).fromJson(val, classType);
    }

    public static Serializable getSerializableObj(String fileTag, String key) {
        try {
            String val = getString(fileTag, key);
            if (TextUtils.isEmpty(val)) {
                return null;
            }
            // Reverses setSerializableObj by turning the Base64 text back into bytes and then
            // deserializing them. Any failure is printed and null is returned.
            byte base64[] = Base64.decode(val.getBytes(), 0);
            ByteArrayInputStream bais = new ByteArrayInputStream(base64);
            ObjectInputStream ois = new ObjectInputStream(bais);
            return (Serializable) ois.readObject();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getString(String fileTag, String key) {
        return getString(fileTag, key, null);
    }

    public static String getString(String fileTag, String key, String defaultString) {
        return context.getSharedPreferences(fileTag, 0).getString(key, defaultString);
    }

    private static void removeField(String fileTag, String key) {
        context.getSharedPreferences(fileTag, 0).edit().remove(key).commit();
    }

    public static void removeString(String fileTag, String key) {
        context.getSharedPreferences(fileTag, 0).edit().remove(key).commit();
    }

    public static void saveObjWithJson(String fileTag, String key, Serializable obj) {
        if (obj == null) {
            removeField(fileTag, key);
        }
        // Stored as Gson JSON so that getObjWithJson or getObjListWithJson can read it back.
        String json = (new Gson()).toJson(obj);
        setString(fileTag, key, json);
    }

    public static void setBool(String fileTag, String key, boolean value) {
        context.getSharedPreferences(fileTag, 0).edit().putBoolean(key, value).commit();

    }

    public static void setFloat(String fileTag, String key, float value) {
        context.getSharedPreferences(fileTag, 0).edit().putFloat(key, value).commit();
    }


    public static void setInt(String fileTag, String key, int value) {
        context.getSharedPreferences(fileTag, 0).edit().putInt(key, value).commit();
    }

    public static void setLong(String fileTag, String key, long value) {
        context.getSharedPreferences(fileTag, 0).edit().putLong(key, value).commit();
    }

    public static void setSerializableObj(String fileTag, String key, Serializable obj) {
        if (obj == null) {
            removeField(fileTag, key);
        }

        try {
            ByteArrayOutputStream outArray;
            ObjectOutputStream oos;
            outArray = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(outArray);
            // A non-serializable object makes writeObject throw; the error is printed and nothing
            // is stored.
            oos.writeObject(obj);
            // DEFAULT mode adds line breaks, which Base64.decode in getSerializableObj accepts.
            String value = Base64.encodeToString(outArray.toByteArray(),
                    Base64.DEFAULT);
            setString(fileTag, key, value);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void setString(String fileTag, String key, String strVal) {
        // Null or empty text removes the key, so getString then returns its default, not an empty
        // string.
        if (TextUtils.isEmpty(strVal)) {
            removeString(fileTag, key);
        } else {
            context.getSharedPreferences(fileTag, 0).edit().putString(key, strVal)
                    .commit();
        }
    }

}
