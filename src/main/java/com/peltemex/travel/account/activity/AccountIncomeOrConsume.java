/*
 * Shows either an account's income summary or its consumption summary, with a list of per-activity
 * entries, chosen by which Intent extra is present. applyStatusBarPadding sets up the views and
 * listeners, then hasData sets isIncome and fills the header and adapter from ProtocolData_3075
 * for income or ProtocolData_3077 for consumption. isIncome is shared state read later by the
 * adapter rows and the item click handler, so it must be set before either runs. In the income
 * view a cash-out button may appear; its link is kept in the button's tag and opened through
 * UrlRouter on click.
 */
package com.peltemex.travel.account.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.peltemex.travel.R;
import com.peltemex.travel.model.ActivityIncomeConsumeDetail;
import com.peltemex.travel.model.ProtocolData_3075;
import com.peltemex.travel.model.ProtocolData_3077;
import com.peltemex.core.image.ImageSize;
import com.peltemex.travel.common.base.BaseActivityWrapper;
import com.peltemex.core.adapter.BaseListAdapter;
import com.peltemex.core.adapter.holder.ViewHolder;
import com.peltemex.utils.ActivityNavigator;
import com.peltemex.utils.ImageLoader2;
import com.peltemex.utils.UiUtils;
import com.peltemex.utils.UrlRouter;
import com.peltemex.core.utils.ConvertUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AccountIncomeOrConsume extends BaseActivityWrapper implements View.OnClickListener {

    /**
     * True for the income view; set in hasData and read when rows are drawn and when they are
     * clicked.
     */
    private boolean isIncome;

    private TextView btnBack;

    private TextView titleAmount;

    private TextView txtAmount;

    private TextView titleTimes;

    private TextView txtTimes;

    private TextView btnCrashOut;

    private ListView listActivities;

    private class IncomeConsumeAdapter extends BaseListAdapter<ActivityIncomeConsumeDetail> {

        /**
         * Built once per adapter for 80 by 60 dp thumbnails and reused for every row.
         */
        private DisplayImageOptions imageOptions;

        public IncomeConsumeAdapter(Context context) {
            super(context);
            imageOptions = ImageLoader2.buildOptions(new ImageSize(UiUtils.dip2px(context, 80f), UiUtils.dip2px(context, 60f)));
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            // Reuses the recycled row view. ViewHolder.get looks up the child views for that
            // row.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_account_income, null);
            }

            final ActivityIncomeConsumeDetail info = getItem(i);

            final ImageView img = (ImageView) ViewHolder.get(convertView, R.id.img);
            final TextView txtName = (TextView) ViewHolder.get(convertView, R.id.txt_name);
            txtName.setText(info.getName());

            final TextView txtDate = (TextView) ViewHolder.get(convertView, R.id.txt_date);
            txtDate.setText(info.getDate() + "  " + info.getTime());

            final TextView txtPrice = (TextView) ViewHolder.get(convertView, R.id.txt_price);

            // Both branches pass the same count and price; only the wording differs, a sell phrase
            // for income and a booking phrase for consumption.
            if (isIncome) {
                txtPrice.setText(context.getString(R.string.sellcount_and_amount, info.getCount(), info.getPrice()));
            } else {
                txtPrice.setText(context.getString(R.string.bookcount_and_amount, info.getCount(), info.getPrice()));
            }

            ImageLoader.getInstance().displayImage(info.getUrl(), img, imageOptions);

            return convertView;
        }
    }

    private boolean fillConsumeInfo() {
        boolean show_result = false;
        ProtocolData_3077 data = (ProtocolData_3077) getIntent().getSerializableExtra("extra_account_consume");
        if (data != null) {
            btnBack.setText(R.string.account_consume);
            titleAmount.setText(R.string.total_consume);
            txtAmount.setText(getString(R.string.format_order_price, data.getConsume()));
            titleTimes.setText(R.string.book_activity_times);
            txtTimes.setText(data.getActivityTimes());

            IncomeConsumeAdapter adapter = new IncomeConsumeAdapter(this);
            adapter.setData(data.getActivityConsumeList());
            listActivities.setAdapter(adapter);
            // The consumption view never offers cash out.
            btnCrashOut.setVisibility(View.GONE);
            show_result = true;
        }
        return show_result;
    }

    private boolean fillIncomeInfo() {
        boolean show_result = false;
        ProtocolData_3075 data = (ProtocolData_3075) getIntent().getSerializableExtra("extra_account_income");
        if (data != null) {
            btnBack.setText(R.string.account_income);
            titleAmount.setText(R.string.total_income);
            txtAmount.setText(getString(R.string.format_order_price, data.getIncome()));
            titleTimes.setText(R.string.hold_activity_times);
            txtTimes.setText(data.getActivityTimes());

            IncomeConsumeAdapter adapter = new IncomeConsumeAdapter(this);
            adapter.setData(data.getActivityIncomeList());
            listActivities.setAdapter(adapter);
            // The button appears only when parseBooleanOrFalse returns true for the allow-cash-out
            // value; otherwise it is hidden.
            boolean show_btn = ConvertUtils.parseBooleanOrFalse(data.getAllowCashOut());
            if (show_btn) {
                btnCrashOut.setVisibility(View.VISIBLE);
                // The link is kept in the view tag so onClick can read it without holding on to
                // the model.
                btnCrashOut.setTag(data.getCashOutLink());
            } else {
                btnCrashOut.setVisibility(View.GONE);
            }
            show_result = true;
        }
        return show_result;
    }

    @Override
    protected void applyStatusBarPadding() {
        setContentView(R.layout.activity_account_income_or_consume);
        btnBack = (TextView) findViewById(R.id.btn_back);
        titleAmount = (TextView) findViewById(R.id.title_amount);
        txtAmount = (TextView) findViewById(R.id.txt_amount);
        titleTimes = (TextView) findViewById(R.id.title_times);
        txtTimes = (TextView) findViewById(R.id.txt_times);
        btnCrashOut = (TextView) findViewById(R.id.btn_crash_out);
        btnCrashOut.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        listActivities = (ListView) findViewById(R.id.list_activities);

        // The target depends on isIncome: income entries open the activity detail from id and
        // goodsid, and consumption entries open the order detail from orderId.
        listActivities.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                final ActivityIncomeConsumeDetail item = (ActivityIncomeConsumeDetail) adapterView.getItemAtPosition(i);
                if (isIncome) {
                    ActivityNavigator.openActivityDetail(item.getId(), item.getGoodsid(), true, 0);
                } else {
                    ActivityNavigator.openOrderDetail(item.getOrderId(), true);
                }
            }
        });
    }

    @Override
    protected boolean hasData() {
        boolean show_result = false;
        // Income is checked first, so when both extras are present the income view wins; with
        // neither, false is returned and isIncome keeps its default of false.
        if (getIntent().hasExtra("extra_account_income")) {
            isIncome = true;
            show_result = fillIncomeInfo();
        } else if (getIntent().hasExtra("extra_account_consume")) {
            isIncome = false;
            show_result = fillConsumeInfo();
        }
        return show_result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_crash_out:
                // A null or empty tag, as when no link was set, makes the click do nothing.
                String url = (String)v.getTag();
                if (!TextUtils.isEmpty(url)) {
                    UrlRouter.with(AccountIncomeOrConsume.this).open(url);
                }
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
}
