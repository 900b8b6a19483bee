/*
 * Checks the screen that lists a host's reviews. The comment model arrives whole in the intent as
 * a serializable extra, and each row shows the reviewer's name and the review text in readable
 * form. The list is put into the model by reflection because the model has no setter for it.
 */
package com.peltemex.travel.account.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.peltemex.travel.R;
import com.peltemex.travel.account.model.SellerCommentModel;
import com.peltemex.travel.model.ReviewinfoModel;
import com.peltemex.travel.model.UserModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;

/** The reviews a host received, handed over by the caller: each row shows the guest and the decoded review text. */
@RunWith(RobolectricTestRunner.class)
public class SellerCommentActivityTest {

    @Test
    public void theReceivedReviewsAreListed() throws Exception {
        ReviewinfoModel review = new ReviewinfoModel();
        // The text is set in the encoded form the screen receives; the row check below expects the
        // decoded text.
        review.setText("57qi54On6IKJ5aSq5aW95ZCD5LqG");
        review.setScore("5");
        review.setUserModel(new UserModel());
        review.getUserModel().setName("大卫");
        // the model comes filled from its parser and has no setter
        SellerCommentModel comments = new SellerCommentModel();
        // Writes the private reviews field directly. A mutable ArrayList is used so the list
        // behaves like one a parser would fill.
        Field list = SellerCommentModel.class.getDeclaredField("reviews");
        list.setAccessible(true);
        list.set(comments, new ArrayList<>(Collections.singletonList(review)));
        SellerCommentActivity screen = Robolectric.buildActivity(SellerCommentActivity.class,
                new Intent().putExtra("SellerCommentActivity.INTENT_SER_COMMENT_LIST", comments)).setup().get();
        ListView reviews = (ListView) screen.findViewById(R.id.review_list);
        // The list is shown because it has one review.
        assertEquals(View.VISIBLE, reviews.getVisibility());
        View row = reviews.getAdapter().getView(0, null, reviews);
        assertEquals("大卫", ((TextView) row.findViewById(R.id.username)).getText().toString());
        assertEquals("红烧肉太好吃了", ((TextView) row.findViewById(R.id.review)).getText().toString());
    }
}
