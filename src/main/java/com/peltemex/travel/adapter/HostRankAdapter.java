/*
 * Shows host entries with an avatar, a name and a fan count, and reports row clicks to an
 * ItemClickListener together with the row's position. bindHolder stores each row's position as its
 * view tag, and the click listener set up in createHolder reads that tag back.
 */
package com.peltemex.travel.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.peltemex.core.utils.ImageLoaderUtils;
import com.peltemex.travel.MainApplication;
import com.peltemex.travel.R;
import com.peltemex.travel.model.ActivityGroupModel;
import com.peltemex.travel.utils.DialogUtils;

import java.util.List;

public class HostRankAdapter extends RecyclerView.Adapter {
    private List<ActivityGroupModel.HostModel> hosts;
    private ItemClickListener listener;

    @Override
    public int getItemCount() {
        return hosts == null ? 0 : hosts.size();
    }

    public InnerViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inflated with a null root, so the row has no layout params from the parent at this
        // point.
        View view = View.inflate(parent.getContext(), R.layout.item_host_rank, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The tag is the Integer set in bindHolder and is unboxed by the cast; with no
                    // listener set, the click is ignored.
                    listener.onItemClick(v, (int) v.getTag());
                }
            }
        });
        return new InnerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((InnerViewHolder) holder, position);
    }

    public void bindHolder(InnerViewHolder holder, int position) {
        ActivityGroupModel.HostModel host = hosts.get(position);

        int leftPadding = 0;
        // Only the first row gets left padding, from dpToPx of 12. Other rows are reset to 0
        // because views are recycled.
        if (position == 0) {
            leftPadding = DialogUtils.dpToPx(MainApplication.getInstance(), 12);
        }
        holder.itemView.setPadding(leftPadding, 0, 0, 0);
        holder.itemView.setTag(position);
        holder.name.setText(host.name);
        // An empty or null fans value gives an empty string, which clears text left from a
        // recycled row; otherwise the value is formatted into label_host_fans.
        String fans = TextUtils.isEmpty(host.fans) ? "" : MainApplication.getInstance().getString(R.string.label_host_fans, host.fans);
        holder.fans.setText(fans);
        int iconSize = holder.itemView.getContext().getResources().getDimensionPixelSize(R.dimen.img_size_80);
        ImageLoaderUtils.displayImage(holder.icon, host.icon, iconSize, iconSize, R.drawable.host_rank_default_big);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public static class InnerViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.icon)
        ImageView icon;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.fans)
        TextView fans;

        public InnerViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
