/*
 * Fills a list of bank cards, one row per card, and keeps a single selection. setItems stores the
 * cards and sizes a parallel checked array. getView builds each row from the card's bank, type and
 * tail number, and wires a click handler that calls toggleChecked and then records the chosen card
 * in selected, which getSelected returns. The checked array and selected are shared by all rows,
 * so clicks through the handler leave at most one row checked.
 */
package com.peltemex.hbgj.pay;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltemex.hbgj.model.Bank;
import com.peltemex.hbgj.model.CardInfo;
import com.peltemex.hbgj.model.Group;
import com.peltemex.travel.R;

public class BankCardAdapter extends GroupBaseAdapter<CardInfo> {

	private Group<Bank> bankGroup;
	/**
	 * One flag per row, index-aligned with items; recreated in setItems only when the new list is
	 * non-empty.
	 */
	private boolean[] checked;
	
	private Context context;
	/**
	 * The card whose row was last switched on, or null once that row is switched off again.
	 */
	private CardInfo selected;

	public BankCardAdapter(Context context) {
		super(context);
		this.context = context;
	}

	static class ViewHolder {
		View button;
		ImageView icon;
		ImageView chooseIcon;
		TextView nameView;
		TextView tailView;
	}

	/**
	 * Builds the row title as bank name plus a type word. Type "0" and "1" append different
	 * labels, an empty type appends a generic label, and any other value leaves the bank name
	 * alone. Exceptions, such as a card without a bank, are swallowed and whatever was collected
	 * is used.
	 */
	private void bindCardType(TextView v, CardInfo card) {
		StringBuilder sb = new StringBuilder();
		try {
			sb.append(card.getBank().getBankName());
			String cardType = card.getCardType();
			if (!TextUtils.isEmpty(cardType)) {
				if (cardType.equals("0")) {
					sb.append("信用卡");
				} else if (cardType.equals("1")) {
					sb.append("储蓄卡");
				}
			} else {
				sb.append("银行卡");
			}
		} catch (Exception ex) {
		}

		// Visibility is set on both branches because rows are recycled; a view hidden for one card
		// must be shown again for the next.
		if (sb.length() > 0) {
			v.setVisibility(View.VISIBLE);
			v.setText(sb.toString());
		} else {
			v.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows a prefix label followed by the last-four value, so "1234" is appended right after the
	 * label; an empty or null value, or an exception, hides the view.
	 */
	private void bindTailNumber(TextView v, CardInfo card) {
		StringBuilder sb = new StringBuilder();
		try {
			String tailNumber = card.getLastFour();
			if (!TextUtils.isEmpty(tailNumber)) {
				sb.append("尾号");
				sb.append(tailNumber);
			}
		} catch (Exception ex) {
		}
		if (sb.length() > 0) {
			v.setVisibility(View.VISIBLE);
			v.setText(sb.toString());
		} else {
			v.setVisibility(View.GONE);
		}
	}

	public CardInfo getSelected() {
		return selected;
	}
	
	/**
	 * Flips the flag at index and clears every other flag, so a second click on the same row
	 * unselects it. An index outside the array just clears all flags. The list is refreshed even
	 * when no array exists yet.
	 */
	public void toggleChecked(final int index) {
		if (checked != null) {
			int len = checked.length;
			for (int i = 0; i < len; i++) {
				if (i == index) {
					checked[i] = checked[i] ? false:true;
				} else {
					checked[i] = false;
				}
			}
		}
		
		notifyDataSetChanged();
	}
	
	public void setBankGroup(Group<Bank> item) {
		this.bankGroup = item;
	}
	
	/**
	 * Overrides the base setter to also allocate a fresh all-false checked array sized to the new
	 * list, dropping earlier marks; selected itself is not reset here.
	 */
	@Override
	public void setItems(Group<CardInfo> items) {
		this.items = items;
		if (getCount() > 0) {
			checked = new boolean[getCount()];
		}
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int index, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.order_flypay_bank_list_item, null);

			holder = new ViewHolder();
			holder.button = convertView.findViewById(R.id.btn_bank_card);
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_bank);
			holder.chooseIcon = (ImageView) convertView.findViewById(R.id.iv_card_choose);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.tv_card_name);
			holder.tailView = (TextView) convertView
					.findViewById(R.id.tv_card_tail_number);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A card with an empty bind id or "-1" is the row for entering a new card, so its icon and
		// tail number are hidden.
		final CardInfo item = (CardInfo) getItem(index);
		if (TextUtils.isEmpty(item.getBindId())
				|| item.getBindId().equals("-1")) {
			holder.icon.setVisibility(View.GONE);
			holder.nameView.setText("使用新的银行卡");
			holder.tailView.setVisibility(View.GONE);
		} else {
			// Looks up a drawable named after the bank code, so code 1 gives bank_icon_1 in this
			// package; getIdentifier returns 0 when no such drawable exists, and the fallback icon
			// is used.
			String bankResName = context.getPackageName() + ":drawable/"
					+ "bank_icon_" + item.getBank().getBankCode();
			int resId = 0;
			if ((resId = context.getResources().getIdentifier(bankResName, null, null)) == 0)
				resId = R.drawable.bank_icon_30;
			holder.icon.setVisibility(View.VISIBLE);
			holder.icon.setImageResource(resId);

			bindCardType(holder.nameView, item);
			bindTailNumber(holder.tailView, item);
		}
		// Needs checked to hold at least index+1 entries, which setItems provides whenever rows
		// exist.
		if (checked[index]) {
			holder.chooseIcon.setImageResource(R.drawable.cb_checked);
		} else {
			holder.chooseIcon.setImageResource(R.drawable.cb_unchecked);
		}
		// A new listener per bind captures this row's index and card, so a recycled view acts on
		// the row it currently shows. The flag is read after toggleChecked, so selected follows
		// the new state.
		holder.button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				toggleChecked(index);
				if (checked[index]) {
					selected = item;
				} else {
					selected = null;
				}
			}
		});

		return convertView;
	}

}
