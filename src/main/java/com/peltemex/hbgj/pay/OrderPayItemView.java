/*
 * Shows one selectable payment row with a label, a price, a check box and a divider line. Tapping
 * the content area flips the check box, keeps the checked field in step and reports the new state,
 * along with this view, to OnContentClickListener. setIsCheck changes the state from code without
 * calling that listener.
 */
package com.peltemex.hbgj.pay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.peltemex.travel.R;

public class OrderPayItemView extends LinearLayoutControlWrapView {

    private TextView labelView;
    private TextView priceIconView;
    private TextView priceView;
    private CheckBox selectBox;
    private View contentView;
    /**
     * Mirrors selectBox; it is updated on each tap and by setIsCheck.
     */
    private boolean checked = false;
    private OnContentClickListener clickListener;
    private View lineView;

    public OrderPayItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        inflater.inflate(R.layout.order_pay_item_view, this);
        bindViews();
    }

    public void bindViews() {
        labelView = (TextView) findViewById(R.id.tv_label);
        priceView = (TextView) findViewById(R.id.tv_price);
        priceIconView = (TextView) findViewById(R.id.tv_price_icon);
        lineView = findViewById(R.id.lay_line);
        selectBox = (CheckBox) findViewById(R.id.cb_select);
        contentView = findViewById(R.id.layContent);
        contentView.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // The box itself is toggled and then read back, so the listener gets the state the
                // user now sees: an unchecked row reports true.
                selectBox.setChecked(!selectBox.isChecked());
                checked = selectBox.isChecked();
                if (clickListener != null) {
                    clickListener.onContentClick(checked, OrderPayItemView.this);
                }
            }
        });
    }

    public void setIsCheck(boolean isCheck) {
        this.checked = isCheck;
        selectBox.setChecked(this.checked);
    }

    public void setLabel(String label) {
        labelView.setText(label);
    }

    public void setPrice(String price) {
        priceView.setText(price);
    }

    public void setLineVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden divider takes no space.
        lineView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setOnContentClickListener(OnContentClickListener listner) {
        this.clickListener = listner;
    }

    public OnContentClickListener getClicklistener() {
        return clickListener;
    }

    public interface OnContentClickListener {
        void onContentClick(boolean checked, OrderPayItemView view);
    }
}
