/*
 * Shows a titled list of payment ways with a price line. bindPayWays builds one PayWayItemView per
 * PayStateHolder into the inner container, and updatePayWays rebinds those same children in place.
 * Each item reports clicks to the OnItemClickListener it received when it was created, so
 * setOnClickListener must be called before bindPayWays.
 */
package com.peltemex.hbgj.pay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltemex.hbgj.utility.PayHttpApi;
import com.peltemex.hbgj.utility.TextFormatUtils;
import com.peltemex.travel.R;

import java.util.ArrayList;

public class PayWayContainerView extends LinearLayoutControlWrapView {
    private TextView payWayTitleView;
    private TextView payPriceView;
    private LinearLayout container;
    private View bottomLine;
    private View paywayLayout;
 
    private PayWayItemView.OnItemClickListener itemClickListener;
	

	public PayWayContainerView(Context context) {
		super(context);
	}

	/**
	 * Inflates payway_container_view into this view and looks up the child views that every other
	 * method uses.
	 */
	public PayWayContainerView(Context context, AttributeSet attrs) {
		super(context,attrs);
		inflater.inflate(R.layout.payway_container_view, this);
		initViews();
	}

	/**
	 * Clears previous items first, so repeated calls replace the list instead of appending to it.
	 */
	public void bindPayWays(ArrayList<PayStateHolder> paywayList){
		container.removeAllViews();
		if (paywayList != null && paywayList.size()>0) {
			container.setVisibility(View.VISIBLE);
			int count = paywayList.size();
			for(int i=0;i<count;i++){
				PayWayItemView payWayItemView = new PayWayItemView(getContext());
				payWayItemView.setOnClickListener(itemClickListener);
				// The last item is bound with false so it shows no bottom divider. For a list of
				// 3, items 0 and 1 get a line and item 2 does not.
				if(i==count-1)
					payWayItemView.bind(paywayList.get(i),false);
				else
					payWayItemView.bind(paywayList.get(i));
				container.addView(payWayItemView);
			}
		}else{
			// A null or empty list hides both the container and the bottom line.
			container.setVisibility(View.GONE);
			bottomLine.setVisibility(View.GONE);
		}
	}
	
	public void initViews(){
		paywayLayout = findViewById(R.id.payway_layout);
		bottomLine = findViewById(R.id.line_bottom);
		payPriceView = (TextView)findViewById(R.id.tv_PayPrice);
		payWayTitleView = (TextView)findViewById(R.id.tv_payway_title);
		container = (LinearLayout)findViewById(R.id.lay_container);
	}
	
	
	/**
	 * Rebinds child i to paywayList.get(i) without creating views, for example after a check state
	 * changes. The list is expected to line up with the children made by the last bindPayWays. A
	 * null or empty list leaves the items unchanged.
	 */
	public void updatePayWays(ArrayList<PayStateHolder> paywayList) {
		if (paywayList != null&&paywayList.size()>0) {
			int count = container.getChildCount();
			for (int i=0;i<count;i++) {
				PayWayItemView payWayItemView = (PayWayItemView)container.getChildAt(i);
				if(i==count-1)
				payWayItemView.bind(paywayList.get(i),false);
				else
				payWayItemView.bind(paywayList.get(i));
			}
		}
		
	}
	
	public String getPayPrice() {
		return payPriceView.getText().toString();
	}

	
	/**
	 * This overloads View.setOnClickListener with a different parameter type, so it does not
	 * replace the view's own click handling. It only stores the listener for items created later.
	 */
	public void setOnClickListener(PayWayItemView.OnItemClickListener listener) {
		itemClickListener = listener;
	}
	
	/**
	 * Passes the price through PayHttpApi.roundTwoDecimals, String.valueOf and
	 * TextFormatUtils.trimTrailingZeros before display. getPayPrice returns that displayed text,
	 * not the double.
	 */
	public void setPayPrice(double price) {
		payPriceView.setText(TextFormatUtils.trimTrailingZeros(
				String.valueOf(PayHttpApi.roundTwoDecimals(price))));		
	}
	
	public void setPayWayTitle(String title) {
		payWayTitleView.setText(title);		
	}

}
