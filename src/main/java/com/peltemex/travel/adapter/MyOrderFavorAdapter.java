/*
 * Backs a RecyclerView with either orders or favorites, never both. The constructor chosen fixes a
 * mode, 1 for orders and 2 for favorites, and every count, create, bind and remove call switches
 * on that mode to pick the list and the holder type. Both modes inflate the same item layout but
 * wrap it in different holders, which do the binding. The caller keeps the list reference, can
 * read it back through the getters, and reports changes through refreshData, refreshItem or
 * removeItem.
 */
package com.peltemex.travel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.peltemex.travel.R;
import com.peltemex.travel.adapter.holder.FavorViewHolder;
import com.peltemex.travel.adapter.holder.OrderItemViewHolder;
import com.peltemex.travel.model.FavorListModel;
import com.peltemex.travel.model.OrderListModel;

import java.util.List;

public class MyOrderFavorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<OrderListModel.OrderItemModel> orderItems;
    private List<FavorListModel.FavorActivity> favorItems;
    private LayoutInflater inflater;
    private Context context;
    /**
     * 1 means the order list is in use and 2 the favorite list; it is set only by the
     * constructors, and the other list stays null.
     */
    private int mode;


    public MyOrderFavorAdapter(Context context, List<OrderListModel.OrderItemModel> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.orderItems = items;
        mode = 1;

    }

    /**
     * Argument order, list before context, is what tells this constructor apart from the order
     * one, since both take a Context and a List.
     */
    public MyOrderFavorAdapter(List<FavorListModel.FavorActivity> items,Context context){
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.favorItems = items;
        mode = 2;
    }

    @Override
    public int getItemCount() {
        switch(mode){
            case 1: return orderItems.size(); //订单
            case 2: return favorItems.size(); //收藏
        }
        // Reached only for a mode other than 1 or 2, which neither constructor sets.
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch(mode){
            case 1:
                ((OrderItemViewHolder) holder).bind(orderItems.get(position));
            break;
            case 2:
                ((FavorViewHolder)holder).bind(favorItems.get(position));
            break;
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch(mode){
            case 1:
                // Both modes use one layout; only the holder class differs, so what a row shows is
                // decided inside the holder's bind.
                holder = new OrderItemViewHolder(inflater.inflate(R.layout.item_my_order_or_favor_list, parent, false), context);
            break;
            case 2:
                holder = new FavorViewHolder(inflater.inflate(R.layout.item_my_order_or_favor_list,parent,false),context);
        }
        return holder;
    }

    public List<OrderListModel.OrderItemModel> getOrderItems(){
        return this.orderItems;
    }

    public List<FavorListModel.FavorActivity> getFavorItems(){
        return this.favorItems;
    }

    public void refreshData() {
        notifyDataSetChanged();
    }

    public void refreshItem(int index) {
        if (hasItemAt(index)) {
            notifyItemChanged(index);
        }
    }

    public boolean hasItemAt(int index) {
        // Bounds come from getItemCount, so the check follows whichever list the mode selects;
        // refreshItem uses it to skip out-of-range indexes.
        return index >= 0 && index < getItemCount();
    }

    /**
     * Returns false, leaving the list unchanged, when the index is at or past the end.
     */
    public boolean removeItem(int index){
        boolean result = false;
        switch(mode){
            case 1:
                if(orderItems !=null && orderItems.size()>index){
                    orderItems.remove(index);
                    result =true;
                }
                break;
            case 2:
                if(favorItems !=null && favorItems.size()>index){
                    favorItems.remove(index);
                    result =true;
                }
        }
        // Only a real removal is notified, so the view animates just the row that left; for a
        // three-item list, removeItem(1) leaves two items and calls notifyItemRemoved(1).
        if(result){
            notifyItemRemoved(index);
        }
        return result;
    }
}
