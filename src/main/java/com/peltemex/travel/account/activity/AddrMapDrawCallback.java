/*
 * Sets the activity's location to the map centre on every drawn frame, replacing any fix written
 * by AddrLocationListener. Auto location is turned off from the first frame on.
 */
package com.peltemex.travel.account.activity;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;

/**
 * 活动位置取地图中心; 地图画出后不再自动定位
 */
final class AddrMapDrawCallback implements BaiduMap.OnMapDrawFrameCallback {
	private final ActivityAddrConfigActivity activity;

	AddrMapDrawCallback(ActivityAddrConfigActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onMapDrawFrame(MapStatus drawingMapStatus) {
		activity.location = drawingMapStatus.target;
		ActivityAddrConfigActivity.disableAutoLocate(activity);
	}
}
