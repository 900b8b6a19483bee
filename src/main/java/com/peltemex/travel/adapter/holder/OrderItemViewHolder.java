/*
 * Binds one order from OrderListModel into a list row and opens the matching detail screen when
 * the row is tapped. The constructor looks up the views, converts three image sizes from dp to
 * pixels and installs one click listener. bind stores the current item in orderItem, and that
 * listener reads the field at click time, so a recycled row acts on the item it last showed.
 */
package com.peltemex.travel.adapter.holder;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltemex.core.utils.ConvertUtils;
import com.peltemex.core.utils.ImageLoaderUtils;
import com.peltemex.core.utils.ViewUtils;
import com.peltemex.travel.R;
import com.peltemex.travel.activity.GoodsOrderDetailActivity;
import com.peltemex.travel.activity.OrderDetailActivity;
import com.peltemex.travel.model.OrderListModel;
import com.peltemex.travel.utils.ColorUtils;
import com.peltemex.travel.utils.DialogUtils;
import com.peltemex.travel.utils.HLInnerLinkManager;

public class OrderItemViewHolder extends RecyclerView.ViewHolder {
    private ImageView activityImage;
    private TextView activityName;
    private TextView dateTime;
    private TextView description;
    private TextView statusText;
    private FrameLayout giftContainer;
    private int smallWidth;
    private int mediumWidth;
    private int largeWidth;
    /**
     * Set by bind and null until the first bind; a tap before then does nothing.
     */
    private OrderListModel.OrderItemModel orderItem;

    public OrderItemViewHolder(View itemView, final Context context) {
        super(itemView);
        activityImage = (ImageView) itemView.findViewById(R.id.iv_activity_image);
        activityName = (TextView) itemView.findViewById(R.id.tv_activity_name);
        dateTime = (TextView) itemView.findViewById(R.id.tv_date_time);
        description = (TextView) itemView.findViewById(R.id.tv_desc);
        statusText = (TextView) itemView.findViewById(R.id.tv_status);
        giftContainer = (FrameLayout) itemView.findViewById(R.id.fl_liwu);
        smallWidth = DialogUtils.dpToPx(context, 60f);
        mediumWidth = DialogUtils.dpToPx(context, 80f);
        largeWidth = DialogUtils.dpToPx(context, 100f);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orderItem != null) {
                    // A non-empty link takes priority over the type-based routing: it is handed to
                    // HLInnerLinkManager and no Activity is started here.
                    if( !TextUtils.isEmpty(orderItem.link) ){
                        HLInnerLinkManager.getInstance().handleLink(orderItem.link);
                        return;
                    }
                    Intent intent = null;
                    // Type "1" opens OrderDetailActivity with a flag marking the order list as the
                    // caller, and type "2" opens GoodsOrderDetailActivity; any other type leaves
                    // intent null and the tap is ignored.
                    switch (orderItem.type) {
                        case "1":
                            intent = new Intent(context, OrderDetailActivity.class);
                            intent.putExtra("INTENT_EXTRA_ORDER_ID", orderItem.orderId);
                            intent.putExtra("intent_extra_from_order_list",true);
                            break;
                        case "2":
                            intent = new Intent(context, GoodsOrderDetailActivity.class);
                            intent.putExtra("INTENT_EXTRA_ORDER_ID", orderItem.orderId);
                            break;
                    }
                    if (intent != null) {
                        context.startActivity(intent);
                    }
                }
            }
        });
    }

    public void bind(OrderListModel.OrderItemModel item) {
        orderItem = item;
        activityName.setText(item.activity.activityName);
        statusText.setText(item.status);
        // desc holds one or two newline-separated parts. For example, "Sat 10:00\nTwo tickets"
        // puts the first part in dateTime and the second in description, while a single part fills
        // description and hides dateTime.
        String[] informations = item.desc.split("\n");
        if (informations.length == 1) {
            description.setText(informations[0]);
            dateTime.setVisibility(View.GONE);
        } else if (informations.length == 2) {
            dateTime.setText(informations[0]);
            description.setText(informations[1]);
            dateTime.setVisibility(View.VISIBLE);
        }
        // Type "1" orders use the 80 dp default image size and all others use 60 dp; largeWidth
        // (100 dp) is passed to the loader alongside it.
        int defaultImageSize = smallWidth;
        if( item.type.equals("1") ){
            defaultImageSize = mediumWidth;
        }
        ImageLoaderUtils.displayImageWithDefault(activityImage, item.activity.imgUrl, largeWidth, defaultImageSize);
        statusText.setTextColor(ColorUtils.getStatusColor(item.cstatus));
        // The gift badge shows only when isGiftOrder parses as true.
        ViewUtils.setVisible(giftContainer, ConvertUtils.parseBooleanOrFalse(item.isGiftOrder));
    }
}
