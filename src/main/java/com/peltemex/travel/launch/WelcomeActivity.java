/*
 * Sets up the guide screen. It finds a background image and two stacked images, starting them at
 * full and zero opacity, and fills lists with four page backgrounds and three indicator drawables.
 * It then shows the first indicator and attaches a PageChangeListener and a GuidePagerAdapter,
 * each built with this activity.
 */
package com.peltemex.travel.launch;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.peltemex.travel.R;
import com.peltemex.travel.common.base.BaseActivity;

import java.util.ArrayList;

public class WelcomeActivity extends BaseActivity {

	int[] guideImageIds = new int[] { R.drawable.guide_panel_1,
			R.drawable.guide_panel_4, R.drawable.guide_panel_2,
			R.drawable.guide_panel_3 };
	ArrayList<Drawable> pageDrawables = new ArrayList<Drawable>();
	ArrayList<Drawable> indicatorDrawables = new ArrayList<Drawable>();
	ViewPager viewPager;
	ImageView backgroundImage;
	ImageView fadeInImage;
	ImageView fadeOutImage;
	int initialItem;
	int pageIndex;
	int scrollPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_activity);
		backgroundImage = (ImageView) findViewById(R.id.ivWelcomeImg);
		fadeInImage = (ImageView) findViewById(R.id.ivFadeInImg);
		fadeOutImage = (ImageView) findViewById(R.id.ivFadeOutImg);
		// View.setAlpha(float) requires API 11 or later.
		fadeInImage.setAlpha(1.0f);
		fadeOutImage.setAlpha(0.0f);

		viewPager = (ViewPager) findViewById(R.id.pagerFullScreen);
		// Read before any adapter is set on the pager.
		initialItem = viewPager.getCurrentItem();
		pageDrawables.add(getResources().getDrawable(R.drawable.guide_page_bg1));
		pageDrawables.add(getResources().getDrawable(R.drawable.guide_page_bg2));
		pageDrawables.add(getResources().getDrawable(R.drawable.guide_page_bg3));
		pageDrawables.add(getResources().getDrawable(R.drawable.guide_page_bg4));
		indicatorDrawables.add(getResources().getDrawable(
				R.drawable.pagingcontrols1));
		indicatorDrawables.add(getResources().getDrawable(
				R.drawable.pagingcontrols2));
		indicatorDrawables.add(getResources().getDrawable(
				R.drawable.pagingcontrols3));

		// The background image starts with the first indicator drawable, not with a page
		// background.
		backgroundImage.setImageDrawable(indicatorDrawables.get(0));
		viewPager.setOnPageChangeListener(new PageChangeListener(this));
		GuidePagerAdapter pagerAdapter = new GuidePagerAdapter(this);
		viewPager.setAdapter(pagerAdapter);
	}

}
