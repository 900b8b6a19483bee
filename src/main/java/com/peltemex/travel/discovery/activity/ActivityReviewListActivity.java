/*
 * Shows the reviews passed in the launching intent: the review list, a star rating averaged from
 * per-star tallies, and the total review count. onCreate sets the layout, binds the views, then
 * calls initReviewData. If the intent carries no review model, the screen shows a no-data toast
 * and closes. When the intent also carries a red packet, a dialog is shown whose button opens the
 * packet's link in a web view screen.
 */
package com.peltemex.travel.discovery.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.peltemex.travel.R;
import com.peltemex.travel.common.base.BaseActivity;
import com.peltemex.travel.activity.CommonWebViewActivity;
import com.peltemex.travel.adapter.ReviewAdapter;
import com.peltemex.travel.model.ActivityReviewListModel;
import com.peltemex.travel.model.RedPacket;
import com.peltemex.utils.UiUtils;

public class ActivityReviewListActivity extends BaseActivity {
    @BindView(R.id.lv_reviewlist)
    ListView lv_reviewlist;

    @BindView(R.id.rb_score)
    RatingBar rb_score;

    @BindView(R.id.tv_reviewcount)
    TextView tv_reviewcount;

    /**
     * Returns true only when the review model extra is present; the caller finishes the activity
     * on false, so all view setup happens inside the non-null branch.
     */
    private boolean initReviewData() {
        boolean flag = false;

        ActivityReviewListModel mReviewListModel = (ActivityReviewListModel) getIntent().getSerializableExtra("INTENT_REVIEW_LIST_MODEL");

        if (mReviewListModel != null) {
            ReviewAdapter reviewAdapter = new ReviewAdapter(getActivityContext());
            reviewAdapter.setData(mReviewListModel.getListReviews());
            lv_reviewlist.setAdapter(reviewAdapter);

            float rate;

            // count is the total of the five per-star tallies; e.g. S3=1, S4=2, S5=1 gives count 4
            // and a weighted sum of 3+8+5=16, so the rating set below is 4.0.
            int count = mReviewListModel.getS1() + mReviewListModel.getS2() + mReviewListModel.getS3() + mReviewListModel.getS4() + mReviewListModel.getS5();

            // average of the star counts, weighted by their star value
            rate = (mReviewListModel.getS1() + mReviewListModel.getS2() * 2.0f + mReviewListModel.getS3() * 3.0f + mReviewListModel.getS4() * 4.0f + mReviewListModel.getS5() * 5.0f) / count;

            tv_reviewcount.setText(getString(R.string.activity_review_count_format, count));
            rb_score.setRating(rate);
            final RedPacket redPacket = (RedPacket) getIntent().getSerializableExtra("INTENT_RED_PACKET");

            // The red packet is optional; without it no dialog appears and the screen still counts
            // as having data.
            if(redPacket != null){
                UiUtils.showDialog(getActivityContext(), redPacket.title, redPacket.msg, redPacket.btntxt, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String url = redPacket.link;

                        // A null or empty link makes the dialog button only dismiss, without
                        // opening a page.
                        if(!TextUtils.isEmpty(url)){
                            Intent intent = new Intent(getActivityContext(), CommonWebViewActivity.class);
                            intent.putExtra("INTENT_EXTRA_URL", url);
                            startActivity(intent);
                        }
                    }
                }, false);
            }

            flag = true;
        }
        return flag;
    }

    @OnClick(R.id.btn_back)
    public void backAction(){
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activityreviewlist_activity);
        // Binding must happen before initReviewData, which writes to the bound list, rating bar
        // and text view.
        ButterKnife.bind(this);
        if (!initReviewData()) {
            UiUtils.showToast(getActivityContext(), R.string.no_data_tips);
            finish();
        }
    }

}
