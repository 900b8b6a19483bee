/*
 * Form for adding or editing one seller image's title and description before submitting it.
 * onCreate reads the UploadImageModel from the intent and loads it at screen width with a 16:9
 * height. Two boolean extras choose the header text and whether the title field shows. On submit,
 * an image that already has an id is modified by id. Otherwise the image is uploaded with its URL
 * and a type code. Both requests report to UploadImageCallback.
 */
package com.peltemex.travel.account.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltemex.travel.R;
import com.peltemex.travel.account.model.HttpResponseData_3712;
import com.peltemex.travel.account.model.HttpResponseData_3713;
import com.peltemex.travel.common.base.BaseActivity;
import com.peltemex.travel.model.UploadImageModel;
import com.peltemex.travel.utils.async.TravelHttpTask;
import com.peltemex.utils.UiUtils;
import com.peltemex.core.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

public class SellerAddImageActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleView;

    private ImageView imageView;

    /**
     * Package-private, like descEdit and image, so other classes in the package can reach them.
     */
    EditText titleEdit;

    EditText descEdit;

    private View submitButton;

    /**
     * From "extra_type"; when true the title field is shown and uploads use type 3, otherwise type
     * 1.
     */
    private boolean isEditMode;

    private String imageUrl;

    UploadImageModel image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seller_add_image);

        // The header text view doubles as the back button.
        titleView = (TextView) findViewById(R.id.back);
        titleView.setOnClickListener(this);
        imageView = (ImageView) findViewById(R.id.image);
        titleEdit = (EditText) findViewById(R.id.edit_title);
        descEdit = (EditText) findViewById(R.id.edit_desc);
        submitButton = findViewById(R.id.submit);
        submitButton.setOnClickListener(this);

        // The image extra is required, since its URL is read on the next lines.
        image = (UploadImageModel) getIntent().getSerializableExtra("extra_image");
        isEditMode = getIntent().getBooleanExtra("extra_type", false);
        imageUrl = image.getUrl();

        final int width = UiUtils.getScreenWidth(this);
        // Height keeps a 16:9 ratio with integer division, e.g. width 1080 gives 1080 * 9 / 16 =
        // 607.
        final int height = UiUtils.getScreenWidth(this) * 9 / 16;
        // When set, the URL is a local path and is wrapped with the file scheme so the image
        // loader reads it from disk.
        final boolean isUrl = getIntent().getBooleanExtra("extra_from_local", false);
        if (isUrl) {
            ImageLoaderUtils.displayImage(imageView, ImageDownloader.Scheme.FILE.wrap(image.getUrl()),
                    width, height);
        } else {
            ImageLoaderUtils.displayImage(imageView, image.getUrl(), width, height);
        }

        // Together with isEditMode this picks one of four headers, e.g. edit mode and adding gives
        // seller_add_environment.
        final boolean forAdding = getIntent().getBooleanExtra("extra_for_add", false);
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
        // The description field is filled in every mode.
        descEdit.setText(image.getDesc());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.submit:
                // A non-empty id means the image already exists on the server and only its texts
                // change; a null or empty id means a new upload.
                if (!TextUtils.isEmpty(image.getId())) {
                    TravelHttpTask<HttpResponseData_3713> asyncRequestTask = TravelHttpTask.createInstance(this,
                            "SellerModifyImage");
                    // The title is sent even when its field is hidden, carrying whatever text the
                    // field holds.
                    asyncRequestTask.putParameter("title", titleEdit.getText().toString());
                    asyncRequestTask.putParameter("imageid", image.getId());
                    asyncRequestTask.putParameter("desc", descEdit.getText().toString());
                    asyncRequestTask.setOnFinishedListener(new UploadImageCallback<HttpResponseData_3713>(this));
                    asyncRequestTask.execute(HttpResponseData_3713.class);
                } else {
                    TravelHttpTask<HttpResponseData_3712> asyncRequestTask = TravelHttpTask.createInstance(this,
                            "SellerUploadImage");
                    asyncRequestTask.putParameter("title", titleEdit.getText().toString());
                    // Type code 3 in edit mode, 1 otherwise.
                    asyncRequestTask.putParameter("type", isEditMode ? String.valueOf(3) : String.valueOf(1));
                    asyncRequestTask.putParameter("desc", descEdit.getText().toString());
                    // imageUrl was captured from the model in onCreate.
                    asyncRequestTask.putParameter("image", imageUrl);
                    asyncRequestTask.setOnFinishedListener(new UploadImageCallback<HttpResponseData_3712>(this));
                    asyncRequestTask.execute(HttpResponseData_3712.class);
                }
                break;
        }
    }
}
