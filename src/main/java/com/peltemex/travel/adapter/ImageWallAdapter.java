/*
 * Fills a grid with square thumbnails, loading each item's thumb URL through
 * displayImageWithDefault at itemSize by itemSize.
 */
package com.peltemex.travel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.peltemex.core.adapter.BaseListAdapter;
import com.peltemex.core.adapter.holder.ViewHolder;
import com.peltemex.core.utils.ImageLoaderUtils;
import com.peltemex.travel.R;
import com.peltemex.travel.model.ImageAndTagWrapper;

public class ImageWallAdapter extends BaseListAdapter<ImageAndTagWrapper> {

    /**
     * Used as both width and height of every image, so all cells are square.
     */
    private int itemSize;

    public ImageWallAdapter(Context context, int itemSize) {
        super(context);

        this.itemSize = itemSize;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_activity_detail_imagewall, parent, false);
        }
        ImageView img = ViewHolder.get(convertView, R.id.image);

        // The thumb URL is loaded rather than any larger image.
        ImageLoaderUtils.displayImageWithDefault(img,getItem(position).getThumb(), itemSize, itemSize);

        return convertView;
    }
}
