/*
 * Lists IDCard entries by name in a single-choice list and marks the entry whose id number equals
 * the id passed to setSelectedId. Recycled rows reuse the ViewHolder kept in the view tag.
 */
package com.peltemex.hbgj.pay;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltemex.hbgj.model.IDCard;
import com.peltemex.travel.R;

public class IDCardAdapter extends GroupBaseAdapter<IDCard> {

	/**
	 * Compared with getIdNumber of each card; a null or empty value leaves every row unchecked.
	 */
	private String selectedId;

	private Context context;

	public IDCardAdapter(Context context) {
		super(context);
		this.context = context;
	}

	public void setSelectedId(String id) {
		selectedId = id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		View rowView = convertView;

		ViewHolder viewHolder = null;
		if (rowView == null) {
			rowView = LayoutInflater.from(context).inflate(R.layout.dialog_list_item, null);
			viewHolder = new ViewHolder();

			viewHolder.nameText = (TextView) rowView.findViewById(R.id.txtView);
			viewHolder.checkIcon = (ImageView) rowView.findViewById(R.id.iv_check);
			viewHolder.lineView = rowView.findViewById(R.id.v_line);
			
			rowView.setTag(viewHolder);
		} else {

			viewHolder = (ViewHolder) rowView.getTag();
		}

		IDCard idCard = (IDCard) getItem(position);

		boolean checked = !TextUtils.isEmpty(selectedId) && selectedId.equals(idCard.getIdNumber());

		viewHolder.nameText.setText(idCard.getName());

		// The divider is hidden on every row, and the check icon is visible in both branches, so
		// only its drawable tells a checked row from an unchecked one.
		viewHolder.lineView.setVisibility(View.GONE);
		if (checked) {
			viewHolder.checkIcon.setVisibility(View.VISIBLE);

			viewHolder.checkIcon.setImageResource(R.drawable.yixuan_icon);
		} else {
			viewHolder.checkIcon.setVisibility(View.VISIBLE);

			viewHolder.checkIcon.setImageResource(R.drawable.weixuan_icon);
		}
		return rowView;
	}

	class ViewHolder {
		TextView nameText;
		ImageView checkIcon;
		View lineView;
	}
}
