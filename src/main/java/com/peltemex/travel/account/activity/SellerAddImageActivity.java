package com.peltemex.travel.account.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltemex.travel.R;
import com.peltemex.travel.account.model.UploadImageModel;
import com.peltemex.travel.account.request.SellerModifyImageRequest;
import com.peltemex.travel.account.request.SellerSaveImageRequest;
import com.peltemex.travel.async.AsyncRequestTask;
import com.peltemex.travel.common.base.BaseActivity;
import com.peltemex.utils.UiUtils;
import com.peltemex.core.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

/**
 * Edits the title and description of an image that already exists, or uploads a new one. The image
 * model must arrive as "extra_image".
 */
public class SellerAddImageActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleView;

    private ImageView imageView;

    EditText titleEdit;

    EditText descEdit;

    private View submitButton;

    private boolean isEditMode;

    private String imageUrl;

    UploadImageModel image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seller_add_image);

        titleView = (TextView) findViewById(R.id.back);
        titleView.setOnClickListener(this);
        imageView = (ImageView) findViewById(R.id.image);
        titleEdit = (EditText) findViewById(R.id.edit_title);
        descEdit = (EditText) findViewById(R.id.edit_desc);
        submitButton = findViewById(R.id.submit);
        submitButton.setOnClickListener(this);

        image = (UploadImageModel) getIntent().getSerializableExtra("extra_image");
        isEditMode = getIntent().getBooleanExtra("extra_type", false);
        // The "extra_image" extra is required, since its URL is read right away.
        imageUrl = image.getUrl();

        final int width = UiUtils.getScreenWidth(this);
        // Height keeps a 16:9 ratio to the screen width. For example, a width of 1080 gives 1080 *
        // 9 / 16 = 607 after integer division.
        final int height = UiUtils.getScreenWidth(this) * 9 / 16;
        final boolean isUrl = getIntent().getBooleanExtra("extra_from_local", false);
        // A local path is wrapped with the file scheme so the loader reads it from disk. Otherwise
        // the URL is passed unchanged.
        if (isUrl) {
            ImageLoaderUtils.displayImage(imageView, ImageDownloader.Scheme.FILE.wrap(image.getUrl()),
                    width, height);
        } else {
            ImageLoaderUtils.displayImage(imageView, image.getUrl(), width, height);
        }

        final boolean forAdding = getIntent().getBooleanExtra("extra_for_add", false);
        // Edit mode uses the environment titles and shows the title field. In the other mode the
        // field is hidden, but its text is still sent on submit.
        if (isEditMode) {
            if (forAdding) {
                titleView.setText(R.string.seller_add_environment);
            } else {
                titleView.setText(R.string.seller_edit_environment);
            }
            titleEdit.setText(image.getTitle());
            titleEdit.setVisibility(View.VISIBLE);
        } else {
            if (forAdding) {
                titleView.setText(R.string.seller_add_caipin);
            } else {
                titleView.setText(R.string.seller_edit_other);
            }
            titleEdit.setVisibility(View.GONE);
        }
        descEdit.setText(image.getDesc());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.submit:
                // An image with an id is modified in place; one without an id is uploaded as new.
                if (!TextUtils.isEmpty(image.getId())) {
                    AsyncRequestTask asyncRequestTask = AsyncRequestTask.create(this, "SellerModifyImage",
                            new SellerModifyImageRequest(this));
                    asyncRequestTask.addParam("title", titleEdit.getText().toString());
                    asyncRequestTask.addParam("imageid", image.getId());
                    asyncRequestTask.addParam("desc", descEdit.getText().toString());
                    asyncRequestTask.setCallback(new ModifyImageCallback(this));
                    asyncRequestTask.execute();
                } else {
                    AsyncRequestTask asyncRequestTask = AsyncRequestTask.create(this, "SellerUploadImage",
                            new SellerSaveImageRequest(this));
                    asyncRequestTask.addParam("title", titleEdit.getText().toString());
                    // The type is 3 in edit mode and 1 otherwise. SellerAddTaocanActivity fetches
                    // images with the same type 3.
                    asyncRequestTask.addParam("type", isEditMode ? String.valueOf(3) : String.valueOf(1));
                    asyncRequestTask.addParam("desc", descEdit.getText().toString());
                    asyncRequestTask.addParam("image", imageUrl);
                    asyncRequestTask.setCallback(new UploadImageCallback(this));
                    asyncRequestTask.execute();
                }
                break;
        }
    }
}
