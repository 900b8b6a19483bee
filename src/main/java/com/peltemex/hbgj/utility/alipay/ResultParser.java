/*
 * Parses Alipay payment result strings into JSONObjects and checks their RSA signature. checkSign
 * splits on ';', then splits the result value on '&', and passes the text before "&sign_type=" to
 * RsaVerifier.verify.
 */
package com.peltemex.hbgj.utility.alipay;

import android.util.Log;

import org.json.JSONObject;

/**
 * 处理支付结果类
 */
public class ResultParser {

    /**
     *
     * @param aMess 支付后的返回结果
     * @param aSplit 切割返回结果的字符串
     */
    static public JSONObject parseResult(String aMess, String aSplit) {

        JSONObject object = new JSONObject();
        try {
            // aSplit is a regex. Each value is everything after the first '=', so Base64
            // signatures ending in '=' survive. A piece with no '=' throws and leaves only the
            // pairs parsed before it; a repeated key keeps its last value.
            String keyValueSets[] = aMess.split(aSplit);
            for (int i = 0; i < keyValueSets.length; i++) {
                String keyValue[] = keyValueSets[i].split("=");
                object.put(keyValue[0], keyValueSets[i].substring(keyValue[0].length() + 1));
            }
        } catch (Exception ex) {
            Log.e("ResultChecker", "Exception", ex);
        }

        return object;
    }

    /**
     * 检查结果
     * @param aMess 支付后的返回结果
     */
    static public int checkSign(String aMess, String pubKey) {
        // Returns 2 when the signature verifies, 1 when sign_type isn't RSA or verification fails,
        // and 0 when a field is missing or malformed.
        int retVal = 1;

        try {
            JSONObject aliPayObj = ResultParser.parseResult(aMess, ";");
            String pay_result = aliPayObj.getString("result");
            // Drops the first and last characters. For {a="1"&sign_type="RSA"&sign="x"},
            // signedString becomes a="1".
            pay_result = pay_result.substring(1, pay_result.length() - 1);
            String signedString = pay_result.substring(0, pay_result.indexOf("&sign_type="));



            JSONObject payResultObj = ResultParser.parseResult(pay_result, "&");

            String sign_type = payResultObj.getString("sign_type").replace("\"", "");
            String sign = payResultObj.getString("sign");
            sign = sign.replace("\"", "");

            if (!sign_type.equalsIgnoreCase("RSA")) {
                return retVal;
            }
            // rsa只验证sign
            if (!RsaVerifier.verify(signedString, sign, pubKey)) {
                return retVal;
            }


            retVal = 2;
        } catch (Exception ex) {

            retVal = 0;
        }

        return retVal;
    }
}
