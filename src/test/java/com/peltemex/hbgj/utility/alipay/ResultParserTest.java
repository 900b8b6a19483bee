/*
 * Generates an RSA key pair, signs sample content with SHA1withRSA and wraps it in an SDK-style
 * answer. checkSign must then return 2 for the intact answer, 1 once the content is altered, and 0
 * for an answer with no result part. A second test checks that parseResult splits a pair only at
 * its first '='.
 */
package com.peltemex.hbgj.utility.alipay;

import static org.junit.Assert.assertEquals;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The pay result check the Alipay path rests on: the signature of the SDK's answer is verified. */
@RunWith(RobolectricTestRunner.class)
public class ResultParserTest {

    private static String answer(String content, String sign) {
        // The answer places the signed content inside result, followed by sign_type and the quoted
        // Base64 signature.
        return "resultStatus={9000};memo={};result={" + content + "&sign_type=\"RSA\"&sign=\"" + sign + "\"}";
    }

    @Test
    public void signedAnswerVerifiesAndTamperedOrBrokenOnesDoNot() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        String pubKey = Base64.getEncoder().encodeToString(pair.getPublic().getEncoded());
        String content = "partner=\"2088\"&out_trade_no=\"42\"&success=\"true\"";
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(pair.getPrivate());
        signer.update(content.getBytes("utf-8"));
        String sign = Base64.getEncoder().encodeToString(signer.sign());

        assertEquals(2, ResultParser.checkSign(answer(content, sign), pubKey));
        // Changing out_trade_no from 42 to 43 keeps the old signature but no longer matches it,
        // which yields 1.
        assertEquals(1, ResultParser.checkSign(answer(content.replace("42", "43"), sign), pubKey));
        assertEquals(0, ResultParser.checkSign("resultStatus={6001};memo={cancelled}", pubKey));
    }

    @Test
    public void valuesKeepTheirEqualSigns() throws Exception {
        // Splitting on ";" and at the first '=' only keeps the value of "sign=x==" as "x==".
        JSONObject parsed = ResultParser.parseResult("a=1;sign=x==;b", ";");
        assertEquals("1", parsed.getString("a"));
        assertEquals("x==", parsed.getString("sign"));
    }
}
