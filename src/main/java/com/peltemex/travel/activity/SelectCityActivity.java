/*
 * City picker that reads the current city id from the intent, loads all cities from the local
 * database and shows them in a three-column grid, with the current id passed to the adapter. A
 * chosen city arrives as an EventBus CityHolder event; it is saved through TravelActions and
 * logged, and the screen then closes with the back animation. When the location service is off, a
 * button opens the system location settings. initData returns false when the city id is missing or
 * the city list is empty.
 */
package com.peltemex.travel.activity;

import android.content.Intent;
import android.provider.Settings;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.peltemex.core.utils.AnalyticsHelper;
import com.peltemex.travel.R;
import com.peltemex.travel.adapter.CityListAdapter;
import com.peltemex.travel.constants.ResultHolders;
import com.peltemex.travel.database.TravelDbHelper;
import com.peltemex.travel.model.CityModel;
import com.peltemex.travel.utils.BackButtonHelper;
import com.peltemex.travel.utils.DialogUtils;
import com.peltemex.travel.utils.LocationUtils;
import com.peltemex.travel.utils.TravelActions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

public class SelectCityActivity extends BaseActivityWrapper implements
		View.OnClickListener {

	private ImageView backButton;
	private RecyclerView cityRecyclerView;
	private String currentCityId;
	private List<CityModel> cityList;
	private View locationButton;

	private void initToolbar() {
		// 用空城市补齐到 3 的倍数，填满网格最后一行
		int length = cityList.size();
		// For example, 7 cities give 7 % 3 = 1, so 2 blanks are added to make 9; 9 cities add
		// none.
		int space = length % 3;
		if (space != 0) {
			space = 3 - space;
		}
		for (int i = 0; i < space; i++) {
			cityList.add(new CityModel());
		}
		CityListAdapter adapter = new CityListAdapter(cityList,
				getContext(), currentCityId);
		cityRecyclerView.setAdapter(adapter);

	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_select_city);
		cityRecyclerView = (RecyclerView) findViewById(R.id.rv_city_list);
		GridLayoutManager gridlayoutManager = new GridLayoutManager(getContext(), 3);
		gridlayoutManager
				.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
					@Override
					public int getSpanSize(int position) {
						// Positions inside cityList, padding included, take one column each, and
						// any position past its end spans the full row.
						if (position < cityList.size()) {
							return 1;
						} else {
							return 3;
						}
					}
				});
		cityRecyclerView.setLayoutManager(gridlayoutManager);
		locationButton = findViewById(R.id.btn_location);
		backButton = (ImageView) findViewById(R.id.iv_back);
		backButton.setOnClickListener(this);
	}

	@Override
	protected boolean initData() {

		currentCityId = getIntent().getStringExtra("EXTRA_CITY_ID");

		boolean flag = false;
		if (!TextUtils.isEmpty(currentCityId)) {
			TravelDbHelper dbHelper = TravelDbHelper.getInstance();
			// The padding below is added to this list itself, so afterwards cityList includes the
			// blank entries.
			cityList = dbHelper.queryAllCities();
			if (cityList != null && !cityList.isEmpty()) {
				initToolbar();
				flag = true;
				if (!LocationUtils.isLocationServiceOpen()) {
					locationButton.setVisibility(View.VISIBLE);
					locationButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							AnalyticsHelper.logEvent("android.city.setting.click");
							Intent intent = new Intent(
									Settings.ACTION_LOCATION_SOURCE_SETTINGS);
							startActivityForResult(intent, 0);
						}
					});
				}
			}
		}
		return flag;
	}

	/**
	 * Besides closing the screen, this pops the back button helper with a 20dp offset and hides
	 * the back button; showBackBtn shows it again when a RefreshMarker event arrives.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.activity_back_in,
				R.anim.activity_back_out);
		BackButtonHelper.popUpBackButton(DialogUtils.dpToPx(getContext(), 20.0F));
		backButton.setVisibility(View.GONE);
	}

	@Subscribe
	public void onCityChange(ResultHolders.CityHolder cityHolder) {
		// The choice is saved before the screen closes, and the city name is trimmed only for the
		// analytics value.
		TravelActions.saveCityChoice(cityHolder.city.cityId);
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("city", cityHolder.city.cityName.trim());
		AnalyticsHelper.logEventWithParams("android.homepage.city.click",
				paramMap);
		onBackPressed();
	}

	@Override
	public void onClick(View v) {
		onBackPressed();
	}

	@Subscribe
	public void showBackBtn(ResultHolders.RefreshMarker flag) {
		backButton.setVisibility(View.VISIBLE);
	}

}
