/*
 * Moves the map to each location fix while autoLocate is set. location and autoLocate are shared
 * with AddrMapDrawCallback, which overwrites location with the map centre and clears autoLocate.
 */
package com.peltemex.travel.account.activity;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.model.LatLng;

/**
 * 自动定位时把地图移到当前位置; 用户拖动地图后不再跟随
 */
final class AddrLocationListener implements BDLocationListener {
	private final ActivityAddrConfigActivity activity;

	AddrLocationListener(ActivityAddrConfigActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// Null fixes are ignored, as is every fix that arrives after autoLocate is cleared.
		if (location != null && activity.autoLocate) {
			activity.location = new LatLng(location.getLatitude(), location.getLongitude());
			activity.moveMapTo(activity.location);
		}
	}
}
