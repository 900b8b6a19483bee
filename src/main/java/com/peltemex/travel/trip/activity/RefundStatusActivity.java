/*
 * Shows the refund status of one order. hasData reads the order id from the launching intent and,
 * only when it is non-empty, calls requestRefundStatus, which sends a FetchRefundStatus request.
 * The response is checked by UiUtils.checkResponse and, if accepted, passed to showRefundDetail,
 * which fills the views cached in applyStatusBarPadding. Those views must be looked up before the
 * response arrives, since the handler writes to them directly. RefundItemAdapter renders the guest
 * and host key/value rows.
 */
package com.peltemex.travel.trip.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.peltemex.travel.R;
import com.peltemex.travel.async.TaskCallbacks;
import com.peltemex.travel.async.TravelHttpTask;
import com.peltemex.travel.common.adapter.ChargeListAdapter;
import com.peltemex.travel.common.base.BaseActivityWrapper;
import com.peltemex.travel.common.base.BaseListAdapter;
import com.peltemex.travel.common.base.ViewHolderUtil;
import com.peltemex.travel.trip.adapter.TipListAdapter;
import com.peltemex.travel.trip.parser.RefundStatusParser;
import com.peltemex.travel.trip.model.HttpResponseData_3721;
import com.peltemex.utils.ActivityNavigator;
import com.peltemex.travel.constants.Constants;
import com.peltemex.utils.UiUtils;
import com.peltemex.core.model.KeyValue;
import com.peltemex.core.model.KeyValueList;

import java.util.ArrayList;

/**
 * 退款状态展示页面
 */
public class RefundStatusActivity extends BaseActivityWrapper {

	private TextView statusText;
	private TextView nameText;
	private ListView orderListView;
	private ImageView statusImage;
	private ListView guestListView;
	private ListView hostListView;
	private View tipsContainer;
	private ListView tipsListView;
	private View contactServerButton;

