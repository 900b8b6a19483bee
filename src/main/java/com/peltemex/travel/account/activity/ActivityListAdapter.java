/*
 * Fills each row of the seller's activity list with a cover, a name and a status label. Rows are
 * inflated once and then recycled. The date, price and user name views of the shared row layout
 * are hidden only at inflation, so recycled rows keep them hidden without hiding them again.
 */
package com.peltemex.travel.account.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltemex.core.adapter.BaseListAdapter;
import com.peltemex.core.adapter.holder.ViewHolder;
import com.peltemex.core.utils.ConvertUtils;
import com.peltemex.core.utils.ImageLoaderUtils;
import com.peltemex.travel.R;
import com.peltemex.travel.account.model.ActivityModel_3703;

/**
 * 达人创建的活动列表：封面、名称和状态 (未完成 / 上线中 / 已下线)
 */
final class ActivityListAdapter extends BaseListAdapter<ActivityModel_3703> {

    ActivityListAdapter(Context context, SellerActivityCreateOrManageActivity activity) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.seller_activity_list_item, parent, false);
            ViewHolder.get(convertView, R.id.tv_activity_date_time).setVisibility(View.GONE);
            ViewHolder.get(convertView, R.id.tv_activity_price).setVisibility(View.GONE);
            ViewHolder.get(convertView, R.id.tv_user_name).setVisibility(View.GONE);
        }
        ActivityModel_3703 model = getItem(position);
        ImageView coverView = ViewHolder.get(convertView, R.id.img_activity);
        // The cover is requested at full screen width and at the height the layout gives the image
        // view.
        ImageLoaderUtils.displayImage(coverView, model.getCoverUrl(), context.getResources().getDisplayMetrics().widthPixels,
                coverView.getLayoutParams().height);
        ((TextView) ViewHolder.get(convertView, R.id.tv_activity_name)).setText(model.getName());
        int status;
        // 与列表页一致, 没有完成标记的活动算作已完成
        if (!ConvertUtils.parseBoolean(model.getFinish(), true)) {
            status = R.string.seller_activity_unfinished;
        } else if (model.isOnline()) {
            status = R.string.seller_activity_online;
        } else {
            status = R.string.seller_activity_offline;
        }
        ((TextView) ViewHolder.get(convertView, R.id.tv_activity_status)).setText(status);
        return convertView;
    }
}
