/*
 * Checks a SHA1withRSA signature: the Base64 key becomes an X.509 public key, the content's UTF-8
 * bytes are fed in, and the Base64-decoded signature is verified; any exception yields false.
 */
package com.peltemex.hbgj.utility.alipay;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

public class RsaVerifier {

	public static boolean verify(String content, String signedString, String publicKey) {
		PublicKey pubKey = null;
		try {
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");

			byte[] encodedKey = Base64.decode(publicKey);
			pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(encodedKey));

			java.security.Signature signature = java.security.Signature.getInstance("SHA1WithRSA");

			signature.initVerify(pubKey);
			signature.update(content.getBytes("utf-8"));

			boolean bverify = signature.verify(Base64.decode(signedString));
			return bverify;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}
}
