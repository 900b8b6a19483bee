/*
 * Turns card numbers into Base64 text for local storage and back again, using AES in ECB mode with
 * PKCS5 padding under the fixed KEY. Null passes through in both directions.
 */
package com.peltemex.hbgj.utility;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 银行卡号本地存储的加解密
 */
public class CardNumberCipher {

	private static final byte[] KEY = "pay.card.number!".getBytes();

	public static String encrypt(String text) throws Exception {
		if (text == null)
			return null;
		// No IV is used, so the same card number always yields the same stored text.
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
		return new String(encode(cipher.doFinal(text.getBytes("UTF-8"))));
	}

	public static String decrypt(String text) throws Exception {
		if (text == null)
			return null;
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
		// Text that is not Base64 of whole cipher blocks made with this key makes decrypt throw
		// instead of returning a value.
		return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), "UTF-8");
	}

	/**
	 * Base64 text of the bytes, without line breaks.
	 */
	public static byte[] encode(byte[] data) {
		return Base64.encode(data, Base64.NO_WRAP);
	}
}
