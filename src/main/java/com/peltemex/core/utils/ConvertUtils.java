/*
 * Static helpers that turn strings, floats, maps and streams into numbers, booleans, text or byte
 * arrays. Most of them log a bad input and return a fallback value instead of throwing. The
 * decimal helpers build a BigDecimal from Double.toString, so that rounding and multiplying act on
 * the printed decimal form of a value. The two int parsers share one digit pattern, and parseInt
 * falls back to parseIntOrDefault. No state is kept between calls.
 */
package com.peltemex.core.utils;

import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.Map;

public class ConvertUtils {

    /**
     * 精确相乘
     */
    public static double multiply(double d1, int i2) {
        // Double.toString gives the shortest decimal form, so 0.1 becomes exactly 0.1 rather than
        // its binary expansion; 0.1 × 3 then yields 0.3 instead of 0.30000000000000004.
        BigDecimal b1 = new BigDecimal(Double.toString(d1));
        // The int is widened to double first, so 3 becomes "3.0" here; the product is exact and
        // only the final doubleValue rounds.
        BigDecimal b2 = new BigDecimal(Double.toString(i2));

        return b1.multiply(b2).doubleValue();
    }

    /**
     * 四舍五入
     *
     * @param newScale 小数点后保留位数
     * @param roundingMode 小数点后指定位以后的数字的舍入模式，如 ROUND_HALF_UP
     */
    public static double roundDouble(double value, int newScale, int roundingMode) {
        // Goes through Double.toString so that 2.675 rounded HALF_UP to 2 places gives 2.68
        // rather than the binary-expansion result.
        return new BigDecimal(Double.toString(value)).setScale(newScale, roundingMode).doubleValue();
    }

    /**
     * Null or empty text, or text Float.parseFloat rejects, keeps defaultValue; forms such as
     * "1e3", "NaN" or text with surrounding whitespace are accepted.
     */
    public static float parseFloat(String text, float defaultValue) {
        if (!TextUtils.isEmpty(text)) {
            try {
                defaultValue = Float.parseFloat(text);
            } catch (Exception e) {
                Log.e("Converter", e.toString());
            }
        }

        return defaultValue;
    }

    public static int parseInt(String intString) {
        int value = -1;

        // The pattern allows only an optional minus followed by digits, so "+5", " 5" and "1.0"
        // give -1, while "007" gives 7.
        if (!TextUtils.isEmpty(intString) && intString.matches("^-?[0-9]\\d*$")) {
            try {
                // Text that matches the pattern can still overflow int, e.g. "3000000000", which
                // lands in the catch below.
                value = Integer.parseInt(intString);
            } catch (NumberFormatException e) {
                Log.e("Converter", e.toString());
                // Re-parsing the same overflowing string fails again, so this also yields -1.
                value = parseIntOrDefault(intString, -1);
            }
        }

        return value;
    }

    public static int parseIntOrDefault(String intString, int defaultVal) {
        int value = defaultVal;
        if (!TextUtils.isEmpty(intString) && intString.matches("^-?[0-9]\\d*$")) {
            try {
                value = Integer.parseInt(intString);
            } catch (NumberFormatException e) {
                Log.e("Converter", e.toString());
            }
        }

        return value;
    }

    /**
     * There is no pattern check: Long.parseLong accepts a leading + or -, and null or empty input
     * throws NumberFormatException, which is caught, so both return defaultVal.
     */
    public static long parseLongOrDefault(String longString, long defaultVal) {
        long value = defaultVal;
        try {
            value = Long.parseLong(longString);
        } catch (NumberFormatException e) {
            Log.e("Converter", e.toString());
        }

        return value;
    }

    public static String getStringValue(Map<String, Object> map, String key) {
        // A null map, a missing key and a null value all give ""; any other value gives its
        // toString, e.g. an Integer 5 gives "5".
        String strValue = "";
        if (map != null && map.containsKey(key)) {
            Object value = map.get(key);
            strValue = value == null ? "" : value.toString();
        }

        return strValue;
    }

    public static void setFormattedText(TextView tv, String format, float value) {
        // Passing the float through Float.toString keeps its printed digits: 1.005f becomes 1.005
        // and rounds HALF_UP to 1.01, while a plain widening (1.00499999…) would round to 1.0. The
        // format must take a double, e.g. "%.2f".
        tv.setText(String.format(format, ConvertUtils.roundDouble(Double.parseDouble(Float.toString(value)), 2, BigDecimal.ROUND_HALF_UP)));
    }

    public static boolean parseBooleanOrFalse(String boolString) {
        return parseBoolean(boolString, false);
    }

    /**
     * Only "1" and "0" are recognised; "true", "false" and any other text leave defaultValue
     * unchanged.
     */
    public static boolean parseBoolean(String boolString, boolean defaultValue) {
        boolean value = defaultValue;
        if (!TextUtils.isEmpty(boolString)) {
            if (boolString.equalsIgnoreCase("1")) {
                value = true;
            } else if (boolString.equalsIgnoreCase("0")) {
                value = false;
            }
        }

        return value;
    }

    public static byte[] readBytes(InputStream inStream) {
        // The result is null for a null stream or a failed read, and otherwise holds everything
        // left in the stream; inStream is not closed here.
        byte[] bytes = null;

        if (inStream != null) {
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            try {
                // read returns -1 only at end of stream, and only the len bytes filled on each
                // pass are copied.
                while ((len = inStream.read(buffer)) != -1) {
                    outStream.write(buffer, 0, len);
                }

                bytes = outStream.toByteArray();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    // close on a ByteArrayOutputStream does nothing, but it declares IOException,
                    // hence the try.
                    outStream.close();
                } catch (IOException e) {
                    Log.e("Converter", e.getMessage());
                }
            }
        }

        return bytes;
    }

    /**
     * Read an input stream into a string
     */
    public static String readString(InputStream inStream) {
        // inStream must not be null, since read is called on it directly; a failed read returns
        // "".
        String result = "";
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        try {
            while ((len = inStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, len);
            }

            // Decoding happens only after the whole stream is buffered, so a multi-byte UTF-8
            // character split across two 1024-byte reads still decodes correctly.
            result = new String(outStream.toByteArray(), "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                outStream.close();
            } catch (IOException e) {
                Log.e("Converter", e.getMessage());
            }
        }

        return result;
    }

    public static long parseLongOrNegative(String longString) {
        // Returns -1 for null, empty or non-numeric input, the same value that "-1" itself parses
        // to.
        long value = -1l;

        try {
            value = Long.parseLong(longString);
        } catch (NumberFormatException e) {
            Log.e("Converter", e.toString());
        }

        return value;
    }

    public static float parseFloatOrNegative(String floatString) {
        // Empty or unparseable input gives -1.0f.
        float ret = -1.0f;

        if (!TextUtils.isEmpty(floatString)) {
            try {
                ret = Float.parseFloat(floatString);
            } catch (Exception e) {
                Log.e("Converter", e.toString());
            }
        }

        return ret;
    }
}
