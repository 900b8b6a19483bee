/*
 * Row holder for a divider that shows only an activity model's labelForLine text.
 */
package com.peltemex.travel.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.peltemex.travel.R;
import com.peltemex.travel.model.ActivityModel;

public class DividerViewHolder extends RecyclerView.ViewHolder {

	private TextView dividerText;

	public DividerViewHolder(View itemView) {
		super(itemView);
		dividerText = ((TextView)itemView.findViewById(R.id.tv_divider));
	}

	/**
	 * Reads nothing but labelForLine from the model.
	 */
	public void bind(ActivityModel event) {
		dividerText.setText(event.labelForLine);
	}
}
