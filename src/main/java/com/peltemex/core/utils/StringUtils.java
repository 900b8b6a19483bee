/*
 * String helpers: a stable MD5 file name for a URL, summaries of ActivityPriceModel lists,
 * clipboard copy, parsing of "WxH" sizes, HTML stripping, relative URL resolution and decoding of
 * backslash escapes. Each method is static and independent of the others; size parsing reuses
 * ConvertUtils.parseIntOrDefault, so non-numeric parts count as 0.
 */
package com.peltemex.core.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.peltemex.travel.model.ActivityPriceModel;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class StringUtils {

    /**
     * A file name made from a URL (MD5 hex), so the same URL always gives the same name.
     */
    public static String toFileName(String url) {
        if (url == null) {
            return "";
        }
        try {
            // The 16-byte digest becomes 32 lowercase hex characters.
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // & 0xff widens the signed byte to 0–255, so -1 prints as "ff" and not "ffffffff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // MD5 and UTF-8 are both required on every Java platform; if they were missing, the
            // decimal hashCode would be used instead, which may be negative.
            return String.valueOf(url.hashCode());
        }
    }

    public static String getGoodsSummary(List<ActivityPriceModel> modelList) {
        String goodNames = "";
        if (goodNames != null) {
            int tickets = 0;
            StringBuilder sb = new StringBuilder();
            int goodType = 0;
            // modelList must not be null.
            for (ActivityPriceModel model : modelList) {
                goodType = model.getGoodstype();
                if (goodType == 0) {
                    sb.append(model.getName()).append(" ").append(model.getCount()).append("份 ");
                } else {
                    tickets += model.getCount();
                }
            }
            // Only the last model's goodstype picks the output: for [A type 0 count 2, T type 1
            // count 3] it is "3"; in the reverse order it is "A 2份 ", with a trailing space. An
            // empty list gives "".
            if (goodType == 0) {
                goodNames = sb.toString();
            } else {
                goodNames = String.valueOf(tickets);
            }
        }

        return goodNames;
    }

    public static void copyToClipboard(Context context, String textToCopy) {
        if (!TextUtils.isEmpty(textToCopy)) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // "data" is only the clip's user-visible label.
            ClipData clip = ClipData.newPlainText("data", textToCopy);
            clipboard.setPrimaryClip(clip);
        }
    }

    /**
     * 将形如“100x200”、“100*200”的字符串转为{100, 200}的数组，分别为对应的宽和高
     */
    public static int[] parseSize(String sizeStr) {
        int[] ret = null;

        // Only "*" or lowercase "x" is accepted as a separator; "100X200" gives null.
        if (!TextUtils.isEmpty(sizeStr) && (sizeStr.contains("*") || sizeStr.contains("x"))) {
            // "100*200" becomes "100x200" and then {100, 200}; "100x" splits into ["100", ""],
            // whose 0 is rejected below; "1x2x3" has three parts and gives null.
            String[] params = TextUtils.split(sizeStr.replace('*', 'x'), "x");
            if (params != null && params.length == 2) {
                ret = new int[]{ConvertUtils.parseIntOrDefault(params[0], 0),
                        ConvertUtils.parseIntOrDefault(params[1], 0)};

                // A zero, negative or non-numeric side rejects the whole size, e.g. "-5x10" gives
                // null.
                if (ret[0] <= 0 || ret[1] <= 0) {
                    ret = null;
                }
            }
        }

        return ret;
    }

    public static int[] parseSizeBySeparator(String sizeStr, String separator) {
        int[] ret = null;

        if (!TextUtils.isEmpty(sizeStr) && !TextUtils.isEmpty(separator)) {
            // String.split treats the separator as a regex, so "." or "*" must be escaped, and
            // trailing empty parts are dropped: "100," split on "," gives one part and so null.
            String[] params = sizeStr.split(separator);
            if (params != null && params.length == 2) {
                ret = new int[]{ConvertUtils.parseIntOrDefault(params[0], 0),
                        ConvertUtils.parseIntOrDefault(params[1], 0)};

                if (ret[0] <= 0 || ret[1] <= 0) {
                    ret = null;
                }
            }
        }

        return ret;
    }

    public static String htmlToText(String source) {
        String text = "";

        if (!TextUtils.isEmpty(source)) {
            // Tags are removed and entities decoded, e.g. "<b>a&amp;b</b>" gives "a&b".
            Spanned spanned = Html.fromHtml(source);
            if (spanned != null) {
                text = spanned.toString();
            }
        }

        return text;
    }

    public static String resolveUrl(String relativeUrl, String baseUrl) {
        // URLs that URLUtil already accepts as valid are returned unchanged.
        if (!URLUtil.isValidUrl(relativeUrl)) {
            try {
                // A base ending ".../a/b.html" and a relative "c.png" resolve to ".../a/c.png"; a
                // null or malformed base throws MalformedURLException, and the input is then
                // returned unchanged.
                URL absoluteUrl = new URL(new URL(baseUrl), relativeUrl);
                if (absoluteUrl != null) {
                    relativeUrl = absoluteUrl.toString();
                }
            } catch (MalformedURLException e) {
                // 保留原URL
            }
        }

        return relativeUrl;
    }

    /**
     * 解码 unicode 格式的字符串
     *
     * @throws IllegalArgumentException 编码格式错误时
     */
    public static String unescapeUnicode(String str) throws IllegalArgumentException {
        // Null or empty input is returned as is.
        if (!TextUtils.isEmpty(str)) {
            int len = str.length();
            StringBuffer buf = new StringBuffer(len);

            char ch;
            char nch;
            int offset = 0;
            while (offset < len) {
                ch = str.charAt(offset++);
                if (ch == '\\') {
                    nch = str.charAt(offset++);
                    if (nch == 'u') {
                        //读取16进制数字
                        int value = 0;
                        for (int i = 0; i < 4; i++) {
                            ch = str.charAt(offset++);
                            switch (ch) {
                                case '0':
                                case '1':
                                case '2':
                                case '3':
                                case '4':
                                case '5':
                                case '6':
                                case '7':
                                case '8':
                                case '9':
                                    value = (value << 4) + ch - '0';
                                    break;
                                case 'a':
                                case 'b':
                                case 'c':
                                case 'd':
                                case 'e':
                                case 'f':
                                    value = (value << 4) + 10 + ch - 'a';
                                    break;
                                case 'A':
                                case 'B':
                                case 'C':
                                case 'D':
                                case 'E':
                                case 'F':
                                    value = (value << 4) + 10 + ch - 'A';
                                    break;
                                default:
                                    throw new IllegalArgumentException(
                                            "Malformed   \\uxxxx   encoding.");
                            }

                        }
                        buf.append((char) value);
                    } else {
                        // Only t, r, n and f become control characters; any other escaped
                        // character is kept literally, e.g. "\q" gives "q" and "\\" gives "\".
                        if (nch == 't') {
                            nch = '\t';
                        } else if (nch == 'r') {
                            nch = '\r';
                        } else if (nch == 'n') {
                            nch = '\n';
                        } else if (nch == 'f') {
                            nch = '\f';
                        }
                        buf.append(nch);
                    }
                } else {
                    buf.append(ch);
                }
            }
            return buf.toString();
        }

        return str;
    }
}
