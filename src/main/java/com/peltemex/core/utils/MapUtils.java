/*
 * Typed map lookups that return null or a caller's default instead of throwing when the map is
 * null, the key is missing or the value is null. getTypedValue checks the type with Class.cast and
 * logs mismatches; getValue casts without checking.
 */
package com.peltemex.core.utils;

import java.util.Map;

public class MapUtils {

    /**
     * 强制转换字典中的值
     */
    public static <T, K, V> T getTypedValue(Map<K, V> map, K key, Class<T> clazz) {
        T ret = null;
        if (map != null && map.containsKey(key)) {
            V objValue = map.get(key);
            if (objValue != null) {
                try {
                    // Class.cast throws ClassCastException on a type mismatch, which is caught and
                    // handed to LogUtils, so an Integer read with String.class gives null.
                    ret = clazz.cast(objValue);
                } catch (Exception ex) {
                    LogUtils.logException(ex);
                }
            }
        }

        return ret;
    }

    /**
     * 获取字典中的值
     */
    public static <T, K, V> T getValue(Map<K, V> map, K key, T defaultValue) {
        T ret = defaultValue;
        if (map != null && map.containsKey(key)) {
            V objValue = map.get(key);
            // The cast to T is erased at runtime, so a value of the wrong type is not caught here
            // and surfaces as ClassCastException where the caller assigns it.
            ret = objValue == null ? defaultValue : (T)objValue;
        }

        return ret;
    }

    public static <K,V> String getString(Map<K,V> map, K key) {
        // Values that are not Strings give null; nothing is converted with toString.
        return getTypedValue(map, key, String.class);
    }
}
