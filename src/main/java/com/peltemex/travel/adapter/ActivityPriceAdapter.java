/*
 * Binds each ActivityPriceModel to a row with a name, a price and a plus/minus count stepper. Both
 * buttons share countClickListener, which finds the item through the position stored in the
 * button's tag, moves its count by one, rebinds the list and passes the signed unit price to the
 * FloatCallback, so the owner can keep a running total. The listener does no bounds check of its
 * own: count stays within the item's min and max only because getView disables a button once its
 * limit is reached.
 */
package com.peltemex.travel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.peltemex.core.adapter.BaseListAdapter;
import com.peltemex.core.adapter.holder.ViewHolder;
import com.peltemex.core.utils.ConvertUtils;
import com.peltemex.hbgj.utility.IntentUtils;
import com.peltemex.travel.R;
import com.peltemex.travel.model.ActivityPriceModel;
import com.peltemex.travel.model.FloatCallback;
import com.peltemex.travel.utils.DialogUtils;

public class ActivityPriceAdapter extends BaseListAdapter<ActivityPriceModel> {

    /**
     * Optional; while it is null, counts still change but no price difference is reported.
     */
    private FloatCallback changeListener;

    public ActivityPriceAdapter(Context context) {
        super(context);
    }

    public void setChangeListener(FloatCallback changeListener) {
        this.changeListener = changeListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = View.inflate(context, R.layout.list_itemview_select_seat, null);
        }

        TextView tvPriceTitle = ViewHolder.get(convertView, R.id.tv_price_desc);
        TextView tvPrice = ViewHolder.get(convertView, R.id.tv_price);
        TextView tvNum = ViewHolder.get(convertView, R.id.tv_num);
        ImageButton btnPlus = ViewHolder.get(convertView, R.id.btn_plus);
        ImageButton btnMinus = ViewHolder.get(convertView, R.id.btn_minus);

        ActivityPriceModel priceModel = getItem(position);
        tvPriceTitle.setText(priceModel.getName());
        // Resource id 0 means no drawable, so an item without a description shows no end icon on a
        // reused row.
        int drawableId = 0;
        if (!TextUtils.isEmpty(priceModel.getDesc())) {
            drawableId = R.drawable.query;
            // The description travels in the view's tag, and the dialog reads it back from the
            // clicked view.
            tvPriceTitle.setTag(priceModel.getDesc());
            tvPriceTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtils.showMessageDialogWithButton(context, "", (String) v.getTag(), context.getString(R.string.i_konw), null, true);
                }
            });
        }
        tvPriceTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableId, 0);
        // The formatted price is followed directly by the item's price description text, with no
        // separator added here.
        tvPrice.setText(IntentUtils.formatPrice(priceModel.getPrice()) + priceModel.getPricedesc());

        btnPlus.setOnClickListener(countClickListener);
        // The position is set again on every bind because a reused row can show a different item;
        // countClickListener uses it to find the item.
        btnPlus.setTag(position);

        btnMinus.setOnClickListener(countClickListener);
        btnMinus.setTag(position);

        int count = priceModel.getCount();
        tvNum.setText(String.valueOf(count));
        // Example with min 0 and max 3: at count 3 plus is disabled, at 0 minus is disabled, and
        // at 1 or 2 both are enabled; with min equal to max both stay disabled.
        if (count >= priceModel.getMax()) {
            btnPlus.setEnabled(false);
        } else {
            btnPlus.setEnabled(true);
        }

        if (count <= priceModel.getMin()) {
            btnMinus.setEnabled(false);
        } else {
            btnMinus.setEnabled(true);
        }

        return convertView;
    }

    // Changes the count of the tagged item and reports the price difference
    private View.OnClickListener countClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int pos = (int) v.getTag();
            ActivityPriceModel priceModel = getItem(pos);
            int count = priceModel.getCount();
            // The model keeps its price as text; 0 is passed as the fallback, which then makes the
            // reported difference 0.
            float price = ConvertUtils.parseFloat(priceModel.getPrice(), 0);
            if (v.getId() == R.id.btn_minus) {
                count--;
                // Only the unit price is reported, never the new total: for a price of "25.5",
                // plus reports 25.5 and minus reports -25.5.
                price = -1 * price;
            } else {
                count++;
            }
            priceModel.setCount(count);

            // The rebind runs before the callback so the new count and the buttons' enabled state
            // are on screen before the owner reacts.
            ActivityPriceAdapter.this.notifyDataSetChanged();
            if (changeListener != null) {
                changeListener.accept(price);
            }
        }
    };
}
