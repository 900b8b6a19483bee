/*
 * Maps order states and the vip flag to colors, drawables and view styles, and parses color
 * strings from data. Status icons and backgrounds are found by building a drawable name from the
 * state and resolving it at runtime. The vip name color uses a static weak map that remembers each
 * TextView's first-seen colors, so a recycled view can be restored. Several vip icon and style
 * methods forward to showVipIcon or applyVipColor under other names.
 */
package com.peltemex.travel.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltemex.travel.MainApplication;
import com.peltemex.travel.R;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 颜色和状态样式. 订单状态色 cstatus: "0" 进行中(绿), "1" 待处理(橙), 其他为已结束(灰);
 * vip 为 "1" 表示认证用户.
 */
public class ColorUtils {

    private static final int COLOR_GREEN = 0xFF00C967;
    private static final int COLOR_ORANGE = 0xFFFF8A00;
    private static final int COLOR_GRAY = 0xFFB4B4B4;

    // Text colours from the layout, put back when a recycled name view shows a non-vip user.
    private static final Map<TextView, ColorStateList> defaultTextColors = new WeakHashMap<>();

    /**
     * "#RRGGBB"、"RRGGBB" 或 "#AARRGGBB"; 为空或无法解析时返回 defaultColor
     */
    public static int parseColor(String color, int defaultColor) {
        if (TextUtils.isEmpty(color)) {
            return defaultColor;
        }
        // Surrounding spaces are trimmed and a missing hash is added, e.g. " 336699 " becomes
        // "#336699". Color.parseColor throws IllegalArgumentException on anything else it cannot
        // read, such as "#12345", and that case yields defaultColor.
        String text = color.trim();
        try {
            return Color.parseColor(text.startsWith("#") ? text : "#" + text);
        } catch (IllegalArgumentException e) {
            return defaultColor;
        }
    }

    public static int getStatusColor(String status) {
        // null and every value other than "0" and "1" fall through to gray.
        if ("0".equals(status)) {
            return COLOR_GREEN;
        } else if ("1".equals(status)) {
            return COLOR_ORANGE;
        }
        return COLOR_GRAY;
    }

    public static int getStateColor(String state) {
        return getStatusColor(state);
    }

    /**
     * 状态圆点图标 order_state_{state}, 没有该图时返回 0
     */
    public static int getStateIcon(String state) {
        // Uses the application context, so it can be called without a Context; e.g. state "2"
        // looks up a drawable named order_state_2.
        return getDrawableId(MainApplication.getAppContext(), "order_state_" + state);
    }

    /**
     * 状态标签背景 bg_order_state_{state}, 没有该图时返回 0
     */
    public static int getDrawableResId(Context context, String state) {
        return getDrawableId(context, "bg_order_state_" + state);
    }

    private static int getDrawableId(Context context, String name) {
        // getIdentifier resolves the name at runtime and returns 0 when nothing matches, so
        // callers must check for 0 before using the id.
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /**
     * 认证用户的 vip 图标, 其他用户为透明图
     */
    public static int getVipIconRes(String vip) {
        return "1".equals(vip) ? R.drawable.icon_vip : R.drawable.trans;
    }

    public static void applyVipColor(TextView nameView, String vip) {
        // The first call for a view records whatever colors the view has at that moment. A color
        // set on it by code before that call therefore becomes its restored default.
        if (!defaultTextColors.containsKey(nameView)) {
            defaultTextColors.put(nameView, nameView.getTextColors());
        }
        if ("1".equals(vip)) {
            nameView.setTextColor(COLOR_ORANGE);
        } else {
            // Restores the whole ColorStateList rather than a single int, so the pressed and
            // disabled colors from the layout come back as well.
            nameView.setTextColor(defaultTextColors.get(nameView));
        }
    }

    public static void applyVipStyle(TextView nameView, String vip) {
        applyVipColor(nameView, vip);
    }

    /**
     * 认证用户显示 vip 图标; 否则隐藏, keepSpace 为 true 时保留位置
     */
    public static void showVipIcon(ImageView vipView, String vip, boolean keepSpace) {
        if ("1".equals(vip)) {
            vipView.setImageResource(R.drawable.icon_vip);
            vipView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the icon's space in the row and GONE frees it; in both cases the
            // image resource is left unchanged.
            vipView.setVisibility(keepSpace ? View.INVISIBLE : View.GONE);
        }
    }

    public static void applyVipIcon(ImageView vipView, String vip, boolean keepSpace) {
        showVipIcon(vipView, vip, keepSpace);
    }

    public static void setVipIcon(ImageView vipView, String vip, boolean keepSpace) {
        showVipIcon(vipView, vip, keepSpace);
    }

    public static void setVipStyle(ImageView vipView, String vip, boolean keepSpace) {
        showVipIcon(vipView, vip, keepSpace);
    }
}
