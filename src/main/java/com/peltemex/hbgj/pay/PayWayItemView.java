/*
 * Renders one selectable payment row for a PayStateHolder: a check image, a title and icon,
 * optional description and notice lines, and an optional bottom divider. bind chooses the title
 * and icon by the holder's concrete type, either PayWay (keyed icons) or CardInfo (bank icons
 * found by resource name). A click on the inner item layout passes the bound holder to the
 * OnItemClickListener. The same view can be rebound, so every bind resets visibility for each
 * optional part.
 */
package com.peltemex.hbgj.pay;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltemex.hbgj.model.CardInfo;
import com.peltemex.hbgj.model.PayWay;
import com.peltemex.hbgj.utility.IntentUtils;
import com.peltemex.travel.R;

public class PayWayItemView extends LinearLayoutControlWrapView{
	private PayStateHolder item;
	private OnItemClickListener listener;
	View itemLayout;//点击事件
	TextView titleView;//标题
	TextView descView; //描述
	TextView text1View; //描述
	ImageView checkIcon;//选中图标
	ImageView iconView; //左边icon
	View lineView; //底部分割线
	
	public PayWayItemView(Context context) {
		super(context);
		inflater.inflate(R.layout.order_payway_list_item, this);
		initViews();
	}
	

	public PayWayItemView(Context context,AttributeSet attrs) {
		super(context,attrs);
		inflater.inflate(R.layout.order_payway_list_item, this);
		initViews();
	}
	
	/**
	 * A card with a bind id that is neither empty nor "-1" gets a bank-specific icon. Any other
	 * card gets the add-card icon.
	 */
	private void bindCard(CardInfo card, TextView textView, ImageView img) {
		String text = card.getDisplayName();
		int drawableId = 0;
		if (!TextUtils.isEmpty(card.getBindId()) && !"-1".equals(card.getBindId())) {
				// Builds a full resource name of the form
				// "<package>:drawable/bank_icon_<bankCode>" so it can be looked up by string at
				// runtime.
				String iconName = getContext().getPackageName()+
					 			  ":drawable/bank_icon_"+
								  card.getBank().getBankCode();

				drawableId = getContext().getResources().getIdentifier(iconName,null,null);
				// getIdentifier returns 0 when no resource has that name. bank_icon_30 then serves
				// as the fallback, so an unknown bank code still shows an icon.
				if (drawableId == 0) {
		 			drawableId = R.drawable.bank_icon_30;
				}
		} else {
			 drawableId = R.drawable.add_bankcard_icon;
		}
		
		textView.setText(text);
		img.setImageResource(drawableId);
	}
	
	
	/**
	 * Maps payWay.getKey() to an icon, and several keys share one image (the three alipay keys,
	 * for example). The title always comes from getDescription2().
	 */
	private void bindPayWay(PayWay payWay, TextView textView, ImageView img) {
		String text;
		int drawableId = R.drawable.yinhangka_icon;
		text = payWay.getDescription2();
		if (payWay.getKey().equals("card")) {
			drawableId = R.drawable.yinhangka_icon;
		} else if (payWay.getKey().equals("quickpay"))	 {
			drawableId = R.drawable.icon_payway_secure;
		}else if (payWay.getKey().equals("alipay"))	 {
			drawableId = R.drawable.zhifubao_icon;
		}else if (payWay.getKey().equals("alipaywap"))	 {
			drawableId = R.drawable.zhifubao_icon;
		}else if (payWay.getKey().equals("alipayquick"))	 {
			drawableId = R.drawable.zhifubao_icon;
		}else if (payWay.getKey().equals("corppay"))	 {
			drawableId = R.drawable.icon_payway_corppay;
		}else if (payWay.getKey().equals("flypay"))	 {
			drawableId = R.drawable.icon_payway_secure;
		}else if (payWay.getKey().equals("cardnetpay"))	 {
			drawableId = R.drawable.yinhangka_icon;
		}else if (payWay.getKey().equals("weixinpay"))	 {
			drawableId = R.drawable.icon_payway_wx;
		}else {
			// Any key not listed gets a transparent shape, which leaves the icon slot empty.
			drawableId = R.drawable.transparent_shape;
		}
		
		textView.setText(text);		
		img.setImageResource(drawableId);
	}

	
	public void bind(PayStateHolder item) {
		bind(item,true);
	}
	
	/**
	 * isShowLine controls only the bottom divider. PayWayContainerView passes false for the last
	 * row.
	 */
	public void bind(PayStateHolder item,boolean isShowLine) {
		this.item = item;
		// The check icon is always shown; checked only picks the selected image over the
		// unselected one.
		if (item.isChecked()){
			checkIcon.setVisibility(View.VISIBLE);
			checkIcon.setImageResource(R.drawable.yixuan_icon);
		}
		else {
			checkIcon.setVisibility(View.VISIBLE);
			checkIcon.setImageResource(R.drawable.weixuan_icon);
		}
		// When the item is not available the clickable layout is hidden, so it cannot be clicked.
		if (item.isAvailable()) {
			IntentUtils.showView(itemLayout);
		} else {
			IntentUtils.hideView(itemLayout);
		}
		
			// A holder that is neither a PayWay nor a CardInfo leaves the title and icon as an
			// earlier bind set them.
			if (item instanceof PayWay) {
				bindPayWay((PayWay)item,titleView, iconView);
			} else if (item instanceof CardInfo) {
				bindCard((CardInfo)item,titleView, iconView);
			}
			iconView.setVisibility(View.VISIBLE);

		// Empty or null messages hide their TextView with GONE, so the row collapses instead of
		// leaving a blank line.
		String desc = item.getPayMessage();
		if (!TextUtils.isEmpty(desc)) {
			descView.setVisibility(View.VISIBLE);
			descView.setText(desc);
		} else {
			descView.setVisibility(View.GONE);
		}
		
		desc = item.getNotice();
		if (!TextUtils.isEmpty(desc)) {
			text1View.setVisibility(View.VISIBLE);
			text1View.setText(desc);
		} else {
			text1View.setVisibility(View.GONE);
		}
		if(isShowLine){
			lineView.setVisibility(View.VISIBLE);
		}else{
			lineView.setVisibility(View.GONE);
		}

	}
	
	public void initViews(){
		itemLayout = findViewById(R.id.lay_item);
		titleView = (TextView) findViewById(R.id.txtView);
		checkIcon = (ImageView) findViewById(R.id.iv_check);
		iconView = (ImageView) findViewById(R.id.iconImageView);
		descView = (TextView)findViewById(R.id.tv_desc);
		text1View = (TextView)findViewById(R.id.tv_text1);
		lineView= findViewById(R.id.lay_line);
		// The listener and the item are read when the click happens, not when it is registered. A
		// listener set after construction still works, and the most recently bound holder is
		// reported.
		itemLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener !=null)
				listener.onItemClick(item);
			}
		});
		
	}
	
	public OnItemClickListener getOnClickListener() {
		return listener;
	}

	/**
	 * Overloads View.setOnClickListener with this class's own interface. It does not attach a View
	 * click handler.
	 */
	public void setOnClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Receives the PayStateHolder bound to the clicked row, which can be a PayWay or a CardInfo.
	 */
	public interface OnItemClickListener{
		void onItemClick(PayStateHolder stateHolder);
	}
}
