/*
 * Shows one wish-list entry and routes taps by its type. The constructor fixes the picture sizes
 * and installs the listeners once. Those listeners read favorActivity, which bind replaces for
 * each entry. A long press asks for confirmation, and on the chosen button it posts a FavorHolder
 * event with the adapter position and the entry to the default EventBus.
 */
package com.peltemex.travel.adapter.holder;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltemex.core.utils.ImageLoaderUtils;
import com.peltemex.travel.R;
import com.peltemex.travel.constants.ResultHolders;
import com.peltemex.travel.model.FavorListModel;
import com.peltemex.travel.utils.DialogUtils;
import com.peltemex.travel.utils.TravelNavigator;

public class FavorViewHolder extends RecyclerView.ViewHolder {

	private ImageView image;
	private TextView nameText;
	private TextView dateText;
	private TextView descText;
	private TextView statusText;
	/**
	 * This is the entry shown now; it is null before the first bind, which the click listener
	 * checks.
	 */
	private FavorListModel.FavorActivity favorActivity;
	private int imageHeight;
	private int tallImageHeight;
	private int imageWidth;

	public FavorViewHolder(View itemView, final Context context) {
		super(itemView);
		image = ((ImageView) itemView.findViewById(R.id.iv_activity_image));
		nameText = ((TextView) itemView.findViewById(R.id.tv_activity_name));
		dateText = ((TextView) itemView.findViewById(R.id.tv_date_time));
		descText = ((TextView) itemView.findViewById(R.id.tv_desc));
		statusText = ((TextView) itemView.findViewById(R.id.tv_status));

		imageHeight = DialogUtils.dpToPx(context, 60);
		tallImageHeight = DialogUtils.dpToPx(context, 80);
		imageWidth = DialogUtils.dpToPx(context, 100);

		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (favorActivity != null) {
					// Types "1" and "4" open goods detail through two different navigator calls,
					// and "2" opens a topic; any other type does nothing.
					switch (favorActivity.type) {
						case "1": {
							TravelNavigator.openGoodsDetail(favorActivity.id, favorActivity.goodsid, true);
							break;
						}
						case "2": {
							TravelNavigator.openTopic(favorActivity.id);
							break;
						}
						case "4": {
							TravelNavigator.openGoodsDetailPage(favorActivity.id, favorActivity.goodsid, true);
							break;
						}
					}
				}
			}
		});

		itemView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				DialogUtils.showTwoButtonDialog(context, context.getString(R.string.tips),
						context.getString(R.string.query_remove_wish), context.getString(R.string.remove),
						context.getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Only the button reported as 1 posts the removal event; any other
								// answer just closes the dialog.
								if (which == 1) {
									org.greenrobot.eventbus.EventBus.getDefault().post(new ResultHolders.FavorHolder(getAdapterPosition(), favorActivity));
								}
							}
						}, true
				);
				return true;
			}
		});
	}

	public void bind(FavorListModel.FavorActivity activity) {
		this.favorActivity = activity;

		nameText.setText(activity.name);

		// All three optional texts are hidden first, so a reused row starts blank.
		statusText.setVisibility(View.GONE);
		dateText.setVisibility(View.GONE);
		descText.setVisibility(View.GONE);
		if (activity.desc != null) {
			// desc is split on newlines. One part fills the description, two parts fill the date
			// and then the description, and any other count leaves both hidden.
			String[] descs = activity.desc.split("\n");
			switch (descs.length) {
				case 1: {
					dateText.setVisibility(View.GONE);
					descText.setVisibility(View.VISIBLE);
					descText.setText(descs[0]);
					break;
				}
				case 2: {
					dateText.setVisibility(View.VISIBLE);
					descText.setVisibility(View.VISIBLE);
					dateText.setText(descs[0]);
					descText.setText(descs[1]);
					break;
				}
			}

			int height;
			// Type "1" uses the 80dp-tall picture and other types use 60dp, all 100dp wide. With
			// no desc, the 60dp height is used.
			if (activity.type.equals("1")) {
				height = tallImageHeight;
			} else {
				height = imageHeight;
			}
			ImageLoaderUtils.displayImageWithDefault(image, activity.url, imageWidth, height);
		} else {
			ImageLoaderUtils.displayImageWithDefault(image, activity.url, imageWidth, imageHeight);
		}
	}
}
