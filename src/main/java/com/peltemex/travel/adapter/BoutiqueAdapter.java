/*
 * Displays boutique entries as image-only RecyclerView rows, and a click opens
 * BoutiqueListActivity for the tapped entry. The list and context both come from setData, which
 * must run before binding or clicks because bindHolder and the click listener use them. Until then
 * the item count is 0.
 */
package com.peltemex.travel.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.peltemex.core.utils.ImageLoaderUtils;
import com.peltemex.core.utils.StringUtils;
import com.peltemex.travel.R;
import com.peltemex.travel.activity.BoutiqueListActivity;
import com.peltemex.travel.model.BoutiqueModel;
import com.peltemex.travel.utils.DialogUtils;

import java.util.List;

public class BoutiqueAdapter extends RecyclerView.Adapter {

    private List<BoutiqueModel> boutiques;
    private Context context;

    @Override
    public int getItemCount() {
        return boutiques == null ? 0 : boutiques.size();
    }

    public BoutiqueViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_boutique, parent, false);
        return new BoutiqueViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BoutiqueViewHolder) holder, position);
    }

    public void bindHolder(BoutiqueViewHolder holder, int position) {
        BoutiqueModel model = boutiques.get(position);
        // Items whose size cannot be parsed into at least two numbers are left without an image,
        // and a recycled view has its old image cleared.
        int[] size = StringUtils.parseSize(model.img.getSize());
        if (size == null || size.length <= 1) {
            holder.image.setImageDrawable(null);
            return;
        }
        // Width is dpToPx of 200, and height keeps 16:9 with integer math that multiplies before
        // dividing: 600 px wide gives 600*9/16 = 337.
        ImageLoaderUtils.displayImage(holder.image, model.img.getUrl(), DialogUtils.dpToPx(context, 200), DialogUtils.dpToPx(context, 200)*9/16, R.drawable.queshengtu_icon);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void setData(List<BoutiqueModel> boutiques, Context context) {
        this.boutiques = boutiques;
        this.context = context;
    }

    public class BoutiqueViewHolder extends RecyclerView.ViewHolder {

        public ImageView image;

        public BoutiqueViewHolder(View view) {
            super(view);
            // The root view of item_boutique must be an ImageView, or this cast throws
            // ClassCastException.
            image = (ImageView) view;
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = BoutiqueViewHolder.this.getAdapterPosition();
                    // NO_POSITION means the holder is no longer tied to a list item, for example
                    // during removal, so the click is dropped instead of indexing the list with
                    // -1.
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    Intent intent = new Intent(context, BoutiqueListActivity.class);
                    // Only the boutique id is passed, under the extra key "boutiqueId".
                    intent.putExtra("boutiqueId", boutiques.get(position).id);
                    context.startActivity(intent);
                }
            });
        }

    }
}
