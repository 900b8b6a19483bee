package com.peltemex.travel.launch;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.peltemex.travel.activity.MainActivity;
import com.peltemex.travel.adapter.ViewListPagerAdapter;
import com.peltemex.travel.constants.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * 欢迎页的引导图，每页一张guideImageIds中的图片；点击最后一页进入首页
 */
class GuidePagerAdapter extends ViewListPagerAdapter {

	GuidePagerAdapter(WelcomeActivity activity) {
		super(createPages(activity));
	}

	private static List<View> createPages(final WelcomeActivity activity) {
		List<View> pages = new ArrayList<View>();
		for (int imageId : activity.guideImageIds) {
			ImageView page = new ImageView(activity);
			page.setImageResource(imageId);
			pages.add(page);
		}
		pages.get(pages.size() - 1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, MainActivity.class);
				intent.putExtra(Constants.IntentExtras.extraFullscreen, true);
				activity.startActivity(intent);
				activity.finish();
			}
		});
		return pages;
	}
}
