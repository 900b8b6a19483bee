package com.peltemex.core.utils;

import java.security.MessageDigest;

/**
 * 银行卡号的单向编码，用作本地保存数据的键
 */
public class CardNumberCrypto {

    /**
     * Lower-case hex MD5 of the card number; null or empty gives "".
     */
    public static String encode(String cardNo) {
        if (cardNo == null || cardNo.length() == 0) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(cardNo.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(Character.forDigit((b >> 4) & 0x0f, 16)).append(Character.forDigit(b & 0x0f, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            LogUtils.logException(e);
            return "";
        }
    }
}
