/*
 * Lets the user pick one activity to share, or none, from a list passed in through the intent, and
 * returns the choice to the caller. hasData loads the list, prepends a blank placeholder that
 * stands for no sharing, and shifts the caller's current index by one to match. The item click
 * handler sends the tapped model back under "extra_activity" with RESULT_OK and closes.
 * SharableActivityAdapter marks the selected row and draws the placeholder differently from real
 * activities.
 */
package com.peltemex.travel.trip.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.peltemex.travel.R;
import com.peltemex.travel.common.base.BaseActivityWrapper;
import com.peltemex.travel.common.base.BaseListAdapter;
import com.peltemex.travel.common.base.ViewHolderUtil;
import com.peltemex.travel.discovery.model.ActivityGroupModel;
import com.peltemex.travel.discovery.model.ActivityModel;
import com.peltemex.core.view.SmartTextView;
import com.peltemex.utils.DateUtils;
import com.peltemex.utils.ImageLoader2;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.List;

public class SelectSharableActivity extends BaseActivityWrapper {

	private ListView activityListView;

	@Override
	protected void applyStatusBarPadding() {
		setContentView(R.layout.activity_select_sharable_activity);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		activityListView = (ListView) findViewById(R.id.list_activities);
		// Any tapped model is returned, including the blank placeholder at position 0, so a caller
		// may receive a model with no goods id.
		activityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ActivityModel item = (ActivityModel) parent.getItemAtPosition(position);
				Intent data = new Intent();
				data.putExtra("extra_activity", item);
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	@Override
	protected boolean hasData() {
		// Without the activity group extra the method returns false and no adapter is set.
		ActivityGroupModel model = (ActivityGroupModel) getIntent().getSerializableExtra("extra_activities");

		if (model == null) {
			return false;
		}
		List<ActivityModel> data = model.getActivityList();
		// Every real activity moves down one position, which is why the selected index below is
		// offset by one.
		data.add(0, new ActivityModel()); // 插入一条特殊项，表示不参与分享

		int index = getIntent().getIntExtra("extra_current_select", -1);

		// The caller's index counts only real activities and defaults to -1; adding one maps -1 to
		// 0, which checks the placeholder, and maps index 2 to row 3.
		SharableActivityAdapter adapter = new SharableActivityAdapter(this, index + 1);
		adapter.setData(data);
		activityListView.setAdapter(adapter);
		return true;
	}

	class SharableActivityAdapter extends BaseListAdapter<ActivityModel> {

		/**
		 * Row that shows the check mark, already counted with the placeholder at row 0.
		 */
		private int selectedPosition;
		private DisplayImageOptions displayOptions;

		public SharableActivityAdapter(Context context, int selected) {
			super(context);
			selectedPosition = selected;
			// The same dimension is passed for both size arguments of buildOptions.
			int radius = context.getResources().getDimensionPixelSize(R.dimen.img_size_40);
			displayOptions = ImageLoader2.buildOptions(radius, radius);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.item_select_sharable_activity, null);
			}
			ActivityModel item = getItem(position);
			ImageView img = (ImageView) ViewHolderUtil.findChild(convertView, R.id.img);
			SmartTextView title = (SmartTextView) ViewHolderUtil.findChild(convertView, R.id.txt_activity_title);
			SmartTextView subtitle = (SmartTextView) ViewHolderUtil.findChild(convertView, R.id.txt_activity_subtitle);
			ImageView check = (ImageView) ViewHolderUtil.findChild(convertView, R.id.check);

			if (selectedPosition == position) {
				check.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE rather than GONE keeps the check mark's space reserved in the row
				// layout.
				check.setVisibility(View.INVISIBLE);
			}

			// An empty goods id marks the placeholder; it gets a fixed title, a cleared subtitle,
			// and a bundled drawable loaded through the image loader's drawable scheme so the same
			// display options apply.
			if (TextUtils.isEmpty(item.getGoodsId())) { // 无分享
				title.setText(R.string.not_share_activity);
				subtitle.setText("");
				ImageLoader.getInstance().displayImage(
						ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.fanjv_xhdpi)), img,
						displayOptions);
			} else { // 有活动分享
				title.setText(item.getActivityName());
				// The subtitle is the formatted activity time, a space, then the address.
				subtitle.setText(DateUtils.formatTime(mContext, item.getActivityTime()) + " " + item.getAddr());
				ImageLoader.getInstance().displayImage(item.getImgUrl(), img, displayOptions);
			}
			return convertView;
		}
	}

}
