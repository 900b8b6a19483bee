/*
 * Shows date and time items in a RecyclerView and styles each row as selected, available or
 * unavailable. createHolder inflates a row and attaches a click listener. That listener reports
 * the position which bindItem stores in the view tag, so the tag must be set on bind before any
 * click. The first row gets an extra left margin.
 */
package com.peltemex.travel.discovery.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.peltemex.travel.R;

import java.util.List;

public class ActivityDateSelectAdapter extends RecyclerView.Adapter {
    private List<ActivityDateItem> dateItems;
    private int selectedIndex;
    private OnDateClickListener clickListener;
    private int firstItemLeftMargin;

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return dateItems == null ? 0 : dateItems.size();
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
        ActivityDateItem dateItem = dateItems.get(position);
        holder.date.setText(dateItem.date);
        holder.time.setText(dateItem.time);
        int dateTimeColor;
        int bgRes;
        int dividerColor;
        // Selection takes priority over availability: the item at selectedIndex is white on red
        // even when it is not available. Other available items are black, and unavailable ones are
        // light grey with their own background.
        if (position == selectedIndex) {
            dateTimeColor = Color.WHITE;
            bgRes = R.drawable.txt_red_v2;
            dividerColor = R.color.white;
        } else if (dateItem.isAvailable()) {
            dateTimeColor = Color.BLACK;
            bgRes = R.drawable.bg_activitydate_unselect;
            dividerColor = R.color.black;
        } else {
            dateTimeColor = Color.rgb(200, 200, 200);
            bgRes = R.drawable.bg_activitydate_unbuyable;
            dividerColor = R.color.bg_book_date_unbuyable;
        }
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.root.getLayoutParams();
        // View.inflate with a null root leaves the row without layout params on first bind, so
        // wrap-content params are created.
        if (layoutParams == null) {
            layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // The margin is reset to zero for other positions because a recycled holder may still
        // carry the first row's margin.
        if (position == 0) {
            layoutParams.leftMargin = firstItemLeftMargin;
        } else {
            layoutParams.leftMargin = 0;
        }
        holder.root.setLayoutParams(layoutParams);
        holder.root.setBackgroundResource(bgRes);
        holder.date.setTextColor(dateTimeColor);
        holder.time.setTextColor(dateTimeColor);
        holder.divider.setBackgroundResource(dividerColor);
        // The tag is rewritten on every bind, so a click on a recycled view reports its current
        // position.
        holder.itemView.setTag(position);
    }

    public InnerViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_activity_date_select, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // The cast assumes bindItem has already tagged this view.
                    clickListener.onItemClick(v, (Integer) v.getTag());
                }
            }
        });
        return new InnerViewHolder(view);
    }

    /**
     * bindItem reads date and time directly, which the enclosing class may do even though the
     * fields are private.
     */
    public static class ActivityDateItem {
        private String date;
        private String time;
        private boolean available;

        public boolean isAvailable() {
            return available;
        }
    }

    public static class InnerViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.date)
        TextView date;
        @Bind(R.id.time)
        TextView time;
        @Bind(R.id.divider)
        View divider;
        @Bind(R.id.root)
        LinearLayout root;

        public InnerViewHolder(View itemView) {
            super(itemView);
            // Fills the Bind-annotated fields through the generated view binder.
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnDateClickListener {
        void onItemClick(View view, int position);
    }
}
