/*
 * Lets the user pick one activity from the ActivityGroupModel passed in the intent, with an extra
 * "not shared" row inserted at the top. Tapping a row returns that ActivityModel under
 * "extra_activity" with RESULT_OK and finishes. The top row is an empty ActivityModel. The
 * incoming selection index is shifted by one so that it still points at the same activity after
 * the insertion. initData returns false when the group is missing.
 */
package com.peltemex.travel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.peltemex.core.adapter.BaseListAdapter;
import com.peltemex.core.adapter.holder.ViewHolder;
import com.peltemex.core.utils.ImageLoaderUtils;
import com.peltemex.core.view.SmartTextView;
import com.peltemex.travel.R;
import com.peltemex.travel.model.ActivityGroupModel;
import com.peltemex.travel.model.ActivityModel;
import com.peltemex.travel.utils.DateUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.List;

public class SelectSharableActivity extends BaseActivityWrapper {

	private ListView activityListView;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_select_sharable_activity);
		activityListView = (ListView) findViewById(R.id.list_activities);
		activityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				ActivityModel activity = (ActivityModel) parent.getItemAtPosition(position);
				Intent i = new Intent();
				i.putExtra("extra_activity", activity);
				setResult(Activity.RESULT_OK, i);
				finish();
			}
		});
	}

	@Override
	protected boolean initData() {
		boolean flag = false;
		ActivityGroupModel activityGroup = (ActivityGroupModel) getIntent()
				.getSerializableExtra("extra_activities");
		if (activityGroup == null) {
			flag = false;
		} else {
			List<ActivityModel> list = activityGroup.activityList;
			// Inserts the blank model into the group's own list. Its empty goodsId is what makes
			// the adapter draw it as the "not shared" row.
			list.add(0, new ActivityModel());
			// The default -1 becomes selectedIndex 0, which checks the "not shared" row; an
			// incoming 2 checks list row 3.
			int pos = getIntent().getIntExtra("extra_current_select", -1);
			SharableActivityAdapter adapter = new SharableActivityAdapter(this,
					pos + 1);
			adapter.setData(list);
			activityListView.setAdapter(adapter);
			flag = true;
		}
		return flag;
	}

	/**
	 * Shows a check mark only on selectedIndex. Rows with an empty goodsId show the not-share
	 * label, a bundled drawable and an empty subtitle, and the other rows show name, time, address
	 * and image.
	 */
	class SharableActivityAdapter extends BaseListAdapter<ActivityModel> {

		private int selectedIndex;
		private DisplayImageOptions mOptions;

		public SharableActivityAdapter(Context context, int selectedIndex) {
			super(context);
			this.selectedIndex = selectedIndex;
			// Images are decoded at the img_size_40 dimension in pixels, used for both width and
			// height.
			int size = context.getResources().getDimensionPixelSize(R.dimen.img_size_40);
			mOptions = ImageLoaderUtils.buildDisplayOptions(size, size);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.item_select_sharable_activity, null);
			}
			ActivityModel activity = getItem(position);
			ImageView img = ViewHolder.get(convertView, R.id.img);
			SmartTextView activityName = ViewHolder.get(convertView, R.id.txt_activity_title);
			SmartTextView activityDate = ViewHolder.get(convertView, R.id.txt_activity_subtitle);
			ImageView img_check = ViewHolder.get(convertView, R.id.check);

			// Both branches set the visibility, so a recycled row never keeps a stale check mark.
			if(selectedIndex == position){
				img_check.setVisibility(View.VISIBLE);
			}else{
				img_check.setVisibility(View.INVISIBLE);
			}

			if(TextUtils.isEmpty(activity.goodsId)){
				activityName.setText(R.string.not_share_activity);
				activityDate.setText("");
				// The drawable id is wrapped in the image loader's drawable scheme, so the
				// placeholder goes through the same loader and options as remote images.
				ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.fanjv_xhdpi)), img, mOptions);
			}else{
				activityName.setText(activity.activityName);
				// The subtitle is the formatted activity time, then a space, then the address.
				activityDate.setText(DateUtils.formatActivityTime(mContext, activity.activityTime) + " " + activity.addr);
				ImageLoader.getInstance().displayImage(activity.imgUrl, img, mOptions);
			}
			return convertView;
		}
	}
}
