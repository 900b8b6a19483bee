/*
 * Horizontal strip of thumbnails loaded from local file paths, in which exactly one thumbnail is
 * checked at a time. setDataSource rebuilds the strip with the first thumbnail checked. Tapping a
 * thumbnail, or calling setImageSelected, checks it, unchecks the others and reports its index to
 * the registered listener.
 */
package com.peltemex.travel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.peltemex.core.utils.ImageLoaderUtils;
import com.peltemex.core.view.CheckableRelativeLayout;
import com.peltemex.travel.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.List;

public class ImageSelectIndicator extends LinearLayout {

    private OnItemClickListener itemClickListener;
    private Context context;
    /**
     * Built per instance from the img_size_60 dimension, so thumbnails are decoded at that square
     * size.
     */
    private DisplayImageOptions imageOptions;

    public ImageSelectIndicator(Context context) {
        super(context);
        this.init(context);
    }

    public ImageSelectIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public ImageSelectIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        this.context = context;
        int size = context.getResources().getDimensionPixelSize(R.dimen.img_size_60);
        imageOptions = ImageLoaderUtils.buildDisplayOptions(size, size);
    }

    public void setDataSource(List<String> imagePathList){

        // A null or empty list returns before removeAllViews, so the existing thumbnails stay.
        if (imagePathList == null || imagePathList.isEmpty()) return;
        removeAllViews();
        for (int i = 0, c = imagePathList.size(); i < c; i++) {
            // Final copy of i, so each click listener keeps its own index.
            final int position = i;
            CheckableRelativeLayout imageIndicator = (CheckableRelativeLayout) LayoutInflater.from(context).inflate(R.layout.tab_image_indictor, null);
            ImageView item = (ImageView) imageIndicator.findViewById(R.id.image);
            // The first thumbnail starts checked without notifying the listener. With a single
            // path only this branch runs, because the else-if is skipped.
            if (i == 0) {
                imageIndicator.setChecked(true);
            } else if (i == c - 1) {
                // The last thumbnail's right padding is set to its own left padding.
                imageIndicator.setPadding(imageIndicator.getPaddingLeft(), imageIndicator.getPaddingTop(), imageIndicator.getPaddingLeft(), imageIndicator.getPaddingBottom());
            }

            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setImageSelected(position);
                }
            });

            String url = imagePathList.get(i);
            // Paths are wrapped in the file scheme so the loader reads them from local storage.
            ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(url), item, imageOptions);
            addView(imageIndicator);
        }
    }

    public void setImageSelected(int index) {

        // An out-of-range index is ignored.
        if (index < 0 || index >= getChildCount()) return;

        CheckableRelativeLayout indicator = (CheckableRelativeLayout) getChildAt(index);

        // Selecting the already-checked thumbnail changes nothing and does not call the listener.
        if (!indicator.isChecked()) {
            indicator.setChecked(true);

            for (int i = 0, c = getChildCount(); i < c; i++) {
                if (i == index) continue;
                CheckableRelativeLayout view = (CheckableRelativeLayout) getChildAt(i);
                view.setChecked(false);
            }

            this.invalidate();

            notifyOnItemClickListener(index);
        }

    }

    private void notifyOnItemClickListener(int index) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(index);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnItemClickListener {
        public void onItemClick(int index);
    }

}
