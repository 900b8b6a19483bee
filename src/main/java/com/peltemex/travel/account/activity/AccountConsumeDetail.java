/*
 * Shows one consumption record passed in the intent under "extra_consume_detail".
 * applyStatusBarPadding inflates the layout, wires back to onBackPressed and binds the views.
 * hasData then fills name, date and time, count, price, pay time, pay id, an image and a list of
 * charge entries. It returns false without filling anything when the extra is missing.
 */
package com.peltemex.travel.account.activity;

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

public class AccountConsumeDetail extends BaseActivityWrapper {

    private TextView nameText;
    private TextView dateText;
    private TextView countText;
    private TextView priceText;
    private TextView payTimeText;
    private TextView payIdText;
    private InScrollListView itemsListView;
    private ImageView imageView;



    @Override
    protected void applyStatusBarPadding() {
        setContentView(R.layout.activity_consume_detail);
        TextView backButton = (TextView) findViewById(R.id.btn_back);
        nameText = (TextView) findViewById(R.id.txt_name);
        dateText = (TextView) findViewById(R.id.txt_date);
        countText = (TextView) findViewById(R.id.txt_count);
        priceText = (TextView) findViewById(R.id.txt_price);
        payTimeText = (TextView) findViewById(R.id.txt_get_consume_time);
        payIdText = (TextView) findViewById(R.id.txt_deal_id);
        imageView = (ImageView) findViewById(R.id.img);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        itemsListView = (InScrollListView) findViewById(R.id.list_items);

    }

    @Override
    protected boolean hasData() {
        ActivityIncomeConsumeDetail detail = (ActivityIncomeConsumeDetail)
                getIntent().getSerializableExtra("extra_consume_detail");
        if(detail == null){
            return false;
        }else{
            nameText.setText(detail.getName());
            // Date and time are joined with two spaces into one line.
            dateText.setText(detail.getDate() + "  " + detail.getTime());
            // Count and price pass through format string resources rather than being shown raw.
            countText.setText(getString(R.string.bookcount, detail.getCount()));
            priceText.setText(getString(R.string.format_order_price, detail.getPrice()));
            payTimeText.setText(detail.getPayTime());
            payIdText.setText(detail.getPayId());
            // The image is requested at 80 by 60 dp converted to pixels, so on a 2.0 density
            // screen that is 160 by 120 pixels.
            ImageLoader2.displayImage(imageView, detail.getUrl(), UiUtils.dp2px(this, 80.0F), UiUtils.dp2px(this, 60.0F));

            // Each charge entry becomes one key and value row in the list.
            KeyValueAdapter adapter = new KeyValueAdapter(this);
            adapter.setData(detail.getChargeList());
            itemsListView.setAdapter(adapter);
            return true;
        }
    }


}
