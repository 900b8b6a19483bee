/*
 * Shows activities as RecyclerView rows with an image, a name, a tag and either a seller name or a
 * price, chosen by activity type. onCreateViewHolder and onBindViewHolder delegate to the public
 * createHolder and bindHolder. The list passed to the constructor is read by position both when
 * binding and when a row is clicked, and clicks open either an in-app link or a detail screen.
 */
package com.peltemex.travel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltemex.core.utils.AnalyticsHelper;
import com.peltemex.core.utils.ImageLoaderUtils;
import com.peltemex.core.utils.ViewUtils;
import com.peltemex.travel.R;
import com.peltemex.travel.model.ActivityModel;
import com.peltemex.travel.utils.DialogUtils;
import com.peltemex.travel.utils.HLInnerLinkManager;
import com.peltemex.travel.utils.TravelNavigator;

import java.util.List;

public class ActivityMapAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;
    private List<ActivityModel> activities;

    public ActivityMapAdapter(Context context, List<ActivityModel> activities) {
        this.activities = activities;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    private ActivityModel getActivity(int position) {
        return activities.get(position);
    }

    @Override
    public int getItemCount() {
        return activities.size();
    }

    public MapViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_activity_map, parent, false);
        return new MapViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder always returns the MapViewHolder built by
        // createHolder.
        bindHolder((MapViewHolder) holder, position);
    }

    public void bindHolder(MapViewHolder holder, int position) {
        ActivityModel model = getActivity(position);
        holder.activityName.setText(model.activityName);
        // The flag and its negation go to the two label/field pairs, so type "1" drives typeLabel
        // and sellerName and every other type drives goodsLabel and price.
        boolean isLocalActivity = model.activityType.equals("1");
        ViewUtils.setTextVisible(holder.typeLabel, model.tag, isLocalActivity);
        ViewUtils.setVisible(holder.sellerName, isLocalActivity);
        // Seller name and price text are set on every bind, even when the calls above hide their
        // views.
        holder.sellerName.setText(model.seller.getName());
        ViewUtils.setTextVisible(holder.goodsLabel, model.tag, !isLocalActivity);
        ViewUtils.setVisible(holder.price, !isLocalActivity);
        // Price and description are joined with no separator, e.g. "99" and "/person" give
        // "99/person".
        holder.price.setText(model.price + model.priceDesc);
        // The dpToPx values from 100 and 75 are the target width and height given to the loader.
        ImageLoaderUtils.displayImageWithDefault(holder.image, model.imgUrl, DialogUtils.dpToPx(context, 100), DialogUtils.dpToPx(context, 75));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public class MapViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView image;
        TextView sellerName, activityName, price, typeLabel, goodsLabel;

        public MapViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.img_activity);
            sellerName = (TextView) itemView.findViewById(R.id.tv_user_name);
            activityName = (TextView) itemView.findViewById(R.id.tv_activity_name);
            price = (TextView) itemView.findViewById(R.id.tv_activity_price);
            typeLabel = (TextView) itemView.findViewById(R.id.tv_activity_type);
            goodsLabel = (TextView) itemView.findViewById(R.id.tv_goods_type);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Uses the holder's current adapter position, not the position it was bound at.
            ActivityModel model = activities.get(getAdapterPosition());
            String jumpLink = model.jumpLink;
            // With an empty or null jump link the click is logged and the detail screen opens from
            // server id, goods id and type. A non-empty link goes to the HLInnerLinkManager
            // singleton instead, with no analytics event.
            if (TextUtils.isEmpty(jumpLink)){
                AnalyticsHelper.logEvent("android.homepage.activity.click");
                TravelNavigator.openDetailByType(model.getServerid(), model.goodsId, model.activityType, true);
            }else {
                HLInnerLinkManager.getInstance().handleLink(jumpLink);
            }
        }
    }
}
