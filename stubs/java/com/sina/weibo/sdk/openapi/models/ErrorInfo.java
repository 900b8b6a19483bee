// Stand-in for the Weibo SDK's ErrorInfo.
package com.sina.weibo.sdk.openapi.models;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorInfo {
    public String error;
    public String error_code = "";

    /** Reads a JSON error answer; any other text is kept as the error. */
    public static ErrorInfo parse(String text) {
        ErrorInfo info = new ErrorInfo();
        info.error = text;
        try {
            JSONObject object = new JSONObject(text);
            info.error = object.optString("error", text);
            // The SDK's ErrorInfo also reads a request field, which is not read here.
            info.error_code = object.optString("error_code");
        } catch (JSONException e) {
            // not JSON: keep the text
        }
        return info;
    }

    @Override
    public String toString() {
        return error_code.isEmpty() ? error : error_code + ": " + error;
    }
}
