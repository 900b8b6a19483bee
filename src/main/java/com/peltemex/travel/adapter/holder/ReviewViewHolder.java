/*
 * Binds one review into a RecyclerView row: reviewer name and photo, review text and date, an
 * optional reply with its date, and a grid of attached thumbnails. Review and reply text are
 * Base64-decoded before display. Each bindReview call sets the visibility of the reply block, the
 * reply date and the image grid, so a recycled row does not keep the previous review's reply or
 * images. It also builds a fresh ReviewImageAdapter, whose item clicks open the full-size image
 * viewer at the tapped position.
 */
package com.peltemex.travel.adapter.holder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

public class ReviewViewHolder extends RecyclerView.ViewHolder {
    ImageView userPhoto;
    TextView userName;
    TextView date;
    TextView reviewText;
    RelativeLayout replyContainer;
    TextView replyText;
    TextView replyDate;
    InScrollGridView imageGrid;

    public ReviewViewHolder(View itemView) {
        super(itemView);
        userPhoto = (ImageView) itemView.findViewById(R.id.iv_photo);
        userName = (TextView) itemView.findViewById(R.id.tv_username);
        date = (TextView) itemView.findViewById(R.id.date);
        reviewText = (TextView) itemView.findViewById(R.id.review);
        replyContainer = (RelativeLayout) itemView.findViewById(R.id.rl_huifu);
        replyText = (TextView) itemView.findViewById(R.id.tv_huifu);
        replyDate = (TextView) itemView.findViewById(R.id.tv_reply_date);
        imageGrid = (InScrollGridView) itemView.findViewById(R.id.grid_image);
    }

    public void bindReview(ReviewinfoModel item, final Context context) {
        int userImageWidth = context.getResources().getDimensionPixelSize(R.dimen.review_user_image_with);
        // An empty decoded reply hides the whole reply block.
        String reply = Base64Utils.decodeBase64(item.getReply());
        String replyTime = item.getReplyTime();
        if (!TextUtils.isEmpty(reply)) {
            replyText.setText(reply);
            replyContainer.setVisibility(View.VISIBLE);
        } else {
            replyContainer.setVisibility(View.GONE);
        }
        // The reply date starts hidden and is shown only when replyTime parses to a number other
        // than -1, the value that marks an unusable time.
        replyDate.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(replyTime)) {
            long time = ConvertUtils.parseLongOrNegative(replyTime);
            if (time != -1) {
                replyDate.setVisibility(View.VISIBLE);
                replyDate.setText(DateUtils.formatDate(time));
            }
        }
        UserModel user = item.getUserModel();
        // Without a user model, the name is blanked and the bundled default photo is shown, so
        // nothing from a recycled row remains.
        if (user != null) {
            userName.setText(user.getName());
            // The photo is loaded square at the review_user_image_with dimension, with half that
            // value as the last argument; for example, 96 px gives 48.
            ImageLoaderUtils.displayUserPhoto(userPhoto, user.getPhoto(), userImageWidth, userImageWidth, userImageWidth / 2);
        } else {
            userName.setText("");
            userPhoto.setImageResource(R.drawable.user_default_photo);
        }
        reviewText.setText(Base64Utils.decodeBase64(item.getText()));
        date.setText(DateUtils.formatDate(ConvertUtils.parseLongOrDefault(item.getTime(), -1)));
        final ArrayList<ImageAndTagWrapper> images = item.getImageList();
        // A null or empty image list hides the grid; otherwise a new adapter and click listener
        // replace any left from a previous bind.
        if (images != null && !images.isEmpty()) {
            final ReviewImageAdapter adapter = new ReviewImageAdapter(context);
            adapter.setData(images);
            imageGrid.setAdapter(adapter);
            imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    AnalyticsHelper.logEvent("android.activity.detail.review.picture.click");
                    Intent intent = new Intent(context, ActivityImagesShowActivity.class);
                    intent.putExtra("intent_extra_current_item", position);
                    intent.putExtra("intent_extra_image_list", images);
                    intent.putExtra("intent_extra_save_share", true);
                    context.startActivity(intent);
                    if (context instanceof Activity) {
                        ((Activity) context).overridePendingTransition(R.anim.zoom_in, R.anim.visible_out);
                    }
                }
            });
            imageGrid.setVisibility(View.VISIBLE);
        } else {
            imageGrid.setVisibility(View.GONE);
        }
    }

    /**
     * Grid adapter that draws each thumbnail as a square ImageView whose side is a quarter of the
     * screen width minus 49 dp.
     */
    class ReviewImageAdapter extends com.peltemex.core.adapter.BaseListAdapter<ImageAndTagWrapper> {
        private int itemSize = 0;

        public ReviewImageAdapter(Context context) {
            super(context);
            // Uses integer division: on a 1080 px screen where 49 dp is 147 px, each cell is (1080
            // - 147) / 4 = 233 px.
            itemSize = (DialogUtils.getScreenWidth(context) - DialogUtils.dpToPx(context, 49)) / 4;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new ImageView is built for each call, with a loading-colour background behind the
            // centered thumbnail.
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            imageView.setBackgroundResource(R.color.bg_list_item_load);

            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(itemSize, itemSize);
            imageView.setLayoutParams(lp);
            ImageLoaderUtils.displayImage(imageView, getItem(position).getThumb(), itemSize, itemSize);
            return imageView;
        }
    }
}
