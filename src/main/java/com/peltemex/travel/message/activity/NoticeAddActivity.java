/*
 * Creates or edits a group notice with a title, content and a grid of up to 8 images. hasData
 * reads the group id and an optional existing notice from the intent, fills the inputs, and seeds
 * the image grid. Picked images arrive through the image-pick listener, are compressed, and are
 * appended to the adapter's list by fillImages. The confirm button calls submit, which sends one
 * request carrying the ids of already-stored images and the paths of new local files, then returns
 * the server's notice with RESULT_OK. The confirm view's tag marks a request in flight from the
 * click until the response arrives.
 */
package com.peltemex.travel.message.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltemex.travel.R;
import com.peltemex.travel.async.BaseHttpTask;
import com.peltemex.travel.utils.async.TravelHttpTask;
import com.peltemex.travel.common.base.ActivityEventListener;
import com.peltemex.travel.common.base.BaseActivityWrapper;
import com.peltemex.travel.model.ImageAndTagWrapper;
import com.peltemex.travel.model.NoticeAddSuccess;
import com.peltemex.travel.model.NoticeModel;
import com.peltemex.travel.adapter.ImageWallAdapter2;
import com.peltemex.core.view.InScrollGridView;
import com.peltemex.travel.constants.Constants;
import com.peltemex.core.utils.LogUtils;
import com.peltemex.utils.UiUtils;
import com.peltemex.core.utils.BitmapUtils;
import com.peltemex.core.utils.FileUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class NoticeAddActivity extends BaseActivityWrapper implements View.OnClickListener {

    private String groupId;
    private InScrollGridView gridImages;
    private EditText titleInput;
    private EditText contentInput;
    private ImageView confirmView;
    private TextView titleText;

    private ImageWallAdapter2 adapter;

    private NoticeModel notice;


    // The grid holds at most 8 entries; a trailing empty wrapper serves as the add-image slot.
    private void fillImages(List<ImageAndTagWrapper> images) {
        // Edits the adapter's own list in place, so the caller must notify the adapter afterwards,
        // as the pick listener does.
        List<ImageAndTagWrapper> currentImages = adapter.getItems();
        // The placeholder is the only entry with an empty thumb; it is removed first so new images
        // go before it, and it is re-added at the end.
        if (currentImages.size() > 0) {
            ImageAndTagWrapper lastWrapper = currentImages.get(currentImages.size() - 1);
            if (TextUtils.isEmpty(lastWrapper.getThumb())) {
                currentImages.remove(currentImages.size() - 1);
            }
        }
        // Free slots after the placeholder is removed, e.g. 3 stored images leave 5.
        int spaceSize = 8 - currentImages.size();
        if (images.size() > spaceSize) {
            currentImages.addAll(images.subList(0, spaceSize - 1));
        } else {
            currentImages.addAll(images);
        }
        // The add slot comes back only while the grid is below 8, so a full grid shows no add
        // slot.
        if (currentImages.size() != 8) {
            currentImages.add(new ImageAndTagWrapper());
        }
    }


    /**
     * Called only when an existing notice was passed in.
     */
    private void fillFields() {
        titleInput.setText(notice.title);
        contentInput.setText(notice.content);
    }

    private void submit() {
        // The same call serves both create and edit; only an edit sends noticeid.
        TravelHttpTask task = TravelHttpTask.createInstance(getActivityContext(), "EditGroupNotice", true);
        task.setWaitDesc(R.string.submit_notice_ing);
        if (notice != null) {
            task.putParameter("noticeid", notice.id);
        }
        task.putParameter("groupid", groupId);
        task.putParameter("title", titleInput.getText().toString());
        task.putParameter("content", contentInput.getText().toString());
        // Images that already have a server id are sent as one comma-joined list, e.g. ids 7 and 9
        // give "7,9". The trailing comma is cut, and imgids is left out when no image has an id.
        StringBuilder idBuilder = new StringBuilder();
        for (ImageAndTagWrapper wrapper : adapter.getItems()) {
            if (!TextUtils.isEmpty(wrapper.getId())) {
                idBuilder.append(wrapper.getId());
                idBuilder.append(',');
            }
        }
        if (idBuilder.length() > 0)  {
            idBuilder.deleteCharAt(idBuilder.length() - 1);
            task.putParameter("imgids", idBuilder.toString());
        }

        // Local images, with no id but a thumb path, are numbered from 1 in grid order, e.g. two
        // new pictures become image1 and image2. The placeholder has neither field, so it is
        // skipped.
        int i = 1;
        for (ImageAndTagWrapper wrapper : adapter.getItems()) {
            if (TextUtils.isEmpty(wrapper.getId())) {
                String imagePath = wrapper.getThumb();
                if (!TextUtils.isEmpty(imagePath)) {
                    LogUtils.logInfo("上传图片%d的大小为：%f", i, FileUtils.getFileSizeIn(imagePath, 2));
                    task.putParameter("image" + i, imagePath);
                    i++;
                }
            }
        }
        task.setOnFinishedListener(new BaseHttpTask.OnFinishedListener<NoticeAddSuccess>() {
            @Override
            public void onFinished(NoticeAddSuccess success) {
                // Cleared before the response check, so a failed request lets the user tap confirm
                // again.
                NoticeAddActivity.this.confirmView.setTag(null);
                if (UiUtils.checkResponse(getActivityContext(), success)) {
                    int stringId = notice == null ? R.string.add_success : R.string.modify_success;
                    UiUtils.showToast(getActivityContext(), stringId);
                    // Reuses the launching intent, so the caller gets its own extras back along
                    // with the new notice.
                    Intent intent = getIntent();
                    intent.putExtra("notice", success.notice);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        task.execute(NoticeAddSuccess.class);
    }

    @Override
    public ActivityEventListener createImagePickListener() {
        return new ActivityEventListener() {
            @Override
            public void onEvent(int action, Bundle bundle) {
                switch (action) {
                    // Only action 451 is handled. Its bundle holds the chosen paths as a
                    // LinkedHashSet, which keeps selection order and holds no duplicate path.
                    case 451:
                        if (bundle != null) {
                            LinkedHashSet<String> filePaths = (LinkedHashSet<String>) bundle.getSerializable(Constants.IntentExtras.extraSelectImages);
                            if (filePaths != null && !filePaths.isEmpty()) {
                                List<ImageAndTagWrapper> wrappers = new ArrayList<>(filePaths.size());
                                for (String path : filePaths) {
                                    // Each file is compressed with a 640 argument, and the
                                    // returned path becomes the thumb. These wrappers have no id,
                                    // so submit uploads them as files.
                                    String thumbImage = BitmapUtils.compressFile(getActivityContext(), path, 640);
                                    ImageAndTagWrapper wrapper = new ImageAndTagWrapper();
                                    wrapper.setThumb(thumbImage);
                                    wrappers.add(wrapper);
                                }
                                fillImages(wrappers);
                                adapter.notifyDataSetChanged();
                            }
                        }
                        break;
                }
            }
        };
    }

    @Override
    protected void applyStatusBarPadding() {
        // Looks up the views that hasData later uses (titleText, gridImages), so this must run
        // before hasData.
        setContentView(R.layout.activity_notice_add);
        gridImages = (InScrollGridView) findViewById(R.id.grid_images);
        titleInput = (EditText) findViewById(R.id.et_title);
        contentInput = (EditText) findViewById(R.id.et_content);
        confirmView = (ImageView) findViewById(R.id.iv_confirm);
        confirmView.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setOnClickListener(this);
    }

    @Override
    protected boolean hasData() {
        // Without a group id the activity cannot submit, so hasData fails.
        groupId = getIntent().getStringExtra("groupId");
        if (TextUtils.isEmpty(groupId)) {
            return false;
        }
        // A notice extra switches the screen into edit mode and changes the header text.
        if (getIntent().hasExtra("notice")) {
            notice = (NoticeModel) getIntent().getSerializableExtra("notice");
            titleText.setText(R.string.modify_notice);
        }
        if (notice != null) {
            fillFields();
        }
        // Cell side is the screen width minus 60dp, split into 4 columns. For example, a 1080px
        // screen at density 3 gives (1080 − 180) / 4 = 225px.
        int size = (UiUtils.getScreenWidth(this) - UiUtils.dipToPx(this, 60.0F)) / 4;
        adapter = new ImageWallAdapter2(this, size, 8);
        if (notice != null && notice.imgList != null && !notice.imgList.isEmpty()) {
            fillImages(notice.imgList);
        } else {
            // A new notice starts with only the add slot.
            adapter.getItems().add(new ImageAndTagWrapper());
        }
        gridImages.setAdapter(adapter);
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title:
                onBackPressed();
                break;
            case R.id.iv_confirm:
                // A null tag means nothing is pending. Setting it before submit makes a second tap
                // show the in-progress toast instead of sending again.
                if (confirmView.getTag() == null) {
                    confirmView.setTag("selected");
                    submit();
                } else {
                    UiUtils.showToast(getActivityContext(), R.string.add_notice_ing);
                }
                break;
        }
    }
}
