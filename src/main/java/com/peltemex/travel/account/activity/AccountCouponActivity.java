/*
 * Lists the user's coupons in three pages: unused, used and overdue. hasData checks the first tab
 * and starts one QueryAccountCoupons request. On a passing response, showCoupons splits the
 * coupons by status text "0", "1" and "2", writes each count onto its tab label, and installs a
 * three-page adapter. Tab taps call selectTab, which moves the pager; pager swipes call selectTab
 * through onPageSelected, so the tab checks and the page stay in step. Tapping a coupon row opens
 * its detail by id.
 */
package com.peltemex.travel.account.activity;

import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.peltemex.travel.R;
import com.peltemex.travel.account.request.QueryCouponsRequest;
import com.peltemex.travel.account.model.ProtocolData_3070;
import com.peltemex.travel.async.TaskCallbacks;
import com.peltemex.travel.utils.async.TravelHttpTask;
import com.peltemex.travel.common.base.BaseActivityWrapper;
import com.peltemex.travel.adapter.CouponAdapter;
import com.peltemex.travel.model.CouponModel;
import com.peltemex.core.view.CheckableRelativeLayout;
import com.peltemex.utils.ActivityNavigator;
import com.peltemex.utils.UiUtils;

import java.util.ArrayList;

/**
 * 我的优惠券
 */
public class AccountCouponActivity extends BaseActivityWrapper implements View.OnClickListener {
	/**
	 * The three tabs stand for pager positions 0, 1 and 2, in that order.
	 */
	private CheckableRelativeLayout unusedTab;
	private CheckableRelativeLayout usedTab;
	private CheckableRelativeLayout overdueTab;

	private TextView unusedText;
	private TextView usedText;
	private TextView overdueText;

	private ViewPager couponPager;

	/**
	 * 根据状态筛选优惠券
	 *
	 * @param coupons 原始优惠券
	 * @param status  状态
	 * @return 筛选结果
	 */
	private ArrayList<CouponModel> filterByStatus(ArrayList<CouponModel> coupons, int status) {
		// Stays null, not an empty list, when the input is null or empty or when nothing matches;
		// callers must null-check.
		ArrayList<CouponModel> result = null;
		if (coupons != null && !coupons.isEmpty()) {
			for (CouponModel coupon : coupons) {
				// Status is compared as text, so a coupon with status "0" matches 0, while "00" or
				// " 0" matches no page.
				if (TextUtils.equals(coupon.getStatus(), String.valueOf(status))) {
					if (result == null) {
						result = new ArrayList<CouponModel>();
					}
					result.add(coupon);
				}
			}
		}
		return result;
	}

	/**
	 * 选中tab
	 *
	 * @param position 选中的下标
	 */
	private void selectTab(int position) {
		// A position outside 0 to 2 returns before touching the pager.
		switch (position) {
			case 0:
				unusedTab.setChecked(true);
				usedTab.setChecked(false);
				overdueTab.setChecked(false);
				break;
			case 1:
				unusedTab.setChecked(false);
				usedTab.setChecked(true);
				overdueTab.setChecked(false);
				break;
			case 2:
				unusedTab.setChecked(false);
				usedTab.setChecked(false);
				overdueTab.setChecked(true);
				break;
			default:
				return;
		}
		// When the pager moves, onPageSelected calls back here with the same position. That second
		// call asks for the page already shown, so the calls do not repeat without end.
		couponPager.setCurrentItem(position, true);
	}

