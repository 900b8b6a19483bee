/*
 * Header view for an order detail page. The constructor inflates its layout into this
 * LinearLayout, binds the child views, and wires listeners for the state list, the action grid and
 * the call, phone and message images. It also seeds the action grid with a single cancel button of
 * type "3". showReasonDialog lists a button's reason texts and hands the choice to
 * ReasonSelectListener together with the button's params. sendButtonEvent submits the
 * "normal_btn_event" API call with the order id, param and reason. onClick and sendButtonEvent
 * read guestOrder, so it has to be assigned before those handlers run.
 */
package com.peltemex.travel.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltemex.travel.R;
import com.peltemex.travel.account.activity.InnerLoginActivity;
import com.peltemex.travel.account.model.GuestOrderDetail_3721;
import com.peltemex.travel.async.ApiTask;
import com.peltemex.travel.common.adapter.ButtonGridAdapter;
import com.peltemex.travel.discovery.model.OrderButtonModel;
import com.peltemex.travel.model.BindUserModel;
import com.peltemex.travel.parser.CommonResultParser;
import com.peltemex.utils.UserUtils;
import com.peltemex.utils.UiUtils;
import com.peltemex.travel.utils.TravelNavigator;

import java.util.ArrayList;
import java.util.List;

/**
 * @brief 普通订单详情头视图
 */
