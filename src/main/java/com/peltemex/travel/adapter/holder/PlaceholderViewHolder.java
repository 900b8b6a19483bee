/*
 * Holds a row view that has nothing to bind; the holder only wraps it.
 */
package com.peltemex.travel.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class PlaceholderViewHolder extends RecyclerView.ViewHolder {
	public PlaceholderViewHolder(View itemView) {
		super(itemView);
	}
}
