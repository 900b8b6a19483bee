/*
 * Lays out a row of order states from a list of models, each shown as an inflated item with a
 * label and a connecting line, and highlights one state as current. setItemViews rebuilds the rows
 * and pads the container so that the first label sits centred on screen. setCurrentItemView then
 * restyles every row and attaches click forwarding to the selected one. itemViews holds the rows
 * in the same order as the models, so an index passed to setCurrentItemView matches a position in
 * the list given to setItemViews.
 */
package com.peltemex.travel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltemex.travel.R;
import com.peltemex.travel.model.OrderStatusModel;
import com.peltemex.travel.utils.ColorUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderStateListView extends LinearLayout {

    private Context context;
    private ArrayList<ViewGroup> itemViews = new ArrayList<>();
    private OnOrderStateClickListener clickListener;

    public OrderStateListView(Context context) {
        super(context);
        initView(context);
    }

    public OrderStateListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void clearItems() {
        this.itemViews.clear();
        removeAllViews();
        setPadding(0, 0, 0, 0);

    }

    private void initView(Context context) {
        this.context = context;
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public ViewGroup getItemView() {
        // Returns the first state row only, or null before any rows exist.
        if (this.itemViews.size() == 0) {
            return null;
        }
        return this.itemViews.get(0);
    }

    public void setCurrentItemView(int index) {
        // An index out of range, including any index while there are no rows, changes nothing.
        if (0 <= index && index < this.itemViews.size()) {
            int i = 0;
            while (i < this.itemViews.size()) {
                TextView statusTextView = (TextView) this.itemViews.get(i).findViewById(R.id.tv_order_state);
                if (i == index) {
                    statusTextView.setTextColor(0xFF00C967);
                    statusTextView.setBackgroundResource(ColorUtils.getDrawableResId(this.context, "0"));
                    // The listener is read at click time, so one set after this call still
                    // receives clicks on the current label.
                    statusTextView.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            if (OrderStateListView.this.clickListener != null) {
                                OrderStateListView.this.clickListener.onStateClick(v);
                            }
                        }
                    });
                } else {
                    statusTextView.setTextColor(0xFFB4B4B4);
                    statusTextView.setBackgroundResource(ColorUtils.getDrawableResId(this.context, "2"));
                }
                i++;
            }
        }
    }

    public void setItemViews(List<OrderStatusModel> itemStatus) {
        // A null or empty list keeps the rows already shown. Otherwise all rows and padding are
        // cleared first, and the last row hides its connecting line.
        if (itemStatus != null && itemStatus.size() != 0) {
            clearItems();
            for (int i = 0; i < itemStatus.size(); i++) {
                ViewGroup itemView = (ViewGroup) LayoutInflater.from(this.context).inflate(R.layout.item_order_state, null);
                if (i == itemStatus.size() - 1) {
                    itemView.findViewById(R.id.iv_line).setVisibility(View.GONE);
                }
                ((TextView) itemView.findViewById(R.id.tv_order_state)).setText(itemStatus.get(i).getName());
                this.itemViews.add(itemView);
                addView(itemView);
            }
            // Center the first state label horizontally on screen
            this.itemViews.get(0).measure(0, 0);
            // measure(0, 0) uses unspecified specs, which gives the label's natural width. For a
            // 1080 px screen and a 200 px label, the padding is (1080 - 200) / 2 = 440 on each
            // side.
            int width = (getResources().getDisplayMetrics().widthPixels - this.itemViews.get(0).findViewById(R.id.tv_order_state).getMeasuredWidth()) / 2;
            setPadding(width, 0, width, 0);
        }
    }

    public void setOnOrderStateClickListener(OnOrderStateClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnOrderStateClickListener {
        void onStateClick(View view);
    }
}
