/*
 * Holds two viewer tests. The first follows a goods link from home, waits for two dish photos,
 * taps the first one and builds the viewer from the intent the goods screen started. Swiping must
 * update the position indicator, save must report success in a toast once storage is mounted, and
 * share must open a dialog. The second test builds the viewer directly with two images served by
 * the stub. Title and description must show only on the image that has them.
 */
package com.peltemex.travel.discovery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.peltemex.stub.server.StubServer;
import com.peltemex.travel.R;
import com.peltemex.travel.TestServer;
import com.peltemex.travel.activity.GoodsDetailActivity;
import com.peltemex.travel.activity.MainActivity;
import com.peltemex.travel.model.BaseImg;
import com.peltemex.travel.utils.HLInnerLinkManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/** The dish pictures of a goods page open in the viewer: swipe to the next, save it, share it. */
@RunWith(RobolectricTestRunner.class)
public class ActivityImagesShowActivityTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    @Test
    public void thePicturesSwipeSaveAndShare() throws Exception {
        MainActivity home = TestServer.openHome();
        // With the goodsType parameter, this link starts GoodsDetailActivity rather than the
        // activity detail screen.
        HLInnerLinkManager.getInstance().handleLink("weixinhllx://x?type=activityDetail&activityid=1006&goodsType=4");
        GoodsDetailActivity goods = Robolectric.buildActivity(GoodsDetailActivity.class,
                TestServer.started(home, GoodsDetailActivity.class)).setup().get();
        RecyclerView dishes = (RecyclerView) goods.findViewById(R.id.rv_menu_photo);
        // Child views are counted instead of adapter items, because a row must be laid out before
        // it can be clicked.
        TestServer.waitFor(() -> dishes.getChildCount() == 2);
        dishes.getChildAt(0).performClick();

        ActivityImagesShowActivity viewer = Robolectric.buildActivity(ActivityImagesShowActivity.class,
                TestServer.started(goods, ActivityImagesShowActivity.class)).setup().get();
        TextView indicator = (TextView) viewer.findViewById(R.id.tv_indicator);
        assertEquals("1/2", indicator.getText().toString());
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.viewpager);
        // The pager moves one page on from its current item; the indicator counts from 1, so the
        // second page of two reads 2/2.
        pager.setCurrentItem(pager.getCurrentItem() + 1);
        assertEquals("2/2", indicator.getText().toString());

        // External storage is marked mounted before save is tapped.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        viewer.findViewById(R.id.btn_save).performClick();
        TestServer.waitFor(() -> ShadowToast.getLatestToast() != null);
        // The toast's view is cast straight to a TextView, so the success toast must use a plain
        // text view as its view.
        View tip = ShadowToast.getLatestToast().getView();
        assertEquals(viewer.getString(R.string.hint_image_load_success), ((TextView) tip).getText().toString());
        viewer.findViewById(R.id.btn_share).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aTitleAndDescriptionShowOnThePictureThatHasThem() throws Exception {
        BaseImg plain = new BaseImg();
        // The URL points at the stub's port on the local host, so both images load from the stub
        // server.
        plain.setUrl("http://127.0.0.1:" + StubServer.port() + "/img/setting1.png");
        BaseImg named = new BaseImg();
        named.setUrl(plain.getUrl());
        named.setName("宽窄巷子");
        named.setDesc("午后的老街");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ActivityImagesShowActivity.class)
                .putExtra("intent_extra_image_list", new ArrayList<>(Arrays.asList(plain, named)));
        ActivityImagesShowActivity viewer = Robolectric.buildActivity(ActivityImagesShowActivity.class, open).setup().get();
        TextView title = (TextView) viewer.findViewById(R.id.label_title);
        TextView desc = (TextView) viewer.findViewById(R.id.label_desc);
        // The first image has no name or description, so the title starts hidden.
        assertEquals(View.GONE, title.getVisibility());

        ViewPager pager = (ViewPager) viewer.findViewById(R.id.viewpager);
        pager.setCurrentItem(pager.getCurrentItem() + 1);
        // On the second image both labels become visible with its name and description.
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals("宽窄巷子", title.getText().toString());
        assertEquals(View.VISIBLE, desc.getVisibility());
        assertEquals("午后的老街", desc.getText().toString());
    }
}
