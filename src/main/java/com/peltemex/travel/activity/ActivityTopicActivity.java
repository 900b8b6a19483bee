/*
 * Shows one topic, passed in the "extra_topic" extra, as a RecyclerView of rows with an emoji
 * comment input. It handles commenting, replying, praising and deleting comments. hasData writes
 * to titleText, which applyStatusBarPadding looks up, so the setup must run first. User actions
 * call TopicCommentApi, and the @Subscribe methods then update topicModel and pass it topicAdapter
 * so the changed rows redraw. replyReview links the steps of opening the input, sending and
 * succeeding.
 */
package com.peltemex.travel.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.peltemex.travel.R;
import com.peltemex.travel.adapter.TopicDetailAdapter;
import com.peltemex.travel.callback.IntentCallback;
import com.peltemex.travel.callback.ResultCallback;
import com.peltemex.travel.common.base.BaseActivityWrapper;
import com.peltemex.travel.constants.ResultHolders;
import com.peltemex.travel.dynamic.TopicCommentApi;
import com.peltemex.travel.model.ActivityTopicModel;
import com.peltemex.travel.model.BindUserModel;
import com.peltemex.travel.model.EmptyBaseModel;
import com.peltemex.travel.model.ReviewinfoModel;
import com.peltemex.travel.utils.TravelNavigator;
import com.peltemex.travel.view.CommonInputViewWithEmoji;
import com.peltemex.utils.Analytics;
import com.peltemex.utils.UiUtils;
import com.peltemex.core.utils.ConvertUtils;

import org.greenrobot.eventbus.Subscribe;

import java.util.HashMap;
import java.util.Map;

/**
 * Topic page: the rows of TopicDetailAdapter (title, content, activities, actions, comments) and a
 * comment input. The comment requests of TopicCommentApi answer through the subscribers below.
 */
public class ActivityTopicActivity extends BaseActivityWrapper {

    /**
     * Set in hasData; sendComment and the delete confirmation read topic.id from it.
     */
    private ActivityTopicModel topicModel;
    /**
     * Built over topicModel in hasData, then handed back to topicModel on every change so the
     * model can notify it.
     */
    private TopicDetailAdapter topicAdapter;

    private long startTime;

    private TextView titleText;
    private RecyclerView topicListView;
    private CommonInputViewWithEmoji commentInput;

    /**
     * The comment being replied to; null while the input comments on the topic itself.
     */
    private ReviewinfoModel replyReview;

    /**
     * One listener serves the back/title view, the review button and the input's send button,
     * dispatched by view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_back:
                    onBackPressed();
                    break;
                case R.id.btn_review:
                    // A null review makes the input comment on the topic itself.
                    startComment(null);
                    break;
                case R.id.btn_send:
                    sendComment();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Logs in first when needed, then opens the input for a comment on the topic (review null) or
     * a reply to review.
     */
    private void startComment(final ReviewinfoModel review) {
        TravelNavigator.requireLogin(this, BindUserModel.getStoredUserId(), new IntentCallback() {
            @Override
            public void onActivityResult(boolean ok, Intent data) {
                // replyReview is set only here, inside the callback, so it always matches the
                // target named in the input's hint.
                replyReview = review;
                // The hint is the review label for a topic comment, or the reply text with the
                // review author's name for a reply.
                commentInput.show(review == null ? getString(R.string.review)
                        : getString(R.string.reply_someone, review.getUserModel().getName()));
            }
        });
    }

    private void sendComment() {
        // For a topic comment both reply ids are empty strings rather than null.
        String replyUserId = replyReview == null ? "" : replyReview.getUserModel().getUserid();
        String replyReviewId = replyReview == null ? "" : replyReview.getReviewId();
        // replyReview is not cleared here; commentSuccess clears it once the server answers, so a
        // send that does not succeed keeps the reply target for another try.
        TopicCommentApi.commentTopic(getActivityContext(), replyUserId, topicModel.topic.id, replyReviewId, replyUserId,
                commentInput.getInputText());
    }

    @Override
    protected void applyStatusBarPadding() {
        // The layout is set first because every findViewById below depends on it.
        setContentView(R.layout.activity_activity_topic);

        // The start of the stay time reported in onStop.
        startTime = System.currentTimeMillis();

        // The back button doubles as the title text view.
        titleText = (TextView) findViewById(R.id.btn_back);
        titleText.setOnClickListener(clickListener);
        findViewById(R.id.btn_review).setOnClickListener(clickListener);

        topicListView = (RecyclerView) findViewById(R.id.list_topics);
        // LinearLayoutManager with no orientation given lays the rows out vertically.
        topicListView.setLayoutManager(new LinearLayoutManager(this));

        commentInput = (CommonInputViewWithEmoji) findViewById(R.id.civ_review);
        commentInput.init();
        commentInput.setButtonClickListener(clickListener);
    }

