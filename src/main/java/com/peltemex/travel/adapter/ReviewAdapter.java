/*
 * Binds user reviews to rows showing the reviewer's avatar and name, decoded review text and
 * reply, a star rating, a formatted date and an optional grid of attached images. Row views are
 * built once and their child views cached in a holder stored as the tag. For a review with images,
 * each bind gives the grid a new inner adapter sized to fit four thumbnails across. A tap on a
 * thumbnail opens a full-screen viewer with the whole list and the tapped index.
 */
package com.peltemex.travel.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.peltemex.core.adapter.BaseListAdapter;
import com.peltemex.core.adapter.holder.ViewHolder;
import com.peltemex.core.utils.AnalyticsHelper;
import com.peltemex.core.utils.Base64Utils;
import com.peltemex.core.utils.ConvertUtils;
import com.peltemex.core.utils.ImageLoaderUtils;
import com.peltemex.core.view.InScrollGridView;
import com.peltemex.travel.R;
import com.peltemex.travel.discovery.activity.ActivityImagesShowActivity;
import com.peltemex.travel.model.ImageAndTagWrapper;
import com.peltemex.travel.model.ReviewinfoModel;
import com.peltemex.travel.model.UserModel;
import com.peltemex.travel.utils.DateUtils;
import com.peltemex.travel.utils.DialogUtils;

import java.util.ArrayList;

/**
 * 用户点评列表
 */
public class ReviewAdapter extends BaseListAdapter<ReviewinfoModel> {
    /**
     * Also used by the inner image adapter to inflate its thumbnails.
     */
    private LayoutInflater inflater;
    private int imageWidth;

    public ReviewAdapter(Context mContext) {
        super(mContext);
        inflater = LayoutInflater.from(mContext);
        imageWidth=mContext.getResources().getDimensionPixelSize(R.dimen.review_user_image_with);
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ReviewViewHolder holder = null;
        if (convertView == null) {
            holder = new ReviewViewHolder();
            convertView = inflater.inflate(R.layout.activity_review_item, viewGroup, false);
            holder.imageView = (ImageView) convertView.findViewById(R.id.userimage);
            holder.nameView = (TextView) convertView.findViewById(R.id.username);
            holder.contentView = (TextView) convertView.findViewById(R.id.review);
            holder.ratingBar = (RatingBar) convertView.findViewById(R.id.score);
            holder.timeView = (TextView) convertView.findViewById(R.id.date);
            holder.replyView=(TextView) convertView.findViewById(R.id.tv_huifu);
            holder.imageGrid= (InScrollGridView)convertView.findViewById(R.id.grid_image);
            convertView.setTag(holder);
        } else {
            holder = (ReviewViewHolder) convertView.getTag();
        }

        ReviewinfoModel reviewinfoModel = getItem(i);

        //回复
        String reply=Base64Utils.decodeBase64(reviewinfoModel.getReply());
        // The reply is stored Base64-encoded, and an empty decoded result hides the reply view.
        if(!TextUtils.isEmpty(reply)){
            holder.replyView.setText(reply);
            holder.replyView.setVisibility(View.VISIBLE);
        }else{
            holder.replyView.setVisibility(View.GONE);
        }

        UserModel userModel = reviewinfoModel.getUserModel();
        holder.nameView.setText(userModel.getName());
        ImageLoaderUtils.displayAvatar(holder.imageView, userModel.getPhoto(), imageWidth);
        holder.contentView.setText(Base64Utils.decodeBase64(reviewinfoModel.getText()));
        // The parsed score is cast to int, so "4.5" shows as 4 stars. An unparseable score gives
        // 0.
        holder.ratingBar.setRating((int) ConvertUtils.parseFloat(reviewinfoModel.getScore(), 0.0F));
        // An unparseable time is passed to DateUtils as -1.
        holder.timeView.setText(DateUtils.formatDate(ConvertUtils.parseLongOrDefault(reviewinfoModel.getTime(),-1L)));
        final ArrayList<ImageAndTagWrapper> images = reviewinfoModel.getImageList();
        // A null list and an empty list both hide the grid.
        if(images!=null && images.isEmpty() == false){
            // A new adapter is built on every bind of a row with images, and the field keeps only
            // the latest one.
            imageWallAdapter = new ImageWallAdapter(context);
            imageWallAdapter.updateList(images);
            holder.imageGrid.setAdapter(imageWallAdapter);
            holder.imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // 用户点击点评配图
                    AnalyticsHelper.logEvent("android.activity.detail.review.picture.click");
                    Intent intent_imageshow = new Intent(context, ActivityImagesShowActivity.class);
                    // The viewer receives the tapped index, the full list captured from this
                    // review, and a flag for save and share.
                    intent_imageshow.putExtra("intent_extra_current_item", i);
                    intent_imageshow.putExtra("intent_extra_image_list", images);
                    intent_imageshow.putExtra("intent_extra_save_share", true);
                    context.startActivity(intent_imageshow);
                    // overridePendingTransition needs an Activity, so the animation is skipped for
                    // any other context.
                    if(context instanceof Activity){
                        ((Activity)context).overridePendingTransition(R.anim.zoom_in, R.anim.visible_out);
                    }
                }
            });
            holder.imageGrid.setVisibility(View.VISIBLE);
        }else{
            holder.imageGrid.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Holds the last grid adapter made in getView; each grid keeps its own through setAdapter.
     */
    private ImageWallAdapter imageWallAdapter;


    class ReviewViewHolder {
        ImageView imageView;
        TextView nameView;
        TextView contentView;
        RatingBar ratingBar;
        TextView timeView;
        TextView replyView;
        InScrollGridView imageGrid;
    }

    class ImageWallAdapter extends BaseListAdapter<ImageAndTagWrapper> {
        private int imageSize;
        public ImageWallAdapter(Context mContext) {
            super(mContext);
            // A quarter of the screen width after 39dp is taken off. If 39dp came to 120 px on a
            // 1080 px screen, each thumbnail would be 240 px square.
            imageSize=(DialogUtils.getScreenWidth(mContext) - DialogUtils.dpToPx(mContext,39.0F)) / 4;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            if(convertView==null){
                convertView=inflater.inflate(R.layout.item_activity_detail_imagewall,viewGroup,false);
            }
            ImageView imageView=ViewHolder.get(convertView, R.id.image);
            ImageAndTagWrapper imageAndTagWrapper = getItem(i);
            // Loads the thumb URL, not the image that the viewer is given.
            ImageLoaderUtils.displayImageWithDefault(imageView, imageAndTagWrapper.getThumb(), imageSize, imageSize);
            return convertView;
        }
    }
}
