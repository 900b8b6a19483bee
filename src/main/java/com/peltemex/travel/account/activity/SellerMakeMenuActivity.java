/*
 * Lets a seller put together a list of dish images and returns their ids. onCreate copies the
 * images from the intent into selectedImages, which is shared with MenuImageAdapter. It also
 * builds thumbnail display options sized from dimension resources. Adding dishes opens
 * SellerSelectImageBaseActivity as request 1, and its result replaces the whole list. A request-0
 * result replaces the single entry at selectedIndex. Confirm returns the ids in list order under
 * "intent_extra_images".
 */
package com.peltemex.travel.account.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.peltemex.travel.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.peltemex.core.utils.ImageLoaderUtils;
import com.peltemex.travel.common.base.BaseActivity;
import com.peltemex.travel.model.UploadImageModel;
import com.peltemex.core.view.InScrollListView;

import java.util.ArrayList;

public class SellerMakeMenuActivity extends BaseActivity implements View.OnClickListener {

    private InScrollListView dishList;

    private MenuImageAdapter imageAdapter;

    /**
     * The same list instance is given to imageAdapter, so changing it and calling
     * notifyDataSetChanged refreshes the list.
     */
    private ArrayList<UploadImageModel> selectedImages = new ArrayList<UploadImageModel>();

    /**
     * Package-private, like imageOptions and selectedIndex, so other classes in the package can
     * reach them.
     */
    Handler handler = new Handler();

    DisplayImageOptions imageOptions;

    /**
     * Position in selectedImages that a request-0 result overwrites.
     */
    int selectedIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seller_make_menu);

        findViewById(R.id.back).setOnClickListener(this);
        dishList = (InScrollListView) findViewById(R.id.menu_image_list);
        findViewById(R.id.add_dish).setOnClickListener(this);
        findViewById(R.id.confirm).setOnClickListener(this);

        final Resources res = getResources();
        // Thumbnail options are built once from the dimension resources and kept for reuse.
        imageOptions = ImageLoaderUtils.buildDisplayOptions(res.getDimensionPixelSize(R.dimen.image_thumb_width),
                res.getDimensionPixelSize(R.dimen.image_thumb_height));

        ArrayList<UploadImageModel> images = (ArrayList<UploadImageModel>) getIntent()
                .getSerializableExtra("intent_extra_image_list");
        // A null or empty extra leaves the list empty.
        if (images != null && !images.isEmpty()) {
            selectedImages.addAll(images);
        }

        imageAdapter = new MenuImageAdapter(this, this);
        imageAdapter.setData(selectedImages);
        dishList.setAdapter(imageAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results change nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        ArrayList<UploadImageModel> list;
        switch (requestCode) {
            // Request 0 returns one image, read as a single object under the list key, and puts it
            // at selectedIndex.
            case 0:
                final UploadImageModel image = (UploadImageModel) data.getSerializableExtra("intent_extra_image_list");
                selectedImages.set(selectedIndex, image);
                break;

            // Request 1 replaces the whole selection; a null or empty list keeps the current
            // images.
            case 1:
                list = (ArrayList<UploadImageModel>) data.getSerializableExtra("intent_extra_image_list");
                if (list != null && !list.isEmpty()) {
                    selectedImages.clear();
                    selectedImages.addAll(list);
                }
                break;

            default:
                // Unknown request codes return before the adapter refresh.
                return;
        }
        imageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.add_dish: {
                Intent intent = new Intent(this, SellerSelectImageBaseActivity.class);
                intent.putExtra("intent_extra_choice_multiple", true);
                intent.putExtra("intent_extra_from_caipin", true);
                // The current selection is sent along, and the answer comes back as request 1.
                intent.putExtra("intent_extra_selected_images", selectedImages);
                intent.putExtra("intent_extra_choose_caipin", true);
                startActivityForResult(intent, 1);
                break;
            }

            case R.id.confirm: {
                finishWithImages();
                break;
            }
        }
    }

    /**
     * Returns only ids, in list order, e.g. three images give three ids; an empty selection
     * returns an empty list.
     */
    private void finishWithImages() {
        ArrayList<String> imagesIds = new ArrayList<String>();
        for (UploadImageModel model : selectedImages) {
            imagesIds.add(model.getId());
        }
        Intent intent = new Intent();
        intent.putStringArrayListExtra("intent_extra_images", imagesIds);
        setResult(RESULT_OK, intent);
        finish();
    }
}
