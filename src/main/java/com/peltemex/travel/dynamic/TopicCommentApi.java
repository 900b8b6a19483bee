/*
 * Static helpers that send topic-comment requests through TravelHttpTask: fetch more comments,
 * delete, like and post. fetch, delete and post return results on the default EventBus, while like
 * reports through a ResultCallback. fetch and delete check the reply with
 * DialogUtils.checkResponse. praise and comment use handleResponse with the caller's context
 * instead. No state is kept between calls; each call builds and runs its own task, with false
 * passed to createInstance.
 */
package com.peltemex.travel.dynamic;

import android.content.Context;

import com.peltemex.core.task.HttpCallbacks;
import com.peltemex.travel.callback.ResultCallback;
import com.peltemex.travel.constants.ResultHolders;
import com.peltemex.travel.model.CommentSuccessModel;
import com.peltemex.travel.model.EmptyBaseModel;
import com.peltemex.travel.model.ReviewListModel;
import com.peltemex.travel.utils.DialogUtils;
import com.peltemex.travel.utils.async.TravelHttpTask;

import org.greenrobot.eventbus.EventBus;

public class TopicCommentApi {
    /**
     * The review id goes out under the reservefield key, not reviewid as in the delete and praise
     * calls. A ReviewListHolder is posted only when checkResponse accepts the reply.
     */
    public static void fetchTopicComments(Context context, String topicId, String reviewId) {
        TravelHttpTask task = TravelHttpTask.createInstance(context, "MoreTopicComment", false);
        task.putParameter("topicid", topicId);
        task.putParameter("reservefield", reviewId);

        task.setOnFinishedListener(new HttpCallbacks.OnFinishedListener<ReviewListModel>() {
            @Override
            public void onFinished(ReviewListModel data) {
                if (DialogUtils.checkResponse(data)) {
                    EventBus.getDefault().post(new ResultHolders.ReviewListHolder(data));
                }
            }
        });

        task.execute(ReviewListModel.class);
    }

    /**
     * p is never sent to the server. It is only carried into the IntTagHolder posted after
     * checkResponse accepts the delete.
     */
    public static void deleteTopicComment(Context context, String topicId, String reviewId, final int p) {
        TravelHttpTask task = TravelHttpTask.createInstance(context, "DeleteTopicComment", false);
        task.putParameter("topicid", topicId);
        task.putParameter("reviewid", reviewId);

        task.setOnFinishedListener(new HttpCallbacks.OnFinishedListener<EmptyBaseModel>() {
            @Override
            public void onFinished(EmptyBaseModel data) {
                if (DialogUtils.checkResponse(data)) {
                    EventBus.getDefault().post(new ResultHolders.IntTagHolder(p));
                }
            }
        });

        task.execute(EmptyBaseModel.class);
    }

    /**
     * Success is reported only through callback, and only when handleResponse accepts the reply. A
     * null callback is allowed and then nothing is reported. A rejected reply never reaches the
     * callback.
     */
    public static void praiseTopicComment(final Context context, String beUserId, String opType, String reviewId, final ResultCallback<EmptyBaseModel> callback) {
        TravelHttpTask task = TravelHttpTask.createInstance(context, "PraiseTopicComment", false);
        task.putParameter("beuserid", beUserId);
        task.putParameter("optype", opType);
        task.putParameter("reviewid", reviewId);

        task.setOnFinishedListener(new HttpCallbacks.OnFinishedListener<EmptyBaseModel>() {
            @Override
            public void onFinished(EmptyBaseModel data) {
                if (DialogUtils.handleResponse(context, data)) {
                    if (callback != null) {
                        callback.onSuccess(data);
                    }
                }
            }
        });

        task.execute(EmptyBaseModel.class);
    }

    /**
     * reviewUserId is sent as replyuserid and content as text. On success the CommentSuccessModel
     * is posted wrapped in a CommentSuccessHolder.
     */
    public static void commentTopic(final Context context, String beUserId, String topicId, String reviewId, String reviewUserId, String content) {
        TravelHttpTask task = TravelHttpTask.createInstance(context, "CommentTopic", false);
        task.putParameter("beuserid", beUserId);
        task.putParameter("topicid", topicId);
        task.putParameter("reviewid", reviewId);
        task.putParameter("replyuserid", reviewUserId);
        task.putParameter("text", content);

        task.setOnFinishedListener(new HttpCallbacks.OnFinishedListener<CommentSuccessModel>() {
            @Override
            public void onFinished(CommentSuccessModel data) {
                if (DialogUtils.handleResponse(context, data)) {
                    EventBus.getDefault().post(new ResultHolders.CommentSuccessHolder(data));
                }
            }
        });

        task.execute(CommentSuccessModel.class);
    }
}
