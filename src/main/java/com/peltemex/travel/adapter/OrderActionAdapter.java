/*
 * Renders each order action as a button labeled with the action's name and forwards taps, with the
 * action and its position, to one optional listener.
 */
package com.peltemex.travel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.peltemex.core.adapter.BaseListAdapter;
import com.peltemex.core.adapter.holder.ViewHolder;
import com.peltemex.travel.R;
import com.peltemex.travel.model.OrderButtonModel;

public class OrderActionAdapter extends BaseListAdapter<OrderButtonModel>{

    OnActionClickListener listener;

    public OrderActionAdapter(Context context){
        super(context);
    }

    public void setOnActionClickListener(OnActionClickListener listener){
        this.listener =listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            convertView = View.inflate(context, R.layout.item_order_action,null);
        }
        Button button = (Button) ViewHolder.get(convertView,R.id.btn_action);
        final OrderButtonModel item = getItem(position);
        // The click listener is replaced on every getView so a recycled button reports the item
        // now in its row; with no listener set, taps do nothing.
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if(listener!=null){
                    listener.onActionClick(item,position);
                }
            }
        });
        button.setText(item.getName());
        return convertView;
    }


    /**
     * Callback for action taps, given the tapped model and its list position.
     */
    public static interface OnActionClickListener{
        void onActionClick(OrderButtonModel button,int position);
    }

}
