/*
 * Drives the bridge's dialog and navigation calls on CommonWebViewActivity. tap issues a call,
 * idles so the dialog shows, clicks one button and returns what the page was told: alert's
 * button_1 answers "1" and confirm's button_2 answers "0". The loading box is shown and hidden as
 * one dialog instance. createWebView starts a new web screen; that screen's webViewCallback
 * finishes it with a result, the first page then loads the returned url and tells its script, and
 * back is forwarded to the script as a javascript: call.
 */
package com.peltemex.travel.jrpc;

import static com.peltemex.travel.jrpc.JsApiHandlerTest.answer;
import static com.peltemex.travel.jrpc.JsApiHandlerTest.result;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.peltemex.core.utils.JsonUtils;
import com.peltemex.travel.R;
import com.peltemex.travel.TestServer;
import com.peltemex.travel.activity.CommonWebViewActivity;
import com.peltemex.travel.utils.DomainUtils;
import com.peltemex.travel.utils.TravelActions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** The page's script shows an alert, a confirm and the loading box, opens a next page that reports a url back, and offers back to its script. */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeHandlerDialogsTest {

    /**
     * got is an array so the lambda can write to it, and it stays null if the click sends no
     * answer.
     */
    private static Map<String, Object> tap(JSNativeWebView web, String method, String params, int button) {
        Map<String, Object>[] got = new Map[1];
        web.handle(method, JsonUtils.parseJsonMap(params), (data, error) -> got[0] = data);
        // Idling lets the dialog appear before getLatestDialog looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        return got[0];
    }

    @Test
    public void dialogsAnswerThePageANextPageReportsBackAndBackIsOfferedToThePage() throws Exception {
        int port = TestServer.start();
        TravelActions.updateSettingFile();
        TestServer.waitFor(() -> DomainUtils.isSafeDomain("http://127.0.0.1/"));
        String url = "http://127.0.0.1:" + port + "/h5/event";
        CommonWebViewActivity page = Robolectric.buildActivity(CommonWebViewActivity.class,
                new Intent().putExtra("INTENT_EXTRA_URL", url)).setup().get();
        JSNativeWebView web = page.getWebView();

        assertEquals("1", result(tap(web, "alert", "{\"title\":\"提示\",\"message\":\"报名成功\",\"btn_text\":\"好\"}", R.id.button_1), "value"));
        assertEquals("0", result(tap(web, "confirm", "{\"message\":\"取消报名？\",\"yes_btn_text\":\"是\",\"no_btn_text\":\"否\"}",
                R.id.button_2), "value"));
        answer(web, "loading", "{\"show\":\"1\",\"text\":\"请稍候\"}");
        // The loading dialog is captured once so that the hide call is checked against the same
        // instance.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        answer(web, "loading", "{\"show\":\"0\"}");
        assertTrue(!loading.isShowing());

        // the next page, given relative to this one, reports a url back: this page loads it and tells its script
        answer(web, "createWebView", "{\"url\":\"detail\"}");
        Intent next = shadowOf(page).getNextStartedActivity();
        // "detail" replaces the last path segment of /h5/event, as relative URL resolution does.
        assertEquals("http://127.0.0.1:" + port + "/h5/detail", next.getStringExtra("INTENT_EXTRA_URL"));
        CommonWebViewActivity detail = Robolectric.buildActivity(CommonWebViewActivity.class, next).setup().get();
        answer(detail.getWebView(), "webViewCallback", "{\"url\":\"http://127.0.0.1:" + port + "/h5/done\"}");
        // webViewCallback ends the detail screen, and its result is what carries the done url
        // back.
        assertTrue(detail.isFinishing());
        // Robolectric does not return results by itself, so RESULT_OK with the detail's result
        // intent is handed to the first page here.
        shadowOf(page).receiveResult(next, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // The script is told through a javascript: url containing resume, while getUrl reports the
        // page now loaded from the returned url.
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("resume"));
        assertTrue(page.getUrl().startsWith("http://127.0.0.1:" + port + "/h5/done"));

        answer(web, "back", "{}");
        // The escaped quotes show that the back request travels as JSON inside a string literal of
        // the javascript: url.
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("\\\"method\\\":\\\"back\\\""));
    }
}
