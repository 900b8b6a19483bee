/*
 * String encryption helpers: DES in CBC mode with hex text, AES with Base64 text, and AES/ECB
 * whose output goes through CardNumberCipher.encode. deriveKey builds a 16-character key from a
 * phone number. Every key is the key string's bytes in the platform default charset, used
 * unchanged. On failure the DES methods throw, encryptAes and decryptAes log the input and return
 * an empty string, and encryptAesEcb returns null.
 */
package com.peltemex.travel.utils;

import android.text.TextUtils;
import android.util.Base64;

import com.peltemex.core.utils.LogUtils;
import com.peltemex.hbgj.utility.CardNumberCipher;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {
	/**
	 * Eight bytes, one DES block; the same array serves encryption and decryption, so encryptDes
	 * output decrypts with decryptDes under the same key.
	 */
	private static byte[] iv = { 0x01, 0x02, 0x03, 0x4, 0x5, 0x6, 0x7, 0x8 };
	private static String keySuffix = "$@()^Yj&J>xeu?:N";

	public static String encryptDes(String key, String s) throws Exception {
		return CryptoUtil.toHex(desEncrypt(CryptoUtil.identity(key.getBytes()), s.getBytes()));
	}

	public static String toHex(byte[] buf) {
		if (buf == null)
			return "";
		StringBuffer result = new StringBuffer(2 * buf.length);
		for (int i = 0; i < buf.length; i++) {
			appendHexByte(result, buf[i]);
		}
		return result.toString();
	}

	private static void appendHexByte(StringBuffer buf, byte b) {
		char[] buffer = "0123456789ABCDEF".toCharArray();
		// The mask keeps the sign-extended shift in range: byte -1 gives (-1 >> 4) & 0x0f = 15 and
		// -1 & 0x0f = 15, so it is written as FF.
		buf.append(buffer[(b >> 4) & 0x0f]).append(buffer[b & 0x0f]);
	}

	public static byte[] fromHex(String s) {
		// Reads two hex digits per byte and drops a trailing odd digit; "FF" parses to 255, which
		// byteValue turns into -1, inverting toHex. Non-hex text throws NumberFormatException.
		byte[] buf = new byte[s.length() / 2];
		for (int i = 0; i < buf.length; i++) {
			buf[i] = Integer.valueOf(s.substring(i * 2, i * 2 + 2), 16).byteValue();
		}

		return buf;
	}

	private static byte[] desEncrypt(byte[] s1, byte[] b) throws Exception {
		Key key = new SecretKeySpec(s1, "DES");
		IvParameterSpec ips = new IvParameterSpec(iv);
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");

		cipher.init(Cipher.ENCRYPT_MODE, key, ips);

		return cipher.doFinal(b);
	}

	// Last five characters of the input followed by the fixed suffix, cut to 16 characters.
	public static String deriveKey(String phone) {
		// Always 16 characters: null or empty input returns the 16-character suffix as is, and
		// "13812345678" keeps "45678" followed by the suffix's first 11 characters.
		String s;

		if (phone == null || phone.equals("")) {
			return keySuffix;
		}
		if (phone.length() > 5) {
			s = phone.substring(phone.length() - 5, phone.length()) + keySuffix;
		} else {
			s = phone + keySuffix;
		}

		return s.substring(0, 16);
	}

	public static String decryptDes(String key, String s) throws Exception {
		byte[] r = desDecrypt(CryptoUtil.identity(key.getBytes()), fromHex(s));

		// Decoded with the platform default charset; a wrong key or corrupt hex can make doFinal
		// throw.
		return new String(r);
	}

	private static byte[] identity(byte[] key) throws Exception {
		return key;
	}

	private static byte[] desDecrypt(byte[] s1, byte[] b) throws Exception {
		Key key = new SecretKeySpec(s1, "DES");
		IvParameterSpec ips = new IvParameterSpec(iv);
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, key, ips);

		return cipher.doFinal(b);
	}

	public static String encryptAes(String key, String s) {
		String result;

		try {
			result = new String(Base64.encode(aesEncrypt(identity(key.getBytes()), s.getBytes()), Base64.NO_WRAP));
		} catch (Exception e) {
			LogUtils.logDebug("=== encryptAES128 error === \n%s", s);
			result = "";
		}

		return result;
	}

	private static byte[] aesEncrypt(byte[] s1, byte[] data) throws Exception {
		Key key = new SecretKeySpec(s1, "AES");
		// The bare "AES" transformation leaves mode and padding to the provider's default, so
		// aesDecrypt must run under the same defaults; AES accepts only 16-, 24- or 32-byte keys.
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.ENCRYPT_MODE, key);

		return cipher.doFinal(data);
	}

	public static String decryptAes(String key, String s) {
		String result;

		try {
			byte[] b = aesDecrypt(identity(key.getBytes()), Base64.decode(s.getBytes(), Base64.NO_WRAP));
			result = new String(b);
		} catch (Exception e) {
			LogUtils.logDebug("=== decryptAES128 error === \n%s", s);
			result = "";
		}

		return result;
	}

	private static byte[] aesDecrypt(byte[] s1, byte[] b) throws Exception {
		Key key = new SecretKeySpec(s1, "AES");

		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.DECRYPT_MODE, key);

		return cipher.doFinal(b);
	}

    /**
     * Takes the content before the key, unlike the other methods, and encodes it as UTF-8; null or
     * empty content and any exception both return null.
     */
    public static String encryptAesEcb(String cnContent, String key){
        try{
            if(!TextUtils.isEmpty(cnContent)){
                SecretKeySpec sks = new SecretKeySpec(key.getBytes(), "AES");
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                byte []byteContent = cnContent.getBytes("UTF-8");
                cipher.init(Cipher.ENCRYPT_MODE, sks);
                byte[]result = cipher.doFinal(byteContent);
                return new String(CardNumberCipher.encode(result));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }
}
