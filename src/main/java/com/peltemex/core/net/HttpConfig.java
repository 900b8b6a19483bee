/*
 * Lazily loads a JSON configuration from a raw resource and shares it through a single instance.
 * getInstance creates the instance once and replaces its stored context on every call. getConfig
 * parses the resource on first use.
 */
package com.peltemex.core.net;

import android.content.Context;

import com.peltemex.core.utils.ConvertUtils;
import com.peltemex.travel.MainApplication;
import com.peltemex.travel.R;

import org.json.JSONObject;

import java.io.InputStream;

/**
 * Http 配置
 */

public class HttpConfig {

    private static HttpConfig instance = null;
    private JSONObject config;
    private Context context;

    public synchronized static HttpConfig getInstance(Context context) {
        if (instance == null) {
            instance = new HttpConfig(context);
        }
        instance.context = context;
        return instance;
    }

    private HttpConfig(Context context) {
        this.context = context;
    }

    private void loadConfig() {
        try {
            InputStream in = MainApplication.getInstance().getResources().openRawResource(R.raw.travel_http_config);
            String config = ConvertUtils.readString(in);
            this.config = new JSONObject(config);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * If loading or parsing failed, config stays null, so each later call retries the read and the
     * parse.
     */
    public JSONObject getConfig() {
        if (config == null) {
            loadConfig();
        }
        return config;
    }
}
