/*
 * Lets a seller set an activity's address and map point. onCreate finishes at once when the app is
 * not resumed, or when initFromIntent finds no activity or finish-status extras. initFromIntent
 * fills in the city and address. It then either centres the map on the activity's stored "lat,lng"
 * after a COMMON coordinate conversion, or starts a location client when no stored point parses.
 * On submit, the point in location is transformed, rounded and sent with the address in a
 * "SellerSetActivityAddr" request handled by SetAddrListener. MapView and the location client
 * follow the activity lifecycle through onResume, onPause and onDestroy.
 */
package com.peltemex.travel.account.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.CoordinateConverter.CoordType;
import com.peltemex.travel.R;
import com.peltemex.travel.account.model.HttpResponseData_3705;
import com.peltemex.travel.common.base.BaseActivity;
import com.peltemex.travel.MainApplication;
import com.peltemex.travel.model.EmptyBaseModel;
import com.peltemex.travel.parser.EmptyModelParser;
import com.peltemex.travel.utils.async.TravelHttpTask;
import com.peltemex.travel.view.EditTextWithX;
import com.peltemex.utils.ActivityNavigator;
import com.peltemex.travel.constants.Constants;
import com.peltemex.core.utils.ConvertUtils;
import com.peltemex.core.utils.LogUtils;
import com.peltemex.utils.UiUtils;

import java.math.BigDecimal;

