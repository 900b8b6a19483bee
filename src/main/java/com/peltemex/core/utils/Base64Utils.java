/*
 * Converts between text and Base64 with Android's Base64 in DEFAULT mode. Empty input or a decode
 * error gives an empty string.
 */
package com.peltemex.core.utils;

import android.text.TextUtils;
import android.util.Base64;

public class Base64Utils {

    /**
     * 安全执行Base64解码
     * @param base64Text base64数据
     * @return 解码失败的时候返回空数据
     */
    public static String decodeBase64(String base64Text) {
        if (TextUtils.isEmpty(base64Text)) return "";
        String uncompressedText = "";
        try {
            byte[] posByte = Base64.decode(base64Text, Base64.DEFAULT);
            uncompressedText = new String(posByte);
        } catch (Exception e) {
            // Malformed input makes Base64.decode throw; the text is logged and the empty result
            // is kept.
            LogUtils.logVerbose("Base64 decode出错:%s", base64Text);
        }
        return uncompressedText;
    }

    /**
     * BASE64编码，null时返回空串
     */
    public static String encodeBase64(String textData) {
        if (textData == null) return "";
        // DEFAULT mode wraps long output into lines and ends it with a newline.
        byte[] base64Data = Base64.encode(textData.getBytes(), Base64.DEFAULT);
        return new String(base64Data);
    }
}
