/*
 * Converts among server date strings, millisecond timestamps and display text. String inputs pass
 * through parseTime, which returns -1 on failure; each formatter then returns either the input
 * unchanged or an empty string. Formatting and parsing use the default locale and time zone, with
 * a new formatter on every call. Many methods are aliases that forward to one another under other
 * names.
 */
package com.peltemex.travel.utils;

import android.content.Context;
import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间的格式化和解析. 服务器的日期为 "yyyy-MM-dd", 时间为 "yyyy-MM-dd HH:mm:ss",
 * 聊天和评论时间为毫秒数.
 */
public class DateUtils {

    private static final String DATE = "yyyy-MM-dd";
    /**
     * DATE_TIME omits seconds, while SERVER_TIME includes them; display output uses DATE_TIME.
     */
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm";
    private static final String SERVER_TIME = "yyyy-MM-dd HH:mm:ss";

    /**
     * A new SimpleDateFormat per call avoids sharing one across threads, because that class keeps
     * mutable state and is not thread-safe.
     */
    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    private static Date parse(String pattern, String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            // parse reads a leading match and ignores any trailing text, and it is lenient by
            // default. A DATE parse of a full date-time therefore succeeds and drops the time.
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 毫秒数或 "yyyy-MM-dd HH:mm:ss" / "yyyy-MM-dd HH:mm" / "yyyy-MM-dd", 无法解析时返回 -1
     */
    public static long parseTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return -1;
        }
        // Text made only of digits is taken as a millisecond count and returned directly, without
        // any pattern parsing.
        if (TextUtils.isDigitsOnly(time)) {
            return Long.parseLong(time);
        }
        // Patterns are tried from longest to shortest, because a shorter pattern also accepts
        // longer text and would discard the seconds or the whole time.
        Date date = parse(SERVER_TIME, time);
        if (date == null) {
            date = parse(DATE_TIME, time);
        }
        if (date == null) {
            date = parse(DATE, time);
        }
        return date == null ? -1 : date.getTime();
    }

    public static long parseTimeMillis(String time) {
        return parseTime(time);
    }

    public static long toMillis(String time) {
        return parseTime(time);
    }

    public static String formatDate(long time) {
        // Negative input, including the -1 failure value from parseTime, yields an empty string.
        return time < 0 ? "" : format(DATE, time);
    }

    public static String formatDate(String date) {
        return formatDate(date, "-");
    }

    /**
     * "2016-05-01" 按分隔符 "." 得到 "2016.05.01"
     */
    public static String formatDate(String date, String separator) {
        long time = parseTime(date);
        // Unparseable text comes back unchanged and null comes back as an empty string, so callers
        // can show the result directly.
        if (time == -1) {
            return date == null ? "" : date;
        }
        // Re-formatting through DATE drops any time part; e.g. a "yyyy-MM-dd HH:mm" value with
        // separator "/" comes out as "yyyy/MM/dd" only.
        return format(DATE, time).replace("-", separator);
    }

    /**
     * style 为 java.text.DateFormat 的样式: SHORT (3) 作按天分组的键, LONG (1) 作标题; 无法解析时原样返回
     */
    public static String formatDate(String date, int style) {
        long time = parseTime(date);
        if (time == -1) {
            return date == null ? "" : date;
        }
        // The output follows the device locale, so it suits display and grouping keys but should
        // not be parsed back with a fixed pattern.
        return DateFormat.getDateInstance(style, Locale.getDefault()).format(new Date(time));
    }

    /**
     * 日历选中的日期, month 从 1 开始, 如 (2016, 5, 1) 得到 "2016-05-01"
     */
    public static String formatDate(int year, int month, int day) {
        // Locale.US keeps ASCII digits whatever the device language, and %02d pads single digits,
        // so month 5 becomes "05".
        return String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
    }

    /**
     * field 为 Calendar 的字段, 如 Calendar.DAY_OF_MONTH (5); 无法解析时返回 0
     */
    public static int getDayOfMonth(String date, int field) {
        long time = parseTime(date);
        if (time == -1) {
            return 0;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // The calendar uses the default time zone, the same one the parse used, so the field
        // matches the date as written.
        return calendar.get(field);
    }

    public static String formatDateTime(long time) {
        // Unlike formatTime, negative input is not blanked: -1 is formatted as the moment just
        // before the epoch in local time.
        return format(DATE_TIME, time);
    }

    public static String formatDateTime(long time, Context context) {
        return formatDateTime(time);
    }

    public static String formatTime(long time) {
        return time < 0 ? "" : format(DATE_TIME, time);
    }

    public static String formatTime(Context context, String time) {
        return formatTime(parseTime(time));
    }

    /**
     * 星期几, 如 "周三"
     */
    public static String getWeekday(String date) {
        long time = parseTime(date);
        // EEE gives the abbreviated weekday in the default locale, so the label's language follows
        // the device.
        return time == -1 ? "" : format("EEE", time);
    }

    public static String formatWeekDay(String date) {
        return getWeekday(date);
    }

    public static String formatDateLabel(String date) {
        return getWeekday(date);
    }

    /**
     * 活动时间去掉年份和秒, 如 "05-01 18:30"; 无法解析时原样返回
     */
    public static String formatActivityTime(Context context, String time) {
        long millis = parseTime(time);
        if (millis == -1) {
            return time == null ? "" : time;
        }
        // time cannot be null here, because parseTime returns -1 for null input. The original text
        // picks the pattern: a value with a colon keeps hour and minute, while a digit-only
        // millisecond value has no colon and shows only month and day.
        return format(time.contains(":") ? "MM-dd HH:mm" : "MM-dd", millis);
    }

    public static String formatShowTime(String time) {
        return formatActivityTime(null, time);
    }

    /**
     * 聊天消息时间: 当天只显示时分, 当年显示月日, 更早显示年月日
     */
    public static String formatMsgTime(long time) {
        // Zero and negative values yield an empty string.
        if (time <= 0) {
            return "";
        }
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        // Year is compared first because DAY_OF_YEAR alone would match the same day in a different
        // year; a message from an earlier year shows the full date and time.
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            return format(DATE_TIME, time);
        }
        if (now.get(Calendar.DAY_OF_YEAR) != then.get(Calendar.DAY_OF_YEAR)) {
            return format("MM-dd HH:mm", time);
        }
        return format("HH:mm", time);
    }

    /**
     * 相对时间, 如 "5分钟前"; 文字由系统按当前语言给出
     */
    public static String formatRelativeTime(Context context, long time, long now) {
        // time and now are both in milliseconds. MINUTE_IN_MILLIS is the smallest unit, so
        // differences under a minute are still reported in minutes, and a future time gives a
        // phrase in the future tense.
        return android.text.format.DateUtils.getRelativeTimeSpanString(time, now,
                android.text.format.DateUtils.MINUTE_IN_MILLIS).toString();
    }

    public static String formatRelativeTime(Context context, long time) {
        return formatRelativeTime(context, time, System.currentTimeMillis());
    }

    public static String formatRelativeTime(Context context, String time) {
        long millis = parseTime(time);
        // Unparseable text is shown as received, and null as an empty string.
        if (millis == -1) {
            return time == null ? "" : time;
        }
        return formatRelativeTime(context, millis);
    }

    public static String formatRefreshTime(Context context, long time, long now) {
        return formatRelativeTime(context, time, now);
    }

    public static String formatTimeSpan(Context context, long time, long now) {
        return formatRelativeTime(context, time, now);
    }
}