public class ActivityAddrConfigActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView cityView;
	private TextView submitButton;
	private EditTextWithX addressInput;
	MapView mapView;
	private BaiduMap baiduMap;
	HttpResponseData_3705 activityInfo;
	/**
	 * Needs at least four entries; initFromIntent reads indices 0, 1 and 3.
	 */
	boolean[] finishStatus;
	private LocationClient locationClient;
	public AddrLocationListener locationListener = new AddrLocationListener(this);
	/**
	 * Point sent on submit, in the coordinates produced by the map-side conversion; null means
	 * cnloc is sent empty.
	 */
	LatLng location;
	/**
	 * Starts true and is cleared when a stored point is used, or through disableAutoLocate.
	 */
	boolean autoLocate = true;

	final void moveMapTo(LatLng p) {
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(p);
		baiduMap.setMapStatus(u);
	}

	private boolean initFromIntent() {
		double longitude = 0, latitude = 0;
		activityInfo = (HttpResponseData_3705) getIntent()
				.getSerializableExtra("intent_extra_activity");
		finishStatus = getIntent().getBooleanArrayExtra(
				"intent_extra_finish_status");
		if (activityInfo != null && finishStatus != null) {
			// Any false among entries 0, 1 and 3 swaps the submit text for notice_hint_activity;
			// entry 2 is not checked.
			for (int i = 0; i < 4; i++) {
				if (i == 2) {
					continue;
				}
				if (!finishStatus[i]) {
					submitButton
							.setText(getString(R.string.notice_hint_activity));
					break;
				}
			}
			// Apply mode wins over that text because it is set afterwards.
			if (getIntent().hasExtra(Constants.EXTRA_APPLY_MODE)) {
				submitButton.setText(R.string.apply_open);
			}
			cityView.setText(activityInfo.getCity());
			addressInput.setContent(activityInfo.getAddress());
			String location = activityInfo.getLocation();
			boolean hasLocation = false;
			// Zoom is set first, so a later move to the stored or located point keeps level 14.
			MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(14);
			baiduMap.setMapStatus(u);
			if (!TextUtils.isEmpty(location)) {
				try {
					// Expects "lat,lng": "31.2,121.5" gives latitude 31.2 and longitude 121.5. Any
					// other number of parts, or a part that is not a number, leaves hasLocation
					// false, and the screen locates the device instead.
					String[] values = location.split(",");
					if (values != null && values.length == 2) {
						latitude = Double.parseDouble(values[0]);
						longitude = Double.parseDouble(values[1]);
						hasLocation = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (!hasLocation) {
				// Only this path creates the client, which is why onDestroy checks it for null.
				locationClient = new LocationClient(this);
				locationClient.registerLocationListener(locationListener);
				LocationClientOption option = new LocationClientOption();
				option.setOpenGps(true);
				option.setCoorType("bd09ll"); // 设置返回值的坐标类型。
				option.setScanSpan(1000); // 设置发起定位请求的间隔时间为1000ms
				option.setPriority(LocationClientOption.GpsFirst);
				locationClient.setLocOption(option);
				locationClient.start();
			} else {
				LatLng latlng = new LatLng(latitude, longitude);
				CoordinateConverter converter = new CoordinateConverter();
				converter.coord(latlng);
				// The stored point is converted from COMMON coordinates before it is kept in
				// location and shown.
				converter.from(CoordType.COMMON);
				this.location = converter.convert();
				moveMapTo(this.location);
				autoLocate = false;
			}

			baiduMap.setOnMapDrawFrameCallback(new AddrMapDrawCallback(this));

			return true;
		}
		// Returning false makes onCreate show notice_invalid_params and finish.
		return false;
	}

	static void disableAutoLocate(ActivityAddrConfigActivity activity) {
		activity.autoLocate = false;
	}

	@Override
	public void onBackPressed() {
		// Apply mode only finishes; otherwise the main screen is opened with the activity first.
		// super.onBackPressed runs in both cases.
		if(getIntent().hasExtra(Constants.EXTRA_APPLY_MODE)) {
			this.finish();
		}else {
			ActivityNavigator.openActivityMain(this, activityInfo);
		}
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_menu:
			onBackPressed();
			break;
		case R.id.btn_submit:
			// An empty address shows a hint and sends nothing.
			if (TextUtils.isEmpty(addressInput.getContent())) {
				UiUtils.showHint(this, R.string.tip_input_activity_addr);
				return;
			}
			TravelHttpTask<EmptyBaseModel> task = TravelHttpTask.createInstance(this, "SellerSetActivityAddr",
					new EmptyModelParser(), true);
			task.putParameter("activityid", activityInfo.getActivityId());
			task.putParameter("address", addressInput.getContent().toString());
			String cnloc = "";
			// Without a point, the request still goes out, with an empty cnloc.
			if (null != location) {
				LogUtils.logInfo(
						"3103>>设置活动的经纬度(转换前)为：%f,%f",
						location.latitude, location.longitude);
				LatLng p = location;
				LatLng latlng = null;
				// Convert BD-09 coordinates to GCJ-02.
				double x = p.longitude - 0.0065, y = p.latitude - 0.006;
				double z = Math.sqrt(x * x + y * y) - 0.00002
						* Math.sin(y * 52.35987755982988);
				double theta = Math.atan2(y, x)
						- 0.000003 * Math.cos(x * 52.35987755982988);
				latlng = new LatLng(z * Math.sin(theta), z
						* Math.cos(theta));
				// Each part is rounded half-up to six places through roundDouble, and the two are
				// joined as "lat,lng".
				cnloc = String.valueOf(ConvertUtils.roundDouble(latlng.latitude, 6, BigDecimal.ROUND_HALF_UP)) + ","
						+ ConvertUtils.roundDouble(latlng.longitude, 6, BigDecimal.ROUND_HALF_UP);
				LogUtils.logInfo("3103>>设置活动的经纬度(转换后)为：%s",
						 cnloc);
			}
			task.putParameter("cnloc", cnloc);
			task.setOnFinishedListener(new SetAddrListener(this));
			task.execute();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the app is not resumed the layout is never set, so mapView stays null; onDestroy
		// checks for that.
		if (!MainApplication.getInstance().isResumed()) {
			UiUtils.showHint(this,
					this.getResources().getString(R.string.notice_destroyed));
			this.finish();
		} else {
			setContentView(R.layout.activity_seller_addr_config);
			findViewById(R.id.btn_menu).setOnClickListener(this);
			cityView = (TextView) findViewById(R.id.tv_city);
			submitButton = (TextView) findViewById(R.id.btn_submit);
			submitButton.setOnClickListener(this);
			addressInput = (EditTextWithX) findViewById(R.id.et_activity_addr);
			mapView = (MapView) findViewById(R.id.mapview);
			mapView.showScaleControl(false);
			mapView.showZoomControls(false);
			// Views and baiduMap must be set before initFromIntent, which writes to them.
			baiduMap = mapView.getMap();
			if (!initFromIntent()) {
				UiUtils.showHint(this, R.string.notice_invalid_params);
				finish();
			}
		}
	}

	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Unregisters the listener before stopping, and only when the locating path created a
		// client.
		if (locationClient != null) {
			locationClient.unRegisterLocationListener(locationListener);
			locationClient.stop();
		}
		if (mapView != null) {
			mapView.onDestroy();
		}
		super.onDestroy();
	}
}
