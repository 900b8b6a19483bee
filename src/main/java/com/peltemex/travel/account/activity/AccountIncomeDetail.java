/*
 * Shows one income entry passed as a serialized ActivityIncomeConsumeDetail in the Intent: name,
 * date and time, count, price, payment time and id, a thumbnail and a list of charges.
 * applyStatusBarPadding sets the layout and caches the views, and hasData fills them, so the first
 * must run before the second. hasData returns false when the extra is absent and true once the
 * views are filled.
 */
package com.peltemex.travel.account.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltemex.travel.R;
import com.peltemex.travel.model.ActivityIncomeConsumeDetail;
import com.peltemex.travel.adapter.KeyValueAdapter;
import com.peltemex.travel.common.base.BaseActivityWrapper;
import com.peltemex.core.view.InScrollListView;
import com.peltemex.utils.ImageLoader2;
import com.peltemex.utils.UiUtils;

public class AccountIncomeDetail extends BaseActivityWrapper {

    private TextView txtName;
    private TextView txtDate;
    private TextView txtCount;
    private TextView txtPrice;
    private TextView txtIncomeTime;
    private TextView txtDealId;
    private InScrollListView itemList;
    private ImageView imageView;

    @Override
    protected void applyStatusBarPadding() {
        setContentView(R.layout.activity_income_detail);
        // The back button is kept only as a local, since nothing else needs it after its listener
        // is attached.
        TextView btnBack = (TextView) findViewById(R.id.btn_back);
        txtName = (TextView) findViewById(R.id.txt_name);
        txtDate = (TextView) findViewById(R.id.txt_date);
        txtCount = (TextView) findViewById(R.id.txt_count);
        txtPrice = (TextView) findViewById(R.id.txt_price);
        txtIncomeTime = (TextView) findViewById(R.id.txt_get_income_time);
        txtDealId = (TextView) findViewById(R.id.txt_deal_id);
        imageView = (ImageView) findViewById(R.id.img);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        itemList = (InScrollListView) findViewById(R.id.list_items);
    }

    @Override
    protected boolean hasData() {
        boolean show_result = false;
        ActivityIncomeConsumeDetail data = (ActivityIncomeConsumeDetail)getIntent().getSerializableExtra("extra_income_detail");
        if (data != null) {
            txtName.setText(data.getName());
            // Date and time are joined by two spaces, matching the rows in the income and
            // consumption list.
            txtDate.setText(data.getDate()+"  "+data.getTime());
            txtCount.setText(getString(R.string.sellcount, data.getCount()));
            String data_price = data.getPrice();
            // A null or empty price shows the no_data_tips text instead of a formatted price.
            if (TextUtils.isEmpty(data_price)) {
                txtPrice.setText(getString(R.string.no_data_tips));
            } else {
                txtPrice.setText(getString(R.string.format_order_price, data_price));
            }

            txtIncomeTime.setText(data.getPayTime());
            txtDealId.setText(data.getPayId());
            // Requests the thumbnail at 80 by 60 dp, converted to pixels for the current screen.
            ImageLoader2.displayImage(imageView, data.getUrl(), UiUtils.dip2px(this, 80f), UiUtils.dip2px(this, 60f));

            // Charge lines go through KeyValueAdapter into an InScrollListView.
            KeyValueAdapter adapter = new KeyValueAdapter(this);
            adapter.setData(data.getChargeList());
            itemList.setAdapter(adapter);
            show_result = true;
        }
        return show_result;
    }

}
