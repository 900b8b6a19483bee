package com.peltemex.utils;

import android.content.Context;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化工具. 服务端的时间为 "yyyy-MM-dd HH:mm:ss"（也接受只到分钟或只有日期的写法），
 * 全是数字时按毫秒时间戳处理.
 */
public class DateUtils {

    private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
    private static final String[] WEEK_NAMES = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * 解析失败返回 null.
     */
    private static Date parse(String time) {
        if (TextUtils.isEmpty(time)) {
            return null;
        }
        time = time.trim();
        if (TextUtils.isDigitsOnly(time)) {
            try {
                return new Date(Long.parseLong(time));
            } catch (NumberFormatException e) {
                return null;
            }
        }
        for (String pattern : PATTERNS) {
            try {
                return new SimpleDateFormat(pattern, Locale.CHINA).parse(time);
            } catch (ParseException e) {
                // 换下一种格式
            }
        }
        return null;
    }

    private static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * 日期，如 "05月01日"；无法解析时原样返回.
     */
    public static String formatDate(String time) {
        Date date = parse(time);
        return date == null ? (time == null ? "" : time) : format(date, "MM月dd日");
    }

    public static String formatDate(long millis) {
        return format(new Date(millis), "MM月dd日");
    }

    /**
     * 星期，如 "周一"；无法解析时返回空串.
     */
    public static String formatDay(String time) {
        Date date = parse(time);
        if (date == null) {
            return "";
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return WEEK_NAMES[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * 活动时间，如 "05月01日 18:30"；没有时分时只显示日期.
     */
    public static String formatActivityTime(Context context, String time) {
        Date date = parse(time);
        if (date == null) {
            return time == null ? "" : time;
        }
        String pattern = time.trim().length() > 10 ? "MM月dd日 HH:mm" : "MM月dd日";
        return format(date, pattern);
    }

    public static String formatTime(Context context, String time) {
        return formatActivityTime(context, time);
    }

    /**
     * 发布时间，按距现在的时长显示.
     */
    public static String formatReleaseTime(Context context, String time) {
        Date date = parse(time);
        if (date == null) {
            return time == null ? "" : time;
        }
        return formatRelativeTime(context, date.getTime(), System.currentTimeMillis());
    }

    /**
     * time 相对 now 的描述：刚刚、N分钟前、N小时前、N天前，超过 30 天显示日期.
     */
    public static String formatRelativeTime(Context context, long time, long now) {
        long diff = now - time;
        if (diff < MINUTE) {
            return "刚刚";
        } else if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        } else if (diff < DAY) {
            return diff / HOUR + "小时前";
        } else if (diff < 30 * DAY) {
            return diff / DAY + "天前";
        }
        return format(new Date(time), "yyyy-MM-dd");
    }

    public static String formatRefreshTime(Context context, long time, long now) {
        return formatRelativeTime(context, time, now);
    }

    public static String formatTimeSince(Context context, long time, long now) {
        return formatRelativeTime(context, time, now);
    }

    public static String getTimeDescription(Context context, long time, long now) {
        return formatRelativeTime(context, time, now);
    }
}
