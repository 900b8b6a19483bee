/*
 * Lists reviews passed in the intent inside a SellerCommentModel. onCreate attaches an empty
 * ReviewAdapter first. It fills the adapter and makes the list visible only when the extra exists
 * and holds a non-empty review list.
 */
package com.peltemex.travel.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import com.peltemex.travel.R;
import com.peltemex.travel.account.model.SellerCommentModel;
import com.peltemex.travel.adapter.ReviewAdapter;
import com.peltemex.travel.common.base.BaseActivity;
import com.peltemex.travel.model.ReviewinfoModel;

import java.util.List;

public class SellerCommentActivity extends BaseActivity {
    private Handler handler = new Handler();
    private View.OnClickListener backListener = new BackClickListener(this);

    private ListView reviewList;

    private ReviewAdapter reviewAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seller_comment);
        findViewById(R.id.back).setOnClickListener(backListener);

        reviewList = (ListView) findViewById(R.id.review_list);
        reviewAdapter = new ReviewAdapter(this);
        reviewList.setAdapter(reviewAdapter);

        boolean hasCommentList = false;
        Intent intent = getIntent();
        List<ReviewinfoModel> reviews;
        // Short-circuits in order, and the assignment inside the condition keeps the review list
        // for the body.
        if (intent != null
                && intent.hasExtra("SellerCommentActivity.INTENT_SER_COMMENT_LIST")
                && (reviews = ((SellerCommentModel) intent
                .getSerializableExtra("SellerCommentActivity.INTENT_SER_COMMENT_LIST")).getReviews()) != null
                && !reviews.isEmpty()) {
            hasCommentList = true;
            reviewAdapter.setData(reviews);
            reviewAdapter.notifyDataSetChanged();
        }
        // Visibility is only ever set to VISIBLE here; otherwise the list keeps the visibility
        // given by the layout.
        if (hasCommentList) {
            reviewList.setVisibility(View.VISIBLE);
        }

    }
}