    /**
     * Fills the screen from the "extra_topic" extra. Returns false when the extra is missing.
     */
    @Override
    protected boolean hasData() {
        // Casts the Serializable extra; a value of any other type throws ClassCastException here.
        topicModel = (ActivityTopicModel) getIntent().getSerializableExtra("extra_topic");

        if (topicModel == null) {
            return false;
        }

        // Without a top title, the back view keeps the text from its layout.
        if (topicModel.topic != null && !TextUtils.isEmpty(topicModel.topic.topTitle)) {
            titleText.setText(topicModel.topic.topTitle);
        }

        // The row list must be built before the adapter counts its rows.
        topicModel.init();
        topicAdapter = new TopicDetailAdapter(this, topicModel);
        topicListView.setAdapter(topicAdapter);

        return true;
    }

    /**
     * A tap on a comment: the user's own comment can be deleted, any other is replied to.
     */
    @Subscribe
    public void replyCommment(final ResultHolders.ReviewInfoHolder holder) {
        // Compares the comment author's id with the stored user id to decide between the delete
        // dialog and a reply.
        if (TextUtils.equals(holder.info.getUserModel().getUserid(), BindUserModel.getStoredUserId())) {
            UiUtils.showConfirmDialog(getActivityContext(), getString(R.string.confirm_to_remove_dynamic_review), true,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only the dialog's confirm choice, which = 1, deletes.
                            if (which == 1) {
                                // holder.index is sent with the request; commentDeleteSuccess
                                // later removes the row given by its IntTagHolder tag.
                                TopicCommentApi.deleteTopicComment(getActivityContext(), topicModel.topic.id,
                                        holder.info.getReviewId(), holder.index);
                            }
                        }
                    });
        } else {
            startComment(holder.info);
        }
    }

    @Subscribe
    public void getMoreCommentSuccess(ResultHolders.ReviewListHolder holder) {
        // Appends the next page of comments; topicModel receives the adapter so it can update the
        // rows itself.
        topicModel.addReview(holder.reviews, topicAdapter);
    }

    /**
     * Praises the comment, or takes the praise back when the user has already given it.
     */
    @Subscribe
    public void praiseComment(final ResultHolders.ReviewInfoPositionHolder holder) {
        final ReviewinfoModel review = holder.info;
        final boolean praised = ConvertUtils.parseBooleanOrFalse(review.getPraised());
        // praised is the current state, so the request sends "0" to take the praise back and "1"
        // to give it.
        TopicCommentApi.praiseTopicComment(getActivityContext(), review.getUserModel().getUserid(), praised ? "0" : "1",
                review.getReviewId(), new ResultCallback<EmptyBaseModel>() {
                    @Override
                    public void onSuccess(EmptyBaseModel value) {
                        // Counts change only in onSuccess, so a failed request leaves the row as
                        // it was; 5 praises with praised "1" become 4 with "0".
                        int praiseNum = ConvertUtils.parseInt(review.getPraiseNum());
                        review.setPraised(praised ? "0" : "1");
                        review.setPraiseNum(String.valueOf(praised ? praiseNum - 1 : praiseNum + 1));
                        // Redraws only the tapped row, at holder.position.
                        topicAdapter.notifyItemChanged(holder.position);
                    }

                    @Override
                    public void onError() {
                    }
                });
    }

    @Subscribe
    public void commentSuccess(ResultHolders.CommentSuccessHolder holder) {
        commentInput.hide();
        // Clears the reply target once the comment has gone through.
        replyReview = null;
        UiUtils.showToast(getActivityContext(), R.string.review_success);
        // The response may carry no review, in which case only the toast shows and the list is
        // unchanged.
        if (holder.model.review != null) {
            topicModel.addReview(holder.model.review, topicAdapter);
        }
    }

    @Subscribe
    public void commentDeleteSuccess(ResultHolders.IntTagHolder holder) {
        UiUtils.showToast(getActivityContext(), R.string.delete_success);
        // tag is the row index that was sent with the delete request.
        topicModel.removeReview(holder.tag, topicAdapter);
    }

    @Override
    protected void onStop() {
        super.onStop();

        long currentTime = System.currentTimeMillis();

        Map<String, String> params = new HashMap<String, String>(2);

        // Uses topicModel unconditionally, so this needs hasData to have found the extra.
        params.put("topicId", topicModel.topic.id);

        // startTime is set once during setup, so every onStop logs the whole time since then; set
        // up at 10 000 ms and stopped at 70 000 ms logs 60 000 ms.
        long time = currentTime - startTime;

        // The same event name is logged twice: once with the duration and once as a plain count.
        Analytics.logEvent(time, "android.topic.stay.time", params);
        Analytics.logEvent("android.topic.stay.time", params);
    }
}
