/*
 * Checks the start-up sync against the stub server. After login, a host application is sent
 * through TravelHttpTask so the server's user changes, and then home is opened. The drawer
 * offering 我发布的活动 shows the user was refreshed from the server. The WeChat id, safe domains,
 * private chat welcome and share channel count then show that the server's setting file was
 * applied.
 */
package com.peltemex.travel.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.peltemex.travel.R;
import com.peltemex.travel.TestServer;
import com.peltemex.travel.Views;
import com.peltemex.travel.account.activity.PersonCenterMoreActivity;
import com.peltemex.travel.activity.ChatActivity;
import com.peltemex.travel.activity.MainActivity;
import com.peltemex.travel.model.EmptyBaseModel;
import com.peltemex.travel.parser.EmptyModelParser;
import com.peltemex.travel.utils.async.TravelHttpTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The launcher's start-up sync: the server's setting file applied, and the stored session logged in again by its ua. */
@RunWith(RobolectricTestRunner.class)
public class TravelActionsTest {

    @Test
    public void startUpSyncAppliesTheSettingFileAndRefreshesTheUserByUa() throws Exception {
        // The port is kept to build a URL on the stub server's host for the safe-domain check.
        int port = TestServer.start();
        TestServer.login("13800000003");
        // meanwhile the server made this user a host
        TravelHttpTask<EmptyBaseModel> apply = TravelHttpTask.createInstance(RuntimeEnvironment.getApplication(),
                "apply_for_host", new EmptyModelParser(), false);
        apply.putParameter("realname", "林晓");
        // Sent before home opens, so the server holds the change by the time start-up logs in
        // again.
        apply.manualExcute();

        MainActivity home = TestServer.openHome();
        // login by ua stored the server's user: the drawer offers the host's menu
        View drawer = home.findViewById(R.id.ll_nav);
        // The drawer fills asynchronously, so the test polls until the host's menu entry appears.
        TestServer.waitFor(() -> TestServer.find(drawer, v -> v instanceof TextView
                && "我发布的活动".contentEquals(((TextView) v).getText())) != null);

        // the setting file: WeChat id, safe domains (the server's host in place of the built-in ones), chat welcome, share list
        assertEquals("wx_stub_app", TravelActions.getWeixinId());
        // A URL on the stub server counts as safe, while the built-in domain below no longer does.
        assertTrue(DomainUtils.isSafeDomain("http://127.0.0.1:" + port + "/h5/topic1"));
        assertFalse(DomainUtils.isSafeDomain("http://www.travel-app.example/h5"));
        TravelNavigator.startPrivateChat("20001", true);
        // The welcome text arrives in the started chat intent's extra.
        Intent chat = TestServer.started(home, ChatActivity.class);
        assertEquals("你好，有什么可以帮你？", chat.getStringExtra("intent_welcome_for_private_chat"));

        PersonCenterMoreActivity more = Robolectric.buildActivity(PersonCenterMoreActivity.class).setup().get();
        Views.click(more.findViewById(R.id.groups_view), "推荐给好友");
        GridView channels = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridview);
        // The share list from the setting file gives three channels.
        assertEquals(3, channels.getAdapter().getCount());
    }
}
