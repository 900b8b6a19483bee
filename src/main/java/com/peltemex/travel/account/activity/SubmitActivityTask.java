/*
 * Saves the activity introduction in a background task behind a loading dialog. doInBackground
 * first uploads a cover that exists only locally, then sends the name, introduction, cover id and
 * photo-wall ids in one save request; onPostExecute marks step 0 done and either moves on or
 * returns.
 */
package com.peltemex.travel.account.activity;

import android.app.Activity;
import android.text.TextUtils;

import com.peltemex.travel.account.model.HttpResponseData_3712;
import com.peltemex.travel.constants.Constants;
import com.peltemex.travel.model.BaseModel;
import com.peltemex.travel.model.EmptyBaseModel;
import com.peltemex.travel.model.UploadImageModel;
import com.peltemex.travel.parser.EmptyModelParser;
import com.peltemex.travel.utils.async.LoadingDialogTask;
import com.peltemex.travel.utils.async.TravelHttpTask;
import com.peltemex.utils.ActivityNavigator;
import com.peltemex.utils.UiUtils;

/**
 * 保存活动介绍：本地封面先上传 (SellerUploadImage), 再提交名称、介绍、封面 id 和照片墙图片 id (SellerCreatedNewActivity);
 * 成功后本步骤 (0) 完成, 进入下一个未完成的步骤, 编辑模式下直接返回
 */
final class SubmitActivityTask extends LoadingDialogTask<Void, Void, BaseModel> {
    private final CreateActivityIntroduceActivity activity;
    private final String name;
    private final String introduce;

    /**
     * Name and introduction are read here, on the thread that creates the task, and held for the
     * background work.
     */
    SubmitActivityTask(CreateActivityIntroduceActivity activity) {
        super(activity, true);
        this.activity = activity;
        name = activity.titleInput.getText().toString();
        introduce = activity.introduceInput.getText().toString();
    }

    @Override
    protected BaseModel doInBackground(Void... params) {
        UploadImageModel cover = activity.coverImageModel;
        // An id of "-1" marks a cover picked locally and not yet uploaded; its url is sent as the
        // image parameter.
        if ("-1".equals(cover.getId())) {
            TravelHttpTask<HttpResponseData_3712> upload = TravelHttpTask.createInstance(activity, "SellerUploadImage", false);
            upload.putParameter("type", String.valueOf(1));
            upload.putParameter("title", name);
            upload.putParameter("desc", "");
            upload.putParameter("image", cover.getUrl());
            HttpResponseData_3712 uploaded = upload.manualExcute(HttpResponseData_3712.class);
            // A null result or one whose code is not 1 is returned as is, so the save is skipped
            // and onPostExecute's checkResponse handles the failure.
            if (uploaded == null || uploaded.getCode() != 1) {
                return uploaded;
            }
            // The uploaded model replaces the cover on the page too, so a second submit does not
            // upload it again.
            activity.coverImageModel = cover = uploaded;
        }
        StringBuilder images = new StringBuilder();
        for (UploadImageModel image : activity.wallImages) {
            // The "-1" add cell is skipped; for example wall ids a, b and -1 give "a,b".
            if (!"-1".equals(image.getId())) {
                images.append(images.length() > 0 ? "," : "").append(image.getId());
            }
        }
        TravelHttpTask<EmptyBaseModel> save = TravelHttpTask.createInstance(activity, "SellerCreatedNewActivity",
                new EmptyModelParser(), false);
        save.putParameter("activityid", activity.activityData.getActivityId());
        save.putParameter("name", name);
        save.putParameter("introduce", introduce);
        save.putParameter("images", images.toString());
        // 封面未换时没有 id, 服务器保留原封面
        save.putParameter("cover", TextUtils.isEmpty(cover.getId()) ? "" : cover.getId());
        return save.manualExcute();
    }

    @Override
    protected void onPostExecute(BaseModel result) {
        super.onPostExecute(result);
        if (UiUtils.checkResponse(activity, result)) {
            activity.finishStatus[0] = true;
            // An INTENT_EXTRA_EDIT_MODE extra means an existing activity is being edited, so the
            // page returns RESULT_OK instead of advancing.
            if (activity.getIntent().hasExtra(Constants.INTENT_EXTRA_EDIT_MODE)) {
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            } else {
                ActivityNavigator.openNextStep(activity, activity.activityData, activity.finishStatus, 0);
            }
        }
    }
}
