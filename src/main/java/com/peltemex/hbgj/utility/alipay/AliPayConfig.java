/*
 * Static configuration holder; publicKey is Base64 text in the form RsaVerifier.verify decodes
 * into an X.509 RSA public key.
 */
package com.peltemex.hbgj.utility.alipay;

public class AliPayConfig {
    private static String TAG = "AliPayer";

    // 支付宝公钥，用于验证支付结果签名
    public static String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDCEDJoKkLoh8GxZpJicarLeYtCLoTP2wQL1FiHF+pEyj/P2pCxzjMDnOI9CQpYNupwWBbYjeKZkhR+jhfRmjGmVWbrjGjzUGVKwQiHUw+V+JRmaYpRlJhpUM86KqBue9VlwUGaWgVQmBDomXahA1Ye9ZzjX9MvcRs1EIn88wiV4QIDAQAB";

}