	/**
	 * Shared by the back view and the contact button; it dispatches on view id, so any other id
	 * that reaches it does nothing.
	 */
	private View.OnClickListener buttonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back:
				onBackPressed();
				break;
			case R.id.btn_contact_server:
				ActivityNavigator.contactServer(0);
				break;
			}
		}
	};

	/**
	 * Fills the page from a response that has already passed checkResponse. Each of the four
	 * sections is filled only when its list is non-null and non-empty; otherwise it is set to GONE
	 * rather than given an empty adapter, so its layout space collapses.
	 */
	private void showRefundDetail(HttpResponseData_3721 data) {
		nameText.setText(data.getName());

		// 显示订单信息
		{
			KeyValueList list = data.getOrderItemList();
			if (list != null && list.size() > 0) {
				ChargeListAdapter adapter = new ChargeListAdapter(this);
				adapter.setData(list);
				orderListView.setAdapter(adapter);
			} else {
				orderListView.setVisibility(View.GONE);
			}
		}

		// 显示客人相关信息
		{
			KeyValueList list = data.getGuestItemList();
			if (list != null && list.size() > 0) {
				RefundItemAdapter adapter = new RefundItemAdapter(this);
				adapter.setData(list);
				guestListView.setAdapter(adapter);
			} else {
				guestListView.setVisibility(View.GONE);
			}
		}

		// 显示主办方相关信息
		{
			KeyValueList list = data.getHostItemList();
			if (list != null && list.size() > 0) {
				RefundItemAdapter adapter = new RefundItemAdapter(this);
				adapter.setData(list);
				hostListView.setAdapter(adapter);
			} else {
				hostListView.setVisibility(View.GONE);
			}
		}

		// 显示提示
		{
			ArrayList<String> tips = data.getTips();
			if (tips != null && tips.size() > 0) {
				TipListAdapter adapter = new TipListAdapter(this);
				adapter.setData(tips);
				tipsListView.setAdapter(adapter);
			} else {
				// For tips the whole container is hidden, not just the list, so whatever surrounds
				// the list disappears with it.
				tipsContainer.setVisibility(View.GONE);
			}
		}

		// 根据status显示具体状态
		String status = data.getStatus();
		// Status codes are compared as strings, with equals called on the literal so a null status
		// needs no check: a null or unknown status matches no branch and leaves the status text
		// and image as the layout defines them. Code "1" changes only the text, while "2" and "3"
		// also swap the image.
		if ("1".equals(status)) {
			// 退款中
			statusText.setText(R.string.refunding);
		} else if ("2".equals(status)) {
			// 已同意退款
			statusText.setText(R.string.agree_refund);
			statusImage.setImageResource(R.drawable.tongyituikuan);
		} else if ("3".equals(status)) {
			// 已拒绝退款
			statusText.setText(R.string.forbid_refund);
			statusImage.setImageResource(R.drawable.jvjuetuikuan);
			// Only the rejected case shows the contact button and attaches the shared listener,
			// whose btn_contact_server branch calls ActivityNavigator.contactServer(0).
			contactServerButton.setVisibility(View.VISIBLE);
			contactServerButton.setOnClickListener(buttonClickListener);
		}
	}

	private void requestRefundStatus(String orderId) {
		// The parser's output arrives as HttpResponseData_3721 in onFinished; the order id is sent
		// under the "orderid" parameter.
		TravelHttpTask task = TravelHttpTask.createInstance(this, "FetchRefundStatus", new RefundStatusParser());
		task.putParameter("orderid", orderId);
		task.setOnFinishedListener(new TaskCallbacks.OnFinishedListener<HttpResponseData_3721>() {

			@Override
			public void onFinished(HttpResponseData_3721 data) {
				// Handed to checkResponse; when it fires it shows the no-data toast and closes the
				// page, so the user is not left on an empty screen.
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						UiUtils.showToast(getActivityContext(), R.string.no_data_tips);
						finish();
					}
				};
				if (UiUtils.checkResponse(getActivityContext(), data, listener)) {
					showRefundDetail(data);
				}
			}
		});
		// An empty Class array satisfies the varargs execute signature, so no arguments are passed
		// to the task.
		task.execute(new Class[0]);
	}

	/**
	 * Inflates the layout and caches every view that showRefundDetail later writes to; the shared
	 * click listener is attached to the view found under btn_back.
	 */
	@Override
	protected void applyStatusBarPadding() {
		setContentView(R.layout.activity_refund_status);
		statusText = (TextView) findViewById(R.id.btn_back);
		statusText.setOnClickListener(buttonClickListener);
		nameText = (TextView) findViewById(R.id.tv_activity_name);
		orderListView = (ListView) findViewById(R.id.lv_order_detail);
		statusImage = (ImageView) findViewById(R.id.img_refund_status);
		guestListView = (ListView) findViewById(R.id.lv_refund_guest);
		hostListView = (ListView) findViewById(R.id.lv_refund_host);
		tipsContainer = findViewById(R.id.ll_tips);
		tipsListView = (ListView) findViewById(R.id.list_tips);
		contactServerButton = findViewById(R.id.btn_contact_server);
	}

	/**
	 * Returns true only when a non-empty order id was supplied, and in that case the network
	 * request has already started; with a null or empty id nothing is requested and false is
	 * returned.
	 */
	@Override
	protected boolean hasData() {
		// 是否有订单ID
		String orderId = getIntent().getStringExtra(Constants.IntentExtras.extraOrderId);

		boolean ret = false;
		if (!TextUtils.isEmpty(orderId)) {
			requestRefundStatus(orderId);
			ret = true;
		}
		return ret;
	}

	/**
	 * Static, so it keeps no reference to the activity; each row shows a KeyValue's key as the
	 * title and its value as the description.
	 */
	private static class RefundItemAdapter extends BaseListAdapter<KeyValue> {

		public RefundItemAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused as they are and only new ones are inflated; child lookups
			// go through ViewHolderUtil.findChild either way.
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.list_item_refund, null);
			}
			KeyValue data = getItem(position);

			TextView title = (TextView) ViewHolderUtil.findChild(convertView, R.id.tv_title);
			TextView desc = (TextView) ViewHolderUtil.findChild(convertView, R.id.tv_desc);

			title.setText(data.getKey());
			desc.setText(data.getValue());

			return convertView;
		}
	}

}
