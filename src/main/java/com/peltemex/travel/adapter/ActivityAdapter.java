/*
 * Builds list rows for activity items. Each row view is inflated once, gets an ActivityViewHolder
 * stored in its tag, and is rebound on every getView call to the item at that position.
 */
package com.peltemex.travel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peltemex.core.adapter.BaseListAdapter;
import com.peltemex.travel.R;
import com.peltemex.travel.adapter.holder.ActivityViewHolder;
import com.peltemex.travel.model.ActivityModel;

public class ActivityAdapter extends BaseListAdapter<ActivityModel> {
    public ActivityAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        ActivityViewHolder holder;
        // A recycled view already carries its holder in the tag, so only a fresh view needs
        // inflating and a new holder.
        if(v==null){
            v= LayoutInflater.from(context).inflate(R.layout.item_activity,parent,false);
            holder=new ActivityViewHolder(v,context);
            v.setTag(holder);
        }else{
            holder=(ActivityViewHolder)v.getTag();
        }
        holder.bind(getList().get(position), context);
        return v;
    }
}
