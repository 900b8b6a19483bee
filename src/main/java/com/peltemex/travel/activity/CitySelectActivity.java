/*
 * Shows the list of cities and returns the tapped city's id and name to the caller as the activity
 * result. Cities come from the local database when it has any. Otherwise one request fetches them:
 * its background callback stores the list in the database and its main-thread callback adds it to
 * the adapter. The adapter is attached before loading, so both paths only append to its items and
 * notify it.
 */
package com.peltemex.travel.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.peltemex.core.task.HttpCallbacks;
import com.peltemex.core.utils.AnalyticsHelper;
import com.peltemex.core.utils.LogUtils;
import com.peltemex.travel.R;
import com.peltemex.travel.adapter.CitySelectAdapter;
import com.peltemex.travel.database.TravelDbHelper;
import com.peltemex.travel.model.CityListModel;
import com.peltemex.travel.model.CityModel;
import com.peltemex.travel.utils.async.TravelHttpTask;

import java.util.List;

public class CitySelectActivity extends BaseActivityWrapper {

    private ListView cityListView;

    private CitySelectAdapter cityAdapter;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_city_select);
        cityListView = (ListView) findViewById(R.id.lv_citylist);
        // Single-choice mode lets the list mark one chosen row.
        cityListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CityModel city = (CityModel) parent.getItemAtPosition(position);
                AnalyticsHelper.logEvent("android.city.choose.click");
                Intent intent = new Intent();
                // The caller reads the choice from the cityid and cityname extras.
                intent.putExtra("cityid", city.cityId);
                intent.putExtra("cityname", city.cityName);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected boolean bindData() {
        cityAdapter = new CitySelectAdapter(getActivityContext());
        cityListView.setAdapter(cityAdapter);
        loadCities();
        return true;
    }

    private void loadCities() {
        List<CityModel> cities = TravelDbHelper.getInstance().queryAllCities();
        // A null or empty database result falls back to the network.
        if (cities == null || cities.isEmpty()) {
            TravelHttpTask task = TravelHttpTask.createInstance(getActivityContext(), "get_citylist");
            task.setWaitDesc("正在获取城市列表...");
            task.setOnFinishedBackgroundListener(new HttpCallbacks.BackgroundFinishListener<CityListModel>() {
                @Override
                public void onBackgroundFinished(CityListModel result) {
                    // The fetched list replaces the stored cities only on a non-empty code-1
                    // reply; the outcome of the write is only logged.
                    if (result != null && result.getCode() == 1 && result.cityList != null
                            && !result.cityList.isEmpty()) {
                        LogUtils.logVerbose("%s", "update city result = " + TravelDbHelper.getInstance().replaceCityList(result.cityList));
                    }
                }
            });
            task.setOnFinishedListener(new HttpCallbacks.OnFinishedListener<CityListModel>() {
                @Override
                public void onFinished(CityListModel cityListModel) {
                    if (cityListModel != null && cityListModel.getCode() == 1 && cityListModel.cityList != null
                            && !cityListModel.cityList.isEmpty()) {
                        // The same non-empty code-1 check guards display, so a failed fetch leaves
                        // the list empty.
                        cityAdapter.getItems().addAll(cityListModel.cityList);
                        cityAdapter.notifyDataSetChanged();
                    }
                }
            });
            task.execute(CityListModel.class);
        } else {
            // Cached cities are appended without any network request.
            cityAdapter.getItems().addAll(cities);
            cityAdapter.notifyDataSetChanged();
        }
    }

}
