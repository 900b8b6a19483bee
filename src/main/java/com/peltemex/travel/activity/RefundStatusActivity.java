/*
 * Loads the refund status of the order whose id comes in the intent, then fills the screen from
 * the single response. The title, three key/value sections (order, guest, host) and the tips are
 * each shown only when their data is present. The status string "1", "2" or "3" picks the screen
 * title, the status image and, for "3", a button that opens the service chat.
 */
package com.peltemex.travel.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.peltemex.core.adapter.BaseListAdapter;
import com.peltemex.core.adapter.holder.ViewHolder;
import com.peltemex.core.task.HttpCallbacks;
import com.peltemex.core.model.KeyValue;
import com.peltemex.core.model.KeyValueList;
import com.peltemex.travel.R;
import com.peltemex.travel.adapter.KeyValueAdapter;
import com.peltemex.travel.adapter.TextAdapter;
import com.peltemex.travel.constants.Constants;
import com.peltemex.travel.model.HttpResponseData_3721;
import com.peltemex.travel.parser.RefundParser;
import com.peltemex.travel.utils.DialogUtils;
import com.peltemex.travel.utils.TravelNavigator;
import com.peltemex.travel.utils.async.TravelHttpTask;

import java.util.ArrayList;

public class RefundStatusActivity extends BaseActivityWrapper {

	private TextView titleView2;
	private ListView orderDetailList;
	private ImageView refundStatusImage;
	private ListView guestList;
	private ListView hostList;
	private ListView tipsList;
	private View tipsContainer;
	/**
	 * Made visible and given a click listener only for status "3".
	 */
	private View contactServerButton;

	@Override
	protected void initContentView() {
		setContentView(R.layout.activity_refund_status);

		titleView2 = (TextView) findViewById(R.id.tv_activity_name);
		orderDetailList = (ListView) findViewById(R.id.lv_order_detail);
		refundStatusImage = (ImageView) findViewById(R.id.img_refund_status);
		guestList = (ListView) findViewById(R.id.lv_refund_guest);
		hostList = (ListView) findViewById(R.id.lv_refund_host);
		tipsContainer = findViewById(R.id.ll_tips);
		tipsList = (ListView) findViewById(R.id.list_tips);
		contactServerButton = findViewById(R.id.btn_contact_server);
	}

	/**
	 * Each section is hidden when its list is null or empty; for tips, the whole container is
	 * hidden rather than just the list.
	 */
	private void showRefundStatus(HttpResponseData_3721 order) {
		titleView2.setText(order.getName());
		KeyValueList orderList = order.getOrderItemList();
		if (orderList != null && orderList.size() > 0) {
			KeyValueAdapter adapter = new KeyValueAdapter(this);
			adapter.setData(orderList);
			orderDetailList.setAdapter(adapter);
		} else {
			orderDetailList.setVisibility(View.GONE);
		}
		KeyValueList guests = order.getGuestItemList();
		if (guests != null && guests.size() > 0) {
			KeyValueAdapter adapter = new KeyValueAdapter(this);
			adapter.setData(guests);
			guestList.setAdapter(adapter);
		} else {
			guestList.setVisibility(View.GONE);
		}
		KeyValueList hosts = order.getHostItemList();
		if (hosts != null && hosts.size() > 0) {
			KeyValueAdapter adapter = new KeyValueAdapter(this);
			adapter.setData(hosts);
			hostList.setAdapter(adapter);
		} else {
			hostList.setVisibility(View.GONE);
		}

		ArrayList<String> tips = order.getTips();
		if (tips != null && tips.size() > 0) {
			TextAdapter adapter = new TextAdapter(this);
			adapter.setData(tips);
			tipsList.setAdapter(adapter);
		} else {
			tipsContainer.setVisibility(View.GONE);
		}

		String status = order.getStatus();
		// Status is compared as a string; "1" sets only the title and leaves the image as the
		// layout has it, while any other value changes neither.
		if ("1".equals(status)) {
			setTitle(R.string.refunding);
		} else if ("2".equals(status)) {
			setTitle(R.string.agree_refund);
			refundStatusImage.setImageResource(R.drawable.tongyituikuan);
		} else if ("3".equals(status)) {
			setTitle(R.string.forbid_refund);
			refundStatusImage.setImageResource(R.drawable.jvjuetuikuan);
			contactServerButton.setVisibility(View.VISIBLE);
			contactServerButton.setOnClickListener(contactServerClickListener);
		}
	}

	private View.OnClickListener contactServerClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_contact_server:
				// Opens the service chat with 0 as its argument.
				TravelNavigator.openServiceChat(0);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected boolean bindData() {
		String orderId = getIntent().getStringExtra(Constants.IntentExtras.extraOrderId);

		// A missing or empty order id makes bindData return false without starting a request.
		if (TextUtils.isEmpty(orderId)) {
			return false;
		}

		loadRefundStatus(orderId);

		return true;
	}

	private void loadRefundStatus(String orderId) {
		// The task runs the FetchRefundStatus request and parses the reply into
		// HttpResponseData_3721 with RefundParser.
		TravelHttpTask task = TravelHttpTask.createInstance(this, "FetchRefundStatus", new RefundParser());
		task.putParameter("orderid", orderId);

		task.setOnFinishedListener(new HttpCallbacks.OnFinishedListener<HttpResponseData_3721>() {

			@Override
			public void onFinished(HttpResponseData_3721 order) {
				// Handed to handleResponseWithListener; when run it shows the no-data alert and
				// closes this screen.
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						DialogUtils.showAlertResId(getActivityContext(), R.string.no_data_tips);
						finish();
					}
				};
				// The screen is filled only when the response passes handleResponseWithListener.
				if (DialogUtils.handleResponseWithListener(getActivityContext(), order, listener)) {
					showRefundStatus(order);
				}
			}
		});
		task.execute();
	}

	/**
	 * Within this class the name refers to this nested adapter, not to the imported
	 * KeyValueAdapter; each row shows one key and its value.
	 */
	private static class KeyValueAdapter extends BaseListAdapter<KeyValue> {

		public KeyValueAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A recycled row is reused and inflated only when none is given, so rows scrolled
				// off screen are not rebuilt.
				convertView = View.inflate(context, R.layout.list_item_refund, null);
			}

			KeyValue keyValue = getItem(position);

			TextView key = (TextView) ViewHolder.get(convertView, R.id.tv_title);
			TextView value = (TextView) ViewHolder.get(convertView, R.id.tv_desc);

			key.setText(keyValue.getKey());
			value.setText(keyValue.getValue());

			return convertView;
		}

	}
}
