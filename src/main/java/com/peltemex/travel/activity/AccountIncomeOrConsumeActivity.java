/*
 * Shows an account summary of either income from sold activities or spending on booked ones,
 * depending on which serializable extra the launching intent carries. initContentView finds the
 * views and wires the listeners, and bindData then sets isIncome and hands off to bindIncome or
 * bindConsume. Those two fill the titles, totals, row adapter and cash-out button, and they use
 * the views found in initContentView, so that method must run first. The isIncome flag set by
 * bindData is read again whenever a row is drawn or tapped. A tap on the cash-out button passes
 * the link stored in its tag to HLInnerLinkManager.
 */
package com.peltemex.travel.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.peltemex.core.adapter.BaseListAdapter;
import com.peltemex.core.adapter.holder.ViewHolder;
import com.peltemex.core.image.ImageSize;
import com.peltemex.core.utils.ConvertUtils;
import com.peltemex.core.utils.ImageLoaderUtils;
import com.peltemex.travel.R;
import com.peltemex.travel.model.ActivityIncomeConsumeDetail;
import com.peltemex.travel.model.ProtocolData_3075;
import com.peltemex.travel.model.ProtocolData_3077;
import com.peltemex.travel.utils.DialogUtils;
import com.peltemex.travel.utils.HLInnerLinkManager;
import com.peltemex.travel.utils.TravelNavigator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AccountIncomeOrConsumeActivity extends
		BaseActivityWrapper implements View.OnClickListener {
	// true when showing income (sold activities), false for consumption (booked ones)
	private boolean isIncome;

	private TextView amountTitle;

	private TextView amountText;

	private TextView timesTitle;

	private TextView timesText;

	/**
	 * Shown only for income that allows cash-out; its tag holds the cash-out link that onClick
	 * reads.
	 */
	private TextView crashOutButton;

	private ListView activityList;

	/**
	 * Builds one row per detail entry, choosing sell or book wording from the outer isIncome flag.
	 */
	private class IncomeConsumeAdapter
			extends
			BaseListAdapter<ActivityIncomeConsumeDetail> {

		private DisplayImageOptions displayOptions;

		public IncomeConsumeAdapter(final Context context) {
			super(context);
			// Image display options are built once per adapter, with a target size of 80 by 60 dp
			// converted to pixels for this context.
			displayOptions = ImageLoaderUtils
					.buildDisplayOptions(new ImageSize(
							DialogUtils.dpToPx(context, 80.0F),
							DialogUtils.dpToPx(context, 60.0F)));
		}

		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			// ListView hands back recycled rows, so a new row is inflated only when there is none
			// to reuse.
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.item_account_income, null);
			}

			final ActivityIncomeConsumeDetail data = getItem(position);
			final ImageView image = (ImageView) ViewHolder.get(convertView, R.id.img);
			final TextView nameText = (TextView) ViewHolder.get(convertView,
					R.id.txt_name);
			nameText.setText(data.getName());
			final TextView dateText = (TextView) ViewHolder.get(convertView,
					R.id.txt_date);
			// Date and time are joined with two spaces, so a date "D" and a time "T" show as "D
			// T".
			dateText.setText(data.getDate() + "  "
					+ data.getTime());

			final TextView priceText = (TextView) ViewHolder.get(convertView,
					R.id.txt_price);
			// Both format strings take the count first and the price second; only the wording
			// differs between the two modes.
			if (isIncome) {

				priceText.setText(context.getString(
						R.string.sellcount_and_amount, data.getCount(),
						data.getPrice()));
			}
			else {
				priceText.setText(context.getString(
						R.string.bookcount_and_amount, data.getCount(),
						data.getPrice()));
			}

			ImageLoader.getInstance().displayImage(data.getUrl(), image,
					displayOptions);
			return convertView;
		}

	}

	/**
	 * Returns false when the consume extra is null, leaving every view unfilled and the result to
	 * the caller.
	 */
	private boolean bindConsume() {
		final Intent intent = getIntent();
		final ProtocolData_3077 consume = (ProtocolData_3077) intent
				.getSerializableExtra("extra_account_consume");
		if (consume == null) {
			return false;
		}

		setTitle(R.string.account_consume);

		amountTitle.setText(R.string.total_consume);
		amountText
				.setText(getString(R.string.format_order_price,
						consume.getConsume()));

		timesTitle.setText(R.string.book_activity_times);
		timesText.setText(consume.getActivityTimes());
		final IncomeConsumeAdapter adapter = new IncomeConsumeAdapter(this);
		adapter.setData(consume.getActivityConsumeList());
		activityList.setAdapter(adapter);
		// Consumption never offers a cash-out, so the button is always hidden in this mode.
		crashOutButton.setVisibility(View.GONE);

		return true;
	}

	private boolean bindIncome() {
		final Intent intent = getIntent();

		final ProtocolData_3075 income = (ProtocolData_3075) intent
				.getSerializableExtra("extra_account_income");
		if (income == null) {
			return false;
		}

		setTitle(R.string.account_income);

		amountTitle.setText(R.string.total_income);
		amountText
				.setText(getString(R.string.format_order_price,
						income.getIncome()));

		timesTitle.setText(R.string.hold_activity_times);
		timesText.setText(income.getActivityTimes());
		final IncomeConsumeAdapter adapter = new IncomeConsumeAdapter(this);
		adapter.setData(income.getActivityIncomeList());
		activityList.setAdapter(adapter);

		// The link is stored on the button only when the allow-cash-out value parses as true;
		// otherwise the button is hidden.
		if (ConvertUtils.parseBooleanOrFalse(income.getAllowCashOut())) {
			crashOutButton.setVisibility(View.VISIBLE);
			crashOutButton.setTag(income.getCashOutLink());
		}
		else {
			crashOutButton.setVisibility(View.GONE);
		}

		return true;
	}

	@Override
	protected void initContentView() {
		setContentView(R.layout.activity_account_income_or_consume);

		amountTitle = (TextView) findViewById(R.id.title_amount);
		amountText = (TextView) findViewById(R.id.txt_amount);

		timesTitle = (TextView) findViewById(R.id.title_times);
		timesText = (TextView) findViewById(R.id.txt_times);

		crashOutButton = (TextView) findViewById(R.id.btn_crash_out);
		crashOutButton.setOnClickListener(this);

		activityList = (ListView) findViewById(R.id.list_activities);
		// The clicked row's detail comes from the adapter: income rows open the activity by its id
		// and goods id, while consumption rows open the order by its order id.
		activityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(final AdapterView<?> parent, final View view,
					final int position, final long id) {
				final ActivityIncomeConsumeDetail activityDetail = (ActivityIncomeConsumeDetail) parent
						.getItemAtPosition(position);
				if (isIncome) {
					TravelNavigator.openActivityDetail(activityDetail.getId(),
							activityDetail.getGoodsid(), true, null);
				}
				else {
					TravelNavigator.openOrderDetail(activityDetail.getOrderId(), true);
				}

			}
		});
	}

	@Override
	protected boolean bindData() {
		final Intent intent = getIntent();
		// The income extra is checked first, so an intent carrying both extras shows income. One
		// carrying neither returns false.
		if (intent.hasExtra("extra_account_income")) {
			isIncome = true;
			return bindIncome();
		}
		else if (intent.hasExtra("extra_account_consume")) {
			isIncome = false;
			return bindConsume();
		}

		return false;
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.btn_crash_out:
			final String crashOutLink = (String) v.getTag();
			// A null or empty tag is ignored, so a tap with no link stored does nothing.
			if (!TextUtils.isEmpty(crashOutLink)) {
				HLInnerLinkManager.getInstance().handleLink(
						crashOutLink);
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onNewIntent(final Intent intent) {
		super.onNewIntent(intent);
	}

}
