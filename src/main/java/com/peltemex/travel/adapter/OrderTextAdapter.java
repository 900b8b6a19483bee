/*
 * Shows order button names as text rows styled by constructor options: text color, text size in
 * dp, row height in dp, and whether the separator line is hidden. Every row shares the same style,
 * so only the label changes from row to row.
 */
package com.peltemex.travel.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.peltemex.core.adapter.BaseListAdapter;
import com.peltemex.travel.R;
import com.peltemex.travel.model.OrderButtonModel;
import com.peltemex.travel.utils.DialogUtils;

public class OrderTextAdapter extends BaseListAdapter<OrderButtonModel> {


    /**
     * Caches the label and line views on the row's tag so a reused row skips the lookups.
     */
    class TextViewHolder {
        TextView label;
        View line;

    }

    private int textColor;
    private int textSize;
    private int itemHeight;

    private boolean hideLine;

    public OrderTextAdapter(Context context, boolean hideLine, int textColor, int textSize, int itemHeight) {
        super(context);
        this.hideLine = hideLine;
        this.textColor = textColor;
        this.textSize = textSize;
        this.itemHeight = itemHeight;
    }

    @Override
    public View getView(int position, View rowView, ViewGroup group) {
        // Style is applied only at inflation, which holds because every row uses the same
        // constructor options; a bind only changes the label text.
        if (rowView == null) {
            rowView = View.inflate(context, R.layout.textview_with_right_line, null);
            TextViewHolder viewHolder = new TextViewHolder();
            viewHolder.label = (TextView) rowView.findViewById(R.id.btn);
            viewHolder.line = rowView.findViewById(R.id.line);
            if (hideLine) {
                viewHolder.line.setVisibility(View.GONE);
            } else {
                viewHolder.line.setVisibility(View.VISIBLE);
            }
            viewHolder.label.setTextColor(textColor);
            viewHolder.label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);

            // itemHeight is in dp and is converted to pixels here; 44 at density 3 gives a 132 px
            // row.
            rowView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DialogUtils.dpToPx(context, itemHeight)));
            rowView.setTag(viewHolder);
        }

        final TextViewHolder holder = (TextViewHolder) rowView.getTag();
        OrderButtonModel model = getItem(position);
        holder.label.setText(model.getName());
        return rowView;
    }
}
