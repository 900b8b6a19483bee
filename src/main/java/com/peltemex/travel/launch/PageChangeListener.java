package com.peltemex.travel.launch;

import android.support.v4.view.ViewPager;

/**
 * 欢迎页翻页: 滑动时背景在当前页和下一页的背景图之间渐变，选中页后更新页码指示图
 */
class PageChangeListener implements ViewPager.OnPageChangeListener {

	private final WelcomeActivity activity;

	PageChangeListener(WelcomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		activity.scrollPosition = position;
		activity.fadeInImage.setImageDrawable(activity.pageDrawables.get(position));
		activity.fadeInImage.setAlpha(1.0f - positionOffset);
		if (position + 1 < activity.pageDrawables.size()) {
			activity.fadeOutImage.setImageDrawable(activity.pageDrawables.get(position + 1));
		}
		activity.fadeOutImage.setAlpha(positionOffset);
	}

	@Override
	public void onPageSelected(int position) {
		activity.pageIndex = position;
		// 指示图比页数少时，后面的页都用最后一张
		int indicator = Math.min(position, activity.indicatorDrawables.size() - 1);
		activity.backgroundImage.setImageDrawable(activity.indicatorDrawables.get(indicator));
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
