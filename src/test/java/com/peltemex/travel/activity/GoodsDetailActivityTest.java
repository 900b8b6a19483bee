/*
 * Opens a goods detail page from an in-app link and exercises each of its actions in order. These
 * are the shop story, the image viewer with save and share enabled, the share dialog, a confirmed
 * call to the shop's phone, the service chat, and booking with the page's goods id. Each action's
 * started intent is read through TestServer.started. The main looper is idled between taps so
 * dialogs and posted work from one step are settled before the next.
 */
package com.peltemex.travel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.peltemex.travel.R;
import com.peltemex.travel.TestServer;
import com.peltemex.travel.discovery.activity.ActivityImagesShowActivity;
import com.peltemex.travel.utils.HLInnerLinkManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Goods detail from its link: story, images, share, call the shop, the service chat, and book. */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailActivityTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        TestServer.login("13800000003");
    }

    /**
     * Runs all posted main-thread work, so a dialog or click handler from the previous step has
     * finished.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theGoodsLinkOpensThePageWithStoryImagesShareCallChatAndBooking() throws Exception {
        MainActivity home = TestServer.openHome();
        // The link names activity 1006 with goods type 4; handling it from home starts
        // GoodsDetailActivity.
        HLInnerLinkManager.getInstance().handleLink("weixinhllx://x?type=activityDetail&activityid=1006&goodsType=4");
        GoodsDetailActivity goods = Robolectric.buildActivity(GoodsDetailActivity.class,
                TestServer.started(home, GoodsDetailActivity.class)).setup().get();
        assertEquals("阿梅家的熏鱼礼盒", ((TextView) goods.findViewById(R.id.tv_goods_name)).getText().toString());
        // The price text is the bare number, with no currency sign or decimals.
        assertEquals("88", ((TextView) goods.findViewById(R.id.txt_price_num)).getText().toString());

        goods.findViewById(R.id.iv_shop_story).performClick();
        // StoryActivity is built from the intent the goods page started, so it reads the same
        // shop.
        StoryActivity story = Robolectric.buildActivity(StoryActivity.class, TestServer.started(goods, StoryActivity.class)).setup().get();
        assertEquals("做了二十年本帮菜", ((TextView) story.findViewById(R.id.tv_content)).getText().toString());

        goods.findViewById(R.id.iv_shop_photo).performClick();
        // The image viewer is opened with saving and sharing turned on.
        assertTrue(TestServer.started(goods, ActivityImagesShowActivity.class).getBooleanExtra("intent_extra_save_share", false));

        shadowOf(goods).clickMenuItem(R.id.share);
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        share.dismiss();

        // the shop's phone, after a confirm
        idle();
        goods.findViewById(R.id.btn_call_phone).performClick();
        // The call first shows a confirm dialog. The test waits until the newest dialog is a
        // different one from the dismissed share dialog.
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != share);
        // button_1 confirms; the next started intent dials the shop's number.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_1).performClick();
        assertEquals("tel:13800000001", shadowOf(goods).getNextStartedActivity().getDataString());

        idle();
        goods.findViewById(R.id.btn_call_server).performClick();
        // The service chat opens with a group id extra.
        assertTrue(TestServer.started(goods, ChatActivity.class).hasExtra("intent_group_id"));

        idle();
        goods.findViewById(R.id.btn_book).performClick();
        Intent book = TestServer.started(goods, ActivityBookActivity.class);
        // Booking carries goods id 5007, the goods behind activity 1006 in the stub data.
        assertEquals("5007", book.getStringExtra("INTENT_EXTRA_GOODS_ID"));
    }
}
