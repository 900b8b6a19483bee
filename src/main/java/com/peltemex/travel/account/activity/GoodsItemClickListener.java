/*
 * Shared item-click handler for two lists, told apart by the clicked item's type. On the detail
 * page a Goods row opens SellerActivityGoodsActivity with that slot and its groups; on the goods
 * page an order row opens GuestOrderDetailActivity with its order id.
 */
package com.peltemex.travel.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.peltemex.travel.account.model.SellerActivityOrderGoodsModel;
import com.peltemex.travel.account.model.SellerActivityOrdersModel;
import com.peltemex.travel.activity.GuestOrderDetailActivity;

/**
 * 详情页点场次打开该场次的订单, 场次页点订单打开订单详情
 */
final class GoodsItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * Held as a plain Activity because either page may own the listener, and it only needs to
     * start activities.
     */
    private final Activity activity;

    GoodsItemClickListener(SellerActivityDetailActivity activity) {
        this.activity = activity;
    }

    GoodsItemClickListener(SellerActivityGoodsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        Intent intent;
        if (item instanceof SellerActivityOrdersModel.Goods) {
            SellerActivityOrdersModel.Goods goods = (SellerActivityOrdersModel.Goods) item;
            intent = new Intent(activity, SellerActivityGoodsActivity.class);
            intent.putExtra("SellerActivityGoodsActivity.INTENT_ACTIVITY_GOODS",
                    new SellerActivityOrderGoodsModel(goods, goods.getGroups()));
        } else {
            intent = new Intent(activity, GuestOrderDetailActivity.class);
            intent.putExtra("INTENT_ACTIVITY_ORDER_ID", ((SellerActivityOrderGoodsModel.Order) item).getOrderid());
        }
        activity.startActivity(intent);
    }
}
