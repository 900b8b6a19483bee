/*
 * Walks the in-app web page end to end. A signed-in home screen handles a loopback link to the
 * stub server's page, and the test builds the started CommonWebViewActivity from the intent home
 * fired. Script calls are then fed in through answer and the registered CustomJsInterface object.
 * Each step's effect is read back from the title view, the right button, the toasts, the shadow
 * WebView's last loaded URL and the finishing result. Steps depend on order: share info must
 * arrive before the share taps, and the custom button replaces share before its click is checked.
 */
package com.peltemex.travel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.peltemex.travel.jrpc.JsApiHandlerTest.answer;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.peltemex.travel.R;
import com.peltemex.travel.TestServer;
import com.peltemex.travel.jrpc.JSNativeWebView;
import com.peltemex.travel.utils.DomainUtils;
import com.peltemex.travel.utils.HLInnerLinkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The in-app web page: a link of the server's page opens it; the page's script sets the title, gives the share info that
 * turns the right button into share (WeChat has no app here, a page picture that is no URL fails), puts its own button
 * there, whose tap goes back to the page, and closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonWebViewActivityTest {

    /**
     * Taps the right button, expects a share grid of three channels in the newest dialog, and taps
     * the given position. It returns only once that newest dialog is no longer showing, so callers
     * can read toasts afterwards.
     */
    private static void shareTo(CommonWebViewActivity page, int channel) throws Exception {
        page.getRightButton().performClick();
        GridView channels = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridview);
        assertEquals(3, channels.getAdapter().getCount());
        // The view is null and the position doubles as the id; the grid's item listener is driven
        // by position only.
        channels.performItemClick(null, channel, channel);
        Dialog sharing = ShadowDialog.getLatestDialog();
        TestServer.waitFor(() -> !sharing.isShowing());
    }

    @Test
    public void theServerPageOpensFromItsLinkAndItsScriptSetsTitleShareAndButtonThenCloses() throws Exception {
        int port = TestServer.start();
        TestServer.login("13800000003");
        MainActivity home = TestServer.openHome();
        // The safe-domain list is loaded after login, so the link is handled only once the
        // loopback host counts as safe.
        TestServer.waitFor(() -> DomainUtils.isSafeDomain("http://127.0.0.1/"));
        String url = "http://127.0.0.1:" + port + "/h5/spring";
        HLInnerLinkManager.getInstance().handleLink(url);
        // TestServer.started returns the intent that home launched for this activity class, and
        // the page is built from it.
        CommonWebViewActivity page = Robolectric.buildActivity(CommonWebViewActivity.class,
                TestServer.started(home, CommonWebViewActivity.class)).setup().get();
        JSNativeWebView web = page.getWebView();
        // The page loads the link's own URL, port included.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        answer(web, "updateTitle", "{\"text\":\"春游报名\"}");
        assertEquals("春游报名", page.getTitleView().getText().toString());

        CommonWebViewActivity.WebBridgeInterface script = (CommonWebViewActivity.WebBridgeInterface) shadowOf(web)
                .getJavascriptInterface("CustomJsInterface");
        script.fetchWebShareInfo("春游报名", "http://127.0.0.1:" + port + "/img/spring.png", "一起去踏青", url);
        // fetchWebShareInfo is called like the page's script would call it. Idling the main looper
        // runs anything the call posted, so the right button is in share mode before it is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        int toasts = ShadowToast.shownToastCount();
        shareTo(page, 0);
        // Channel 0 with a reachable picture URL adds no toast: the count stays as it was before
        // the share.
        assertEquals(toasts, ShadowToast.shownToastCount());
        // The picture is now a bare file name, not a URL.
        script.fetchWebShareInfo("春游报名", "spring.png", "一起去踏青", url);
        shadowOf(Looper.getMainLooper()).idle();
        // Channel 2 with that non-URL picture must end in the share-failed toast checked next.
        shareTo(page, 2);
        assertEquals(page.getString(R.string.hint_share_failed), ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());

        // The custom button replaces the share button; its data object is what the page gets back
        // on a tap.
        answer(web, "updateHeaderRightBtn", "{\"action\":\"show\",\"text\":\"完成\",\"data\":{\"step\":\"2\"}}");
        assertEquals("完成", ((TextView) page.getRightButton().findViewById(R.id.txt)).getText().toString());
        page.getRightButton().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String event = shadowOf(web).getLastLoadedUrl();
        // Events reach the page by loading a javascript: URL through NativeAPI.sendToJavaScript,
        // so the last loaded URL must carry the event name and the button's data key.
        assertTrue(event, event.startsWith("javascript:NativeAPI.sendToJavaScript(") && event.contains("headerRightBtnClick")
                && event.contains("step"));

        answer(web, "close", "{}");
        // close finishes the screen and leaves a result intent holding the page URL under
        // INTENT_EXTRA_URL.
        assertTrue(page.isFinishing());
        Intent result = shadowOf(page).getResultIntent();
        assertEquals(url, result.getStringExtra("INTENT_EXTRA_URL"));
    }
}
