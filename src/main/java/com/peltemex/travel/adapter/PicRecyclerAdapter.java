/*
 * Shows pictures in a RecyclerView, using a plain ImageView built in code as each item, with a
 * fixed itemWidth by itemHeight size, a 10 dp right margin and centre cropping. Tapping a picture
 * opens TravelNavigator.showImages with the whole list and the tapped position.
 */
package com.peltemex.travel.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.peltemex.core.utils.ImageLoaderUtils;
import com.peltemex.travel.model.PicModel;
import com.peltemex.travel.utils.DialogUtils;
import com.peltemex.travel.utils.TravelNavigator;

import java.util.ArrayList;

public class PicRecyclerAdapter extends RecyclerView.Adapter {

    private ArrayList<PicModel> pics;
    private Activity activity;
    private int itemWidth;
    private int itemHeight;

    public PicRecyclerAdapter(Activity activity, ArrayList<PicModel> pics, int itemWidth, int itemHeight) {
        this.pics = pics;
        this.activity = activity;
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
    }

    @Override
    public int getItemCount() {
        return pics.size();
    }

    /**
     * No layout is inflated; the ImageView itself is the item view.
     */
    public PicViewHolder createHolder(ViewGroup parent, int viewType) {
        ImageView image = new ImageView(activity);

        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(itemWidth, itemHeight);
        // The 10 dp gap is converted to pixels for the current screen density by
        // DialogUtils.dpToPx.
        layoutParams.rightMargin = DialogUtils.dpToPx(activity, 10);
        image.setLayoutParams(layoutParams);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);

        return new PicViewHolder(image);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPic((PicViewHolder) holder, position);
    }

    public void bindPic(PicViewHolder holder, int position) {
        PicModel pic = pics.get(position);
        // The image is loaded at the same size given to the item's layout params.
        ImageLoaderUtils.displayImageWithDefault(holder.imageView, pic.getUrl(), itemWidth,  itemHeight);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    class PicViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public PicViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView;

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the tap happens, so it matches the holder's
                    // current place in the list.
                    TravelNavigator.showImages(activity, pics, getAdapterPosition(), true);
                }
            });
        }
    }
}
