/*
 * City selection screen. hasData takes the current city id from the EXTRA_CITY_ID intent extra and
 * passes it to CitySelectionView.showCities, and when location services are off it also shows a
 * button that opens the system location settings.
 */
package com.peltemex.travel.discovery.activity;

import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import com.peltemex.travel.R;
import com.peltemex.travel.common.base.BaseActivityWrapper;
import com.peltemex.travel.discovery.view.CitySelectionView;
import com.peltemex.utils.Analytics;
import com.peltemex.utils.LocationUtils;

/**
 * 城市选择页
 */
public class SelectCityActivity extends BaseActivityWrapper {

    private CitySelectionView citySelectionView;
    private View locationButton;

    @Override
    protected void applyStatusBarPadding() {
        setContentView(R.layout.activity_select_city);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        citySelectionView = (CitySelectionView) findViewById(R.id.view_cities);
        locationButton = findViewById(R.id.btn_location);
    }

    @Override
    protected boolean hasData() {
        // A missing or empty city id makes hasData return false, and no cities are shown.
        String cityId = getIntent().getStringExtra("EXTRA_CITY_ID");
        if (!TextUtils.isEmpty(cityId)) {
            citySelectionView.showCities(cityId);
            // The location button is made visible and wired only while location services are off.
            if (!LocationUtils.isLocationServiceOpen()) {
                locationButton.setVisibility(View.VISIBLE);
                locationButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Analytics.onEvent("android.city.setting.click");
                        // Launches the system location source settings screen with request code 0.
                        Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(i, 0);
                    }
                });
            }
            return true;
        } else {
            return false;
        }
    }
}
