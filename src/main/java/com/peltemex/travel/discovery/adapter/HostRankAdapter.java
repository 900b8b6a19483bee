/*
 * Shows a list of hosts in a RecyclerView, each with a name, a fan count and a square icon.
 * Callers supply the list through setHosts and the listener through setOnItemClickListener.
 * bindItem stores each row's position in its view tag, and the click listener from createHolder
 * hands that position back.
 */
package com.peltemex.travel.discovery.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.peltemex.travel.MainApplication;
import com.peltemex.travel.R;
import com.peltemex.travel.discovery.model.ActivityGroupModel;
import com.peltemex.utils.ImageLoader2;
import com.peltemex.utils.UiUtils;

import java.util.List;

public class HostRankAdapter extends RecyclerView.Adapter {
    private List<ActivityGroupModel.HostModel> hostList;
    private OnHostClickListener clickListener;

    @Override
    public int getItemCount() {
        return hostList == null ? 0 : hostList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((InnerViewHolder) holder, position);
    }

    public void bindItem(InnerViewHolder holder, int position) {
        ActivityGroupModel.HostModel hostModel = hostList.get(position);
        // Only the first row gets a 12 dp left padding, converted to pixels; other rows are reset
        // to zero because holders are recycled.
        int padding = position == 0 ? UiUtils.dip2px(MainApplication.getAppContext(), 12.f) : 0;
        holder.itemView.setPadding(padding, 0, 0, 0);
        holder.itemView.setTag(position);
        holder.name.setText(hostModel.getName());
        // An empty or null fans value leaves the text blank instead of formatting the label with
        // it.
        holder.fans.setText(TextUtils.isEmpty(hostModel.getFans()) ? "" : MainApplication.getAppContext().getString(R.string.label_host_fans, hostModel.getFans()));
        // The icon is loaded at a square size taken in pixels from the img_size_80 dimension, with
        // a default drawable.
        int width = holder.itemView.getContext().getResources().getDimensionPixelSize(R.dimen.img_size_80);
        int height = width;
        ImageLoader2.loadImage(holder.icon, hostModel.getIcon(), width, height, R.drawable.host_rank_default_big);
    }

    public void setOnItemClickListener(OnHostClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setHosts(List<ActivityGroupModel.HostModel> hosts) {
        // The list is stored by reference, so changes the caller later makes to it appear on the
        // next bind.
        this.hostList = hosts;
    }

    public InnerViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_host_rank, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // The cast assumes bindItem has already tagged this view with its position.
                    clickListener.onItemClick(v, (Integer) v.getTag());
                }
            }
        });
        return new InnerViewHolder(view);
    }

    public static class InnerViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.name)
        TextView name;
        @Bind(R.id.fans)
        TextView fans;
        @Bind(R.id.icon)
        ImageView icon;

        public InnerViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnHostClickListener {
        void onItemClick(View view, int position);
    }
}
