package com.peltemex.utils;

import android.graphics.Color;
import android.text.TextUtils;

/**
 * 颜色工具.
 */
public class ColorUtils {

    /**
     * 解析 "#RRGGBB"、"RRGGBB" 或带透明度的写法；不含透明度的值（含默认值）按不透明处理.
     */
    public static int parseColor(String color, int defaultColor) {
        int value = defaultColor;
        if (!TextUtils.isEmpty(color)) {
            String text = color.trim();
            try {
                value = Color.parseColor(text.startsWith("#") ? text : "#" + text);
            } catch (IllegalArgumentException e) {
                value = defaultColor;
            }
        }
        if ((value & 0xFF000000) == 0) {
            value |= 0xFF000000;
        }
        return value;
    }
}