public class OrderDetailHeadView extends LinearLayout implements
		View.OnClickListener {

	private HorizontalScrollView timeScrollView;
	private OrderStateListView stateListView; // 订单主显示状态
	private ImageView headerImage; // 大图
	private TextView orderNoText; // 编号

	private TextView priceText; // 实付款
	private TextView dateText; // 下单日期

	private TextView contactText; // 联系人
	private TextView tipText; // 开车提醒
	private TextView nameText; // 酒店名
	private ImageView callImage; // 呼叫
	private ImageView phoneImage; // 订阅服务
	private ImageView messageImage; // 留言服务
	TimingTextView countdownView; // 计时器
	private TextView refundText; // 提醒语
	private TextView statusText; // 状态
	private InScrollGridView actionGrid; // 操作按钮
	private InScrollGridView extraGrid; // 扩展
	private LinearLayout infoLayout;
	private ImageView arrowImage; // 行程单
	private View bottomDivider;
	private View divider;

	private int selectedIndex = 0;
	private int selectedOffset = 0;

	private ArrayList<OrderButtonModel> buttons; // 按钮
	private ButtonGridAdapter buttonAdapter; // 按钮适配器
	OrderStatusListener statusListener; // 状态切换监听器
	/**
	 * Kept so that onClick and the static helpers can show dialogs, load strings and start
	 * activities.
	 */
	Context context;
	private OrderButtonModel defaultButtonModel;

	/**
	 * Supplies the order id for sendButtonEvent and the guest user id for the call and chat
	 * actions, so it and its guest must be non-null when those run.
	 */
	GuestOrderDetail_3721 guestOrder; // 详情结构

	public OrderDetailHeadView(Context context, AttributeSet attrs) {
		// Delegates with a default style of 0.
		this(context, attrs, 0);
	}

	public OrderDetailHeadView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		this.context = context;

		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflating with this as the root attaches the layout's children to this view, so the
		// findViewById calls below resolve against them.
		inflater.inflate(R.layout.order_detail_head_view, this);

		// 获得控件句柄
		headerImage = (ImageView) this.findViewById(R.id.header_image);
		timeScrollView = (HorizontalScrollView) this
				.findViewById(R.id.time_scroll_view);
		stateListView = (OrderStateListView) this
				.findViewById(R.id.order_state_list_view);
		// 关联选项切换监听器
		stateListView.setStateChangeListener(new StateChangeListener(this));

		// 初始化订单前状态视图等
		countdownView = (TimingTextView) findViewById(R.id.time_remain_text);
		orderNoText = (TextView) findViewById(R.id.order_no_text);

		statusText = (TextView) findViewById(R.id.order_date);
		priceText = (TextView) findViewById(R.id.order_price);
		dateText = (TextView) findViewById(2131296618);

		actionGrid = (InScrollGridView) findViewById(R.id.action_grid);
		actionGrid.setOnItemClickListener(new ItemClickListener(this));
		callImage = (ImageView) findViewById(R.id.call_image);
		callImage.setOnClickListener(this);
		contactText = (TextView) findViewById(R.id.contact_text);
		tipText = (TextView) findViewById(R.id.notice_text);
		infoLayout = ((LinearLayout) findViewById(R.id.info_layout));
		arrowImage = ((ImageView) findViewById(R.id.arrow_icon));
		nameText = (TextView) findViewById(R.id.name_text);
		extraGrid = ((InScrollGridView) findViewById(R.id.extra_grid));
		phoneImage = ((ImageView) findViewById(R.id.phone_image));
		messageImage = (ImageView) findViewById(R.id.message_image);
		divider = findViewById(R.id.divider);
		bottomDivider = findViewById(R.id.bottom_divider);
		refundText = (TextView) findViewById(R.id.refund_text);
		// These look up the same views as phoneImage and messageImage and register this view as
		// their click listener.
		findViewById(R.id.phone_image).setOnClickListener(this);
		findViewById(R.id.message_image).setOnClickListener(this);

		// 构造按钮数据
		final String N = context.getString(R.string.order_cancel);

		// The grid starts with exactly one button, the default cancel entry.
		buttons = new ArrayList<OrderButtonModel>();

		defaultButtonModel = new OrderButtonModel();
		defaultButtonModel.setName(N);
		defaultButtonModel
				.setType("3");
		
		buttons.add(defaultButtonModel);

		// 初始化按钮适配器
		buttonAdapter = new ButtonGridAdapter(context, false, getResources().getColor(R.color.white), Gravity.CENTER, 50);
		buttonAdapter.setButtons(buttons);
		// The column count equals the button count, so the single default button fills the full
		// row width.
		actionGrid.setNumColumns(buttons.size());
		actionGrid.setAdapter(buttonAdapter);

	}

	/**
	 * 弹出按钮的原因选择列表
	 */
	static void showReasonDialog(OrderDetailHeadView view, OrderButtonModel model) {
		// Reason texts are collected in list order. The same list goes to both the dialog and
		// ReasonSelectListener, so a chosen index can be mapped back to its text and sent with the
		// button's params.
		List<String> list = new ArrayList<String>();
		String params = model.getParams();
		for (OrderButtonModel.ReasonItem item : model.getReasonList()) {
			list.add(item.getText());
		}
		UiUtils.showListDialog(view.context, view.context.getString(2131361830), list, -1,
				new ReasonSelectListener(view, params, list));
	}

	/**
	 * 提交按钮事件及所选原因
	 */
	static void sendButtonEvent(OrderDetailHeadView view, String param, String reason) {
		Context context = view.context;
		// Builds the request with three parameters, attaches ButtonEventListener bound to this
		// view, and executes the task with an empty Void argument array.
		ApiTask task = ApiTask.create("normal_btn_event", new CommonResultParser());
		task.addParam("orderid", view.guestOrder.getOrderId());
		task.addParam("param", param);
		task.addParam("reason", reason);
		task.setListener(new ButtonEventListener(view));
		task.execute(new Void[0]);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		
		case R.id.call_image: // 联系电话按钮
			// call_image and phone_image both act on the guest's user id, one placing a call and
			// the other opening a private chat without the boolean flag.
			UserUtils.callUser(guestOrder.getGuest().getUserid());
			break;
		case R.id.phone_image: // 联系电话按钮
			TravelNavigator.startPrivateChat(guestOrder.getGuest().getUserid(), false);
			break;
		case R.id.message_image: 
			// A guest who is not logged in is sent to InnerLoginActivity, and the break skips the
			// confirmation dialog.
			if(!BindUserModel.isLogin()) {
				context.startActivity(new Intent(context,InnerLoginActivity.class));
				break;
			}
			// The confirmation result is handled by DialogConfirmListener, which holds this view.
			UiUtils.showConfirmDialog(context, context.getString(R.string.no), context.getString(R.string.txt_hotel_detail_notice), 
					context.getString(R.string.txt_contact), context.getString(R.string.confirm), new DialogConfirmListener(this), true);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onFinishInflate() {
		// Only calls super, because all child views are inflated and bound in the constructor.
		super.onFinishInflate();
	}

}
