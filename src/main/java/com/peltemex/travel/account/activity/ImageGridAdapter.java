/*
 * Draws the photo wall on the activity-introduction page as a grid of square cells. A cell whose
 * image id is "-1" becomes the add button, which asks whether to pick from dish photos or other
 * images and passes the answer to selectWallImages. Any other cell shows its image; tapping it
 * stores the position in pendingIndex and opens the wall image chooser, and its remove button
 * removes that position.
 */
package com.peltemex.travel.account.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.peltemex.core.adapter.BaseListAdapter;
import com.peltemex.core.adapter.holder.ViewHolder;
import com.peltemex.core.utils.ImageLoaderUtils;
import com.peltemex.travel.R;
import com.peltemex.travel.model.UploadImageModel;
import com.peltemex.utils.UiUtils;

import java.util.Arrays;

/**
 * 照片墙：点照片选择操作, 点右上角删除; 最后一格 (id 为 -1) 按菜品或场地添加照片
 */
final class ImageGridAdapter extends BaseListAdapter<UploadImageModel> {
    private final CreateActivityIntroduceActivity activity;
    private final int cellSize;

    ImageGridAdapter(Context context, CreateActivityIntroduceActivity activity, int cellSize) {
        super(context);
        this.activity = activity;
        this.cellSize = cellSize;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.grid_item_image_wall, parent, false);
            // Fixed cellSize by cellSize layout params keep every cell square; they are set once
            // at inflation because recycled views keep them.
            convertView.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
            // The remove button is raised above the image so it stays tappable where the two
            // overlap.
            ViewHolder.get(convertView, R.id.btn_remove).bringToFront();
        }
        UploadImageModel image = getItem(position);
        boolean addCell = "-1".equals(image.getId());
        ImageView imageView = ViewHolder.get(convertView, R.id.img);
        View addButton = ViewHolder.get(convertView, R.id.btn_add);
        View removeButton = ViewHolder.get(convertView, R.id.btn_remove);
        // All three visibilities are set on every bind because a recycled view may previously have
        // been the other kind of cell.
        addButton.setVisibility(addCell ? View.VISIBLE : View.GONE);
        imageView.setVisibility(addCell ? View.GONE : View.VISIBLE);
        removeButton.setVisibility(addCell ? View.GONE : View.VISIBLE);
        if (addCell) {
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UiUtils.showChoiceDialog(activity, activity.getString(R.string.select_image_way),
                            Arrays.asList(activity.getString(R.string.seller_activity_select_caipin),
                                    activity.getString(R.string.seller_activity_select_image)), -1,
                            new UiUtils.OnCardSelectedListener() {
                                @Override
                                public void onCardSelected(int which) {
                                    // Choice 0 is the dish-photo entry, so true means picking from
                                    // dish photos.
                                    CreateActivityIntroduceActivity.selectWallImages(activity, which == 0);
                                }
                            });
                }
            });
        } else {
            // The image is loaded with the cell's dimensions as its target size.
            ImageLoaderUtils.displayImage(imageView, image.getUrl(), cellSize, cellSize);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // pendingIndex is set before the chooser opens so the chosen image can replace
                    // this cell.
                    activity.pendingIndex = position;
                    CreateActivityIntroduceActivity.showWallImageChooser(activity);
                }
            });
            removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CreateActivityIntroduceActivity.removeWallImage(activity, position);
                }
            });
        }
        return convertView;
    }
}