	/**
	 * 展示优惠券
	 *
	 * @param protocolData 获取的优惠券
	 */
	private void showCoupons(ProtocolData_3070 protocolData) {
		final ArrayList<CouponModel> coupons = protocolData.getCoupons();
		final ArrayList<CouponModel> unused = filterByStatus(coupons, 0);
		final ArrayList<CouponModel> used = filterByStatus(coupons, 1);
		final ArrayList<CouponModel> overdue = filterByStatus(coupons, 2);
		// A null filter result counts as 0. For example, statuses "0", "0", "2" give unused 2,
		// used 0 and overdue 1.
		unusedText.setText(getString(R.string.coupon_unused) + " " + (unused == null ? 0 : unused.size()));
		usedText.setText(getString(R.string.coupon_used) + " " + (used == null ? 0 : used.size()));
		overdueText.setText(getString(R.string.coupon_outtime) + " " + (overdue == null ? 0 : overdue.size()));
		// A fresh adapter is built on each load; each page's list is filled from the filtered
		// lists captured above.
		PagerAdapter adapter = new PagerAdapter() {
			@Override
			public int getCount() {
				// The page count is fixed at three, one for each status, whatever the data holds.
				return 3;
			}

			@Override
			public boolean isViewFromObject(View view, Object o) {
				return view == o;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View item = View.inflate(getActivityContext(), R.layout.page_item_coupons, null);
				ListView couponList = (ListView) item.findViewById(R.id.list_coupons);
				FrameLayout noCoupon = (FrameLayout) item.findViewById(R.id.fl_no_coupon);
				TextView noCouponText = (TextView) item.findViewById(R.id.txt_no_coupon);
				// The page-specific empty message shows whenever that page's list has no rows.
				couponList.setEmptyView(noCoupon);
				CouponAdapter couponAdapter = new CouponAdapter(getActivityContext());
				switch (position) {
					case 0:
						noCouponText.setText(R.string.no_coupon_unused);
						// The unused page uses a different text colour from the used and overdue
						// pages, which share one.
						couponAdapter.setTextColor(Color.parseColor("#b78694"));
						couponAdapter.setData(unused);
						break;
					case 1:
						noCouponText.setText(R.string.no_coupon_used);
						couponAdapter.setTextColor(Color.parseColor("#b4b4b4"));
						couponAdapter.setData(used);
						break;
					case 2:
						noCouponText.setText(R.string.no_coupon_outtime);
						couponAdapter.setTextColor(Color.parseColor("#b4b4b4"));
						couponAdapter.setData(overdue);
						break;
				}
				couponList.setAdapter(couponAdapter);
				couponList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// This position is the row within the list, not the pager page; it shadows
						// the page position of instantiateItem.
						CouponModel model = (CouponModel) parent.getItemAtPosition(position);
						ActivityNavigator.openCouponDetail(model.getId(), true);
					}
				});
				container.addView(item);
				return item;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Removes the view that instantiateItem added. That view is also the key object,
				// which is why isViewFromObject compares by identity.
				container.removeView((View) object);
			}
		};
		couponPager.setAdapter(adapter);
	}

	/**
	 * 加载优惠券
	 */
	private void loadCoupons() {
		TravelHttpTask task = TravelHttpTask.createInstance(this, "QueryAccountCoupons", new QueryCouponsRequest(), true);
		// Sets the text shown while the request is waiting.
		task.setWaitDesc(R.string.goto_my_coupons);
		task.setOnFinishedListener(new TaskCallbacks.OnFinishedListener<ProtocolData_3070>() {
			@Override
			public void onFinished(ProtocolData_3070 protocolData) {
				if (UiUtils.checkResponse(getActivityContext(), protocolData)) {
					showCoupons(protocolData);
				}
			}
		});
		task.execute();
	}

	@Override
	protected void applyStatusBarPadding() {
		setContentView(R.layout.activity_account_coupons);
		findViewById(R.id.btn_back).setOnClickListener(this);
		unusedTab = (CheckableRelativeLayout) findViewById(R.id.tab_unused);
		unusedTab.setOnClickListener(this);
		usedTab = (CheckableRelativeLayout) findViewById(R.id.tab_used);
		usedTab.setOnClickListener(this);
		overdueTab = (CheckableRelativeLayout) findViewById(R.id.tab_overdue);
		overdueTab.setOnClickListener(this);
		unusedText = (TextView) findViewById(R.id.txt_unused);
		usedText = (TextView) findViewById(R.id.txt_used);
		overdueText = (TextView) findViewById(R.id.txt_overdue);
		couponPager = (ViewPager) findViewById(R.id.vp_coupons);
		couponPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {
				selectTab(arg0);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	@Override
	protected boolean hasData() {
		// The first tab is checked before loading; the pager's adapter is set only once the
		// response arrives.
		selectTab(0);
		loadCoupons();
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back:
				onBackPressed();
				break;
			case R.id.tab_unused:
				selectTab(0);
				break;
			case R.id.tab_used:
				selectTab(1);
				break;
			case R.id.tab_overdue:
				selectTab(2);
				break;
		}
	}
}
