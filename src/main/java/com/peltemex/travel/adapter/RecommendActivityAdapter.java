/*
 * Fills list rows with an activity's image, its name and a description line chosen by activity
 * type. A click opens the detail screen with a shared-element transition on the image. Row views
 * are reused through convertView, with the ViewHolder kept in the view's tag.
 */
package com.peltemex.travel.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.peltemex.core.utils.ImageLoaderUtils;
import com.peltemex.travel.R;
import com.peltemex.travel.model.ActivityModel;
import com.peltemex.travel.utils.TravelNavigator;

public class RecommendActivityAdapter extends com.peltemex.core.adapter.BaseListAdapter<ActivityModel> {

    /**
     * Zero means unset. setImageSize only affects rows inflated after it is called, and only when
     * both values are non-zero.
     */
    int width, height;
    public RecommendActivityAdapter(Context context) {
        super(context);
    }

    public void setImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_recommend_activity, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
            if (width != 0 && height != 0) {
                ImageLoaderUtils.setViewSize(holder.mImage, width, height);
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ActivityModel model = getItem(position);
        ImageLoaderUtils.displayCachedImage(model.imgUrl, holder.mImage);
        holder.mName.setText(model.activityName);
        // Type "1" shows the seller line in gray, and "2" and "4" show price plus description in
        // red. Any other type leaves the text and color of mDesc unchanged.
        switch (model.activityType) {
            case "1":
                holder.mDesc.setText(context.getString(R.string.who_prepare, model.seller.getName()));
                holder.mDesc.setTextColor(Color.rgb(80, 80, 80));
                break;
            case "2":
            case "4":
                holder.mDesc.setText(model.price + model.priceDesc);
                holder.mDesc.setTextColor(Color.rgb(183, 26, 0));
                break;
        }
        final ViewHolder finalHolder = holder;
        // A new listener is set on every bind, so the click always uses this position's model and
        // the current holder's image.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image view and the activity_or_goods_image string are passed along for the
                // transition.
                TravelNavigator.openDetailWithTransition(model.getServerid(), model.goodsId, model.activityType, true,
                        finalHolder.mImage, context.getString(R.string.activity_or_goods_image));
            }
        });
        return convertView;
    }


    static class ViewHolder {
        @BindView(R.id.image)
        ImageView mImage;
        @BindView(R.id.name)
        TextView mName;
        @BindView(R.id.desc)
        TextView mDesc;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
