package com.peltemex.travel.jrpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;

import com.peltemex.core.utils.JsonUtils;
import com.peltemex.travel.TestServer;
import com.peltemex.travel.activity.CommonWebViewActivity;
import com.peltemex.travel.utils.DomainUtils;
import com.peltemex.travel.utils.TravelActions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The page's script asks the bridge for device info, a web sid, support, storage, cache clearing, the clipboard and to close; other sites get no bridge. */
@RunWith(RobolectricTestRunner.class)
public class JsApiHandlerTest {

    /** Hands a call to the page's bridge as the WebView does for the page's script; returns the answer ({result} or {error}). */
    public static Map<String, Object> answer(JSNativeWebView web, String method, String params) {
        // running a javascript: url leaves a real WebView on its page; the test WebView takes it as its url
        if (String.valueOf(web.getUrl()).startsWith("javascript:")) {
            // Points the shadow's originalUrl back at the activity's page url so the bridge still
            // sees the app's site after an earlier answer was run as a javascript: url.
            ReflectionHelpers.setField(shadowOf(web), "originalUrl", ((CommonWebViewActivity) web.getContext()).getUrl());
        }
        List<Map<String, Object>> got = new ArrayList<>();
        // The callback gets data or an error, and whichever is non-null is kept, so callers tell
        // them apart by the result or error key.
        web.handle(method, JsonUtils.parseJsonMap(params), (data, error) -> got.add(data != null ? data : error));
        // Idling runs answers posted to the main looper; an answer still pending after that counts
        // as none.
        shadowOf(Looper.getMainLooper()).idle();
        return got.isEmpty() ? null : got.get(0);
    }

    static Object result(Map<String, Object> answer, String key) {
        // Assumes a success answer: on an error answer the cast yields null and the get call
        // throws a NullPointerException.
        return ((Map<?, ?>) answer.get("result")).get(key);
    }

    static Object error(Map<String, Object> answer) {
        return ((Map<?, ?>) answer.get("error")).get("code");
    }

    static JSNativeWebView open(String url) {
        return Robolectric.buildActivity(CommonWebViewActivity.class, new Intent().putExtra("INTENT_EXTRA_URL", url)).setup().get()
                .getWebView();
    }

    @Test
    public void aPageOfTheAppsSiteUsesTheNativeApiAndOtherSitesCannot() throws Exception {
        int port = TestServer.start();
        TravelActions.updateSettingFile();
        // updateSettingFile loads the domain list in the background, and the page is opened only
        // after the local host is accepted.
        TestServer.waitFor(() -> DomainUtils.isSafeDomain("http://127.0.0.1/"));
        JSNativeWebView web = open("http://127.0.0.1:" + port + "/h5/event");

        assertEquals("2.2.3", result(answer(web, "getDeviceInfo", "{}"), "version"));
        assertFalse(String.valueOf(result(answer(web, "getWebSid", "{\"str\":\"order=1\"}"), "websid")).isEmpty());
        // -32602 is the JSON-RPC invalid-params code, returned here for an empty str.
        assertEquals(-32602, error(answer(web, "getWebSid", "{\"str\":\"\"}")));
        assertEquals("1", result(answer(web, "isSupported", "{\"method\":\"sharePage\"}"), "value"));
        // isSupported answers the strings "1" and "0", for a supported method and an unsupported
        // one.
        assertEquals("0", result(answer(web, "isSupported", "{\"method\":\"scanFace\"}"), "value"));

        answer(web, "storage", "{\"action\":\"set\",\"key\":\"seat\",\"value\":\"A3\"}");
        assertEquals("A3", result(answer(web, "storage", "{\"action\":\"get\",\"key\":\"seat\"}"), "value"));
        assertEquals(-32602, error(answer(web, "storage", "{\"action\":\"get\"}")));
        answer(web, "clearAppCache", "{}");
        // After clearAppCache the stored seat is gone, and TextUtils.isEmpty accepts either a null
        // or an empty value.
        assertTrue(TextUtils.isEmpty((String) result(answer(web, "storage", "{\"action\":\"get\",\"key\":\"seat\"}"), "value")));

        answer(web, "copyToClipboard", "{\"text\":\"HL2024\"}");
        ClipboardManager clipboard = (ClipboardManager) web.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("HL2024", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(-1002, error(answer(web, "trackEvent", "{}")));

        answer(web, "closeAll", "{}");
        // closeAll finishes the activity that hosts the WebView.
        assertTrue(((CommonWebViewActivity) web.getContext()).isFinishing());

        // a site that is not the app's: the bridge answers nothing
        assertNull(answer(open("http://www.elsewhere.example/x"), "getDeviceInfo", "{}"));
    }
}
