// Stand-in for the Weibo SDK's StatusList.
package com.sina.weibo.sdk.openapi.models;

import org.json.JSONException;
import org.json.JSONObject;

public class StatusList {
    public int total_number;

    public static StatusList parse(String json) {
        try {
            StatusList list = new StatusList();
            // Unlike the SDK, the statuses and cursors are not read.
            list.total_number = new JSONObject(json).optInt("total_number");
            return list;
        } catch (JSONException e) {
            return null;
        }
    }
}
